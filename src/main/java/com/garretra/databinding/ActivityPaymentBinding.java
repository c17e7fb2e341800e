/*
 * Collects the views of the activity_payment layout behind typed final fields. Either inflate
 * overload builds the tree and passes its root to bind, which finds ten child views by ID and only
 * then calls the private constructor, so a returned binding holds no null field. The root must be
 * a ConstraintLayout and is exposed both by getRoot and as paymentRoot. If a child is missing,
 * bind throws instead of returning.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garretra.R;

public final class ActivityPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBackPayment;

  @NonNull
  public final FrameLayout btnOpenKofi;

  @NonNull
  public final LinearLayout btnSurfaceDetails;

  @NonNull
  public final LinearLayout contentAnimGroup;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView lblSummary;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ConstraintLayout paymentRoot;

  @NonNull
  public final TextView txtLoadingMsg;

  @NonNull
  public final TextView txtPriceTag;

  @NonNull
  public final TextView txtSelectedPlanInfo;

  private ActivityPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBackPayment, @NonNull FrameLayout btnOpenKofi,
      @NonNull LinearLayout btnSurfaceDetails, @NonNull LinearLayout contentAnimGroup,
      @NonNull ConstraintLayout header, @NonNull TextView lblSummary,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ConstraintLayout paymentRoot,
      @NonNull TextView txtLoadingMsg, @NonNull TextView txtPriceTag,
      @NonNull TextView txtSelectedPlanInfo) {
    this.rootView = rootView;
    this.btnBackPayment = btnBackPayment;
    this.btnOpenKofi = btnOpenKofi;
    this.btnSurfaceDetails = btnSurfaceDetails;
    this.contentAnimGroup = contentAnimGroup;
    this.header = header;
    this.lblSummary = lblSummary;
    this.loadingOverlay = loadingOverlay;
    this.paymentRoot = paymentRoot;
    this.txtLoadingMsg = txtLoadingMsg;
    this.txtPriceTag = txtPriceTag;
    this.txtSelectedPlanInfo = txtSelectedPlanInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only shapes the root's layout
    // params. inflate then returns the layout root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the view that was not found. If
      // btn_open_kofi is absent, the second check breaks and id still holds R.id.btn_open_kofi.
      id = R.id.btn_back_payment;
      // The lookup searches only rootView's descendants. A view with this ID but another class
      // fails the cast with ClassCastException rather than reaching the error below.
      ImageView btnBackPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPayment == null) {
        break missingId;
      }

      id = R.id.btn_open_kofi;
      FrameLayout btnOpenKofi = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenKofi == null) {
        break missingId;
      }

      id = R.id.btn_surface_details;
      LinearLayout btnSurfaceDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSurfaceDetails == null) {
        break missingId;
      }

      id = R.id.content_anim_group;
      LinearLayout contentAnimGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentAnimGroup == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.lbl_summary;
      TextView lblSummary = ViewBindings.findChildViewById(rootView, id);
      if (lblSummary == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // The root is taken by cast, not by lookup, so its ID is never checked. A root of another
      // class throws ClassCastException here, after the seven lookups above have succeeded.
      ConstraintLayout paymentRoot = (ConstraintLayout) rootView;

      id = R.id.txt_loading_msg;
      TextView txtLoadingMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtLoadingMsg == null) {
        break missingId;
      }

      id = R.id.txt_price_tag;
      TextView txtPriceTag = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceTag == null) {
        break missingId;
      }

      id = R.id.txt_selected_plan_info;
      TextView txtSelectedPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedPlanInfo == null) {
        break missingId;
      }

      return new ActivityPaymentBinding((ConstraintLayout) rootView, btnBackPayment, btnOpenKofi,
          btnSurfaceDetails, contentAnimGroup, header, lblSummary, loadingOverlay, paymentRoot,
          txtLoadingMsg, txtPriceTag, txtSelectedPlanInfo);
    }
    // Converts the last tried ID into its full resource name, in package:id/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
