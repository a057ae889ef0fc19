package com.ralravex.modmaker.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

/**
 * ModProject Model
 *
 * Represents a mod project in the Pixel Empire Mod Maker.
 */
@Entity(tableName = "mod_projects")
@TypeConverters(ModProject.Converters::class)
data class ModProject(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    @ColumnInfo(name = "targetGameProfile")
    val gameProfile: String,
    val description: String = "",
    val version: String = "1.0.0",
    val changelog: String = "",
    val fileCount: Int = 0,
    val thumbnailPath: String? = null,
    val modFiles: List<String> = emptyList(),  // List of ModFile paths
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Converts a list of strings to and from a comma-separated string
     */
    class Converters {
        @TypeConverter
        fun fromList(value: List<String>): String {
            return value.joinToString(",")
        }

        /**
         * An empty string is read as an empty list, so [""] also comes back empty. Elements must
         * not contain commas: ["a,b"] returns as ["a", "b"].
         */
        @TypeConverter
        fun toList(value: String): List<String> {
            return if (value.isEmpty()) emptyList() else value.split(",")
        }
    }
}
