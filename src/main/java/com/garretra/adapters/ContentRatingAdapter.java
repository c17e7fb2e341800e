/*
 * Lists content rating entries. Each entry is one text line built from its label, level label and
 * voter count, next to a bar painted in the entry's colour string. submitList replaces the whole
 * list, and tapping the row or its expand icon passes that entry to the listener given to the
 * constructor.
 */
package com.garretra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.models.ContentRatingItem;

import java.util.ArrayList;
import java.util.List;

public class ContentRatingAdapter extends RecyclerView.Adapter<ContentRatingAdapter.RatingViewHolder> {

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Starts empty, and getItemCount also returns 0 if submitList is given null.
     */
    private List<ContentRatingItem> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onVoteClick(ContentRatingItem item);
    }

    public ContentRatingAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void submitList(List<ContentRatingItem> newItems) {
        this.items = newItems;
        // With no diffing, every row is rebound whenever a new list arrives.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_rating, parent, false);
        return new RatingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder holder, int position) {
        ContentRatingItem item = items.get(position);

        // النصوص والليبلات
        String text = item.label + " " + item.levelLabel + " (" + item.votersCount + ")";
        // The line reads label, level label and voter count in brackets, for example "Violence
        // Mild (120)".
        holder.ratingText.setText(text);

        // تغيير لون المربع
        try {
            // parseColor throws for strings it cannot read and for null, and the catch below then
            // paints the bar gray.
            int colorInt = Color.parseColor(item.color);
            // The indicator background is assumed to be a GradientDrawable. It is recoloured in
            // place; the holder made it mutable, so other rows keep their own colour.
            GradientDrawable background = (GradientDrawable) holder.indicatorBar.getBackground();
            background.setColor(colorInt);
        } catch (Exception e) {
            ((GradientDrawable) holder.indicatorBar.getBackground()).setColor(Color.GRAY);
        }


        // The icon and the whole row report the same entry to the listener.
        holder.iconExpand.setOnClickListener(v -> listener.onVoteClick(item));
        holder.itemView.setOnClickListener(v -> listener.onVoteClick(item));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class RatingViewHolder extends RecyclerView.ViewHolder {
        View indicatorBar;
        TextView ratingText;
        ImageView iconExpand;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);
            indicatorBar = itemView.findViewById(R.id.indicator_bar);
            // Drawables inflated from one resource share state until mutate() is called. Mutating
            // once per holder, before any bind recolours it, keeps one row's setColor from showing
            // on the others.
            indicatorBar.getBackground().mutate();
            ratingText = itemView.findViewById(R.id.rating_text);
            iconExpand = itemView.findViewById(R.id.icon_expand);
        }
    }
}
