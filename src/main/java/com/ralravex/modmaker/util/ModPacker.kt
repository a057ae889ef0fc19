package com.ralravex.modmaker.util

import android.content.Context
import android.util.Log
import com.ralravex.modmaker.model.ModFile
import com.ralravex.modmaker.model.ModProject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Packs mod project files into a .zip archive.
 *
 * The archive holds a mod.json manifest followed by all files of the
 * project directory, keeping their relative paths.
 */
class ModPacker(private val context: Context) {

    companion object {
        private const val TAG = "ModPacker"
        private const val MANIFEST_FILE = "mod.json"
        private const val BUFFER_SIZE = 4096

        /**
         * Every character other than letters, digits, underscore and hyphen becomes an
         * underscore, so "My Mod 1.2" gives My_Mod_1_2.
         */
        fun safeFileName(name: String): String = name.replace(Regex("[^a-zA-Z0-9_-]"), "_")
    }

    /**
     * Pack all files from a ModProject into a zip archive.
     *
     * @param project The mod project containing files to pack.
     * @return The resulting .zip File.
     */
    suspend fun packMod(project: ModProject): File = withContext(Dispatchers.IO) {
        // An existing file with that name is overwritten.
        val zipFile = getZipFile(project)
        val projectDir = getProjectDir(project)

        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zos ->
            // Write mod.json manifest
            val manifest = buildManifest(project)
            // The manifest is always the first entry, even when the project directory does not
            // exist.
            zos.putNextEntry(ZipEntry(MANIFEST_FILE))
            zos.write(manifest.toByteArray())
            zos.closeEntry()

            // Package all project files
            if (projectDir.exists()) {
                addDirectoryToZip(zos, projectDir, "")
            }

            Log.d(TAG, "Packed mod '${project.name}' to ${zipFile.absolutePath}")
        }

        zipFile
    }

    /**
     * The archive that packMod writes for this project, whether or not it exists yet: "My Mod 1.2"
     * gives exports/My_Mod_1_2.zip.
     */
    fun getZipFile(project: ModProject): File {
        return File(getExportDir(), "${safeFileName(project.name)}.zip")
    }

    /**
     * List all files in a project directory, sorted by name.
     */
    fun listProjectFiles(project: ModProject): List<ModFile> {
        val projectDir = getProjectDir(project)
        // A missing project directory yields an empty list, not an error.
        if (!projectDir.exists()) return emptyList()

        return projectDir.walkTopDown()
            .filter { it.isFile }
            .map { file ->
                ModFile(
                    name = file.name,
                    path = file.absolutePath,
                    type = ModFile.FileType.fromExtension(file.name),
                    sizeBytes = file.length(),
                    lastModified = file.lastModified()
                )
            }
            .sortedBy { it.name }
            .toList()
    }

    /**
     * Get the total size of project files in bytes.
     */
    fun getProjectSize(project: ModProject): Long {
        val projectDir = getProjectDir(project)
        return if (projectDir.exists()) {
            projectDir.walkTopDown()
                .filter { it.isFile }
                .sumOf { it.length() }
        } else {
            0L
        }
    }

    /**
     * Delete all project files for a given project.
     */
    fun deleteProjectFiles(project: ModProject) {
        val projectDir = getProjectDir(project)
        if (projectDir.exists()) {
            projectDir.deleteRecursively()
            Log.d(TAG, "Deleted project files for '${project.name}'")
        }
    }

    // ── Private helpers ───────────────────────────────────────────────

    private fun buildManifest(project: ModProject): String {
        return buildString {
            appendLine("{")
            appendLine("  \"name\": \"${escapeJson(project.name)}\",")
            appendLine("  \"version\": \"${escapeJson(project.version)}\",")
            appendLine("  \"game\": \"${escapeJson(project.gameProfile)}\",")
            appendLine("  \"description\": \"${escapeJson(project.description)}\",")
            // These values are written unquoted as JSON numbers, so they bypass escapeJson.
            appendLine("  \"created\": ${project.createdAt},")
            appendLine("  \"updated\": ${project.updatedAt},")
            appendLine("  \"fileCount\": ${project.fileCount},")
            appendLine("  \"generator\": \"ModMaker by Northwind Labs\"")
            appendLine("}")
        }
    }

    private fun addDirectoryToZip(zos: ZipOutputStream, dir: File, parentPath: String) {
        // listFiles returns null when dir is not a directory or cannot be read, and that branch is
        // then skipped without error.
        val files = dir.listFiles() ?: return

        for (file in files) {
            // Entry names are relative to the project root and joined with forward slashes, so
            // top-level files carry no prefix.
            val entryPath = if (parentPath.isEmpty()) file.name else "$parentPath/${file.name}"
            // The generated manifest is already the archive's mod.json; a project file of that
            // name would be a second entry of the same name.
            if (entryPath == MANIFEST_FILE && file.isFile) continue

            if (file.isDirectory) {
                addDirectoryToZip(zos, file, entryPath)
            } else {
                zos.putNextEntry(ZipEntry(entryPath).apply {
                    // The entry keeps the file's modification time.
                    time = file.lastModified()
                })
                file.inputStream().use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead: Int
                    // read returns -1 only at end of stream. Only bytesRead bytes are written
                    // because the last read may fill the buffer partly.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        zos.write(buffer, 0, bytesRead)
                    }
                }
                zos.closeEntry()
            }
        }
    }

    private fun getProjectDir(project: ModProject): File {
        return File(context.filesDir, "projects/${project.id}")
    }

    private fun getExportDir(): File {
        val dir = File(context.filesDir, "exports")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Backslashes are doubled first so the backslashes added for quotes and control characters are
     * not doubled again; for example a"b becomes a\"b.
     */
    private fun escapeJson(value: String): String {
        return value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }
}
