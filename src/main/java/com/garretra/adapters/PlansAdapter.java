/*
 * Shows the plans whose duration fits one of four tabs, sorted by price, with at most one card
 * selected and expanded at a time. filterByDuration rebuilds displayedPlans from the full copy and
 * clears the selection. onBindViewHolder styles each card from selectedPosition. A card tap moves
 * the selection, refreshes the old and new cards, and reports the plan to the listener.
 */
package com.garretra.adapters;

import android.graphics.Color;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.models.Plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.PlanViewHolder> {

    /**
     * A private copy of the constructor's list; filtering reads from it and never changes it.
     */
    private final List<Plan> allPlans;
    private List<Plan> displayedPlans;
    private final OnPlanClickListener listener;
    /**
     * An index into displayedPlans, or NO_POSITION when nothing is chosen; each refilter resets
     * it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public interface OnPlanClickListener {
        void onPlanSelect(Plan plan);
    }

    public PlansAdapter(List<Plan> plans, OnPlanClickListener listener) {
        this.allPlans = new ArrayList<>(plans);
        this.displayedPlans = new ArrayList<>();
        this.listener = listener;
        // Starts on the first tab so the list is filled before the first layout.
        filterByDuration(0);
    }

    /**
     * Tab 0 keeps durations up to 31, tab 1 keeps 32 to 100, tab 2 keeps 101 to 366 and tab 3
     * keeps 3650 and up. A duration such as 400 matches no tab, and any other tabIndex leaves the
     * list empty.
     */
    public void filterByDuration(int tabIndex) {
        displayedPlans.clear();
        selectedPosition = RecyclerView.NO_POSITION;

        for (Plan p : allPlans) {
            int d = p.getDuration();
            if (tabIndex == 0 && d <= 31) displayedPlans.add(p);
            else if (tabIndex == 1 && d > 31 && d <= 100) displayedPlans.add(p);
            else if (tabIndex == 2 && d > 100 && d <= 366) displayedPlans.add(p);
            else if (tabIndex == 3 && d >= 3650) displayedPlans.add(p);
        }

        // Orders by price read as a number, cheapest first, so "9.99" comes before "20"; a price
        // that fails to parse compares equal to anything.
        Collections.sort(displayedPlans, (o1, o2) -> {
            try {
                return Double.compare(Double.parseDouble(o1.getPrice()), Double.parseDouble(o2.getPrice()));
            } catch (Exception e) { return 0; }
        });

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_staggered, parent, false);
        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        Plan p = displayedPlans.get(position);
        boolean isSelected = position == selectedPosition;

        holder.name.setText(p.getName());
        holder.price.setText(p.getPrice() + "$");
        holder.desc.setText(p.getDescription());

        // --- "Per Period" label by duration ---
        int duration = p.getDuration();
        // Uses the tab cut points except that every duration from 101 to 3649 gets the last,
        // yearly label.
        if (duration <= 31) holder.period.setText("/ شهري");
        else if (duration <= 100) holder.period.setText("/ 90 يوم");
        else if (duration >= 3650) holder.period.setText("/ مدى الحياة");
        else holder.period.setText("/ سنوي");

        // --- Most Popular badge (price based) ---
        try {
            double priceVal = Double.parseDouble(p.getPrice());
            // The badge shows only for a price strictly between 15 and 50, so "20" shows it while
            // "15" and "50" do not; an unparsable price hides it.
            holder.badge.setVisibility(priceVal > 15 && priceVal < 50 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            holder.badge.setVisibility(View.GONE);
        }

        // --- Selected State ---
        if (isSelected) {
            holder.rootCard.setBackgroundResource(R.drawable.bg_plan_card_selected);
            holder.imgCheck.setImageResource(R.drawable.ic_check_circle);
            holder.imgCheck.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.brand_red));
            holder.expandableSection.setVisibility(View.VISIBLE);
        } else {
            holder.rootCard.setBackgroundResource(R.drawable.bg_plan_card_default);
            holder.imgCheck.setImageResource(R.drawable.ic_radio_button_unchecked);
            holder.imgCheck.setColorFilter(Color.parseColor("#555555"));
            holder.expandableSection.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Tapping the card that is already selected does nothing, so it is neither deselected
            // nor reported again.
            if (selectedPosition == holder.getAdapterPosition()) return;

            // Animate change (Smooth Layout Transition)
            ViewGroup rootView = (ViewGroup) holder.itemView.getRootView();
            // The transition is started on the root view before the change notifications, so the
            // collapse of the old card and the expansion of the new one animate together.
            TransitionManager.beginDelayedTransition(rootView, new AutoTransition());

            int old = selectedPosition;
            // Reads the holder's position at tap time rather than the bound position, which may
            // have moved since binding.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            listener.onPlanSelect(p);
        });
    }

    @Override
    public int getItemCount() {
        return displayedPlans.size();
    }

    static class PlanViewHolder extends RecyclerView.ViewHolder {
        View rootCard;
        LinearLayout expandableSection;
        TextView name, price, period, desc, badge;
        ImageView imgCheck;

        public PlanViewHolder(@NonNull View v) {
            super(v);
            rootCard = v.findViewById(R.id.root_card);
            expandableSection = v.findViewById(R.id.expandable_section);
            name = v.findViewById(R.id.plan_name);
            price = v.findViewById(R.id.plan_price);
            period = v.findViewById(R.id.lbl_period);
            desc = v.findViewById(R.id.plan_desc);
            badge = v.findViewById(R.id.badge_popular);
            imgCheck = v.findViewById(R.id.img_check);
        }
    }
}
