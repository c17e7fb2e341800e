package com.garretra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garretra.R;
import com.garretra.managers.DownloadManage;
import com.garretra.models.EpisodeWithDownload;

import java.util.Locale;
import java.util.Objects;

/**
 * The downloaded episodes of one season of a series (DownloadedSeriesActivity): number and name,
 * download state and progress; the action button pauses, resumes or retries the download.
 */
public class DownloadedEpisodesAdapter extends ListAdapter<EpisodeWithDownload, DownloadedEpisodesAdapter.EpisodeViewHolder> {

    public interface OnEpisodeClickListener {
        void onEpisodeClick(EpisodeWithDownload item);
        boolean onEpisodeLongClick(EpisodeWithDownload item);
    }

    private final Context context;
    private final OnEpisodeClickListener listener;
    private final String seriesPoster;

    public DownloadedEpisodesAdapter(Context context, OnEpisodeClickListener listener, String seriesPoster) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.listener = listener;
        this.seriesPoster = seriesPoster;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloaded_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        EpisodeWithDownload item = getItem(position);
        String name = item.episode.getEpisodeName();
        // The episode number, followed by " - name" only when the name is non-empty.
        holder.title.setText("الحلقة " + item.episode.getEpisodeNumber()
                + (name != null && !name.isEmpty() ? " - " + name : ""));
        // Every row shows the series poster, not an episode image.
        Glide.with(context).load(seriesPoster).into(holder.poster);

        // Views are recycled, so the bar, click listener and tint left by a previous row are reset
        // before the state below sets them again.
        holder.progressBar.setVisibility(View.GONE);
        holder.action.setOnClickListener(null);
        holder.action.setColorFilter(null);

        // Compared in lower case, so stored upper-case names such as "COMPLETED" match the cases
        // below. A row with no download reads as "".
        String status = item.download != null && item.download.getStatus() != null
                ? item.download.getStatus().toLowerCase(Locale.ROOT) : "";
        // Negative progress is shown as 0.
        int progress = item.download != null ? Math.max(0, item.download.getProgress()) : 0;
        switch (status) {
            case "completed":
                holder.action.setImageResource(R.drawable.ic_check_circle);
                holder.action.setColorFilter(Color.parseColor("#4CAF50"));
                holder.status.setText("تم التحميل");
                break;
            case "downloading":
            // A queued download shows the same pause button and progress as an active one.
            case "queued":
                holder.action.setImageResource(R.drawable.ic_pause_circle);
                showProgress(holder, progress);
                holder.status.setText(progress + "% جار التحميل");
                // item.download is non-null in every named case, since a status other than ""
                // needs a download row.
                holder.action.setOnClickListener(v -> DownloadManage.getInstance(v.getContext()).getFetch().pause(item.download.getDownloadId()));
                break;
            case "paused":
                holder.action.setImageResource(R.drawable.ic_play_circle_outline);
                showProgress(holder, progress);
                holder.status.setText(progress + "% متوقف");
                holder.action.setOnClickListener(v -> DownloadManage.getInstance(v.getContext()).getFetch().resume(item.download.getDownloadId()));
                break;
            case "failed":
                holder.action.setImageResource(R.drawable.ic_download_arrow);
                holder.action.setColorFilter(Color.parseColor("#FF3B30"));
                holder.status.setText("فشل التحميل، اضغط لإعادة المحاولة");
                holder.action.setOnClickListener(v -> DownloadManage.getInstance(v.getContext()).retryDownload(item.download.getDownloadId()));
                break;
            // Any other status shows its lower-case name; a row with no download shows a fixed
            // message instead.
            default:
                holder.action.setImageResource(R.drawable.ic_download_arrow);
                holder.status.setText(item.download == null ? "لا يوجد ملف" : status);
                break;
        }

        holder.itemView.setOnClickListener(v -> listener.onEpisodeClick(item));
        holder.itemView.setOnLongClickListener(v -> listener.onEpisodeLongClick(item));
    }

    private static void showProgress(EpisodeViewHolder holder, int progress) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(progress);
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        final TextView title, status;
        final ImageView poster, action;
        final ProgressBar progressBar;

        EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_episode_title);
            status = itemView.findViewById(R.id.tv_episode_status);
            poster = itemView.findViewById(R.id.iv_episode_poster);
            action = itemView.findViewById(R.id.iv_episode_action);
            progressBar = itemView.findViewById(R.id.episode_progress_bar);
        }
    }

    private static final DiffUtil.ItemCallback<EpisodeWithDownload> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<EpisodeWithDownload>() {
                @Override
                public boolean areItemsTheSame(@NonNull EpisodeWithDownload a, @NonNull EpisodeWithDownload b) {
                    // Rows are the same episode when ids match. Contents compare only the download
                    // status and progress.
                    return a.episode.getEpisodeId() == b.episode.getEpisodeId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull EpisodeWithDownload a, @NonNull EpisodeWithDownload b) {
                    // Two rows without a download are equal; a row with a download and one without
                    // differ.
                    if (a.download == null || b.download == null) return a.download == b.download;
                    return Objects.equals(a.download.getStatus(), b.download.getStatus())
                            && a.download.getProgress() == b.download.getProgress();
                }
            };
}
