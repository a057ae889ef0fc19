/*
 * Keeps typed references to the seventeen views of the fragment_texture layout: ten image buttons,
 * four linear layouts, a plain preview view, a size spinner and a TextureCanvasView. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up every child by id in a
 * fixed order and constructs the binding only when all seventeen exist. The first id not found is
 * named in a NullPointerException. The ids mix camelCase and snake_case names, and each lookup
 * uses the id exactly as declared in R.
 */
package com.ralravex.modmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralravex.modmaker.R;
import com.ralravex.modmaker.ui.texture.TextureCanvasView;

public final class FragmentTextureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final ImageButton btnRedo;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton btnToggleGrid;

  @NonNull
  public final ImageButton btnToolEraser;

  @NonNull
  public final ImageButton btnToolEyedropper;

  @NonNull
  public final ImageButton btnToolFill;

  @NonNull
  public final ImageButton btnToolPencil;

  @NonNull
  public final ImageButton btnUndo;

  @NonNull
  public final LinearLayout colorBar;

  /**
   * Typed as plain View, so any view class under the currentColorPreview id is accepted without a
   * cast failure.
   */
  @NonNull
  public final View currentColorPreview;

  @NonNull
  public final LinearLayout paletteContainer;

  @NonNull
  public final Spinner spinnerTextureSize;

  /**
   * TextureCanvasView is the one custom view class here, and the lookup below casts to it.
   */
  @NonNull
  public final TextureCanvasView textureCanvas;

  @NonNull
  public final LinearLayout toolBar;

  @NonNull
  public final LinearLayout topToolbar;

  /**
   * Arguments follow the same order as the lookups in bind. Because bind checks each one first,
   * every field is non-null once constructed.
   */
  private FragmentTextureBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClear,
      @NonNull ImageButton btnRedo, @NonNull ImageButton btnSave, @NonNull ImageButton btnShare,
      @NonNull ImageButton btnToggleGrid, @NonNull ImageButton btnToolEraser,
      @NonNull ImageButton btnToolEyedropper, @NonNull ImageButton btnToolFill,
      @NonNull ImageButton btnToolPencil, @NonNull ImageButton btnUndo,
      @NonNull LinearLayout colorBar, @NonNull View currentColorPreview,
      @NonNull LinearLayout paletteContainer, @NonNull Spinner spinnerTextureSize,
      @NonNull TextureCanvasView textureCanvas, @NonNull LinearLayout toolBar,
      @NonNull LinearLayout topToolbar) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnRedo = btnRedo;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.btnToggleGrid = btnToggleGrid;
    this.btnToolEraser = btnToolEraser;
    this.btnToolEyedropper = btnToolEyedropper;
    this.btnToolFill = btnToolFill;
    this.btnToolPencil = btnToolPencil;
    this.btnUndo = btnUndo;
    this.colorBar = colorBar;
    this.currentColorPreview = currentColorPreview;
    this.paletteContainer = paletteContainer;
    this.spinnerTextureSize = spinnerTextureSize;
    this.textureCanvas = textureCanvas;
    this.toolBar = toolBar;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params, with attachToRoot false. The root joins
    // parent through addView only when attachToParent is true, and that case requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_texture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextureBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The search order decides which id is reported when several views are absent. For example,
      // if both btnUndo and color_bar are missing, btnUndo is found absent first and is the one
      // named.
      id = R.id.btnClear;
      ImageButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageButton btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnToggleGrid;
      ImageButton btnToggleGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleGrid == null) {
        break missingId;
      }

      id = R.id.btnToolEraser;
      ImageButton btnToolEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnToolEraser == null) {
        break missingId;
      }

      id = R.id.btnToolEyedropper;
      ImageButton btnToolEyedropper = ViewBindings.findChildViewById(rootView, id);
      if (btnToolEyedropper == null) {
        break missingId;
      }

      id = R.id.btnToolFill;
      ImageButton btnToolFill = ViewBindings.findChildViewById(rootView, id);
      if (btnToolFill == null) {
        break missingId;
      }

      id = R.id.btnToolPencil;
      ImageButton btnToolPencil = ViewBindings.findChildViewById(rootView, id);
      if (btnToolPencil == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageButton btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.color_bar;
      LinearLayout colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.currentColorPreview;
      // Since the target type is View, this lookup cannot fail its cast, only return null.
      View currentColorPreview = ViewBindings.findChildViewById(rootView, id);
      if (currentColorPreview == null) {
        break missingId;
      }

      id = R.id.paletteContainer;
      LinearLayout paletteContainer = ViewBindings.findChildViewById(rootView, id);
      if (paletteContainer == null) {
        break missingId;
      }

      id = R.id.spinnerTextureSize;
      Spinner spinnerTextureSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTextureSize == null) {
        break missingId;
      }

      id = R.id.textureCanvas;
      // The generic result is cast to TextureCanvasView, so a view that has this id but a
      // different class throws ClassCastException instead of reaching the missing-view error.
      TextureCanvasView textureCanvas = ViewBindings.findChildViewById(rootView, id);
      if (textureCanvas == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      LinearLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // top_toolbar is the last lookup, so reaching the constructor call below means all seventeen
      // children were found.
      id = R.id.top_toolbar;
      LinearLayout topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only here, after every lookup has succeeded.
      return new FragmentTextureBinding((ConstraintLayout) rootView, btnClear, btnRedo, btnSave,
          btnShare, btnToggleGrid, btnToolEraser, btnToolEyedropper, btnToolFill, btnToolPencil,
          btnUndo, colorBar, currentColorPreview, paletteContainer, spinnerTextureSize,
          textureCanvas, toolBar, topToolbar);
    }
    // Reached only through a break, with id still holding the lookup that returned null. The
    // message joins the fixed prefix with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
