/*
 * Backs an editor for one mod project's config files, which live in the app's private storage. It
 * lists those files, loads one into an editable text buffer and tracks unsaved edits. It writes,
 * creates and deletes files on the IO dispatcher, then publishes results through LiveData on the
 * main thread. loadConfigFiles has to run first, because createNewConfig and deleteFile return
 * early until a project has been stored. Saving, creating and deleting each reload the list
 * afterwards, so the list follows what is on disk.
 */
package com.ralravex.modmaker.ui.config

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.modmaker.model.ModFile
import com.ralravex.modmaker.model.ModProject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfigViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application

    private val _configFiles = MutableLiveData<List<ModFile>>(emptyList())
    val configFiles: LiveData<List<ModFile>> = _configFiles

    private val _currentFileContent = MutableLiveData<String>("")
    val currentFileContent: LiveData<String> = _currentFileContent

    private val _currentFileName = MutableLiveData<String?>()
    val currentFileName: LiveData<String?> = _currentFileName

    private val _hasUnsavedChanges = MutableLiveData(false)
    val hasUnsavedChanges: LiveData<Boolean> = _hasUnsavedChanges

    /**
     * Holds the last save or create outcome until clearSaveEvent sets it back to null, so an
     * observer that has handled it should clear it or it will see the same result again.
     */
    private val _saveEvent = MutableLiveData<SaveResult?>()
    val saveEvent: LiveData<SaveResult?> = _saveEvent

    private val _validationError = MutableLiveData<String?>()
    val validationError: LiveData<String?> = _validationError

    /**
     * Both are set on the main thread; saveFile writes to currentFile's path, not to the name
     * shown in currentFileName.
     */
    private var currentProject: ModProject? = null
    private var currentFile: ModFile? = null

    fun loadConfigFiles(project: ModProject) {
        currentProject = project
        viewModelScope.launch {
            val files = withContext(Dispatchers.IO) {
                val configDir = getConfigDir(project)
                // A missing directory gives an empty list here, and only createNewConfig creates
                // it.
                if (!configDir.exists()) return@withContext emptyList()
                // listFiles returns null if the directory can't be read, and the elvis below turns
                // that into an empty list; the most recently modified files come first.
                configDir.listFiles { f -> f.isFile && isConfigExtension(f.extension) }
                    ?.map { file ->
                        ModFile(
                            name = file.name,
                            path = file.absolutePath,
                            type = ModFile.FileType.fromExtension(file.name),
                            sizeBytes = file.length(),
                            lastModified = file.lastModified()
                        )
                    }?.sortedByDescending { it.lastModified }
                    ?: emptyList()
            }
            // This runs back on the main dispatcher after withContext, which setting value
            // requires.
            _configFiles.value = files
        }
    }

    fun openFile(modFile: ModFile) {
        currentFile = modFile
        _currentFileName.value = modFile.name
        viewModelScope.launch {
            val content = withContext(Dispatchers.IO) {
                try {
                    // Any read failure yields empty text, which looks the same as an empty file.
                    File(modFile.path).readText()
                } catch (e: Exception) { "" }
            }
            _currentFileContent.value = content
            // The dirty flag and validation error are reset only after the new content is in
            // place.
            _hasUnsavedChanges.value = false
            _validationError.value = null
        }
    }

    fun saveFile(content: String) {
        val file = currentFile ?: return
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    File(file.path).writeText(content)
                }
                _hasUnsavedChanges.value = false
                _saveEvent.value = SaveResult.Success(file.name)
                // Reloading refreshes the listed size and timestamp of the saved file.
                currentProject?.let { loadConfigFiles(it) }
            } catch (e: Exception) {
                // Falls back to fixed text when the exception carries no message.
                _saveEvent.value = SaveResult.Error(e.message ?: "Save failed")
            }
        }
    }

    fun createNewConfig(name: String, extension: String) {
        val project = currentProject ?: return
        viewModelScope.launch {
            try {
                val newFile = withContext(Dispatchers.IO) {
                    val configDir = getConfigDir(project)
                    configDir.mkdirs()
                    // The extension is appended as given, so it is expected to include its dot:
                    // "server" with ".json" becomes "server.json", and "server.json" stays as it
                    // is.
                    val fileName = if (name.endsWith(extension)) name else "$name$extension"
                    // Sanitize filename
                    val sanitized = fileName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
                    val file = File(configDir, sanitized)
                    // The starter text is chosen by how the extension ends, so ".json" and "json"
                    // both match.
                    val defaultContent = when {
                        extension.endsWith("json") -> "{\n  \n}"
                        extension.endsWith("yml") || extension.endsWith("yaml") ->
                            "# ${project.name} config\n"
                        extension.endsWith("properties") -> "# ${project.name} properties\n"
                        extension.endsWith("toml") -> "# ${project.name} config\n"
                        else -> ""
                    }
                    // An existing file with the same sanitized name keeps its content and is
                    // opened as it is.
                    if (!file.exists()) file.writeText(defaultContent)
                    ModFile(
                        name = sanitized,
                        path = file.absolutePath,
                        type = ModFile.FileType.fromExtension(sanitized),
                        sizeBytes = file.length(),
                        lastModified = file.lastModified()
                    )
                }
                // openFile reads the file back in its own coroutine, and loadConfigFiles launches
                // another to refresh the list.
                openFile(newFile)
                loadConfigFiles(project)
            } catch (e: Exception) {
                _saveEvent.value = SaveResult.Error(e.message ?: "Create failed")
            }
        }
    }

    fun deleteFile(modFile: ModFile) {
        val project = currentProject ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                File(modFile.path).delete()
            }
            // The editor is compared by name only; every listed file comes from the same config
            // directory, so a name picks out one file there.
            if (_currentFileName.value == modFile.name) {
                _currentFileContent.value = ""
                _currentFileName.value = null
                _hasUnsavedChanges.value = false
            }
            loadConfigFiles(project)
        }
    }

    fun updateContent(content: String) {
        _currentFileContent.value = content
        _hasUnsavedChanges.value = true
        // Basic validation for JSON
        validateContent(content)
    }

    private fun validateContent(content: String) {
        if (content.isBlank()) {
            _validationError.value = null
            return
        }
        // The file type comes from the displayed name, and the match is case-sensitive; with no
        // open file, validation is skipped.
        val fileName = _currentFileName.value ?: ""
        if (fileName.endsWith(".json")) {
            try {
                // Simple JSON validation
                val trimmed = content.trim()
                // Content that doesn't start with a brace or bracket passes without counting.
                if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                    var braceCount = 0
                    var bracketCount = 0
                    var inString = false
                    var escape = false
                    for (c in trimmed) {
                        // Branch order matters: a pending escape is consumed first so that \"
                        // inside a string doesn't end it, and brackets inside strings aren't
                        // counted; {"a":"}"} ends with braceCount 0.
                        when {
                            escape -> escape = false
                            c == '\\' && inString -> escape = true
                            c == '"' -> inString = !inString
                            !inString && c == '{' -> braceCount++
                            !inString && c == '}' -> braceCount--
                            !inString && c == '[' -> bracketCount++
                            !inString && c == ']' -> bracketCount--
                        }
                    }
                    // Only the final totals are compared: {"a": [1, 2} leaves braceCount 0 but
                    // bracketCount 1, so it reports an error.
                    if (braceCount != 0 || bracketCount != 0) {
                        _validationError.value = "Unbalanced brackets"
                        return
                    }
                }
                _validationError.value = null
            } catch (e: Exception) {
                _validationError.value = e.message
            }
        } else {
            _validationError.value = null
        }
    }

    fun clearSaveEvent() { _saveEvent.value = null }

    private fun getConfigDir(project: ModProject): File {
        // Resolves to filesDir/projects/<id>/config, so each project id has its own directory.
        return File(app.filesDir, "projects/${project.id}/config")
    }

    /**
     * File.extension has no dot, and lowercasing lets "JSON" match.
     */
    private fun isConfigExtension(ext: String) =
        ext.lowercase() in listOf("json", "yml", "yaml", "xml", "toml", "cfg", "ini", "properties")

    /**
     * Used for both saving and creating; Success carries the file name and Error carries the
     * message to show.
     */
    sealed class SaveResult {
        data class Success(val fileName: String) : SaveResult()
        data class Error(val message: String) : SaveResult()
    }
}
