/*
 * Keeps typed references to the two buttons, editor, file list and two text views of the
 * fragment_config layout. The inflate overloads inflate the layout and pass its root to bind. bind
 * searches for the six children in a fixed order, stopping at the first one absent, and constructs
 * the binding only when all six are present. The result exposes them as final fields, and getRoot
 * returns the ConstraintLayout root.
 */
package com.ralravex.modmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ralravex.modmaker.R;

public final class FragmentConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnNewConfig;

  @NonNull
  public final MaterialButton btnSaveConfig;

  @NonNull
  public final EditText configEditor;

  @NonNull
  public final RecyclerView configFileList;

  @NonNull
  public final TextView configFileName;

  @NonNull
  public final TextView emptyFileState;

  /**
   * Reached only from bind with six views already checked for null, so callers can use any field
   * without a null check.
   */
  private FragmentConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnNewConfig, @NonNull MaterialButton btnSaveConfig,
      @NonNull EditText configEditor, @NonNull RecyclerView configFileList,
      @NonNull TextView configFileName, @NonNull TextView emptyFileState) {
    this.rootView = rootView;
    this.btnNewConfig = btnNewConfig;
    this.btnSaveConfig = btnSaveConfig;
    this.configEditor = configEditor;
    this.configFileList = configFileList;
    this.configFileName = configFileName;
    this.emptyFileState = emptyFileState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so the returned view is the layout root itself
    // and not parent. It is then added to parent only on request. Calling with attachToParent true
    // and a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfigBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The ids are checked in this order, and the id left in the variable decides which view the
      // error names. For example, if both btn_save_config and config_editor are absent, only
      // btn_save_config is reported.
      id = R.id.btn_new_config;
      MaterialButton btnNewConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnNewConfig == null) {
        break missingId;
      }

      id = R.id.btn_save_config;
      MaterialButton btnSaveConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveConfig == null) {
        break missingId;
      }

      id = R.id.config_editor;
      // The assignment casts the generic result to EditText, so a view that has this id but a
      // different class throws ClassCastException, not the missing-view error.
      EditText configEditor = ViewBindings.findChildViewById(rootView, id);
      if (configEditor == null) {
        break missingId;
      }

      id = R.id.config_file_list;
      RecyclerView configFileList = ViewBindings.findChildViewById(rootView, id);
      if (configFileList == null) {
        break missingId;
      }

      id = R.id.config_file_name;
      TextView configFileName = ViewBindings.findChildViewById(rootView, id);
      if (configFileName == null) {
        break missingId;
      }

      id = R.id.empty_file_state;
      TextView emptyFileState = ViewBindings.findChildViewById(rootView, id);
      if (emptyFileState == null) {
        break missingId;
      }

      // The ConstraintLayout cast is applied only here, after all lookups have passed. A root of
      // another class therefore fails with ClassCastException only once every child was found.
      return new FragmentConfigBinding((ConstraintLayout) rootView, btnNewConfig, btnSaveConfig,
          configEditor, configFileList, configFileName, emptyFileState);
    }
    // The message is built from the resource name of the id that failed, so it reads "Missing
    // required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
