/*
 * Holds UI state for mod projects. It exposes the repository's project list, tracks one selected
 * project, and runs the create, update, delete and package calls in coroutines tied to the view
 * model's lifetime. Each operation reports its outcome through its own nullable event LiveData,
 * which the screen reads and then resets with the matching clear method so that a value delivered
 * again is not handled twice.
 */
package com.ralravex.modmaker.ui.project

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.modmaker.ModMakerApp
import com.ralravex.modmaker.model.GameProfile
import com.ralravex.modmaker.model.ModProject
import kotlinx.coroutines.launch

class ProjectViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast requires the running Application to be ModMakerApp; with any other class,
     * construction throws ClassCastException.
     */
    private val repository = (application as ModMakerApp).repository

    /**
     * Passed straight through from the repository with no caching or filtering here.
     */
    val allProjects: LiveData<List<ModProject>> = repository.allProjects

    private val _selectedProject = MutableLiveData<ModProject?>()
    val selectedProject: LiveData<ModProject?> = _selectedProject

    private val _saveEvent = MutableLiveData<SaveResult?>()
    val saveEvent: LiveData<SaveResult?> = _saveEvent

    private val _deleteEvent = MutableLiveData<Boolean?>()
    val deleteEvent: LiveData<Boolean?> = _deleteEvent

    private val _packageEvent = MutableLiveData<PackageResult?>()
    val packageEvent: LiveData<PackageResult?> = _packageEvent

    sealed class SaveResult {
        data class Success(val id: Long, val name: String) : SaveResult()
        data class Error(val message: String) : SaveResult()
    }

    sealed class PackageResult {
        data class Success(val path: String) : PackageResult()
        data class Error(val message: String) : PackageResult()
    }

    fun selectProject(project: ModProject) {
        _selectedProject.value = project
    }

    fun clearSelection() {
        _selectedProject.value = null
    }

    fun createProject(
        name: String,
        gameProfile: GameProfile,
        description: String = ""
    ) {
        // viewModelScope runs on the main dispatcher, so the plain value assignments after each
        // suspend call are allowed.
        viewModelScope.launch {
            try {
                // Only the profile's id is stored in the project, not the GameProfile itself.
                val project = ModProject(
                    name = name,
                    gameProfile = gameProfile.id,
                    description = description
                )
                val id = repository.saveProject(project)
                // The reported id is whatever saveProject returns, not a field read from the new
                // project.
                _saveEvent.value = SaveResult.Success(id, name)
            } catch (e: Exception) {
                // A null exception message falls back to fixed text, so Error always carries a
                // string.
                _saveEvent.value = SaveResult.Error(e.message ?: "Save failed")
            }
        }
    }

    fun updateProject(project: ModProject) {
        viewModelScope.launch {
            try {
                repository.updateProject(project)
                _saveEvent.value = SaveResult.Success(project.id, project.name)
            } catch (e: Exception) {
                _saveEvent.value = SaveResult.Error(e.message ?: "Update failed")
            }
        }
    }

    fun deleteProject(project: ModProject) {
        viewModelScope.launch {
            try {
                repository.deleteProject(project)
                // Null means no pending result, while true and false report success or failure.
                _deleteEvent.value = true
            } catch (e: Exception) {
                _deleteEvent.value = false
            }
        }
    }

    fun packageProject(project: ModProject) {
        viewModelScope.launch {
            try {
                val zipFile = repository.packageMod(project)
                _packageEvent.value = PackageResult.Success(zipFile.absolutePath)
            } catch (e: Exception) {
                _packageEvent.value = PackageResult.Error(e.message ?: "Packaging failed")
            }
        }
    }

    /**
     * Consumers call these after handling an event so that a new observer does not receive the old
     * result again.
     */
    fun clearSaveEvent() { _saveEvent.value = null }
    fun clearDeleteEvent() { _deleteEvent.value = null }
    fun clearPackageEvent() { _packageEvent.value = null }
}
