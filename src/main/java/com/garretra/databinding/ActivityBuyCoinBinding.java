/*
 * Binds the views of the activity_buy_coin layout to typed, non-null fields, so callers avoid
 * repeated id lookups. The inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each required child by id and either builds the binding or throws, naming the first id
 * it could not find. The root must be a RelativeLayout, and buyCoinRoot and getRoot both return
 * that same root view.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.garretra.R;

public final class ActivityBuyCoinBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; buyCoinRoot refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this always equals rootView.
   */
  @NonNull
  public final RelativeLayout buyCoinRoot;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final LinearLayout loadingPackagesContainer;

  @NonNull
  public final RecyclerView rvPackages;

  @NonNull
  public final TextView stickyTitle;

  @NonNull
  public final RelativeLayout topheader;

  @NonNull
  public final TextView txtCurrentCoins;

  @NonNull
  public final TextView txtLoadingMsg;

  @NonNull
  public final MaterialCardView walletHeader;

  private ActivityBuyCoinBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull RelativeLayout buyCoinRoot, @NonNull NestedScrollView contentScroll,
      @NonNull RelativeLayout loadingOverlay, @NonNull LinearLayout loadingPackagesContainer,
      @NonNull RecyclerView rvPackages, @NonNull TextView stickyTitle,
      @NonNull RelativeLayout topheader, @NonNull TextView txtCurrentCoins,
      @NonNull TextView txtLoadingMsg, @NonNull MaterialCardView walletHeader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.buyCoinRoot = buyCoinRoot;
    this.contentScroll = contentScroll;
    this.loadingOverlay = loadingOverlay;
    this.loadingPackagesContainer = loadingPackagesContainer;
    this.rvPackages = rvPackages;
    this.stickyTitle = stickyTitle;
    this.topheader = topheader;
    this.txtCurrentCoins = txtCurrentCoins;
    this.txtLoadingMsg = txtLoadingMsg;
    this.walletHeader = walletHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached anywhere and gets no layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false and attached by hand afterwards, so
    // bind receives the layout's own top view rather than the parent; if attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_buy_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyCoinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the id just
    // tried, which the code after the block turns into the error message; since lookups run in a
    // fixed order, only the first absent view is reported when several are absent.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a layout whose top view is not a
      // RelativeLayout fails here with a ClassCastException instead of the missing-view message.
      RelativeLayout buyCoinRoot = (RelativeLayout) rootView;

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      RelativeLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.loading_packages_container;
      LinearLayout loadingPackagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingPackagesContainer == null) {
        break missingId;
      }

      id = R.id.rv_packages;
      RecyclerView rvPackages = ViewBindings.findChildViewById(rootView, id);
      if (rvPackages == null) {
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

      id = R.id.txt_current_coins;
      TextView txtCurrentCoins = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentCoins == null) {
        break missingId;
      }

      id = R.id.txt_loading_msg;
      TextView txtLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtLoadingMsg == null) {
        break missingId;
      }

      id = R.id.wallet_header;
      MaterialCardView walletHeader = ViewBindings.findChildViewById(rootView, id);
      if (walletHeader == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeeded, so no field of the new binding is null.
      return new ActivityBuyCoinBinding((RelativeLayout) rootView, btnBack, buyCoinRoot,
          contentScroll, loadingOverlay, loadingPackagesContainer, rvPackages, stickyTitle, topheader,
          txtCurrentCoins, txtLoadingMsg, walletHeader);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
