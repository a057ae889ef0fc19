/*
 * Shows ModFile entries in a RecyclerView, each row giving the file's name and its type extension
 * in upper case, and hands the tapped ModFile to the click callback given at construction.
 * ListAdapter diffs each submitted list against the previous one using DiffCallback, so rows are
 * matched by path and rebound only when the entry has changed.
 */
package com.ralravex.modmaker.ui.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.modmaker.R
import com.ralravex.modmaker.model.ModFile

class ConfigAdapter(private val onFileClick: (ModFile) -> Unit) :
    ListAdapter<ModFile, ConfigAdapter.ConfigFileViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigFileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_config_file, parent, false)
        return ConfigFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ConfigFileViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ConfigFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val fileName: TextView = itemView.findViewById(R.id.file_name)
        private val fileTypeIcon: TextView = itemView.findViewById(R.id.file_type_icon)

        fun bind(modFile: ModFile) {
            fileName.text = modFile.name
            // Kotlin's uppercase() uses an invariant locale, so the badge text does not change
            // with the device language.
            fileTypeIcon.text = modFile.type.extension.uppercase()

            // The listener is set again on every bind so that a recycled row reports its current
            // item, not the one it first showed.
            itemView.setOnClickListener {
                onFileClick(modFile)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ModFile>() {
        override fun areItemsTheSame(oldItem: ModFile, newItem: ModFile): Boolean {
            // Path is a row's identity, so an entry whose other fields change keeps its row and is
            // rebound in place.
            return oldItem.path == newItem.path
        }

        override fun areContentsTheSame(oldItem: ModFile, newItem: ModFile): Boolean {
            // Relies on ModFile's equals, so a row is rebound only when that reports a difference.
            return oldItem == newItem
        }
    }
}
