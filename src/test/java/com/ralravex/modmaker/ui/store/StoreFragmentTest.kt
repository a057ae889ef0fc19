/*
 * Checks the Store tab's product list and its billing fallback. Each row shows a title, a
 * description and a buy button whose text is the price. Buying and restoring both end in a
 * "billing unavailable" toast, and the rows stay as they were afterwards.
 */
package com.ralravex.modmaker.ui.store

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.modmaker.AppTest
import com.ralravex.modmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A phone-sized screen, so that all four products show at once. */
@Config(qualifiers = "w411dp-h891dp")
class StoreFragmentTest : AppTest() {

    private val recycler get() = activity.findViewById<RecyclerView>(R.id.store_recycler)!!

    private fun rows(id: Int) = (0 until recycler.childCount)
        .map { recycler.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    /**
     * The buy buttons show these price strings, in product order.
     */
    private val prices = listOf(R.string.store_texture_pack_price, R.string.store_config_editor_price,
        R.string.store_game_templates_price, R.string.store_publisher_pro_price)

    @Test
    fun listsTheFourProductsWithPrices() {
        openTab(R.id.nav_store)
        assertEquals(
            listOf(R.string.store_texture_pack, R.string.store_config_editor,
                R.string.store_game_templates, R.string.store_publisher_pro).map { activity.getString(it) },
            rows(R.id.store_item_title)
        )
        assertEquals(activity.getString(R.string.store_texture_pack_desc), rows(R.id.store_item_description)[0])
        assertEquals(prices.map { activity.getString(it) }, rows(R.id.btn_buy))
    }

    @Test
    fun buyAndRestoreSayBillingIsUnavailable() {
        openTab(R.id.nav_store)
        val unavailable = activity.getString(R.string.store_billing_unavailable)
        // Row 3 is the fourth and last product.
        recycler.getChildAt(3).findViewById<Button>(R.id.btn_buy)!!.performClick()
        waitUntil { lastToast() == unavailable }

        // Clearing the recorded toasts makes the wait below match only a toast from Restore, not
        // the one left by Buy.
        ShadowToast.reset()
        activity.findViewById<Button>(R.id.btn_restore)!!.performClick()
        waitUntil { lastToast() == unavailable }
        // Restore shows its "restoring" toast before it reports that billing is unavailable.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.store_restoring)))

        assertEquals(prices.map { activity.getString(it) }, rows(R.id.btn_buy))
        // After the failed attempts every price is still shown and every button can still be
        // pressed.
        assertTrue((0 until 4).all { recycler.getChildAt(it).findViewById<Button>(R.id.btn_buy)!!.isEnabled })
    }
}
