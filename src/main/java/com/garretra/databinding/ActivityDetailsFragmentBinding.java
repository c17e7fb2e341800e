/*
 * Binding for the activity_details_fragment layout, whose root is a ConstraintLayout with no
 * children bound by id; bind only casts the root, and both main and getRoot return that same view.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garretra.R;

public final class ActivityDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout main;

  private ActivityDetailsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailsFragmentBinding bind(@NonNull View rootView) {
    // Without this guard a null root would pass the cast, since casting null succeeds, and produce
    // a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // main is the root itself, not a looked-up child, so a root that is not a ConstraintLayout
    // fails here with a ClassCastException.
    ConstraintLayout main = (ConstraintLayout) rootView;

    return new ActivityDetailsFragmentBinding((ConstraintLayout) rootView, main);
  }
}
