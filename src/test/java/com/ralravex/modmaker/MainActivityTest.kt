/*
 * Checks the app shell: the bottom navigation holds four tabs, the Texture tab is what opens
 * first, and tapping the Config tab both swaps the hosted fragment and moves the menu's selection.
 */
package com.ralravex.modmaker

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.modmaker.ui.config.ConfigFragment
import com.ralravex.modmaker.ui.texture.TextureFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun opensOnTextureTabAndSwitchesTabs() {
        start()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        assertEquals(4, nav.menu.size())
        // shownFragment reads the NavHost's primary navigation fragment, so this asserts the
        // graph's start destination.
        assertTrue(shownFragment() is TextureFragment)

        tapTab(R.id.nav_config)
        assertTrue(shownFragment() is ConfigFragment)
        assertEquals(R.id.nav_config, nav.selectedItemId)
    }
}
