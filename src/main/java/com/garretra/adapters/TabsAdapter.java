/*
 * Lets the user pick several tabs from a fixed list: each row shows the tab's title and a rounded
 * image, and a tap toggles the tab in selectedTabs, which getSelectedTabs hands back as the same
 * list instance. The selection indicator is recomputed from selectedTabs on every bind, so
 * membership, tested with Tab's equals, decides what looks selected.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.garretra.R;
import com.garretra.models.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabViewHolder> {
    private List<com.garretra.models.Tab> tabList;
    /**
     * Tabs are appended in the order they are tapped, and a second tap removes the first entry
     * equal to the tab.
     */
    private List<com.garretra.models.Tab> selectedTabs = new ArrayList<>();

    public TabsAdapter(List<com.garretra.models.Tab> tabList) {
        this.tabList = tabList;
    }

    public List<com.garretra.models.Tab> getSelectedTabs() {
        return selectedTabs;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        com.garretra.models.Tab tab = tabList.get(position);
        holder.tabTitle.setText(tab.getTitle());

        // باستخدام ShapeableImageView، Glide سيتعرف عليه ويعرض الصورة فيه تلقائيًا
        Glide.with(holder.tabImage.getContext())
                .load(tab.getImage())
                .placeholder(R.color.brand_red)
                .centerCrop()
                .into(holder.tabImage);

        // --- تطبيق الزوايا المخصصة ---
        float radius = holder.dpToPx(12); // يمكنك تعديل هذا الرقم كما تريد

        // بناء الشكل وتطبيقه على الصورة
        holder.tabImage.setShapeAppearanceModel(holder.tabImage.getShapeAppearanceModel().toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, radius) // نوع الزاوية (0) هو التقريب (ROUNDED) والرقم الثاني هو نصف القطر
                .build());

        // Set on every bind because holders are recycled; a reused row would otherwise keep the
        // previous tab's indicator.
        boolean isSelected = selectedTabs.contains(tab);
        holder.selectionIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, since items
            // may have moved since this bind; NO_POSITION means the row is no longer laid out, so
            // the tap is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return;

            com.garretra.models.Tab clickedTab = tabList.get(currentPosition);
            if (selectedTabs.contains(clickedTab)) {
                selectedTabs.remove(clickedTab);
                holder.selectionIndicator.setVisibility(View.INVISIBLE);
            } else {
                selectedTabs.add(clickedTab);
                holder.selectionIndicator.setVisibility(View.VISIBLE);
            }
            // Rebinding the row makes onBindViewHolder recompute the indicator from selectedTabs
            // after the direct visibility change above.
            notifyItemChanged(currentPosition);
        });
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tabContentLayout;
        TextView tabTitle;
        ShapeableImageView tabImage;
        View selectionIndicator;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            tabContentLayout = itemView.findViewById(R.id.tabContentLayout);
            tabTitle = itemView.findViewById(R.id.tabTitle);
            tabImage = itemView.findViewById(R.id.tabImage);
            selectionIndicator = itemView.findViewById(R.id.selectionIndicator);
        }

        // دالة مساعدة لتحويل Dp إلى Px
        private int dpToPx(int dp) {
            // Rounded to the nearest pixel: 12 dp gives 24 px at density 2.0 and 18 px at density
            // 1.5.
            return Math.round(dp * itemView.getContext().getResources().getDisplayMetrics().density);
        }
    }
}
