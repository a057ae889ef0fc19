/*
 * Shows the projects from the activity-scoped view model in a list and shows an empty state
 * instead when there are none. Row taps are routed to select, package, share and delete. For each
 * of the save, delete and package events, the observer ignores null, shows a toast for the result,
 * and then asks the view model to clear the event. Sharing reads the zip that ModPacker locates
 * for the project and stops with a message if none exists, so a project has to be packaged before
 * it can be shared.
 */
package com.ralravex.modmaker.ui.project

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.modmaker.R
import com.ralravex.modmaker.databinding.DialogNewProjectBinding
import com.ralravex.modmaker.databinding.FragmentProjectBinding
import com.ralravex.modmaker.model.GameProfile
import com.ralravex.modmaker.model.ModProject
import com.ralravex.modmaker.util.ModPacker

/**
 * Mod project list: create, select, package, share and delete projects.
 */
class ProjectFragment : Fragment() {

    private var _binding: FragmentProjectBinding? = null
    /**
     * _binding is non-null only between onCreateView and onDestroyView; reading binding outside
     * that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity: ConfigFragment reads the selected project from the same instance.
     */
    private val viewModel: ProjectViewModel by activityViewModels()
    /**
     * Set in setupUI, which runs before the observers that use it.
     */
    private lateinit var projectAdapter: ProjectAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProjectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // observeViewModel must come after setupUI, because its list observer calls
        // projectAdapter.
        observeViewModel()
    }

    private fun setupUI() {
        projectAdapter = ProjectAdapter(
            onProjectClick = { viewModel.selectProject(it) },
            onPackageClick = { viewModel.packageProject(it) },
            onShareClick = { shareProject(it) },
            onDeleteClick = { confirmDelete(it) }
        )
        binding.projectRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = projectAdapter
        }
        binding.fabNewProject.setOnClickListener { showNewProjectDialog() }
    }

    private fun observeViewModel() {
        // viewLifecycleOwner ties each observer to the view, so the observers stop before
        // onDestroyView clears the binding.
        viewModel.allProjects.observe(viewLifecycleOwner) { projects ->
            projectAdapter.submitList(projects)
            // An empty list shows the empty state and hides the list; any other list does the
            // reverse.
            binding.emptyState.visibility = if (projects.isEmpty()) View.VISIBLE else View.GONE
            binding.projectRecycler.visibility = if (projects.isEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.saveEvent.observe(viewLifecycleOwner) { result ->
            result?.let {
                when (it) {
                    is ProjectViewModel.SaveResult.Success -> toast(getString(R.string.project_saved))
                    is ProjectViewModel.SaveResult.Error -> toast(it.message)
                }
                viewModel.clearSaveEvent()
            }
        }

        viewModel.deleteEvent.observe(viewLifecycleOwner) { deleted ->
            deleted?.let {
                // A false value is cleared without a toast.
                if (it) toast(getString(R.string.project_deleted))
                viewModel.clearDeleteEvent()
            }
        }

        viewModel.packageEvent.observe(viewLifecycleOwner) { result ->
            result?.let {
                when (it) {
                    is ProjectViewModel.PackageResult.Success ->
                        toast(getString(R.string.project_packaged, it.path))
                    is ProjectViewModel.PackageResult.Error -> toast(it.message)
                }
                viewModel.clearPackageEvent()
            }
        }
    }

    private fun showNewProjectDialog() {
        val dialogBinding = DialogNewProjectBinding.inflate(layoutInflater)
        // The spinner lists the profile names in BUILT_IN order, so the selected position indexes
        // straight into profiles.
        val profiles = GameProfile.BUILT_IN
        dialogBinding.spinnerGameProfile.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item, profiles.map { it.name }
        ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.project_new)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.dialog_create) { _, _ ->
                val name = dialogBinding.inputProjectName.text.toString().trim()
                // Blank or whitespace-only names close the dialog without creating anything.
                if (name.isNotEmpty()) {
                    viewModel.createProject(
                        name,
                        profiles[dialogBinding.spinnerGameProfile.selectedItemPosition],
                        dialogBinding.inputProjectDescription.text.toString().trim()
                    )
                }
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }

    private fun shareProject(project: ModProject) {
        // Only checks whether the zip exists; sharing never packages the project itself.
        val zip = ModPacker(requireContext()).getZipFile(project)
        if (!zip.exists()) {
            toast(getString(R.string.project_package_first))
            return
        }
        // The authority is built at run time from the app's package name plus .fileprovider.
        val uri = FileProvider.getUriForFile(
            requireContext(), "${requireContext().packageName}.fileprovider", zip
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without any file permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.project_share)))
    }

    private fun confirmDelete(project: ModProject) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.project_delete)
            .setMessage(R.string.project_delete_confirm)
            .setPositiveButton(R.string.dialog_yes) { _, _ -> viewModel.deleteProject(project) }
            .setNegativeButton(R.string.dialog_no, null)
            .show()
    }

    private fun toast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be freed while the fragment itself lives on, for
        // example on the back stack.
        _binding = null
    }
}
