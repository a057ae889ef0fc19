/*
 * Describes one file of a mod project by name, path, type, size and timestamp. Its type can come
 * from fromExtension, which maps a filename's suffix case-insensitively onto a FileType category.
 */
package com.ralravex.modmaker.model

/**
 * ModFile Model
 *
 * Represents a file within a mod project (texture, config, data file, etc.)
 */
data class ModFile(
    val name: String,
    val path: String,
    val type: FileType,
    val sizeBytes: Long = 0,
    val lastModified: Long = System.currentTimeMillis()
) {
    enum class FileType(val displayName: String, val extension: String) {
        TEXTURE("Texture", ".png"),
        CONFIG("Config", ".json"),
        SCRIPT("Script", ".lua"),
        MODEL("Model", ".obj"),
        AUDIO("Audio", ".ogg"),
        DATA("Data", ".dat"),
        OTHER("Other", "");

        companion object {
            fun fromExtension(filename: String): FileType {
                // Only the text after the last dot counts, so "Skin.PNG" gives "png" and TEXTURE,
                // "a.tar.gz" checks only "gz", and a name without a dot falls to OTHER.
                val ext = filename.substringAfterLast('.', "").lowercase()
                return when (ext) {
                    "png", "jpg", "jpeg", "bmp", "tga" -> TEXTURE
                    "json", "xml", "yaml", "yml", "toml" -> CONFIG
                    "lua", "js", "zs", "py" -> SCRIPT
                    "obj", "fbx", "gltf" -> MODEL
                    "ogg", "wav", "mp3" -> AUDIO
                    "dat", "bin", "nbt" -> DATA
                    "properties", "cfg", "ini" -> CONFIG
                    else -> OTHER
                }
            }
        }
    }
}
