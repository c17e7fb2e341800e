/*
 * Shows videos paired with an optional download record as rows with poster, title, file size, and
 * a per-status action button and progress. Each bind resets the optional views first. It then
 * checks the file on disk and the lower-cased download status to choose the icon and texts, and to
 * decide what the action button does: forward to the host listener, or pause or resume the
 * download through DownloadManage. Completed rows whose file exists also ask ProgressRepository
 * for the saved watch position and show it as a percentage bar. Rows are matched by video id and
 * redrawn when the download record changes.
 */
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.garretra.R;
import com.garretra.managers.DownloadManage;
import com.garretra.repository.ProgressRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The host supplies the listener and a Context; one ProgressRepository is built from that Context
 * and shared by every bind.
 */
public class DownloadedMoviesAdapter extends ListAdapter<VideoWithDownload, DownloadedMoviesAdapter.MovieViewHolder> {

    /**
     * A tap on the row, or on the action button when no status takes it over, calls onMovieClick;
     * a long press calls onMovieLongClick.
     */
    public interface OnMovieClickListener {
        void onMovieClick(VideoWithDownload video);
        void onMovieLongClick(VideoWithDownload video);
    }

    private final OnMovieClickListener listener;
    private final ProgressRepository progressRepository;

    public DownloadedMoviesAdapter(Context context, OnMovieClickListener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.progressRepository = new ProgressRepository(context);
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_downloaded_movie, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        VideoWithDownload item = getItem(position);

        holder.title.setText(item.video.getVideoName());

        // The crop runs before the rounding, so the 16-pixel corner radius is cut on the final
        // cropped bounds.
        Glide.with(holder.itemView.getContext())
                .load(item.video.getVideoPoster())
                .transform(new CenterCrop(), new RoundedCorners(16))
                .into(holder.iv_poster);

        // Holders are recycled, so every optional view is reset here first; otherwise a row could
        // keep the progress bar, status text, tint or action of the item it showed before. The
        // action forwards to the click listener unless a status below gives it its own.
        holder.progressBar.setVisibility(View.GONE);
        holder.watchProgressBar.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);
        holder.actionIcon.setColorFilter(null);
        holder.actionContainer.setOnClickListener(v -> listener.onMovieClick(item));

        if (item.download != null) {
            // Locale.ROOT keeps the lower-casing independent of the device language, so a name
            // such as COMPLETED always matches the lower-case case labels.
            String status = item.download.getStatus().toString().toLowerCase(Locale.ROOT);
            int progress = item.download.getProgress();

            // A null path becomes an empty path, and new File("") does not exist, so such a record
            // counts as missing below.
            String filePath = item.download.getFile() != null ? item.download.getFile() : "";
            File file = new File(filePath);

            // لو الملف مش موجود أو حجمه صفر → اعتبره غير مكتمل (محذوف)
            boolean fileMissingOrEmpty = !file.exists() || file.length() == 0;
            // A zero-length file is treated like a missing one, so fileSize stays 0 and the size
            // label falls back to its placeholder text.
            long fileSize = fileMissingOrEmpty ? 0 : file.length();

            holder.fileSize.setText(fileSize > 0 ? formatFileSize(fileSize) : "غير معروف");

            // Any status other than the four named cases goes to default, which only swaps the
            // icon and leaves the status text hidden.
            switch (status) {
                case "completed":
                    // A download marked completed whose file is gone or empty gets a red icon and
                    // a red status line instead of the green check. Its action still forwards to
                    // onMovieClick.
                    if (fileMissingOrEmpty) {
                        // الملف غير موجود
                        holder.actionIcon.setImageResource(R.drawable.ic_download_arrow);
                        holder.actionIcon.setColorFilter(Color.parseColor("#FF3B30")); // أحمر
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText("الملف غير موجود (محذوف)");
                        holder.statusText.setTextColor(Color.parseColor("#FF3B30"));

                        holder.actionContainer.setOnClickListener(v -> {
                            listener.onMovieClick(item);
                        });
                    } else {
                        // مكتمل وموجود → عرض عادي
                        holder.actionIcon.setImageResource(R.drawable.ic_check_circle);
                        holder.actionIcon.setColorFilter(Color.parseColor("#4CAF50")); // أخضر
                        holder.statusText.setTextColor(Color.parseColor("#94A3B8"));
                        holder.statusText.setVisibility(View.GONE);

                        // ← جلب progress المشاهدة
                        progressRepository.getVideoProgress(String.valueOf(item.video.getVideoId()), (currentTime, totalDuration) -> {
                            // The bar is shown only when both values are positive, which also
                            // keeps the division below off a zero duration; otherwise it stays
                            // hidden from the reset above.
                            if (totalDuration > 0 && currentTime > 0) {
                                holder.watchProgressBar.setVisibility(View.VISIBLE);
                                // Multiplying before dividing gives the percentage: 1800 watched
                                // of 3600 gives 180000 / 3600 = 50, and the cast drops any
                                // fraction.
                                int percentage = (int) (currentTime * 100 / totalDuration);
                                holder.watchProgressBar.setProgress(percentage);
                            }
                        });

                        holder.actionContainer.setOnClickListener(v -> {
                            listener.onMovieClick(item);
                        });
                    }
                    break;

                // Paused rows show their progress and a play icon; tapping the action resumes the
                // download by its id instead of notifying the listener.
                case "paused":
                    holder.actionIcon.setImageResource(R.drawable.ic_play_circle_outline);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(progress + "% متوقف");
                    holder.statusText.setTextColor(Color.parseColor("#94A3B8"));

                    holder.actionContainer.setOnClickListener(v -> {
                        DownloadManage.getInstance(v.getContext()).getFetch().resume(item.download.getDownloadId());
                    });
                    break;

                // Queued falls through to downloading: both show a pause icon and progress, and
                // the action pauses the download by its id.
                case "downloading":
                case "queued":
                    holder.actionIcon.setImageResource(R.drawable.ic_pause_circle);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(progress + "% جار التحميل");
                    holder.statusText.setTextColor(Color.parseColor("#94A3B8"));

                    holder.actionContainer.setOnClickListener(v -> {
                        DownloadManage.getInstance(v.getContext()).getFetch().pause(item.download.getDownloadId());
                    });
                    break;

                default:
                    holder.actionIcon.setImageResource(R.drawable.ic_download_arrow);
                    break;
            }
        } else {
            // With no download record the row shows an error state and an unknown file size.
            holder.actionIcon.setImageResource(R.drawable.ic_download_arrow);
            holder.fileSize.setText("غير معروف");
            holder.statusText.setText("خطأ");
            holder.statusText.setVisibility(View.VISIBLE);
        }

        // Row tap and long press are set whatever the status, so they keep reaching the listener
        // even when the action button pauses or resumes.
        holder.itemView.setOnClickListener(v -> listener.onMovieClick(item));
        // Returning true consumes the long press, so no regular click fires after it.
        holder.itemView.setOnLongClickListener(v -> {
            listener.onMovieLongClick(item);
            return true;
        });
    }

    /**
     * Returns a mutable copy of the list that ListAdapter hands out read-only. Editing the copy
     * changes nothing on screen until it is submitted again.
     */
    @NonNull
    @Override
    public List<VideoWithDownload> getCurrentList() {
        return new ArrayList<>(super.getCurrentList());
    }

    /**
     * Divides by 1024 at most three times, stopping once the value is below 1024: 1572864 bytes
     * becomes 1536 KB, then 1.5, printed as 1.5 MB. Larger values stay in GB, so 2^41 bytes prints
     * as 2048.0 GB. Zero or negative input gives 0 B.
     */
    private String formatFileSize(long bytes) {
        if (bytes <= 0) return "0 B";
        double size = bytes;
        String unit = "B";
        if (size >= 1024) {
            size /= 1024;
            unit = "KB";
        }
        if (size >= 1024) {
            size /= 1024;
            unit = "MB";
        }
        if (size >= 1024) {
            size /= 1024;
            unit = "GB";
        }
        return String.format("%.1f %s", size, unit);
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder {
        TextView title, fileSize, statusText;
        ImageView iv_poster, actionIcon;
        ProgressBar progressBar, watchProgressBar;
        View actionContainer;

        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            fileSize = itemView.findViewById(R.id.tv_file_size);
            statusText = itemView.findViewById(R.id.tv_status_text);
            iv_poster = itemView.findViewById(R.id.iv_poster);
            actionIcon = itemView.findViewById(R.id.iv_action_icon);
            progressBar = itemView.findViewById(R.id.progress_bar);
            watchProgressBar = itemView.findViewById(R.id.watch_progress_bar);
            actionContainer = itemView.findViewById(R.id.action_container);
        }
    }

    /**
     * Two null download records count as equal, so such a matched row is not redrawn.
     */
    private static final DiffUtil.ItemCallback<VideoWithDownload> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<VideoWithDownload>() {
                @Override
                public boolean areItemsTheSame(@NonNull VideoWithDownload oldItem, @NonNull VideoWithDownload newItem) {
                    return oldItem.video.getVideoId() == newItem.video.getVideoId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull VideoWithDownload oldItem, @NonNull VideoWithDownload newItem) {
                    return Objects.equals(oldItem.download, newItem.download);
                }
            };
}
