package com.ralravex.modmaker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.ralravex.modmaker.databinding.ActivityMainBinding

/**
 * Main entry point. Sets up navigation via BottomNavigationView + NavHostFragment.
 * The bottom nav is kept visible on every destination.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before setupNavigation(), or the nav
        // host fragment lookup finds nothing.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupNavigation()
    }

    private fun setupNavigation() {
        // The cast fails at startup unless the nav_host_fragment container holds a
        // NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        // Wire bottom navigation to NavController (handles back stack + selection automatically)
        binding.bottomNavigation.setupWithNavController(navController)

        // Re-selecting the current tab does nothing
        binding.bottomNavigation.setOnItemReselectedListener { /* no-op: stay on root */ }

        // Keep the bottom nav visible whenever the destination changes
        navController.addOnDestinationChangedListener { _, _, _ ->
            binding.bottomNavigation.isVisible = true
        }
    }

    /** Handle the Up button via NavController */
    override fun onSupportNavigateUp(): Boolean {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // navigateUp() returns false at the start destination, so the default Up handling runs
        // instead.
        return navHostFragment.navController.navigateUp() || super.onSupportNavigateUp()
    }
}
