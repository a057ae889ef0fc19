package com.ralravex.modmaker.data

import android.content.Context
import androidx.lifecycle.LiveData
import com.ralravex.modmaker.model.ModProject
import com.ralravex.modmaker.util.ModPacker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Single source of truth for mod project data.
 * Wraps DAO and packer behind a suspend API.
 */
class ModRepository(private val context: Context) {

    /**
     * Uses the app-wide database singleton, so every repository instance shares the same
     * connection.
     */
    private val dao = AppDatabase.getInstance(context).modDao()
    private val packer = ModPacker(context)

    // ─── Projects ────────────────────────────────────────────────────────────

    /** All projects, newest first (LiveData for observer-based UI) */
    val allProjects: LiveData<List<ModProject>> = dao.getAllProjects()

    /** Save or update a project */
    suspend fun saveProject(project: ModProject): Long = withContext(Dispatchers.IO) {
        // The insert uses REPLACE, so a project whose id already exists replaces that row.
        // updatedAt is left unchanged here, unlike in updateProject.
        dao.insertProject(project)
    }

    /** Load a single project by id */
    suspend fun loadProject(id: Long): ModProject? = withContext(Dispatchers.IO) {
        // Returns null when no row has this id.
        dao.getProjectById(id)
    }

    /** Delete a project */
    suspend fun deleteProject(project: ModProject) = withContext(Dispatchers.IO) {
        // Clean up thumbnail file
        project.thumbnailPath?.let { File(it).delete() }
        // Remove from DB
        dao.deleteProject(project)
    }

    /** Update an existing project */
    suspend fun updateProject(project: ModProject) = withContext(Dispatchers.IO) {
        // Stamping updatedAt moves the project to the top of the newest-first lists. A project
        // whose id has no row changes nothing.
        dao.updateProject(project.copy(updatedAt = System.currentTimeMillis()))
    }

    /** Projects filtered by game profile */
    fun getProjectsByGame(profileId: String): LiveData<List<ModProject>> =
        dao.getProjectsByGame(profileId)

    // ─── Packaging ───────────────────────────────────────────────────────────

    /** Pack a mod project, returns output File */
    suspend fun packageMod(project: ModProject): File = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher, so callers may start it from the main thread.
        packer.packMod(project)
    }

    // ─── Stats ───────────────────────────────────────────────────────────────

    suspend fun getProjectCount(): Int = withContext(Dispatchers.IO) {
        dao.getProjectCount()
    }
}
