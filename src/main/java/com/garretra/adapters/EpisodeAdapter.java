/*
 * Shows a season's episodes as rows with one shared cover image, an episode label and a watched
 * toggle. The host submits episodes through setData and the cover through setPoster. Each bind
 * passes the adapter's current cover, listener and EpisodeSeenRepository into the holder. The
 * holder asks the repository for the episode's watched state and paints the eye icon from the
 * callback; eye taps write the new state back and repaint at once. Thumbnail and play-button taps
 * forward the episode to the click listener.
 */
package com.garretra.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garretra.R;
import com.garretra.models.Episode;
import com.garretra.repository.EpisodeSeenRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpisodeAdapter extends ListAdapter<Episode, EpisodeAdapter.EpisodeViewHolder> {

    private static final String TAG = "EpisodeAdapter";

    public interface OnEpisodeClickListener {
        void onEpisodeClick(Episode episode);
    }

    private String cover;
    private OnEpisodeClickListener listener;
    private EpisodeSeenRepository seenRepository; // ← استخدام Repository

    /**
     * The seen repository is built once from the Context and shared by every row.
     */
    public EpisodeAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.seenRepository = new EpisodeSeenRepository(context);
    }

    /**
     * Rows capture the listener when they are bound, so rows bound before this call keep the old
     * listener until they are bound again.
     */
    public void setOnEpisodeClickListener(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epe, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        holder.bind(getItem(position), cover, listener, seenRepository);
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail, eyeIcon;
        FrameLayout playButton;

        /**
         * Holds the watched state of the episode last bound to this holder. The repository
         * callback sets it and eye taps flip it; the eye handler reads it to decide which way to
         * toggle.
         */
        private boolean isSeen = false; // cache محلي سريع

        EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.episode_title);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            eyeIcon = itemView.findViewById(R.id.eyeno_icon);
            playButton = itemView.findViewById(R.id.play_button);

            // A missing view is only logged here; the holder is still created.
            if (title == null) Log.e(TAG, "episode_title not found in layout");
            if (thumbnail == null) Log.e(TAG, "thumbnail_image not found in layout");
        }

        void bind(Episode episode, String cover, OnEpisodeClickListener listener, EpisodeSeenRepository seenRepository) {
            if (episode == null) return;

            // An episode whose title is exactly this literal is labelled with it. Any other
            // episode gets the prefix followed by its number, so number 4 gives the prefix plus 4.
            if ("الفيلم".equals(episode.getTitle())) {
                title.setText("الفيلم");
            } else {
                title.setText("الحلقة " + episode.getEpisodeNumber());
            }

            // Every row loads the same cover. While cover is null the error placeholder is shown.
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk for reuse
            // across rows.
            Glide.with(thumbnail.getContext())
                    .load(cover)
                    .placeholder(R.drawable.placeholder_thumbnail)
                    .error(R.drawable.placeholder_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(thumbnail);

            // جلب حالة "تم المشاهدة" مرة واحدة عند البايند
            seenRepository.isEpisodeSeen(episode.getId(), seen -> {
                // The callback stores the flag and also sets the icon and tint in both branches,
                // so a recycled row never keeps the previous episode's eye.
                isSeen = seen;
                if (seen) {
                    eyeIcon.setImageResource(R.drawable.eye);
                    eyeIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.brand_red)); }else {
                    eyeIcon.setImageResource(R.drawable.eyeno);
                    eyeIcon.clearColorFilter(); }});

            // الضغط على الصورة أو الـ Play → فتح الحلقة
            thumbnail.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEpisodeClick(episode);
                }
            });

            playButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEpisodeClick(episode);
                }
            });

            // الضغط على الـ eye → تغيير حالة "تم المشاهدة"
            eyeIcon.setOnClickListener(v -> {
                if (listener != null) {
                    // The toggle updates the repository, icon and cached flag right away without
                    // waiting for a read back, so two taps in a row go seen, then unseen.
                    if (isSeen) {
                        // إلغاء المشاهدة
                        seenRepository.markEpisodeAsUnseen(episode.getId());
                        eyeIcon.setImageResource(R.drawable.eyeno);
                        eyeIcon.clearColorFilter();
                        isSeen = false;
                    } else {
                        // تسجيل كمشاهدة
                        seenRepository.markEpisodeAsSeen(episode.getId());
                        eyeIcon.setImageResource(R.drawable.eye);
                        eyeIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.brand_red));
                        isSeen = true;
                    }
                }
            });
        }
    }

    private static final DiffUtil.ItemCallback<Episode> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Episode>() {
                @Override
                public boolean areItemsTheSame(@NonNull Episode oldItem, @NonNull Episode newItem) {
                    // Episodes match by id. Contents compare only title and episode number, so
                    // neither the cover nor the watched state causes a redraw through diffing.
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull Episode oldItem, @NonNull Episode newItem) {
                    return oldItem.getTitle().equals(newItem.getTitle()) &&
                            oldItem.getEpisodeNumber() == newItem.getEpisodeNumber();
                }
            };

    /**
     * A null list is logged and replaced by an empty one. Otherwise a copy is submitted, so
     * ListAdapter sees a new instance (it ignores resubmitting the same list) and later edits to
     * the caller's list do not touch the adapter's.
     */
    public void setData(List<Episode> newEpisodes) {
        if (newEpisodes == null) {
            Log.w(TAG, "setData called with null list");
            submitList(Collections.emptyList());
            return;
        }

        Log.i(TAG, "setData called with " + newEpisodes.size() + " items");
        submitList(new ArrayList<>(newEpisodes));
    }

    /**
     * Only stores the cover for later binds; rows already on screen keep their image until they
     * are bound again.
     */
    public void setPoster(String cover) {
        this.cover = cover;
        Log.i(TAG, "Cover set: " + (cover != null ? "not null" : "null"));
    }
}
