package com.ralravex.modmaker

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.modmaker.ui.config.ConfigFragment
import com.ralravex.modmaker.ui.texture.TextureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensOnTextureTabAndSwitchesTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(4, nav.menu.size())
        fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment
        assertTrue(shown() is TextureFragment)

        nav.findViewById<View>(R.id.nav_config).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is ConfigFragment)
        assertEquals(R.id.nav_config, nav.selectedItemId)
    }
}
