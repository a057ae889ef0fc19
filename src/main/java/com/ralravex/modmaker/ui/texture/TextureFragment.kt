/*
 * A drawing screen that connects a pixel canvas view to a `TextureViewModel` shared at activity
 * scope. Button, palette, spinner and dialog input only call view-model methods. The fragment's
 * LiveData observers then push grid size, pixels, tool and color back into the canvas and the
 * controls. The canvas reports finished strokes and taps through callbacks, and a touch listener
 * asks the view model to save an undo snapshot before each pencil, eraser or fill stroke. Save and
 * share results come back as nullable one-shot events, and each is handed back to the view model
 * after it is handled.
 */
package com.ralravex.modmaker.ui.texture

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.modmaker.R
import com.ralravex.modmaker.databinding.FragmentTextureBinding
import com.ralravex.modmaker.util.TextureUtils

/**
 * Main texture editing screen.
 * Toolbar with drawing tools, color palette, undo/redo, save/clear/share.
 */
class TextureFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; outside that window,
     * `binding` throws on the `!!`.
     */
    private var _binding: FragmentTextureBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so pixels, tool, color and history outlive this fragment's view and
     * are re-observed each time a new view is built.
     */
    private val viewModel: TextureViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTextureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controls are wired before the observers start, so the first LiveData values land on
        // controls that already exist.
        setupSizeSpinner()
        setupTopToolbar()
        setupToolBar()
        setupColorBar()
        observeViewModel()
    }

    private fun setupSizeSpinner() {
        val sizes = listOf("16x16", "32x32", "64x64", "128x128")
        val adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_item, sizes
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerTextureSize.adapter = adapter
        // Starts at the view model's size, so a new view's first callback keeps its drawing.
        val current = viewModel.gridSize.value
        // The spinner label is built from the size, e.g. 32 gives "32x32", which is index 1.
        binding.spinnerTextureSize.setSelection(sizes.indexOf("${current}x$current"))

        binding.spinnerTextureSize.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // The position maps to an edge length, e.g. position 2 gives a 64x64 grid; any
                    // other position falls back to 16.
                    val newSize = when (position) {
                        0 -> 16
                        1 -> 32
                        2 -> 64
                        3 -> 128
                        else -> 16
                    }
                    // Only reinitialize if the size actually changed
                    if (newSize != viewModel.gridSize.value) {
                        viewModel.setGridSize(newSize)
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    private fun setupTopToolbar() {
        binding.btnUndo.setOnClickListener { viewModel.undo() }
        binding.btnRedo.setOnClickListener { viewModel.redo() }

        // Clearing goes through a confirmation dialog; only the positive button calls
        // clearTexture, and cancel just dismisses.
        binding.btnClear.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.texture_clear)
                .setMessage(R.string.texture_clear_confirm)
                .setPositiveButton(R.string.dialog_yes) { _, _ -> viewModel.clearTexture() }
                .setNegativeButton(R.string.dialog_cancel, null)
                .show()
        }

        binding.btnSave.setOnClickListener { showSaveDialog() }
        binding.btnShare.setOnClickListener { viewModel.prepareShare() }

        binding.btnToggleGrid.setOnClickListener {
            // Grid visibility lives only in the canvas view, not in the view model, so it flips
            // its current state on each press.
            binding.textureCanvas.setShowGrid(!binding.textureCanvas.isGridVisible())
        }
    }

    private fun setupToolBar() {
        binding.btnToolPencil.setOnClickListener { viewModel.setTool(TextureTool.PENCIL) }
        binding.btnToolEraser.setOnClickListener { viewModel.setTool(TextureTool.ERASER) }
        binding.btnToolFill.setOnClickListener { viewModel.setTool(TextureTool.FILL) }
        binding.btnToolEyedropper.setOnClickListener { viewModel.setTool(TextureTool.EYEDROPPER) }
    }

    private fun setupColorBar() {
        // Color preview opens the HSV picker
        binding.currentColorPreview.setOnClickListener {
            showColorPickerDialog()
        }

        // Populate palette swatches programmatically
        val paletteColors = listOf(
            0xFFFF6F61.toInt(),  // coral
            0xFF4CAF50.toInt(),  // green
            0xFF2196F3.toInt(),  // blue
            0xFFFFC107.toInt(),  // amber
            0xFF9C27B0.toInt(),  // purple
            0xFF795548.toInt(),  // brown
            0xFF607D8B.toInt(),  // blue grey
            0xFFFFFFFF.toInt(),  // white
            0xFF000000.toInt(),  // black
        )

        // Each swatch is a plain square view of the swatch dimension, with the margin on all four
        // sides. Its click only sets the color in the view model; the currentColor observer then
        // updates the canvas and the preview.
        paletteColors.forEach { color ->
            val swatch = View(requireContext())
            val size = resources.getDimensionPixelSize(R.dimen.color_swatch_size)
            val margin = resources.getDimensionPixelSize(R.dimen.color_swatch_margin)
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(margin, margin, margin, margin)
            swatch.layoutParams = params
            swatch.background = android.graphics.drawable.ColorDrawable(color)
            swatch.setOnClickListener { viewModel.setColor(color) }
            binding.paletteContainer.addView(swatch)
        }
    }

    /**
     * Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
     * never touches a null binding.
     */
    private fun observeViewModel() {
        // Grid size changes — just tell canvas to redraw with new size
        viewModel.gridSize.observe(viewLifecycleOwner) { size ->
            viewModel.pixels.value?.let { pixels ->
                binding.textureCanvas.setup(size, pixels)
            }
        }

        // Pixels change — refresh canvas
        viewModel.pixels.observe(viewLifecycleOwner) { pixels ->
            binding.textureCanvas.setPixels(pixels)
            // setPixels hands the new pixel data to the canvas, and refresh is called after it so
            // the canvas redraws with that data.
            binding.textureCanvas.refresh()
        }

        viewModel.currentTool.observe(viewLifecycleOwner) { tool ->
            binding.textureCanvas.setCurrentTool(tool)
            updateToolButtonTints(tool)
        }

        viewModel.currentColor.observe(viewLifecycleOwner) { color ->
            binding.textureCanvas.setCurrentColor(color)
            binding.currentColorPreview.background =
                android.graphics.drawable.ColorDrawable(color)
        }

        // Undo and redo buttons are disabled and drawn at 30% opacity while there is nothing to
        // step to.
        viewModel.canUndo.observe(viewLifecycleOwner) { canUndo ->
            binding.btnUndo.isEnabled = canUndo
            binding.btnUndo.alpha = if (canUndo) 1f else 0.3f
        }

        viewModel.canRedo.observe(viewLifecycleOwner) { canRedo ->
            binding.btnRedo.isEnabled = canRedo
            binding.btnRedo.alpha = if (canRedo) 1f else 0.3f
        }

        viewModel.saveEvent.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe
            // A Success shows the fixed saved string, while an Error shows its own message text.
            when (result) {
                is TextureViewModel.SaveResult.Success ->
                    Toast.makeText(
                        requireContext(), R.string.texture_saved,
                        Toast.LENGTH_SHORT
                    ).show()
                is TextureViewModel.SaveResult.Error ->
                    Toast.makeText(
                        requireContext(), result.message,
                        Toast.LENGTH_SHORT
                    ).show()
            }
            // Each non-null result produces one toast and is then handed back through
            // clearSaveEvent.
            viewModel.clearSaveEvent()
        }

        viewModel.shareEvent.observe(viewLifecycleOwner) { bitmap ->
            if (bitmap == null) return@observe
            // The bitmap is written to the app cache under the name "share_texture" before it can
            // be shared.
            val file = TextureUtils(requireContext()).saveBitmapToCache(bitmap, "share_texture")
            // FileProvider builds a content URI from the package name plus ".fileprovider". That
            // authority has to match a provider declared in the manifest, and the file has to sit
            // under a path it exposes, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the app picked in the chooser open the content URI without
                // any storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(
                shareIntent, getString(R.string.texture_share)
            ))
            // The share event is cleared only after the chooser has been started.
            viewModel.clearShareEvent()
        }

        // Each finished stroke is reported to the view model, because the canvas edits the pixel
        // data as it draws.
        binding.textureCanvas.onStrokeComplete = { viewModel.notifyPixelsChanged() }

        // Eyedropper — sample the tapped pixel's color
        binding.textureCanvas.onPixelTapped = { x, y ->
            if (viewModel.currentTool.value == TextureTool.EYEDROPPER) {
                // The color is read from the canvas. A value of 0, which is fully transparent, is
                // ignored, so sampling an empty pixel leaves the current color as it was.
                val sampledColor = binding.textureCanvas.getColorAt(x, y)
                if (sampledColor != 0) {
                    viewModel.setColor(sampledColor)
                }
            }
        }

        // Push undo before starting a stroke
        binding.textureCanvas.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // OnTouchListener runs before the canvas's own onTouchEvent. A snapshot pushed on
                // ACTION_DOWN therefore holds the pixels as they were before the stroke changes
                // them. The eyedropper changes no pixels and pushes nothing.
                val tool = viewModel.currentTool.value
                if (tool == TextureTool.PENCIL || tool == TextureTool.ERASER || tool == TextureTool.FILL) {
                    viewModel.pushUndoState()
                }
            }
            // Returning false passes the event on, so the canvas still receives it and draws.
            false // don't consume the event
        }
    }

    private fun updateToolButtonTints(activeTool: TextureTool) {
        // Both tints are read from color resources with no theme (null), once per tool change.
        val activeColor = resources.getColor(R.color.toolbar_active, null)
        val inactiveColor = resources.getColor(R.color.toolbar_inactive, null)

        // Tint tool buttons — active gets accent color, rest are dimmed
        binding.btnToolPencil.setColorFilter(
            if (activeTool == TextureTool.PENCIL) activeColor else inactiveColor
        )
        // Exactly one of the four tool buttons gets the active tint, and the other three get the
        // inactive one.
        binding.btnToolEraser.setColorFilter(
            if (activeTool == TextureTool.ERASER) activeColor else inactiveColor
        )
        binding.btnToolFill.setColorFilter(
            if (activeTool == TextureTool.FILL) activeColor else inactiveColor
        )
        binding.btnToolEyedropper.setColorFilter(
            if (activeTool == TextureTool.EYEDROPPER) activeColor else inactiveColor
        )
    }

    /**
     * The name field gets padding in raw pixels, not dp.
     */
    private fun showSaveDialog() {
        val input = EditText(requireContext()).apply {
            hint = getString(R.string.dialog_save_texture_hint)
            setTextColor(resources.getColor(R.color.pe_on_surface, null))
            setHintTextColor(resources.getColor(R.color.toolbar_inactive, null))
            setPadding(48, 32, 48, 32)
        }

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_save_texture_title)
            .setView(input)
            .setPositiveButton(R.string.texture_save) { _, _ ->
                val name = input.text.toString().trim()
                // The name is trimmed, so a blank or whitespace-only name closes the dialog
                // without saving.
                if (name.isNotEmpty()) viewModel.saveTexture(name)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }

    /**
     * Three seek bars and a hex field edit one HSV color. Each side writes into the other, and two
     * flags stop those writes from bouncing back. Only OK applies the color to the view model.
     */
    private fun showColorPickerDialog() {
        // Full simple HSV color picker — hue/sat/value with a preview
        // and hex code input so users can enter exact colors.
        val currentColor = viewModel.currentColor.value ?: android.graphics.Color.WHITE
        // Seeds the bars from the current color, or from white if none is set yet.
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(currentColor, hsv)

        // Guard to prevent infinite loops between slider and hex updates
        var updatingFromSliders = false
        var updatingFromHex = false

        val context = requireContext()
        val density = resources.displayMetrics.density
        // A 16dp unit in pixels; the dialog content gets 48dp side padding and 16dp top and
        // bottom.
        val pad = (16 * density).toInt()

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad * 3, pad, pad * 3, pad)
        }

        // Preview swatch at top
        val previewSize = (48 * density).toInt()
        val preview = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(previewSize, previewSize).apply {
                gravity = android.view.Gravity.CENTER_HORIZONTAL
                bottomMargin = pad
            }
            background = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(currentColor)
            }
        }
        layout.addView(preview)

        // Hue label + seek bar
        layout.addView(TextView(context).apply { text = "Hue" })
        val hueBar = SeekBar(context).apply {
            max = 360
            // Hue runs 0 to 360 degrees and is truncated to a whole degree, e.g. 122.4 becomes
            // 122.
            progress = hsv[0].toInt()
        }
        layout.addView(hueBar)

        // Saturation label + seek bar
        layout.addView(TextView(context).apply { text = "Saturation" })
        val satBar = SeekBar(context).apply {
            max = 100
            // Saturation and value become whole percents, truncated, e.g. 0.5647 becomes 56.
            progress = (hsv[1] * 100).toInt()
        }
        layout.addView(satBar)

        // Value label + seek bar
        layout.addView(TextView(context).apply { text = "Value" })
        val valBar = SeekBar(context).apply {
            max = 100
            progress = (hsv[2] * 100).toInt()
        }
        layout.addView(valBar)

        // Hex input field
        layout.addView(TextView(context).apply {
            text = "Hex"
            setPadding(0, pad, 0, 0)
        })
        val hexInput = EditText(context).apply {
            setTextColor(resources.getColor(R.color.pe_on_surface, null))
            setHintTextColor(resources.getColor(R.color.toolbar_inactive, null))
            // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads to six hex digits,
            // e.g. 0xFF2196F3 becomes "#2196F3". The text is set before the watcher is attached,
            // so this first value does not trigger a parse.
            setText(String.format("#%06X", 0xFFFFFF and currentColor))
            isSingleLine = true
        }
        layout.addView(hexInput)

        // Builds the color from the bar positions, not from the stored HSV. HSVToColor returns an
        // opaque color, and a hue of 360 gives the same color as 0.
        fun getCurrentHsvColor(): Int {
            val h = hueBar.progress.toFloat()
            val s = satBar.progress / 100f
            val v = valBar.progress / 100f
            return android.graphics.Color.HSVToColor(floatArrayOf(h, s, v))
        }

        fun updatePreview(color: Int) {
            (preview.background as android.graphics.drawable.GradientDrawable)
                .setColor(color)
        }

        // --- Listeners ---

        val seekListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int, fromUser: Boolean
            ) {
                // Bar moves made in code, such as those from the hex watcher, arrive with fromUser
                // false and are ignored, along with any change made while a hex update is running.
                if (!fromUser || updatingFromHex) return
                // This flag is set so that the setText below makes afterTextChanged return at once
                // instead of parsing the text back into the bars.
                updatingFromSliders = true
                val c = getCurrentHsvColor()
                updatePreview(c)
                hexInput.setText(String.format("#%06X", 0xFFFFFF and c))
                // Keeps the cursor at the end of the rewritten hex text.
                hexInput.setSelection(hexInput.text.length)
                updatingFromSliders = false
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }

        hueBar.setOnSeekBarChangeListener(seekListener)
        satBar.setOnSeekBarChangeListener(seekListener)
        valBar.setOnSeekBarChangeListener(seekListener)

        hexInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {}
            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A leading "#" is added when missing, so "4CAF50" and "#4CAF50" both parse.
                // parseColor accepts six or eight hex digits; any alpha from an eight-digit value
                // is lost, since the bars hold only HSV.
                if (updatingFromSliders) return
                val hex = s?.toString()?.trim() ?: return
                // Partial input while typing, such as "#4CA", throws in parseColor and is caught,
                // leaving the bars and preview unchanged.
                try {
                    val parsed = android.graphics.Color.parseColor(
                        if (hex.startsWith("#")) hex else "#$hex"
                    )
                    // Setting progress in code fires onProgressChanged; this flag makes that call
                    // return instead of rewriting the field being typed into.
                    updatingFromHex = true
                    val newHsv = FloatArray(3)
                    android.graphics.Color.colorToHSV(parsed, newHsv)
                    hueBar.progress = newHsv[0].toInt()
                    satBar.progress = (newHsv[1] * 100).toInt()
                    valBar.progress = (newHsv[2] * 100).toInt()
                    updatePreview(parsed)
                    updatingFromHex = false
                } catch (_: Exception) {
                    // Invalid hex — do nothing
                }
            }
        })

        // The positive button recomputes the color from the bar positions. Even if nothing was
        // touched, the applied color is the truncated HSV version of the starting color.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.tool_color_picker)
            .setView(layout)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                viewModel.setColor(getCurrentHsvColor())
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the old
        // view hierarchy.
        _binding = null
    }
}
