/*
 * Defines the four canvas tools with display labels; fromOrdinal returns PENCIL for any
 * out-of-range ordinal.
 */
package com.ralravex.modmaker.ui.texture

enum class TextureTool(val displayName: String) {
    PENCIL   ("Pencil"),
    ERASER   ("Eraser"),
    FILL     ("Fill"),
    EYEDROPPER("Eyedropper");

    companion object {
        fun fromOrdinal(ordinal: Int): TextureTool {
            return if (ordinal in values().indices) values()[ordinal] else PENCIL
        }
    }
}
