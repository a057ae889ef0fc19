/*
 * Keeps typed references to the empty-state text, the floating action button and the RecyclerView
 * of the fragment_project layout. A caller inflates through either inflate overload, or hands an
 * existing root to bind. bind looks up the three children in order and returns a binding only when
 * all of them exist. Otherwise it throws a NullPointerException naming the first id it could not
 * find.
 */
package com.ralravex.modmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralravex.modmaker.R;

public final class FragmentProjectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final FloatingActionButton fabNewProject;

  @NonNull
  public final RecyclerView projectRecycler;

  /**
   * Private and called only by bind once every view has been found, so all fields are non-null for
   * the binding's lifetime.
   */
  private FragmentProjectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyState,
      @NonNull FloatingActionButton fabNewProject, @NonNull RecyclerView projectRecycler) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.fabNewProject = fabNewProject;
    this.projectRecycler = projectRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params to the inflater. The view joins it through
    // addView below, and only when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The search order is empty_state, fab_new_project, project_recycler, and the error names
      // whichever of them is absent first.
      id = R.id.empty_state;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.fab_new_project;
      FloatingActionButton fabNewProject = ViewBindings.findChildViewById(rootView, id);
      if (fabNewProject == null) {
        break missingId;
      }

      id = R.id.project_recycler;
      RecyclerView projectRecycler = ViewBindings.findChildViewById(rootView, id);
      if (projectRecycler == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at this point, so a root of another type throws
      // ClassCastException after all three children are found.
      return new FragmentProjectBinding((ConstraintLayout) rootView, emptyState, fabNewProject,
          projectRecycler);
    }
    // Reached only by breaking out of the block, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
