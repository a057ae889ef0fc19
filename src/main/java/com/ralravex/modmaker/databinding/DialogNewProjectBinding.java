/*
 * Keeps typed references to the two text inputs and the spinner of the dialog_new_project layout.
 * Both inflate overloads inflate the layout and pass its root to bind. bind finds each child by id
 * in a fixed order and constructs the binding only when all three exist. The first id that is not
 * found is named in a NullPointerException, so callers never receive a partly filled binding.
 */
package com.ralravex.modmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.ralravex.modmaker.R;

public final class DialogNewProjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputProjectDescription;

  @NonNull
  public final TextInputEditText inputProjectName;

  @NonNull
  public final Spinner spinnerGameProfile;

  /**
   * Private, so bind is the only way in, and bind checks every argument for null beforehand.
   */
  private DialogNewProjectBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputProjectDescription,
      @NonNull TextInputEditText inputProjectName, @NonNull Spinner spinnerGameProfile) {
    this.rootView = rootView;
    this.inputProjectDescription = inputProjectDescription;
    this.inputProjectName = inputProjectName;
    this.spinnerGameProfile = spinnerGameProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because it receives the root through
    // addView. The one-argument overload passes null and false, so its root has no parent layout
    // params.
    View root = inflater.inflate(R.layout.dialog_new_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewProjectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.input_project_description;
      // findChildViewById is generic, so a view that has this id but is not a TextInputEditText
      // throws ClassCastException here instead of breaking out.
      TextInputEditText inputProjectDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputProjectDescription == null) {
        break missingId;
      }

      id = R.id.input_project_name;
      TextInputEditText inputProjectName = ViewBindings.findChildViewById(rootView, id);
      if (inputProjectName == null) {
        break missingId;
      }

      id = R.id.spinner_game_profile;
      Spinner spinnerGameProfile = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGameProfile == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout is only detected after all
      // three children were found.
      return new DialogNewProjectBinding((LinearLayout) rootView, inputProjectDescription,
          inputProjectName, spinnerGameProfile);
    }
    // If input_project_name is missing, id holds R.id.input_project_name here and the message ends
    // with that resource's name. When both text inputs are missing, the description input is the
    // one reported, since it is searched first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
