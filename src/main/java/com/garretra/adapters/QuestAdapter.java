/*
 * Lists quests with a progress bar and puts each row in one of three states: claimed, finished but
 * unclaimed, or in progress. submitList swaps the backing list, and onBindViewHolder picks the
 * state from the item's claimed flag and its counts. A row tap opens the quest details dialog, and
 * the claim button hands the item to the listener.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garretra.R;
import com.garretra.models.QuestItem;
import com.garretra.ui.tools.QuestDetailsDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.ViewHolder> {

    private List<QuestItem> items = new ArrayList<>();
    private final OnClaimListener listener;

    public interface OnClaimListener {
        void onClaim(QuestItem item);
    }

    public QuestAdapter(OnClaimListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy; a null list shows as empty because getItemCount
     * checks for it.
     */
    public void submitList(List<QuestItem> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quest, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QuestItem item = items.get(position);
        holder.desc.setText(item.description);

        // Progress Percent
        int progress = item.getProgressPercent();
        // The bar takes the model's percentage, while the label beside it shows the raw counts,
        // for example "3 / 5".
        holder.progressBar.setProgress(progress);
        holder.progressText.setText((item.currentCount) + " / " + (item.targetCount));

        // Reward Amount
        holder.rewardAmount.setText("+" + item.rewardCoins);

        // Visibility Logic
        if (item.isClaimed) {
            // حالة: تم الاستلام بالفعل
            holder.btnClaim.setVisibility(View.GONE);
            // isClaimed is tested first, so a claimed quest never shows the claim button, even
            // when its count meets the target.
            holder.rewardLayout.setVisibility(View.GONE);
            holder.imgCompleted.setVisibility(View.VISIBLE); // اظهار علامة الإكمال

            // تخفيف شفافية البروجرس
            holder.progressBar.setAlpha(0.5f);

        } else if (item.currentCount >= item.targetCount) {
            // حالة: مكتملة ولم تستلم
            holder.btnClaim.setVisibility(View.VISIBLE);
            // A quest counts as finished once currentCount reaches targetCount, for example 5 of 5
            // or 6 of 5, and the claim button then takes the place of the reward info.
            holder.rewardLayout.setVisibility(View.GONE);
            holder.imgCompleted.setVisibility(View.GONE);

            // Every branch sets all three views and the alpha, because a recycled holder keeps
            // whatever the previous quest left.
            holder.progressBar.setAlpha(1.0f);

        } else {
            // حالة: جارية
            holder.btnClaim.setVisibility(View.GONE);
            holder.rewardLayout.setVisibility(View.VISIBLE); // يظهر العملات تشجيعاً
            holder.imgCompleted.setVisibility(View.GONE);

            holder.progressBar.setAlpha(1.0f);
        }

        // --- Clicks ---

        // إذا ضغط على الكوست كلها (غير الزرار) تفتح ديالوج التفاصيل
        holder.itemView.setOnClickListener(v -> {
            // The row and the claim button have separate listeners, so tapping the button reports
            // a claim without opening the dialog.
            QuestDetailsDialog.showQuest(v.getContext(), item);
        });

        // إذا ضغط على زر الاستلام
        holder.btnClaim.setOnClickListener(v -> listener.onClaim(item));
    }

    @Override
    public int getItemCount() {
        // Covers a null list passed to submitList.
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView desc, progressText, rewardAmount;
        LinearProgressIndicator progressBar;
        MaterialButton btnClaim;
        LinearLayout rewardLayout;
        ImageView imgCompleted;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_quest_desc);
            progressText = itemView.findViewById(R.id.tv_progress_text);
            progressBar = itemView.findViewById(R.id.quest_progress);
            rewardLayout = itemView.findViewById(R.id.layout_reward_info);
            rewardAmount = itemView.findViewById(R.id.tv_reward_amount);
            btnClaim = itemView.findViewById(R.id.btn_claim);
            imgCompleted = itemView.findViewById(R.id.img_completed);
        }
    }
}
