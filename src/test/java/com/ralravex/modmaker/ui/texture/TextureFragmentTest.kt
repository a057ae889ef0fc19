/*
 * Exercises the texture editor through real touch events on TextureCanvasView. The tests check the
 * pencil, eraser, fill and eyedropper tools, the grid-size spinner, the colour picker, undo and
 * redo, clearing, and saving and sharing PNGs. The fragment, the canvas and the activity-scoped
 * TextureViewModel are fetched once per test in open(), so the pixels the canvas draws can be
 * compared with the model's. The last tests build a stand-alone canvas or view model to pin down
 * flood fill, line filling, the undo limit and the tool lookup.
 */
package com.ralravex.modmaker.ui.texture

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.MotionEvent
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.ralravex.modmaker.AppTest
import com.ralravex.modmaker.R
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class TextureFragmentTest : AppTest() {

    private lateinit var fragment: TextureFragment
    private lateinit var canvas: TextureCanvasView
    private lateinit var model: TextureViewModel

    @Before
    fun open() {
        openTab(R.id.nav_texture)
        fragment = shownFragment() as TextureFragment
        canvas = activity.findViewById(R.id.textureCanvas)!!
        // Scoping the view model to the activity gets the same instance the fragment uses, so its
        // pixels mirror what was drawn.
        model = ViewModelProvider(activity)[TextureViewModel::class.java]
    }

    private fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        idle()
    }

    /** Touches cells of the canvas as a finger does: down on the first, moves, up on the last. */
    private fun stroke(view: TextureCanvasView, grid: Int, vararg cells: Pair<Int, Int>) {
        // The grid is a square of min(width, height) centred in the view; for a 400 by 400 view
        // and grid 4, a cell is 100 pixels and cell (1, 0) is touched at (150, 50).
        val cell = minOf(view.width, view.height).toFloat() / grid
        val left = (view.width - cell * grid) / 2
        val top = (view.height - cell * grid) / 2
        cells.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            val px = left + (x + 0.5f) * cell
            val py = top + (y + 0.5f) * cell
            // Down and event times of zero are enough, because the canvas reads only the action
            // and position here.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0))
            // The finger lifts on the last cell, which ends the stroke after its final move.
            if (i == cells.size - 1) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0))
        }
        idle()
    }

    @Test
    fun toolsDrawEraseFillAndPick() {
        // The pencil paints this colour without one being picked, so it is the starting colour.
        val coral = 0xFFFF6F61.toInt()
        // Moving from cell (0, 0) to cell (2, 0) also paints the skipped cell (1, 0).
        stroke(canvas, 16, 0 to 0, 2 to 0)
        assertEquals(coral, model.pixels.value!![1])
        assertEquals(coral, canvas.getColorAt(2, 0))

        click(R.id.btnToolEraser)
        stroke(canvas, 16, 1 to 0)
        assertEquals(0, canvas.getColorAt(1, 0))

        // Palette entry 1 is the green that the fill check below expects.
        activity.findViewById<android.widget.LinearLayout>(R.id.paletteContainer).getChildAt(1).performClick()
        click(R.id.btnToolFill)
        // The fill starts on a transparent cell and reaches every connected transparent cell, here
        // as far as (15, 15), but leaves the coral cell at (0, 0).
        stroke(canvas, 16, 5 to 5)
        assertEquals(0xFF4CAF50.toInt(), canvas.getColorAt(15, 15))
        assertEquals(coral, canvas.getColorAt(0, 0))

        click(R.id.btnToolEyedropper)
        stroke(canvas, 16, 0 to 0)
        assertEquals(coral, model.currentColor.value)
        click(R.id.btnToolEraser)
        stroke(canvas, 16, 3 to 3)
        click(R.id.btnToolEyedropper)
        stroke(canvas, 16, 3 to 3)  // transparent: not adopted
        assertEquals(coral, model.currentColor.value)
    }

    @Test
    fun sizeSpinnerResetsGrid() {
        stroke(canvas, 16, 3 to 3)
        // Spinner position 2 is the 64-pixel grid; a size change clears every pixel and empties
        // the undo history.
        activity.findViewById<android.widget.Spinner>(R.id.spinnerTextureSize).setSelection(2)
        idle()
        assertEquals(64, model.gridSize.value)
        assertEquals(64 * 64, model.pixels.value!!.size)
        assertTrue(model.pixels.value!!.all { it == 0 })
        assertFalse(activity.findViewById<android.view.View>(R.id.btnUndo).isEnabled)

        stroke(canvas, 64, 40 to 40)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.nav_texture)  // a new fragment keeps the size and the drawing
        idle()
        assertEquals(2, activity.findViewById<android.widget.Spinner>(R.id.spinnerTextureSize).selectedItemPosition)
        assertEquals(64, model.gridSize.value)
        // Cell (40, 40) is at index 40 * 64 + 40 in the row-major array.
        assertEquals(0xFFFF6F61.toInt(), model.pixels.value!![40 * 64 + 40])
    }

    @Test
    fun colourPickerTakesHex() {
        click(R.id.currentColorPreview)
        val picker = dialog()
        // A hex code with a leading # is accepted, and six digits give a fully opaque colour.
        picker.views<EditText>().single().setText("#00FF00")
        picker.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0xFF00FF00.toInt(), model.currentColor.value)
    }

    @Test
    fun undoRedoClearAndGrid() {
        stroke(canvas, 16, 4 to 4)
        val undo = activity.findViewById<android.view.View>(R.id.btnUndo)
        val redo = activity.findViewById<android.view.View>(R.id.btnRedo)
        assertTrue(undo.isEnabled)
        assertFalse(redo.isEnabled)
        click(R.id.btnUndo)
        assertEquals(0, canvas.getColorAt(4, 4))
        assertTrue(redo.isEnabled)
        click(R.id.btnRedo)
        assertNotEquals(0, canvas.getColorAt(4, 4))

        click(R.id.btnClear)
        // Clearing happens only after the confirm dialog's positive button is pressed.
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, canvas.getColorAt(4, 4))

        click(R.id.btnToggleGrid)
        assertFalse(canvas.isGridVisible())
    }

    @Test
    fun savesPngUnderTypedName() {
        stroke(canvas, 16, 0 to 0, 15 to 0)
        click(R.id.btnSave)
        // A blank name saves nothing, so the textures folder stays empty or is not created at all.
        dialog().views<EditText>().single().setText("  ")
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        val dir = File(activity.filesDir, "textures")
        assertTrue(dir.list().isNullOrEmpty())

        click(R.id.btnSave)
        dialog().views<EditText>().single().setText("stone")
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        val png = File(dir, "stone.png")
        waitUntil { lastToast() == activity.getString(R.string.texture_saved) }
        val bitmap = BitmapFactory.decodeFile(png.path)
        assertEquals(16, bitmap.width)
        // The saved PNG is not enlarged: its 16 by 16 pixels equal the model's array one to one.
        val read = IntArray(256).also { bitmap.getPixels(it, 0, 16, 0, 0, 16, 16) }
        assertArrayEquals(model.pixels.value, read)
    }

    @Test
    fun sharesEnlargedPngThroughFileProvider() {
        stroke(canvas, 16, 2 to 2)
        click(R.id.btnShare)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ralravex.modmaker.fileprovider", uri.authority)
        val bitmap = activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // The shared image is enlarged eight times, so 16 cells give 128 pixels.
        assertEquals(128, bitmap.width)
        // Cell (2, 2) covers pixels 16 to 23 on each axis; (23, 16) is its last column and first
        // row.
        assertEquals(0xFFFF6F61.toInt(), bitmap.getPixel(2 * 8 + 7, 2 * 8))
        // Pixel (24, 16) already belongs to cell (3, 2), which stays transparent.
        assertEquals(0, bitmap.getPixel(3 * 8, 2 * 8))
    }

    // ── Rules the tools rest on ─────────────────────────────────────────────────

    private fun standaloneCanvas(grid: Int, pixels: IntArray, tool: TextureTool, color: Int) =
        TextureCanvasView(activity).apply {
            setup(grid, pixels)
            // Laying the view out at 400 by 400 gives it a size for the touch maths without a
            // window.
            layout(0, 0, 400, 400)
            setCurrentTool(tool)
            setCurrentColor(color)
        }

    @Test
    fun floodFillStopsAtOtherColoursAndTheBorder() {
        val wall = 0xFF000000.toInt()
        // Column 2 is a wall; the transparent red at (0, 3) is transparent like its neighbours.
        val pixels = IntArray(16).also { for (y in 0 until 4) it[y * 4 + 2] = wall; it[12] = 0x00FF0000 }
        val view = standaloneCanvas(4, pixels, TextureTool.FILL, 0xFF0000FF.toInt())
        // The fill spreads down column 0 and column 1, stops at the wall, and never reaches column
        // 3.
        stroke(view, 4, 0 to 0)
        for (y in 0 until 4) {
            assertEquals(0xFF0000FF.toInt(), pixels[y * 4])
            assertEquals(0xFF0000FF.toInt(), pixels[y * 4 + 1])
            assertEquals(wall, pixels[y * 4 + 2])
            assertEquals(0, pixels[y * 4 + 3])
        }
        val small = IntArray(16)  // a grid larger than the array: the fill stays inside the array
        // After setGridSize(8), cell (3, 1) maps to index 1 * 8 + 3 = 11 of the 16-element array,
        // and the fill covers all 16 entries without running past the end.
        standaloneCanvas(4, small, TextureTool.FILL, wall).apply { setGridSize(8); stroke(this, 8, 3 to 1) }
        assertTrue(small.all { it == wall })
    }

    @Test
    fun fastMoveFillsTheLineBetweenCells() {
        val pixels = IntArray(16)
        val view = standaloneCanvas(4, pixels, TextureTool.PENCIL, -1)
        // A move from (0, 0) to (3, 1) in one event paints the cells along the line: (0, 0), (1,
        // 0), (2, 1) and (3, 1), which are indices 0, 1, 6 and 7.
        stroke(view, 4, 0 to 0, 3 to 1)
        val painted = pixels.indices.filter { pixels[it] != 0 }
        assertEquals(listOf(0, 1, 6, 7), painted)
    }

    @Test
    fun undoKeepsFiftyStepsAndANewEditDropsRedo() {
        val vm = TextureViewModel(RuntimeEnvironment.getApplication() as Application)
        // Sixty states are pushed but only fifty are kept, so fifty undos use up the history while
        // a redo remains.
        repeat(60) { vm.pushUndoState() }
        repeat(50) { vm.undo() }
        assertEquals(false, vm.canUndo.value)
        assertEquals(true, vm.canRedo.value)
        // A new edit after undoing drops the redo history.
        vm.pushUndoState()
        assertEquals(false, vm.canRedo.value)
    }

    @Test
    fun toolFromOrdinalFallsBackToPencil() {
        assertEquals(TextureTool.FILL, TextureTool.fromOrdinal(2))
        // Both -1 and 4 fall outside the tool list here, and each falls back to PENCIL.
        assertEquals(TextureTool.PENCIL, TextureTool.fromOrdinal(-1))
        assertEquals(TextureTool.PENCIL, TextureTool.fromOrdinal(4))
    }
}
