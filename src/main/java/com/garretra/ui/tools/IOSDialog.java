package com.garretra.ui.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.garretra.R;

/**
 * A centred alert in the iOS style: title, message and up to three buttons (positive, neutral,
 * negative). A button runs its listener, then closes the dialog.
 */
public class IOSDialog extends Dialog {

    private IOSDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public IOSDialog create() {
            IOSDialog dialog = new IOSDialog(context);
            dialog.setContentView(R.layout.dialog_ios);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            bindText(dialog.findViewById(R.id.ios_dialog_title), title);
            bindText(dialog.findViewById(R.id.ios_dialog_message), message);
            bindButton(dialog, R.id.ios_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.ios_dialog_neutral, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
            bindButton(dialog, R.id.ios_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        public IOSDialog show() {
            IOSDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void bindText(TextView view, CharSequence text) {
            view.setText(text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }

        private static void bindButton(IOSDialog dialog, int id, CharSequence text,
                                       DialogInterface.OnClickListener listener, int which) {
            TextView button = dialog.findViewById(id);
            bindText(button, text);
            button.setOnClickListener(v -> {
                if (listener != null) listener.onClick(dialog, which);
                dialog.dismiss();
            });
        }
    }
}
