/*
 * Lists PRODUCTS and marks products as purchased only from purchases the billing library reports.
 * The billing client connects lazily, the first time a buy or a restore runs. buy looks up the
 * product's details and launches the purchase flow, whose result arrives in onPurchasesUpdated,
 * while restore queries existing purchases. Both paths pass each purchase to grant, which
 * acknowledges it if needed, replaces products with marked copies and resubmits the list on the UI
 * thread. Purchased state lives only in the products field, so a new fragment instance shows
 * nothing purchased until a restore.
 */
package com.ralravex.modmaker.ui.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ralravex.modmaker.R
import com.ralravex.modmaker.databinding.FragmentStoreBinding

/**
 * Store: buys and restores upgrades through Google Play Billing. Only purchases that the
 * billing library reports are shown as purchased.
 */
class StoreFragment : Fragment(), PurchasesUpdatedListener {

    private var _binding: FragmentStoreBinding? = null
    private val binding get() = _binding!!
    private lateinit var storeAdapter: StoreAdapter
    private lateinit var billingClient: BillingClient
    /**
     * grant replaces this list instead of mutating it, and resubmits each replacement.
     */
    private var products = PRODUCTS

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storeAdapter = StoreAdapter { buy(it) }
        binding.storeRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = storeAdapter
        }
        // The first list shows every product as not purchased.
        storeAdapter.submitList(products)
        binding.btnRestore.setOnClickListener { restore() }

        // The client is built here and ended in onDestroyView; it stays unconnected until
        // withBilling needs it.
        billingClient = BillingClient.newBuilder(requireContext())
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    /** Runs the action once the billing service is connected, or says that billing is unavailable. */
    private fun withBilling(action: () -> Unit) {
        // A client that is already connected runs the action at once, without reconnecting.
        if (billingClient.isReady) {
            action()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) action() else showUnavailable()
            }

            // A lost connection is not retried here; the next withBilling call finds the client
            // not ready and connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun buy(product: StoreProduct) = withBilling {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product.id)
                    .setProductType(ProductType.INAPP)
                    .build()
            ))
            .build()
        // Takes the first detail returned for the single requested id; an empty result or a non-OK
        // code shows the unavailable message.
        billingClient.queryProductDetailsAsync(params) { result, details ->
            val productDetails = details.firstOrNull()
            if (result.responseCode != BillingResponseCode.OK || productDetails == null) {
                showUnavailable()
                return@queryProductDetailsAsync
            }
            val flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                ))
                .build()
            // The outcome of the purchase flow arrives in onPurchasesUpdated, not in this
            // callback.
            billingClient.launchBillingFlow(requireActivity(), flow)
        }
    }

    private fun restore() {
        // The toast shows before connecting, so it appears even when the connection then fails.
        toast(R.string.store_restoring)
        withBilling {
            val params = QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build()
            billingClient.queryPurchasesAsync(params) { result, purchases ->
                if (result.responseCode == BillingResponseCode.OK) {
                    // Restore marks products without a success toast, unlike onPurchasesUpdated.
                    purchases.forEach { grant(it) }
                } else {
                    showUnavailable()
                }
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingResponseCode.OK && purchases != null) {
            // The success toast shows when at least one purchase in the update is paid. Response
            // codes other than OK and BILLING_UNAVAILABLE, such as a user cancel, do nothing.
            if (purchases.any { grant(it) }) toast(R.string.store_purchase_success)
        } else if (result.responseCode == BillingResponseCode.BILLING_UNAVAILABLE) {
            showUnavailable()
        }
    }

    /**
     * Marks the purchase's products as purchased once Play reports it paid, and acknowledges it
     * so that Play does not refund it. Returns whether it was paid.
     */
    private fun grant(purchase: Purchase): Boolean {
        // Pending or other unpaid purchases leave the products unchanged.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return false
        if (!purchase.isAcknowledged) {
            // The result of the acknowledgement is ignored. A purchase that stays unacknowledged
            // is acknowledged again the next time it passes through grant, for example on a
            // restore.
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) {}
        }
        // A purchase can list several product ids, and every product that matches one of them is
        // copied with purchased set to true.
        products = products.map { if (it.id in purchase.products) it.copy(purchased = true) else it }
        // Runs on the UI thread, and the _binding check skips the resubmit once the view is gone.
        activity?.runOnUiThread { _binding?.let { storeAdapter.submitList(products) } }
        return true
    }

    private fun showUnavailable() = toast(R.string.store_billing_unavailable)

    private fun toast(message: Int) {
        // If the fragment is no longer attached, activity is null and the toast is dropped.
        activity?.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the connection along with the view; if the view is created again, onViewCreated
        // builds a new client.
        billingClient.endConnection()
        _binding = null
    }

    companion object {
        /**
         * The starting list of unpurchased products; buy looks up each product's details by these
         * ids.
         */
        val PRODUCTS = listOf(
            StoreProduct("texture_pack", R.string.store_texture_pack,
                R.string.store_texture_pack_desc, R.string.store_texture_pack_price),
            StoreProduct("config_editor", R.string.store_config_editor,
                R.string.store_config_editor_desc, R.string.store_config_editor_price),
            StoreProduct("game_templates", R.string.store_game_templates,
                R.string.store_game_templates_desc, R.string.store_game_templates_price),
            StoreProduct("publisher_pro", R.string.store_publisher_pro,
                R.string.store_publisher_pro_desc, R.string.store_publisher_pro_price)
        )
    }
}
