/*
 * Keeps typed references to the two text views of the item_config_file layout. Both inflate
 * overloads pass the inflated root to bind, which requires both children before building the
 * binding. When a child is missing, bind throws a NullPointerException naming the first id not
 * found.
 */
package com.ralravex.modmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralravex.modmaker.R;

public final class ItemConfigFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileTypeIcon;

  /**
   * Private, so a binding exists only after bind has found both views.
   */
  private ItemConfigFileBinding(@NonNull LinearLayout rootView, @NonNull TextView fileName,
      @NonNull TextView fileTypeIcon) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.fileTypeIcon = fileTypeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfigFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this returns the layout root itself. The root is added to parent
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_config_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigFileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // file_name is searched before file_type_icon, so when both are missing the error names
      // file_name.
      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_type_icon;
      TextView fileTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeIcon == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups, so a root of another type fails only once
      // both children exist.
      return new ItemConfigFileBinding((LinearLayout) rootView, fileName, fileTypeIcon);
    }
    // id keeps the value of the failed lookup, and its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
