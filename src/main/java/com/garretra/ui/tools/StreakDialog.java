package com.garretra.ui.tools;

import android.content.Context;

import com.garretra.R;

/** Tells the user that their daily streak grew. */
public final class StreakDialog {
    private StreakDialog() {
    }

    public static void show(Context context, int days) {
        new IOSDialog.Builder(context)
                .setTitle(context.getString(R.string.streak_title))
                .setMessage(context.getResources().getQuantityString(R.plurals.streak_days, days, days))
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .show();
    }
}
