package com.ralravex.modmaker.util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns the editor's pixels into bitmaps and PNG files.
 *
 * Pixels are row-major ARGB: the cell (x, y) lives at y * size + x.
 */
class TextureUtils(private val context: Context) {

    /**
     * Writes the texture as a size x size PNG to files/textures/<name>.png, the name made safe as
     * ModPacker makes its zip names.
     */
    suspend fun saveTextureToPng(pixels: IntArray, size: Int, name: String): File =
        withContext(Dispatchers.IO) {
            val dir = File(context.filesDir, "textures").apply { mkdirs() }
            val file = File(dir, "${ModPacker.safeFileName(name)}.png")
            writePng(renderTextureToBitmap(pixels, size, 1), file)
            file
        }

    /** Renders the texture with each pixel enlarged to a scale x scale block. */
    fun renderTextureToBitmap(pixels: IntArray, size: Int, scale: Int): Bitmap {
        val side = size * scale
        val scaled = IntArray(side * side) { i -> pixels[(i / side / scale) * size + (i % side) / scale] }
        return Bitmap.createBitmap(scaled, side, side, Bitmap.Config.ARGB_8888)
    }

    /** Writes the bitmap to cache/shared/<name>.png, the folder that xml/file_paths shares. */
    fun saveBitmapToCache(bitmap: Bitmap, name: String): File {
        val dir = File(context.cacheDir, "shared").apply { mkdirs() }
        return File(dir, "$name.png").also { writePng(bitmap, it) }
    }

    private fun writePng(bitmap: Bitmap, file: File) {
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
