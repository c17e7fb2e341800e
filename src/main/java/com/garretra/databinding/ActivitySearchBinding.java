/*
 * Binds the activity_search layout to typed fields: an EditText with two ImageButtons, a
 * RecyclerView, two LinearProgressIndicator views and several LinearLayout containers. inflate
 * builds the tree from R.layout.activity_search and passes its root to bind. bind looks up eleven
 * children by ID and calls the private constructor only when all of them exist. The RelativeLayout
 * root is exposed both by getRoot and as rootLayout, and any absent child ends bind with an
 * exception naming its ID.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garretra.R;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final ImageView noTabsImage;

  @NonNull
  public final TextView noTabsText;

  @NonNull
  public final LinearProgressIndicator progressBottomLinear;

  @NonNull
  public final LinearProgressIndicator progressTop;

  /**
   * Not looked up by ID; bind fills it with the root itself.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final LinearLayout searchBarContainer;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final LinearLayout statusbar;

  private ActivitySearchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton clearButton, @NonNull LinearLayout emptyLayout,
      @NonNull ImageButton filterButton, @NonNull ImageView noTabsImage,
      @NonNull TextView noTabsText, @NonNull LinearProgressIndicator progressBottomLinear,
      @NonNull LinearProgressIndicator progressTop, @NonNull RelativeLayout rootLayout,
      @NonNull EditText searchBar, @NonNull LinearLayout searchBarContainer,
      @NonNull RecyclerView searchRecyclerView, @NonNull LinearLayout statusbar) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.emptyLayout = emptyLayout;
    this.filterButton = filterButton;
    this.noTabsImage = noTabsImage;
    this.noTabsText = noTabsText;
    this.progressBottomLinear = progressBottomLinear;
    this.progressTop = progressTop;
    this.rootLayout = rootLayout;
    this.searchBar = searchBar;
    this.searchBarContainer = searchBarContainer;
    this.searchRecyclerView = searchRecyclerView;
    this.statusbar = statusbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller gets a detached root and must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root even when a parent is given.
    // The parent only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null, because
      // addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id always holds the ID of the lookup in progress, so a break leaves it naming the missing
      // view. If search_bar is absent, id is R.id.search_bar when the error is built.
      id = R.id.clear_button;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      // The camelCase ID is matched exactly as spelled; this line would not compile if R.id had no
      // field of that name.
      id = R.id.noTabsImage;
      ImageView noTabsImage = ViewBindings.findChildViewById(rootView, id);
      if (noTabsImage == null) {
        break missingId;
      }

      id = R.id.noTabsText;
      TextView noTabsText = ViewBindings.findChildViewById(rootView, id);
      if (noTabsText == null) {
        break missingId;
      }

      id = R.id.progress_bottom_linear;
      // Lookup results are cast to the declared type. A view with this ID that is not a
      // LinearProgressIndicator causes a ClassCastException, not the missing-view error.
      LinearProgressIndicator progressBottomLinear = ViewBindings.findChildViewById(rootView, id);
      if (progressBottomLinear == null) {
        break missingId;
      }

      id = R.id.progress_top;
      LinearProgressIndicator progressTop = ViewBindings.findChildViewById(rootView, id);
      if (progressTop == null) {
        break missingId;
      }

      // The root comes from a cast rather than a lookup, because the lookup searches only
      // rootView's descendants. A root that is not a RelativeLayout fails here, after the seven
      // lookups above.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.search_bar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_bar_container;
      LinearLayout searchBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBarContainer == null) {
        break missingId;
      }

      id = R.id.search_recycler_view;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.statusbar;
      LinearLayout statusbar = ViewBindings.findChildViewById(rootView, id);
      if (statusbar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; rootView is cast once more for the root
      // field.
      return new ActivitySearchBinding((RelativeLayout) rootView, clearButton, emptyLayout,
          filterButton, noTabsImage, noTabsText, progressBottomLinear, progressTop, rootLayout,
          searchBar, searchBarContainer, searchRecyclerView, statusbar);
    }
    // Gets the full resource name of the failed ID, for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
