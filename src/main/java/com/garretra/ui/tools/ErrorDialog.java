package com.garretra.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretra.R;

/**
 * A small status dialog over a screen: an image and a line of text (a wait, or a failure), with
 * a reload button when the screen gives a reload action. One dialog is reused by every show.
 */
public class ErrorDialog {

    public interface OnReloadClickListener {
        void onReload();
    }

    private final Activity activity;
    private Dialog dialog;
    private OnReloadClickListener reloadListener;

    public ErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnReloadClickListener(OnReloadClickListener listener) {
        this.reloadListener = listener;
    }

    public void show(String text, int drawableRes) {
        // Showing over a finishing or destroyed activity would fail, so the call is ignored.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dialog_error);
            dialog.findViewById(R.id.error_dialog_reload).setOnClickListener(v -> {
                // The dialog is hidden before the listener runs, so the reload can show it again
                // at once.
                hide();
                if (reloadListener != null) reloadListener.onReload();
            });
        }
        ((ImageView) dialog.findViewById(R.id.error_dialog_icon)).setImageResource(drawableRes);
        TextView message = dialog.findViewById(R.id.error_dialog_text);
        message.setText(text);
        // Empty or null text hides the line entirely, leaving only the image.
        message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        // Reload visibility is set on every show, so a listener set later still gets its button.
        dialog.findViewById(R.id.error_dialog_reload).setVisibility(reloadListener != null ? View.VISIBLE : View.GONE);
        if (!dialog.isShowing()) dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
