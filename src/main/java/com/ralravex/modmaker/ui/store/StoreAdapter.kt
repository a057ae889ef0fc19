/*
 * Binds store products into list rows through a ListAdapter, so submitting a new list rebinds only
 * the rows that DiffUtil finds changed. Items are matched by product id and compared with
 * data-class equality, so a copy with purchased flipped rebinds just that row. bind sets all texts
 * from string resources and disables the buy button once the product is purchased.
 */
package com.ralravex.modmaker.ui.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.modmaker.R

/** A product of the store; id is its Play Console product id. */
data class StoreProduct(
    val id: String,
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val price: Int,
    val purchased: Boolean = false
)

/**
 * onBuyClick receives the product bound to the row whose button was tapped.
 */
class StoreAdapter(private val onBuyClick: (StoreProduct) -> Unit) :
    ListAdapter<StoreProduct, StoreAdapter.ProductViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_store_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.store_item_title)
        private val description: TextView = itemView.findViewById(R.id.store_item_description)
        private val btnBuy: Button = itemView.findViewById(R.id.btn_buy)

        fun bind(product: StoreProduct) {
            title.setText(product.title)
            description.setText(product.description)
            // A purchased product shows so on its button, which then buys nothing.
            btnBuy.setText(if (product.purchased) R.string.store_purchased else product.price)
            btnBuy.isEnabled = !product.purchased
            // The listener is reset on every bind, because a holder is reused for different
            // products.
            btnBuy.setOnClickListener { onBuyClick(product) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<StoreProduct>() {
        override fun areItemsTheSame(oldItem: StoreProduct, newItem: StoreProduct) = oldItem.id == newItem.id
        /**
         * Data-class equality compares every field, including purchased, so a change in purchased
         * counts as changed content.
         */
        override fun areContentsTheSame(oldItem: StoreProduct, newItem: StoreProduct) = oldItem == newItem
    }
}
