package com.garretra.ui.tools;

import android.content.Context;

import com.garretra.R;
import com.garretra.response.UserStatsResponse;

/** The profile's reward dialogs: coins earned and a badge unlocked since the last visit. */
public final class UiDialogs {
    private UiDialogs() {
    }

    public static void showCoinsReward(Context context, int amount) {
        new IOSDialog.Builder(context)
                .setTitle(context.getString(R.string.coins_reward_title))
                .setMessage(context.getString(R.string.coins_reward_message, amount))
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .show();
    }

    public static void showBadgeUnlocked(Context context, UserStatsResponse.BadgeItem badge) {
        new IOSDialog.Builder(context)
                .setTitle(context.getString(R.string.badge_unlocked_title, badge.name))
                .setMessage(badge.description)
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .show();
    }
}
