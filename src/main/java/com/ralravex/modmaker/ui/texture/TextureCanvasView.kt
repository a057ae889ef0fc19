/*
 * Shows a square pixel texture scaled to fit the view and centred in it, and edits it with the
 * chosen tool as the user drags. The pixel array passed in is stored by reference, so tool edits
 * also change the caller's array. The view draws in three layers: a checkerboard, then every
 * non-transparent cell, then optional grid lines. A touch is turned into a cell using the layout
 * values, which are computed once the view has a size. Listeners hear about changed cells,
 * eyedropper taps and the end of each stroke.
 */
package com.ralravex.modmaker.ui.texture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.floor

class TextureCanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ── Data ────────────────────────────────────────────────────────────────
    private var gridSize: Int = 16
    /**
     * Stored row-major, so cell (x, y) is at index y * gridSize + x; reads and writes check the
     * index because the array may be shorter than gridSize squared.
     */
    private var pixels:   IntArray = IntArray(gridSize * gridSize)

    private var currentColor: Int         = Color.WHITE
    private var currentTool:  TextureTool = TextureTool.PENCIL
    private var showGrid:     Boolean     = true

    // ── Layout ───────────────────────────────────────────────────────────────
    private var cellSize:  Float = 0f
    /**
     * Offsets centre the square grid in a non-square view along its longer side.
     */
    private var offsetX:   Float = 0f
    private var offsetY:   Float = 0f

    // ── Paints ───────────────────────────────────────────────────────────────
    private val pixelPaint = Paint().apply { isAntiAlias = false; style = Paint.Style.FILL }
    private val gridPaint  = Paint().apply {
        isAntiAlias = false
        style       = Paint.Style.STROKE
        strokeWidth = 1f
        color       = 0x33FFFFFF.toInt()
    }
    private val bgPaint  = Paint().apply { isAntiAlias = false; style = Paint.Style.FILL }

    // Checkerboard colours for transparency
    private val checkerLight = 0xFF2A2A3E.toInt()
    private val checkerDark  = 0xFF1E1E2E.toInt()

    // ── Callbacks ─────────────────────────────────────────────────────────────
    var onPixelDrawn:   ((x: Int, y: Int, color: Int) -> Unit)? = null
    /**
     * Fires once per stroke, on ACTION_UP or ACTION_CANCEL after an ACTION_DOWN.
     */
    var onStrokeComplete: (() -> Unit)? = null
    var onPixelTapped:   ((x: Int, y: Int) -> Unit)? = null

    // ── Touch state ───────────────────────────────────────────────────────────
    private var lastDrawnX = -1
    /**
     * -1 means no cell has been handled yet in the current stroke.
     */
    private var lastDrawnY = -1
    private var isDrawing  = false

    // ─────────────────────────────────────────────────────────────────────────
    // PUBLIC API
    // ─────────────────────────────────────────────────────────────────────────

    fun setup(gridSize: Int, pixels: IntArray) {
        this.gridSize = gridSize
        this.pixels   = pixels
        recalculateLayout()
        invalidate()
    }

    /**
     * The pixel array is not resized, so cells beyond its length read as 0 and writes to them are
     * dropped.
     */
    fun setGridSize(size: Int) {
        gridSize = size
        recalculateLayout()
        invalidate()
    }

    /**
     * Layout is not recalculated, so the array should already match the current gridSize.
     */
    fun setPixels(pixels: IntArray)       { this.pixels = pixels; invalidate() }
    /**
     * No redraw is needed; the colour and tool only affect the next touch.
     */
    fun setCurrentColor(color: Int)       { currentColor = color }
    fun setCurrentTool(tool: TextureTool) { currentTool = tool }
    fun setShowGrid(show: Boolean)        { showGrid = show; invalidate() }
    fun isGridVisible(): Boolean          = showGrid
    fun refresh()                         = invalidate()
    fun getColorAt(x: Int, y: Int): Int {
        // Cells outside the grid or past the array's end read as 0, fully transparent.
        if (x < 0 || x >= gridSize || y < 0 || y >= gridSize) return 0
        return pixels.getOrElse(y * gridSize + x) { 0 }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // LAYOUT
    // ─────────────────────────────────────────────────────────────────────────

    private fun recalculateLayout() {
        val vw = width.toFloat()
        val vh = height.toFloat()
        // Before the first layout the width and height are 0, so the old values stay;
        // onSizeChanged runs this again later.
        if (vw <= 0 || vh <= 0 || gridSize <= 0) return

        // For example, a 1080x1920 view with a 16-cell grid gives cellSize 67.5, offsetX 0 and
        // offsetY (1920 - 1080) / 2 = 420.
        val fitSize = minOf(vw, vh)
        cellSize = fitSize / gridSize

        // Center the grid
        offsetX = (vw - cellSize * gridSize) / 2f
        offsetY = (vh - cellSize * gridSize) / 2f
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        recalculateLayout()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DRAWING
    // ─────────────────────────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // cellSize stays 0 until the view has been laid out, so nothing is drawn before then.
        if (gridSize <= 0 || cellSize <= 0) return

        drawCheckerboard(canvas)
        drawPixels(canvas)
        // Grid lines are skipped when cells are under 4 px, where they would cover most of each
        // cell.
        if (showGrid && cellSize >= 4f) drawGrid(canvas)
    }

    private fun drawCheckerboard(canvas: Canvas) {
        for (y in 0 until gridSize) {
            for (x in 0 until gridSize) {
                val isEven = (x + y) % 2 == 0
                bgPaint.color = if (isEven) checkerLight else checkerDark
                canvas.drawRect(
                    offsetX + x * cellSize,
                    offsetY + y * cellSize,
                    offsetX + (x + 1) * cellSize,
                    offsetY + (y + 1) * cellSize,
                    bgPaint
                )
            }
        }
    }

    private fun drawPixels(canvas: Canvas) {
        for (y in 0 until gridSize) {
            for (x in 0 until gridSize) {
                val idx   = y * gridSize + x
                if (idx >= pixels.size) continue
                val color = pixels[idx]
                // Cells equal to 0 are skipped so the checkerboard shows through; partly
                // transparent colours are blended over it.
                if (color == Color.TRANSPARENT) continue
                pixelPaint.color = color
                canvas.drawRect(
                    offsetX + x * cellSize,
                    offsetY + y * cellSize,
                    offsetX + (x + 1) * cellSize,
                    offsetY + (y + 1) * cellSize,
                    pixelPaint
                )
            }
        }
    }

    private fun drawGrid(canvas: Canvas) {
        val endX   = offsetX + gridSize * cellSize
        val endY   = offsetY + gridSize * cellSize
        // gridSize + 1 lines in each direction, so the outer border is closed as well.
        for (i in 0..gridSize) {
            val x = offsetX + i * cellSize
            canvas.drawLine(x, offsetY, x, endY, gridPaint)
            val y = offsetY + i * cellSize
            canvas.drawLine(offsetX, y, endX, y, gridPaint)
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // TOUCH HANDLING
    // ─────────────────────────────────────────────────────────────────────────

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Rounded down, so a touch just above or left of the grid gives -1 and is out of bounds.
        val px = floor((event.x - offsetX) / cellSize).toInt()
        val py = floor((event.y - offsetY) / cellSize).toInt()
        val inBounds = px in 0 until gridSize && py in 0 until gridSize

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDrawing   = true
                lastDrawnX  = -1
                lastDrawnY  = -1
                // True is returned even for touches outside the grid so this view keeps getting
                // the MOVE events of the stroke.
                if (inBounds) handleTouch(px, py)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves within the same cell are ignored. When a stroke starts outside the grid,
                // its first cell inside the grid is handled alone, without a line.
                if (isDrawing && inBounds && (px != lastDrawnX || py != lastDrawnY)) {
                    if (lastDrawnX >= 0 && lastDrawnY >= 0) {
                        // Fills in the skipped cells between two move events so a fast drag leaves
                        // no gaps; the previous cell is handled again as the line's first point.
                        interpolateLine(lastDrawnX, lastDrawnY, px, py)
                    } else {
                        handleTouch(px, py)
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDrawing) { isDrawing = false; onStrokeComplete?.invoke() }
                lastDrawnX = -1; lastDrawnY = -1
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * isInterpolating stops FILL from flooding at every cell along a dragged line. Calls from
     * down, or from the first cell reached during a move, still fill.
     */
    private fun handleTouch(px: Int, py: Int, isInterpolating: Boolean = false) {
        when (currentTool) {
            TextureTool.PENCIL     -> drawPixel(px, py, currentColor)
            TextureTool.ERASER     -> drawPixel(px, py, Color.TRANSPARENT)
            TextureTool.FILL       -> if (!isInterpolating) floodFill(px, py, currentColor)
            // Only the coordinates are reported; the listener can read the colour with getColorAt.
            TextureTool.EYEDROPPER -> onPixelTapped?.invoke(px, py)
        }
        // Updated for every tool, so the next move draws its line from this cell.
        lastDrawnX = px
        lastDrawnY = py
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DRAW ALGORITHMS
    // ─────────────────────────────────────────────────────────────────────────

    private fun drawPixel(px: Int, py: Int, color: Int) {
        val idx = py * gridSize + px
        if (idx in pixels.indices) {
            pixels[idx] = color
            // Reported even when the cell already had this colour.
            onPixelDrawn?.invoke(px, py, color)
            invalidate()
        }
    }

    private fun interpolateLine(x0: Int, y0: Int, x1: Int, y1: Int) {
        // Bresenham's line over integer cells: err tracks how far the line has drifted from the
        // true line. From (0,0) to (3,1), dx=3, dy=-1 and err starts at 2, which visits (0,0),
        // (1,0), (2,1), (3,1).
        var dx = abs(x1 - x0); var dy = -abs(y1 - y0)
        val sx = if (x0 < x1) 1 else -1; val sy = if (y0 < y1) 1 else -1
        var err = dx + dy
        var cx = x0; var cy = y0
        while (true) {
            if (cx in 0 until gridSize && cy in 0 until gridSize) handleTouch(cx, cy, true)
            if (cx == x1 && cy == y1) break
            val e2 = 2 * err
            // Each step is blocked once its axis reaches the end point, so the line never passes
            // the target.
            if (e2 >= dy) { if (cx == x1) break; err += dy; cx += sx }
            if (e2 <= dx) { if (cy == y1) break; err += dx; cy += sy }
        }
    }

    private fun floodFill(startX: Int, startY: Int, fillColor: Int) {
        val targetColor = getColorAt(startX, startY)
        // Returns at once if the area already has the fill colour. For example, erasing into a
        // transparent area does nothing.
        if (colorsEqual(targetColor, fillColor)) return

        val queue   = ArrayDeque<Pair<Int, Int>>()
        val visited = BooleanArray(gridSize * gridSize)
        queue.add(Pair(startX, startY))
        // Cells are marked when they are queued, not when they are painted, so each cell enters
        // the queue at most once.
        visited[startY * gridSize + startX] = true

        while (queue.isNotEmpty()) {
            val (x, y) = queue.removeFirst()
            val idx = y * gridSize + x
            if (idx in pixels.indices) pixels[idx] = fillColor
            // Spreads only to the four edge neighbours; cells that touch only at a corner are not
            // joined.
            for ((nx, ny) in listOf(Pair(x-1,y), Pair(x+1,y), Pair(x,y-1), Pair(x,y+1))) {
                if (nx !in 0 until gridSize || ny !in 0 until gridSize) continue
                val nIdx = ny * gridSize + nx
                if (visited[nIdx]) continue
                if (colorsEqual(getColorAt(nx, ny), targetColor)) {
                    visited[nIdx] = true
                    queue.add(Pair(nx, ny))
                }
            }
        }
        // Reported once, with the start cell only, so a listener must read the array again to see
        // every filled cell.
        onPixelDrawn?.invoke(startX, startY, fillColor)
        invalidate()
    }

    private fun colorsEqual(a: Int, b: Int): Boolean {
        // All fully transparent colours count as equal whatever their RGB bits, so fill treats
        // them as one region.
        if (Color.alpha(a) == 0 && Color.alpha(b) == 0) return true
        return a == b
    }
}
