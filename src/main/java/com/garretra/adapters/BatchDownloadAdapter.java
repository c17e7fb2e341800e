package com.garretra.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.models.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a season download, in download order: a row's handle starts a drag (through
 * the screen's ItemTouchHelper, which calls onItemMove) and its remove button takes the episode
 * out of the batch.
 */
public class BatchDownloadAdapter extends RecyclerView.Adapter<BatchDownloadAdapter.ViewHolder> {

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * The adapter's own list: setData copies into it and getSelectedEpisodes hands out a copy, so
     * callers never share it.
     */
    private final List<Episode> episodes = new ArrayList<>();
    private final OnStartDragListener dragListener;

    public BatchDownloadAdapter(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Episode> list) {
        episodes.clear();
        episodes.addAll(list);
        notifyDataSetChanged();
    }

    public void onItemMove(int from, int to) {
        // Remove-then-insert keeps the other rows in order: moving 0 to 2 in [A,B,C] gives
        // [B,C,A].
        episodes.add(to, episodes.remove(from));
        notifyItemMoved(from, to);
    }

    /** The episodes left in the batch, in their current order. */
    public List<Episode> getSelectedEpisodes() {
        return new ArrayList<>(episodes);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_episode, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Episode ep = episodes.get(position);
        holder.title.setText(ep.getTitle());
        // Shows e.g. "S1 : E3". %s prints a null number as "null".
        holder.info.setText(String.format("S%s : E%s", ep.getSeason_number(), ep.getEpisodeNumber()));
        holder.handle.setOnTouchListener((v, event) -> {
            // Returning false leaves the touch to other handlers; only the first finger down
            // starts the drag.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) dragListener.onStartDrag(holder);
            return false;
        });
        holder.remove.setOnClickListener(v -> {
            // Read at click time rather than taken from the bound position, because drags and
            // removals shift rows after binding. NO_POSITION means the row is leaving the list.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            episodes.remove(pos);
            notifyItemRemoved(pos);
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, info;
        final View handle, remove;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.batch_episode_title);
            info = itemView.findViewById(R.id.batch_episode_info);
            handle = itemView.findViewById(R.id.batch_drag_handle);
            remove = itemView.findViewById(R.id.batch_remove);
        }
    }
}
