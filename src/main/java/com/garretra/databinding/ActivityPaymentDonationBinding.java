/*
 * Holds typed references to the views of the activity_payment_donation layout, whose root must be
 * a ScrollView. inflate builds the tree and hands its root to bind. bind finds five child views by
 * ID, including a TextInputEditText and a MaterialButton, and passes them to the private
 * constructor only when all are present; otherwise it throws. The root is reachable only through
 * getRoot.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.garretra.R;

public final class ActivityPaymentDonationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnBackPayment;

  @NonNull
  public final MaterialButton btnConfirmPayment;

  @NonNull
  public final MaterialCardView btnOpenKofi;

  @NonNull
  public final TextInputEditText etTransactionId;

  @NonNull
  public final TextView txtSelectedPlanInfo;

  private ActivityPaymentDonationBinding(@NonNull ScrollView rootView,
      @NonNull ImageView btnBackPayment, @NonNull MaterialButton btnConfirmPayment,
      @NonNull MaterialCardView btnOpenKofi, @NonNull TextInputEditText etTransactionId,
      @NonNull TextView txtSelectedPlanInfo) {
    this.rootView = rootView;
    this.btnBackPayment = btnBackPayment;
    this.btnConfirmPayment = btnConfirmPayment;
    this.btnOpenKofi = btnOpenKofi;
    this.etTransactionId = etTransactionId;
    this.txtSelectedPlanInfo = txtSelectedPlanInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentDonationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentDonationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root. Attaching, when asked, is done
    // by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_payment_donation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentDonationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Tracks the ID being looked up, so after a break it still names the missing view; for
      // example, R.id.et_transaction_id when the fourth lookup finds nothing.
      id = R.id.btn_back_payment;
      ImageView btnBackPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnBackPayment == null) {
        break missingId;
      }

      id = R.id.btn_confirm_payment;
      // The result is cast to MaterialButton. A view with this ID but another class throws
      // ClassCastException instead of the missing-view error.
      MaterialButton btnConfirmPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPayment == null) {
        break missingId;
      }

      id = R.id.btn_open_kofi;
      MaterialCardView btnOpenKofi = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenKofi == null) {
        break missingId;
      }

      id = R.id.et_transaction_id;
      TextInputEditText etTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (etTransactionId == null) {
        break missingId;
      }

      id = R.id.txt_selected_plan_info;
      TextView txtSelectedPlanInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedPlanInfo == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast to ScrollView throws
      // ClassCastException if the layout root is of another class.
      return new ActivityPaymentDonationBinding((ScrollView) rootView, btnBackPayment,
          btnConfirmPayment, btnOpenKofi, etTransactionId, txtSelectedPlanInfo);
    }
    // getResourceName gives the full package:id/entry name of the failed ID, which is used in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
