package com.ralravex.modmaker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.ralravex.modmaker.data.AppDatabase
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs the app as a user does: MainActivity, its bottom navigation, clicks and typing. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var activity: MainActivity

    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    /** Taps the bottom navigation's tab with the given menu item id. */
    fun tapTab(tabId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
            .findViewById<View>(tabId)!!.performClick()
        idle()
    }

    /** Starts MainActivity and taps the tab with the given menu item id. */
    fun openTab(tabId: Int): MainActivity {
        start()
        tapTab(tabId)
        return activity
    }

    /** On the Projects tab: the floating button's dialog, filled in and confirmed. */
    fun createProjectThroughDialog(name: String, profile: Int = 0) {
        activity.findViewById<View>(R.id.fab_new_project)!!.performClick()
        idle()
        val dialog = dialog()
        dialog.views<TextInputEditText>().first().setText(name)
        dialog.views<Spinner>().single().setSelection(profile)
        dialog.click(DialogInterface.BUTTON_POSITIVE)
    }

    fun shownFragment(): Fragment = activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main thread until the work of Room's and the IO dispatcher's threads shows. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met in time")
    }

    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        idle()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    inline fun <reified T : View> Dialog.views(): List<T> = window!!.decorView.views(T::class.java)

    fun <T : View> View.views(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(this)) found += type.cast(this)!!
        if (this is ViewGroup) for (i in 0 until childCount) found += getChildAt(i).views(type)
        return found
    }

    /**
     * Each test runs a new application with new folders, but the database, the view model factory
     * and FileProvider's roots are process-wide singletons that would keep the first test's: each
     * test starts with new ones.
     */
    @After
    fun resetSingletons() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as HashMap<*, *>).clear()
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
