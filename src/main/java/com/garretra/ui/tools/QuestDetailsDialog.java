package com.garretra.ui.tools;

import android.content.Context;

import com.garretra.R;
import com.garretra.models.QuestItem;

/** A quest's description, progress and reward, opened from its row. */
public final class QuestDetailsDialog {
    private QuestDetailsDialog() {
    }

    public static void showQuest(Context context, QuestItem item) {
        new IOSDialog.Builder(context)
                .setTitle(item.description)
                .setMessage(context.getString(R.string.quest_details, item.currentCount, item.targetCount, item.rewardCoins))
                .setPositiveButton(context.getString(R.string.dialog_ok), null)
                .show();
    }
}
