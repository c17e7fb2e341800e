/*
 * Gives typed access to the views of the activity_quests layout, whose root is a RelativeLayout.
 * inflate creates the tree, and bind resolves eight child views by ID, among them a
 * NestedScrollView, a RecyclerView and a ProgressBar, before the private constructor stores them.
 * The root is stored twice, as the rootView returned by getRoot and as mainRoot, which are the
 * same object. A missing child stops bind with an exception, so no binding with a null field is
 * returned.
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

public final class ActivityQuestsBinding implements ViewBinding {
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
  public final RecyclerView rvQuests;

  @NonNull
  public final TextView stickyTitle;

  @NonNull
  public final RelativeLayout topheader;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check.
   */
  private ActivityQuestsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull NestedScrollView contentScroll, @NonNull LinearLayout emptyState,
      @NonNull LinearLayout largeHeaderContainer, @NonNull ProgressBar loadingRooms,
      @NonNull RelativeLayout mainRoot, @NonNull RecyclerView rvQuests,
      @NonNull TextView stickyTitle, @NonNull RelativeLayout topheader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentScroll = contentScroll;
    this.emptyState = emptyState;
    this.largeHeaderContainer = largeHeaderContainer;
    this.loadingRooms = loadingRooms;
    this.mainRoot = mainRoot;
    this.rvQuests = rvQuests;
    this.stickyTitle = stickyTitle;
    this.topheader = topheader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is inflated without parent layout params and returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params here. Attaching is left to addView
    // below, so inflate returns the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_quests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Every lookup first stores its ID here. On a null result the break leaves id naming that
      // view; for example, R.id.empty_state when the third lookup fails.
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

      // The root is cast rather than found by ID, because findChildViewById searches only below
      // rootView. A root that is not a RelativeLayout throws ClassCastException here, once the
      // five earlier lookups have passed.
      RelativeLayout mainRoot = (RelativeLayout) rootView;

      id = R.id.rv_quests;
      RecyclerView rvQuests = ViewBindings.findChildViewById(rootView, id);
      if (rvQuests == null) {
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

      // Reached only when all eight lookups succeeded.
      return new ActivityQuestsBinding((RelativeLayout) rootView, btnBack, contentScroll,
          emptyState, largeHeaderContainer, loadingRooms, mainRoot, rvQuests, stickyTitle,
          topheader);
    }
    // Resolves the failed ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
