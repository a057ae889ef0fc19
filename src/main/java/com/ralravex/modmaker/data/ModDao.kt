package com.ralravex.modmaker.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralravex.modmaker.model.ModProject

/**
 * Room DAO — all database operations for mod projects.
 * Suspend functions run off the main thread via coroutine dispatcher in repository.
 */
@Dao
interface ModDao {

    /** Insert a new project, returns generated id */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProject(project: ModProject): Long

    /** Update existing project */
    @Update
    suspend fun updateProject(project: ModProject)

    /** Delete a project by entity */
    @Delete
    suspend fun deleteProject(project: ModProject)

    /** Delete by id */
    @Query("DELETE FROM mod_projects WHERE id = :id")
    suspend fun deleteProjectById(id: Long)

    /** Get all projects ordered newest first (live to support observers) */
    @Query("SELECT * FROM mod_projects ORDER BY updatedAt DESC")
    fun getAllProjects(): LiveData<List<ModProject>>

    /** Get all projects as a one-shot list */
    @Query("SELECT * FROM mod_projects ORDER BY updatedAt DESC")
    suspend fun getAllProjectsList(): List<ModProject>

    /** Get a single project by id */
    @Query("SELECT * FROM mod_projects WHERE id = :id")
    suspend fun getProjectById(id: Long): ModProject?

    /** Get projects filtered by target game profile */
    @Query("SELECT * FROM mod_projects WHERE targetGameProfile = :profileId ORDER BY updatedAt DESC")
    fun getProjectsByGame(profileId: String): LiveData<List<ModProject>>

    /** Count total projects */
    @Query("SELECT COUNT(*) FROM mod_projects")
    suspend fun getProjectCount(): Int
}
