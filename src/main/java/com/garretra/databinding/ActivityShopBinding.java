/*
 * Wraps the activity_shop layout in typed fields, among them a RecyclerView, a NestedScrollView, a
 * MaterialCardView and two RelativeLayout containers besides the root. Either inflate overload
 * produces the tree and passes its root to bind. bind finds ten children by ID and builds the
 * binding through the private constructor only if none is missing. The RelativeLayout root is
 * exposed by getRoot and again as shopRoot, and if a child is absent, bind throws and nothing is
 * returned.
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

public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final RelativeLayout loadingOverlay;

  @NonNull
  public final LinearLayout loadingShopContainer;

  @NonNull
  public final RecyclerView rvRedeemOptions;

  @NonNull
  public final RelativeLayout shopRoot;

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

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private ActivityShopBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull NestedScrollView contentScroll, @NonNull RelativeLayout loadingOverlay,
      @NonNull LinearLayout loadingShopContainer, @NonNull RecyclerView rvRedeemOptions,
      @NonNull RelativeLayout shopRoot, @NonNull TextView stickyTitle,
      @NonNull RelativeLayout topheader, @NonNull TextView txtCurrentCoins,
      @NonNull TextView txtLoadingMsg, @NonNull MaterialCardView walletHeader) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.contentScroll = contentScroll;
    this.loadingOverlay = loadingOverlay;
    this.loadingShopContainer = loadingShopContainer;
    this.rvRedeemOptions = rvRedeemOptions;
    this.shopRoot = shopRoot;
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
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean no parent layout params, and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not the parent. When
    // attachToParent is true the root is added below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so if one returns null the break keeps that ID; for
      // example, R.id.txt_current_coins when the eighth lookup fails.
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

      id = R.id.loading_overlay;
      RelativeLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.loading_shop_container;
      LinearLayout loadingShopContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingShopContainer == null) {
        break missingId;
      }

      id = R.id.rv_redeem_options;
      RecyclerView rvRedeemOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvRedeemOptions == null) {
        break missingId;
      }

      // Cast instead of looked up, because the lookup never matches rootView itself. A root of
      // another class throws ClassCastException here, after the five lookups above.
      RelativeLayout shopRoot = (RelativeLayout) rootView;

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
      // A wallet_header view whose class is not MaterialCardView fails the cast with
      // ClassCastException rather than raising the missing-view error.
      MaterialCardView walletHeader = ViewBindings.findChildViewById(rootView, id);
      if (walletHeader == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new ActivityShopBinding((RelativeLayout) rootView, btnBack, contentScroll,
          loadingOverlay, loadingShopContainer, rvRedeemOptions, shopRoot, stickyTitle, topheader,
          txtCurrentCoins, txtLoadingMsg, walletHeader);
    }
    // Names the failed ID in full resource form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
