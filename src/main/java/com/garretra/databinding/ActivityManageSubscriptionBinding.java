/*
 * Builds or wraps the activity_manage_subscription layout and exposes its views as typed final
 * fields. inflate creates the tree from the layout resource and delegates to bind. bind looks up
 * twelve children by id and reuses the root itself for rootManageSub. It constructs the binding
 * only if all twelve are present; otherwise it throws with the missing view's resource name.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garretra.R;

public final class ActivityManageSubscriptionBinding implements ViewBinding {
  /**
   * Returned by getRoot. rootManageSub refers to this same ConstraintLayout object, since bind
   * passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnCancelRequest;

  @NonNull
  public final MaterialButton btnRenew;

  @NonNull
  public final ConstraintLayout cardMainStatus;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerEndDate;

  @NonNull
  public final ConstraintLayout manageHeader;

  @NonNull
  public final ConstraintLayout rootManageSub;

  @NonNull
  public final RelativeLayout rowEndDate;

  @NonNull
  public final LinearProgressIndicator subProgress;

  @NonNull
  public final TextView txtDaysLeft;

  @NonNull
  public final TextView txtEndDate;

  @NonNull
  public final TextView txtPlanTitle;

  @NonNull
  public final TextView txtStartDate;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has passed its null
   * check there.
   */
  private ActivityManageSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnCancelRequest,
      @NonNull MaterialButton btnRenew, @NonNull ConstraintLayout cardMainStatus,
      @NonNull View dividerEndDate, @NonNull ConstraintLayout manageHeader,
      @NonNull ConstraintLayout rootManageSub, @NonNull RelativeLayout rowEndDate,
      @NonNull LinearProgressIndicator subProgress, @NonNull TextView txtDaysLeft,
      @NonNull TextView txtEndDate, @NonNull TextView txtPlanTitle, @NonNull TextView txtStartDate) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCancelRequest = btnCancelRequest;
    this.btnRenew = btnRenew;
    this.cardMainStatus = cardMainStatus;
    this.dividerEndDate = dividerEndDate;
    this.manageHeader = manageHeader;
    this.rootManageSub = rootManageSub;
    this.rowEndDate = rowEndDate;
    this.subProgress = subProgress;
    this.txtDaysLeft = txtDaysLeft;
    this.txtEndDate = txtEndDate;
    this.txtPlanTitle = txtPlanTitle;
    this.txtStartDate = txtStartDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root stays the returned view. Attachment happens below
    // only when asked, and that requires a non-null parent because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_manage_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so if a child is missing the exception is thrown while
    // the root may already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityManageSubscriptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its id.
    int id;
    // The first lookup to fail, in this order, decides the reported id. With btn_back present and
    // btn_cancel_request absent, the break leaves id as R.id.btn_cancel_request.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches within rootView only, so the btn_back id that other layouts
      // also use cannot match a view outside this tree.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_cancel_request;
      TextView btnCancelRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelRequest == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      MaterialButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.card_main_status;
      ConstraintLayout cardMainStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardMainStatus == null) {
        break missingId;
      }

      id = R.id.divider_end_date;
      View dividerEndDate = ViewBindings.findChildViewById(rootView, id);
      if (dividerEndDate == null) {
        break missingId;
      }

      id = R.id.manage_header;
      ConstraintLayout manageHeader = ViewBindings.findChildViewById(rootView, id);
      if (manageHeader == null) {
        break missingId;
      }

      // rootManageSub needs no lookup because it is the root; the cast throws ClassCastException
      // if the inflated root is some other type.
      ConstraintLayout rootManageSub = (ConstraintLayout) rootView;

      id = R.id.row_end_date;
      RelativeLayout rowEndDate = ViewBindings.findChildViewById(rootView, id);
      if (rowEndDate == null) {
        break missingId;
      }

      id = R.id.sub_progress;
      LinearProgressIndicator subProgress = ViewBindings.findChildViewById(rootView, id);
      if (subProgress == null) {
        break missingId;
      }

      id = R.id.txt_days_left;
      TextView txtDaysLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtDaysLeft == null) {
        break missingId;
      }

      id = R.id.txt_end_date;
      TextView txtEndDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEndDate == null) {
        break missingId;
      }

      id = R.id.txt_plan_title;
      TextView txtPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPlanTitle == null) {
        break missingId;
      }

      id = R.id.txt_start_date;
      TextView txtStartDate = ViewBindings.findChildViewById(rootView, id);
      if (txtStartDate == null) {
        break missingId;
      }

      return new ActivityManageSubscriptionBinding((ConstraintLayout) rootView, btnBack,
          btnCancelRequest, btnRenew, cardMainStatus, dividerEndDate, manageHeader, rootManageSub,
          rowEndDate, subProgress, txtDaysLeft, txtEndDate, txtPlanTitle, txtStartDate);
    }
    // Converts the numeric id into its resource name, so the message identifies the view in
    // readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
