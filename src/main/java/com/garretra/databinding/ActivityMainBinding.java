/*
 * Inflates or wraps the activity_main layout and holds typed references to its views, so callers
 * reach each view through a field instead of a lookup. Both inflate methods build the view tree
 * from the layout resource and pass its root to bind. bind resolves every required child by id
 * and, if any is missing, throws with the name of the first one absent. The fields are final and
 * set once by the private constructor, so a binding always points into the single tree that
 * getRoot returns.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garretra.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind passes the same cast root object for both this
   * field and the public container field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCloseUpdate;

  @NonNull
  public final TextView btnDownloadUpdate;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout layoutUpdateProgress;

  @NonNull
  public final FragmentContainerView navHostFragmentActivityMain;

  @NonNull
  public final BottomNavigationView navi;

  @NonNull
  public final ImageView navigationBar;

  @NonNull
  public final ProgressBar pbUpdateProgress;

  @NonNull
  public final ImageView statusBar;

  @NonNull
  public final TextView tvUpdatePercentage;

  @NonNull
  public final TextView tvUpdateText;

  @NonNull
  public final TextView tvUpdateTitle;

  @NonNull
  public final CardView updateBannerContainer;

  /**
   * Only stores references and checks nothing itself; bind has already confirmed that every view
   * is non-null before calling it.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCloseUpdate,
      @NonNull TextView btnDownloadUpdate, @NonNull RelativeLayout container,
      @NonNull LinearLayout layoutUpdateProgress,
      @NonNull FragmentContainerView navHostFragmentActivityMain, @NonNull BottomNavigationView navi,
      @NonNull ImageView navigationBar, @NonNull ProgressBar pbUpdateProgress,
      @NonNull ImageView statusBar, @NonNull TextView tvUpdatePercentage,
      @NonNull TextView tvUpdateText, @NonNull TextView tvUpdateTitle,
      @NonNull CardView updateBannerContainer) {
    this.rootView = rootView;
    this.btnCloseUpdate = btnCloseUpdate;
    this.btnDownloadUpdate = btnDownloadUpdate;
    this.container = container;
    this.layoutUpdateProgress = layoutUpdateProgress;
    this.navHostFragmentActivityMain = navHostFragmentActivityMain;
    this.navi = navi;
    this.navigationBar = navigationBar;
    this.pbUpdateProgress = pbUpdateProgress;
    this.statusBar = statusBar;
    this.tvUpdatePercentage = tvUpdatePercentage;
    this.tvUpdateText = tvUpdateText;
    this.tvUpdateTitle = tvUpdateTitle;
    this.updateBannerContainer = updateBannerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the root is built without layout params from a
   * parent and stays detached until the caller adds it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; it is done separately below, so bind receives the
    // layout root in both cases. With attachToParent true, parent must be non-null because addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its id.
    int id;
    // id is set before each lookup, so after a break it still holds the failing id. If
    // btn_close_update is found but btn_download_update is not, id ends as
    // R.id.btn_download_update and that name is reported. The order of the checks decides which
    // view is named when several are missing.
    missingId: {
      id = R.id.btn_close_update;
      ImageView btnCloseUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseUpdate == null) {
        break missingId;
      }

      id = R.id.btn_download_update;
      TextView btnDownloadUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadUpdate == null) {
        break missingId;
      }

      // No lookup is needed because container is the root itself; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.layout_update_progress;
      LinearLayout layoutUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpdateProgress == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_activity_main;
      FragmentContainerView navHostFragmentActivityMain = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentActivityMain == null) {
        break missingId;
      }

      id = R.id.navi;
      BottomNavigationView navi = ViewBindings.findChildViewById(rootView, id);
      if (navi == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      ImageView navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.pb_update_progress;
      ProgressBar pbUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbUpdateProgress == null) {
        break missingId;
      }

      id = R.id.status_bar;
      ImageView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_update_percentage;
      TextView tvUpdatePercentage = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatePercentage == null) {
        break missingId;
      }

      id = R.id.tv_update_text;
      TextView tvUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateText == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      id = R.id.update_banner_container;
      CardView updateBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateBannerContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, btnCloseUpdate, btnDownloadUpdate,
          container, layoutUpdateProgress, navHostFragmentActivityMain, navi, navigationBar,
          pbUpdateProgress, statusBar, tvUpdatePercentage, tvUpdateText, tvUpdateTitle,
          updateBannerContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with an empty
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
