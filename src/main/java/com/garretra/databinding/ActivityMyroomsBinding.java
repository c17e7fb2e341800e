/*
 * Binds the activity_myrooms layout to typed final fields, with the root also available as
 * mainRoot. inflate builds the view tree and passes its root to bind. bind checks nine children by
 * id and builds the binding only if every one exists; otherwise it throws with the missing view's
 * resource name.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garretra.R;

public final class ActivityMyroomsBinding implements ViewBinding {
  /**
   * Returned by getRoot and shared with mainRoot, which bind fills with the same cast object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final LinearLayout largeHeaderContainer;

  @NonNull
  public final ProgressBar loadingRooms;

  @NonNull
  public final RelativeLayout mainRoot;

  @NonNull
  public final RecyclerView rvRooms;

  @NonNull
  public final TextView stickyTitle;

  /**
   * A RelativeLayout found among the children, distinct from the root even though both have that
   * type.
   */
  @NonNull
  public final RelativeLayout topheader;

  @NonNull
  public final TextView tvActiveCount;

  /**
   * Stores the already verified views; only bind calls it.
   */
  private ActivityMyroomsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull NestedScrollView contentScroll, @NonNull LinearLayout emptyState,
      @NonNull LinearLayout largeHeaderContainer, @NonNull ProgressBar loadingRooms,
      @NonNull RelativeLayout mainRoot, @NonNull RecyclerView rvRooms,
      @NonNull TextView stickyTitle, @NonNull RelativeLayout topheader,
      @NonNull TextView tvActiveCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentScroll = contentScroll;
    this.emptyState = emptyState;
    this.largeHeaderContainer = largeHeaderContainer;
    this.loadingRooms = loadingRooms;
    this.mainRoot = mainRoot;
    this.rvRooms = rvRooms;
    this.stickyTitle = stickyTitle;
    this.topheader = topheader;
    this.tvActiveCount = tvActiveCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyroomsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyroomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflater so that bind always receives the layout root.
    // Attaching on request needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_myrooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyroomsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its id.
    int id;
    // The first missing view in this order is the one reported. With btn_back and content_scroll
    // found but empty_state absent, id is left as R.id.empty_state at the break.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.large_header_container;
      LinearLayout largeHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (largeHeaderContainer == null) {
        break missingId;
      }

      id = R.id.loading_rooms;
      ProgressBar loadingRooms = ViewBindings.findChildViewById(rootView, id);
      if (loadingRooms == null) {
        break missingId;
      }

      // mainRoot is the root, so no search is done; the cast throws ClassCastException when the
      // root is not a RelativeLayout.
      RelativeLayout mainRoot = (RelativeLayout) rootView;

      id = R.id.rv_rooms;
      RecyclerView rvRooms = ViewBindings.findChildViewById(rootView, id);
      if (rvRooms == null) {
        break missingId;
      }

      id = R.id.sticky_title;
      TextView stickyTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickyTitle == null) {
        break missingId;
      }

      id = R.id.topheader;
      RelativeLayout topheader = ViewBindings.findChildViewById(rootView, id);
      if (topheader == null) {
        break missingId;
      }

      id = R.id.tv_active_count;
      TextView tvActiveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveCount == null) {
        break missingId;
      }

      // Only reached when all nine lookups have returned a view.
      return new ActivityMyroomsBinding((RelativeLayout) rootView, btnBack, contentScroll,
          emptyState, largeHeaderContainer, loadingRooms, mainRoot, rvRooms, stickyTitle, topheader,
          tvActiveCount);
    }
    // Translates the id into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends here, so bind never returns a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
