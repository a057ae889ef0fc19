/*
 * Shows mod projects in a RecyclerView, one row per ModProject inflated from item_project.
 * ListAdapter diffs each submitted list through DiffCallback, matching rows by id and redrawing a
 * row when its old and new projects are not equal. Each bound row shows name, game profile and a
 * version/date line. Taps on the row or its package, share and delete buttons go to the four
 * callbacks given at construction.
 */
package com.ralravex.modmaker.ui.project

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.ralravex.modmaker.R
import com.ralravex.modmaker.model.ModProject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each callback receives the project of the row that was tapped.
 */
class ProjectAdapter(
    private val onProjectClick: (ModProject) -> Unit,
    private val onPackageClick: (ModProject) -> Unit,
    private val onShareClick: (ModProject) -> Unit,
    private val onDeleteClick: (ModProject) -> Unit
) : ListAdapter<ModProject, ProjectAdapter.ProjectViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // row's layout params resolve.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project, parent, false)
        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused each time the holder is rebound to
         * another position.
         */
        private val name: TextView = itemView.findViewById(R.id.project_name)
        private val game: TextView = itemView.findViewById(R.id.project_game)
        private val info: TextView = itemView.findViewById(R.id.project_info)
        private val btnPackage: MaterialButton = itemView.findViewById(R.id.btn_package)
        private val btnShare: View = itemView.findViewById(R.id.btn_share)
        private val btnDelete: View = itemView.findViewById(R.id.btn_delete)

        fun bind(project: ModProject) {
            name.text = project.name
            game.text = project.gameProfile

            // A new formatter is made on every bind in the device's default locale; updatedAt is
            // read as epoch milliseconds.
            val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            info.text = itemView.context.getString(
                R.string.project_info_format,
                project.version,
                dateFormat.format(Date(project.updatedAt))
            )

            // Listeners are replaced on every bind, so a recycled row reports the project it
            // currently shows, not an earlier one.
            itemView.setOnClickListener { onProjectClick(project) }
            btnPackage.setOnClickListener { onPackageClick(project) }
            btnShare.setOnClickListener { onShareClick(project) }
            btnDelete.setOnClickListener { onDeleteClick(project) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<ModProject>() {
        /**
         * Matching by id lets an edited project update its existing row instead of being removed
         * and re-inserted.
         */
        override fun areItemsTheSame(oldItem: ModProject, newItem: ModProject) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ModProject, newItem: ModProject) = oldItem == newItem
    }
}
