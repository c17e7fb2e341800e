package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garretra.R;

/** View binding for view_rating_stat_row: one rated aspect (label, bar, average). */
public final class ViewRatingStatRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statLabel;

  @NonNull
  public final ProgressBar statProgress;

  @NonNull
  public final TextView statValue;

  private ViewRatingStatRowBinding(@NonNull LinearLayout rootView, @NonNull TextView statLabel,
      @NonNull ProgressBar statProgress, @NonNull TextView statValue) {
    this.rootView = rootView;
    this.statLabel = statLabel;
    this.statProgress = statProgress;
    this.statValue = statValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingStatRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the returned binding wraps the row itself.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_rating_stat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRatingStatRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before checking, so the exception below names the first missing
    // view.
    missingId: {
      id = R.id.stat_label;
      TextView statLabel = ViewBindings.findChildViewById(rootView, id);
      if (statLabel == null) {
        break missingId;
      }

      id = R.id.stat_progress;
      ProgressBar statProgress = ViewBindings.findChildViewById(rootView, id);
      if (statProgress == null) {
        break missingId;
      }

      id = R.id.stat_value;
      TextView statValue = ViewBindings.findChildViewById(rootView, id);
      if (statValue == null) {
        break missingId;
      }

      // The root must be the LinearLayout of view_rating_stat_row; any other root type fails this
      // cast.
      return new ViewRatingStatRowBinding((LinearLayout) rootView, statLabel, statProgress,
          statValue);
    }
    // Reached only through break, i.e. when one of the three children is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
