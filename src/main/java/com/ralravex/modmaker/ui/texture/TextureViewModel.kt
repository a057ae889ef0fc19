/*
 * Holds the state of a square pixel-texture editor: a flat ARGB pixel array sized by the grid,
 * plus the active tool, draw color and undo/redo availability, all exposed as read-only LiveData.
 * Code that changes the pixel array in place should call pushUndoState first and
 * notifyPixelsChanged after, because undo stores copies and observers are only told when the value
 * is set again. initTexture replaces the grid and wipes history. Saving and sharing run in
 * viewModelScope through TextureUtils and report back through nullable one-shot events.
 */
package com.ralravex.modmaker.ui.texture

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.modmaker.util.TextureUtils
import kotlinx.coroutines.launch

class TextureViewModel(application: Application) : AndroidViewModel(application) {

    private val textureUtils = TextureUtils(application.applicationContext)

    // Grid size (pixels per side)
    private val _gridSize = MutableLiveData(16)
    val gridSize: LiveData<Int> = _gridSize

    // Pixel data as flat IntArray of ARGB colors
    private val _pixels = MutableLiveData<IntArray>()
    val pixels: LiveData<IntArray> = _pixels

    // Current tool
    private val _currentTool = MutableLiveData(TextureTool.PENCIL)
    val currentTool: LiveData<TextureTool> = _currentTool

    // Current draw color (ARGB)
    private val _currentColor = MutableLiveData(0xFFFF6F61.toInt())
    val currentColor: LiveData<Int> = _currentColor

    // Undo/redo
    private val undoStack = ArrayDeque<IntArray>()
    private val redoStack = ArrayDeque<IntArray>()
    /**
     * Once a push makes the undo stack exceed 50 snapshots, the oldest one is dropped, so the 51st
     * push removes the first.
     */
    private val maxHistorySize = 50

    private val _canUndo = MutableLiveData(false)
    val canUndo: LiveData<Boolean> = _canUndo

    private val _canRedo = MutableLiveData(false)
    val canRedo: LiveData<Boolean> = _canRedo

    // Save result
    private val _saveEvent = MutableLiveData<SaveResult?>()
    val saveEvent: LiveData<SaveResult?> = _saveEvent

    // Share bitmap event
    private val _shareEvent = MutableLiveData<Bitmap?>()
    val shareEvent: LiveData<Bitmap?> = _shareEvent

    sealed class SaveResult {
        data class Success(val path: String) : SaveResult()
        data class Error(val message: String) : SaveResult()
    }

    init {
        initTexture(_gridSize.value ?: 16)
    }

    fun initTexture(size: Int) {
        _gridSize.value = size
        // Holds size * size entries, so the default size of 16 gives 256 zero values.
        _pixels.value = IntArray(size * size) // all transparent
        undoStack.clear()
        redoStack.clear()
        _canUndo.value = false
        _canRedo.value = false
    }

    fun setGridSize(size: Int) {
        // Setting the current size again does nothing, so the drawing and its history are kept.
        if (_gridSize.value != size) {
            initTexture(size)
        }
    }

    fun setTool(tool: TextureTool) {
        _currentTool.value = tool
    }

    fun setColor(color: Int) {
        _currentColor.value = color
    }

    /** Save current state to undo stack before modification */
    fun pushUndoState() {
        val current = _pixels.value ?: return
        // Stores a copy because the live array may be changed in place later, which would alter a
        // stored reference too.
        undoStack.addLast(current.copyOf())
        if (undoStack.size > maxHistorySize) {
            undoStack.removeFirst()
        }
        // A new edit starts a fresh branch, so any redo states are discarded.
        redoStack.clear()
        _canUndo.value = undoStack.isNotEmpty()
        _canRedo.value = false
    }

    fun undo() {
        if (undoStack.isEmpty()) return
        val current = _pixels.value ?: return
        // Both stacks are used last-in-first-out: the current pixels are copied onto redo and the
        // newest undo snapshot becomes current.
        redoStack.addLast(current.copyOf())
        _pixels.value = undoStack.removeLast()
        _canUndo.value = undoStack.isNotEmpty()
        _canRedo.value = redoStack.isNotEmpty()
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        val current = _pixels.value ?: return
        undoStack.addLast(current.copyOf())
        _pixels.value = redoStack.removeLast()
        _canUndo.value = undoStack.isNotEmpty()
        _canRedo.value = redoStack.isNotEmpty()
    }

    fun clearTexture() {
        // Clearing goes through the undo stack, so it can be undone.
        pushUndoState()
        val size = _gridSize.value ?: 16
        _pixels.value = IntArray(size * size)
    }

    /** Re-post the current pixel array so observers refresh */
    fun notifyPixelsChanged() {
        // Assigning the same array reference still notifies observers, which is what lets in-place
        // edits show up.
        _pixels.value = _pixels.value
    }

    fun saveTexture(name: String) {
        val pixels = _pixels.value ?: return
        val size = _gridSize.value ?: return

        // The outcome reaches observers only through saveEvent, and an exception without a message
        // is reported as "Save failed".
        viewModelScope.launch {
            try {
                val file = textureUtils.saveTextureToPng(pixels, size, name)
                _saveEvent.value = SaveResult.Success(file.absolutePath)
            } catch (e: Exception) {
                _saveEvent.value = SaveResult.Error(e.message ?: "Save failed")
            }
        }
    }

    fun prepareShare() {
        val pixels = _pixels.value ?: return
        val size = _gridSize.value ?: return

        viewModelScope.launch {
            try {
                val bitmap = textureUtils.renderTextureToBitmap(pixels, size, 8)
                _shareEvent.value = bitmap
            } catch (e: Exception) {
                // On failure shareEvent becomes null, the same value clearShareEvent sets, so
                // observers see no bitmap rather than an error.
                _shareEvent.value = null
            }
        }
    }

    /**
     * Resetting to null after handling stops LiveData from handing the old result to observers
     * that attach later.
     */
    fun clearSaveEvent() {
        _saveEvent.value = null
    }

    fun clearShareEvent() {
        _shareEvent.value = null
    }
}
