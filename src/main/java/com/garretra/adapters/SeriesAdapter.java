package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.garretra.R;
import com.garretra.db.Entity.VideoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Adapter لعرض قائمة المسلسلات مع عرض عدد الحلقات المحملة بكل سلسلة.
 */
public class SeriesAdapter extends ListAdapter<VideoEntity, SeriesAdapter.SeriesViewHolder> {

    private final OnSeriesClickListener listener;
    // هذه الخريطة تخزن عدد الحلقات المحملة لكل سلسلة. مفتاحها هو videoId للمسلسل.
    private Map<Integer, Integer> episodeCountMap = new HashMap<>();

    /**
     * Rows match by videoId and are redrawn by the diff only when the name or poster changes; a
     * null name or poster is compared as a value.
     */
    private static final DiffUtil.ItemCallback<VideoEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<VideoEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull VideoEntity oldItem, @NonNull VideoEntity newItem) {
            return oldItem.getVideoId() == newItem.getVideoId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull VideoEntity oldItem, @NonNull VideoEntity newItem) {
            return Objects.equals(oldItem.getVideoName(), newItem.getVideoName()) &&
                   Objects.equals(oldItem.getVideoPoster(), newItem.getVideoPoster());
        }
    };

    public SeriesAdapter(OnSeriesClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    /**
     * دالة لاستقبال قائمة السلاسل وخريطة عدد الحلقات المحملة لكل سلسلة.
     * @param seriesList قائمة بكائنات VideoEntity تمثل السلاسل.
     * @param countMap خريطة تحتوي على (Series ID -> عدد الحلقات المحملة).
     */
    public void submitSeriesList(List<VideoEntity> seriesList, Map<Integer, Integer> countMap) {
        // A null map becomes an empty map, so every row shows a count of 0 rather than crashing in
        // onBindViewHolder.
        this.episodeCountMap = (countMap != null) ? countMap : new HashMap<>();
        // The map is replaced before submitList, so rows rebound by the diff read the new counts.
        // Rows whose name and poster did not change are rebound once the list is in place, so
        // they show the new count too.
        super.submitList(seriesList, () -> notifyItemRangeChanged(0, getItemCount()));
    }

    @NonNull
    @Override
    public SeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloaded_series, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesViewHolder holder, int position) {
        VideoEntity seriesEntity = getItem(position);

        // عرض عنوان السلسلة
        holder.title.setText(seriesEntity.getVideoName());

        // جلب عدد الحلقات المحملة لهذه السلسلة من الخريطة وعرضه.
        // نستخدم `getOrDefault` لضمان عدم حدوث خطأ إذا كان المفتاح غير موجود لأي سبب، ونعيد 0.
        int downloadedCount = episodeCountMap.getOrDefault(seriesEntity.getVideoId(), 0);
        holder.subTitle.setText("عدد الحلقات المحملة: " + downloadedCount);

        // عرض صورة السلسلة
        Glide.with(holder.itemView.getContext())
                .load(seriesEntity.getVideoPoster())
                .into(holder.imagePoster);

        // معالجة النقرات
        holder.itemView.setOnClickListener(v -> listener.onSeriesClick(seriesEntity));
        // Returning true consumes the long press, so no normal click fires after it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onSeriesLongClick(seriesEntity);
            return true;
        });
    }

    //<editor-fold desc="Helper Methods and Interfaces">
    public interface OnSeriesClickListener {
        void onSeriesClick(VideoEntity series);
        void onSeriesLongClick(VideoEntity series);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up on the next bind.
     */
    public Map<Integer, Integer> getEpisodeCountMap() { return episodeCountMap; }

    static class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        // TextView لعرض عدد الحلقات المحملة
        TextView subTitle;
        ShapeableImageView imagePoster;

        public SeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_series_title);
            subTitle = itemView.findViewById(R.id.series_subtitle);
            imagePoster = itemView.findViewById(R.id.iv_series_poster);
        }
    }
    //</editor-fold>
}
