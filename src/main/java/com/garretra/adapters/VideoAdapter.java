/*
 * Shows video posters with titles and reports a tap on a row to one OnVideoClickListener along
 * with that row's video. The list reference and Context come in through the constructor and are
 * used as given for inflation, image loading and item lookup.
 */
package com.garretra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.models.video;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private final List<video> videoList;
    private final Context context;
    private final OnVideoClickListener listener;

    public interface OnVideoClickListener {
        void onVideoClick(video video);
    }

    public VideoAdapter(Context context, List<video> videoList, OnVideoClickListener listener) {
        this.context = context;
        this.videoList = videoList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        video item = videoList.get(position);

        // إذا كان لدينا عنوان مسلسل، استخدمه.
        // وإلا، استخدم العنوان الأصلي للفيديو.
        // هذا يضمن أن كل فيديو مرتبط بمسلسل يظهر باسم مسلسله، والفيديوهات المستقلة تظهر بعنوانها.
        String displayTitle;
        // An empty series title is treated the same as null here, so a blank series field falls
        // back to the video's own name.
        if (item.getSeries_title() != null && !item.getSeries_title().isEmpty()) {
            displayTitle = item.getSeries_title(); // الأولوية لعنوان المسلسل
        } else {
            displayTitle = item.getVideoName(); // الاحتياطي هو عنوان الفيديو الفردي
        }
        holder.textTitle.setText(displayTitle);

        // The shimmer colour shows while the cover loads, and the brand colour replaces it if
        // loading fails.
        Glide.with(context)
                .load(item.getVideoCover())
                .placeholder(R.color.shimmer_background)
                .error(R.color.brand_red)
                .into(holder.imagePoster);

        holder.itemView.setOnClickListener(v -> listener.onVideoClick(item));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind call ever reaches videoList.get.
        return videoList != null ? videoList.size() : 0;
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePoster;
        TextView textTitle;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            imagePoster = itemView.findViewById(R.id.imagePoster);
            textTitle = itemView.findViewById(R.id.textTitle);
        }
    }
}
