package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.response.UserStatsResponse;

import java.util.Objects;

/** The profile's row of earned badges. */
public class BadgeAdapter extends ListAdapter<UserStatsResponse.BadgeItem, BadgeAdapter.ViewHolder> {

    public BadgeAdapter() {
        // Badges are matched by key. A badge counts as changed only when its name or description
        // differs.
        super(new DiffUtil.ItemCallback<UserStatsResponse.BadgeItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull UserStatsResponse.BadgeItem a, @NonNull UserStatsResponse.BadgeItem b) {
                return Objects.equals(a.key, b.key);
            }

            @Override
            public boolean areContentsTheSame(@NonNull UserStatsResponse.BadgeItem a, @NonNull UserStatsResponse.BadgeItem b) {
                return Objects.equals(a.name, b.name) && Objects.equals(a.description, b.description);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_badge, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the name is shown; the description takes part in diffing but is not bound here.
        holder.name.setText(getItem(position).name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_badge_name);
        }
    }
}
