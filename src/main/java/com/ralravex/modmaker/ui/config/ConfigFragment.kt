/*
 * Lists the config files of the selected project, opens one into a text editor, and saves edits or
 * creates new files through a dialog. The fragment keeps no file state of its own: it passes user
 * actions to a ConfigViewModel shared with the activity and draws that view model's LiveData,
 * namely the file list, content, name, unsaved flag, validation error and save result. Each
 * project emitted by the activity-scoped ProjectViewModel starts a new load of that project's
 * files. The binding exists only from onCreateView to onDestroyView, and every access to it must
 * fall inside that window.
 */
package com.ralravex.modmaker.ui.config

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.modmaker.R
import com.ralravex.modmaker.databinding.FragmentConfigBinding
import com.ralravex.modmaker.ui.project.ProjectViewModel

/**
 * Config file manager and editor.
 * Browse, create, and edit config files (JSON, YAML, TOML, Properties).
 */
class ConfigFragment : Fragment() {

    private var _binding: FragmentConfigBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Activity scope lets the open file and unsaved edits survive when this fragment's view is
     * destroyed and recreated.
     */
    private val viewModel: ConfigViewModel by activityViewModels()
    private val projectViewModel: ProjectViewModel by activityViewModels()
    /**
     * Must be assigned before the first observer fires, because the file-list observer calls
     * submitList on it.
     */
    private lateinit var configAdapter: ConfigAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentConfigBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        // Runs after setupUI so that configAdapter is already initialised when LiveData delivers
        // its current values to these new observers.
        observeViewModel()
    }

    private fun setupUI() {
        configAdapter = ConfigAdapter { modFile ->
            viewModel.openFile(modFile)
        }
        binding.configFileList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = configAdapter
        }

        binding.btnSaveConfig.setOnClickListener {
            // Saves the editor's live text, not a copy held by the view model.
            viewModel.saveFile(binding.configEditor.text.toString())
        }

        // What the user types reaches the view model, which marks the file unsaved and checks it;
        // text that the view model itself set, or that the view restores, is not an edit.
        binding.configEditor.doAfterTextChanged {
            if (it.toString() != viewModel.currentFileContent.value) viewModel.updateContent(it.toString())
        }

        binding.btnNewConfig.setOnClickListener {
            showNewConfigDialog()
        }
    }

    private fun observeViewModel() {
        viewModel.configFiles.observe(viewLifecycleOwner) { files ->
            configAdapter.submitList(files)
            binding.emptyFileState.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
            binding.configFileList.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        }

        viewModel.currentFileContent.observe(viewLifecycleOwner) { content ->
            // Only update if the text actually changed
            if (binding.configEditor.text.toString() != content) {
                // Skipping equal text avoids a setText that would reset the cursor while the user
                // types. The resulting text-change callback sees matching content and does not
                // report an edit.
                binding.configEditor.setText(content)
            }
        }

        viewModel.currentFileName.observe(viewLifecycleOwner) { name ->
            binding.configFileName.setText(name ?: getString(R.string.config_no_file_selected))
        }

        viewModel.hasUnsavedChanges.observe(viewLifecycleOwner) { hasChanges ->
            binding.btnSaveConfig.isEnabled = hasChanges
            // Dims the button as well as disabling it, giving half opacity when nothing is
            // unsaved.
            binding.btnSaveConfig.alpha = if (hasChanges) 1f else 0.5f
        }

        viewModel.validationError.observe(viewLifecycleOwner) { error ->
            binding.configEditor.error = error
        }

        viewModel.saveEvent.observe(viewLifecycleOwner) { result ->
            result?.let {
                when (it) {
                    is ConfigViewModel.SaveResult.Success ->
                        Toast.makeText(requireContext(), R.string.config_saved, Toast.LENGTH_SHORT).show()
                    is ConfigViewModel.SaveResult.Error ->
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }
                // Clearing the event after the toast keeps a recreated view from showing the same
                // result again, since LiveData hands its last value to each new observer.
                viewModel.clearSaveEvent()
            }
        }

        // Load files when project changes
        projectViewModel.selectedProject.observe(viewLifecycleOwner) { project ->
            project?.let { viewModel.loadConfigFiles(it) }
        }
    }

    private fun showNewConfigDialog() {
        val editText = EditText(requireContext()).apply {
            hint = getString(R.string.config_new_file_hint)
            setTextColor(resources.getColor(R.color.pe_on_surface, null))
            setHintTextColor(resources.getColor(R.color.toolbar_inactive, null))
            // These values are raw pixels, not dp.
            setPadding(48, 32, 48, 32)
        }

        val fileTypes = arrayOf(
            "JSON (.json)", "YAML (.yml)", "Properties (.properties)", "TOML (.toml)"
        )

        // Starts at 0 to match the preselected JSON item. The click listener below updates this
        // local variable.
        var selectedType = 0

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.config_new_file)
            .setView(editText)
            .setSingleChoiceItems(fileTypes, 0) { _, which -> selectedType = which }
            .setPositiveButton(R.string.dialog_create) { _, _ ->
                val fileName = editText.text.toString().trim()
                // A blank name closes the dialog without creating a file or giving any feedback.
                if (fileName.isNotEmpty()) {
                    // Maps the list index to an extension, so the cases must follow the order of
                    // fileTypes. For example, choosing "Properties" gives index 2 and the
                    // extension ".properties".
                    val ext = when (selectedType) {
                        1 -> ".yml"
                        2 -> ".properties"
                        3 -> ".toml"
                        else -> ".json"
                    }
                    viewModel.createNewConfig(fileName, ext)
                }
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be garbage-collected while the
        // fragment itself lives on.
        _binding = null
    }
}
