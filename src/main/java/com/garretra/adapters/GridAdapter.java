/*
 * Shows videos as grid cards with poster, title, quality text and an optional episode-and-season
 * line, and opens a card's content page when it is tapped. The host grows the list with addMore
 * and empties it with clearList; both submit a fresh list so DiffUtil can compare it with the old
 * one. Each bind loads the poster as a bitmap into a target kept on the holder. Palette then picks
 * a color from that bitmap to tint the card's gradient overlay. A bottom-sheet dialog with watch,
 * download and details actions forwards the chosen video to OnEpisodeActionListener.
 */
package com.garretra.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.models.video;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends ListAdapter<video, GridAdapter.GridViewHolder> {

    /**
     * Used to inflate rows and build the dialog, and passed to openContentPage on card taps.
     */
    private final Context context;


    /**
     * Host callbacks for the three dialog options; each is called after the dialog is dismissed.
     */
    public interface OnEpisodeActionListener {
        void onWatchEpisode(video episode);
        void onDownloadEpisode(video episode);
        void onShowDetails(video episode);
    }
    private final OnEpisodeActionListener actionListener;
    public GridAdapter(Context context,
                       OnEpisodeActionListener actionListener) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.actionListener = actionListener;
    }

    /**
     * getCurrentList is read-only, so the current items are copied and the new ones appended.
     * Submitting that new list lets DiffUtil insert only the added cards.
     */
    public void addMore(List<video> newVideos) {
        List<video> current = new ArrayList<>(getCurrentList()); // نسخة من القائمة الحالية
        current.addAll(newVideos); // نضيف الجديد
        submitList(current); // نرفعه لـ DiffUtil
    }
    /**
     * Submitting an empty list removes every card.
     */
    public void clearList() {
        submitList(new ArrayList<>());
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the adapter's Context instead of the parent's gives rows that Context's
        // theme.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder  holder, int position) {
        video item = getItem(position);
        holder.textTitle.setText(item.getVideoName());
        holder.videoparent.setText(item.getVideoQuality());

        // إظهار رقم الحلقة والموسم إذا كانا متوفرين وإلا إخفاؤهما
        if (item.getEpisode_number() >= 0 && item.getSeason_number() != null && !item.getSeason_number().isEmpty()) {
            holder.epetitle.setVisibility(View.VISIBLE);
            holder.imagePlayIcon.setVisibility(View.VISIBLE);
            holder.epetitle.setText(" الحلقة " + item.getEpisode_number() +" الموسم "+ item.getSeason_number());
        } else {
            holder.epetitle.setVisibility(View.GONE);
            holder.imagePlayIcon.setVisibility(View.GONE);
        }

        // تحميل الصورة وتطبيق Palette
        // The card's earlier request is cleared first and a replaced request's tint is dropped,
        // so a late poster or tint of another video never lands on the recycled card.
        Glide.with(holder.imagePoster.getContext()).clear(holder.posterTarget);
        // asBitmap gives the target a Bitmap that Palette can read. The returned target is stored
        // so the next bind can clear it and the Palette callback can check it is still current.
        holder.posterTarget = Glide.with(holder.imagePoster.getContext())
                .asBitmap()
                .load(item.getVideoCover())
                .placeholder(R.color.brand_red)
                .transition(BitmapTransitionOptions.withCrossFade())
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        holder.imagePoster.setImageBitmap(resource);

                        // Palette.generate with a listener computes in the background and reports
                        // later, which is why the result is checked against the holder's current
                        // target.
                        Palette.from(resource).generate(palette -> {
                            if (palette != null && holder.posterTarget == this) {
                                // Falls back to black when the image has no dark vibrant swatch.
                                int dominantColor = palette.getDarkVibrantColor(
                                        holder.itemView.getContext().getResources().getColor(R.color.black)
                                );
                                holder.gradientOverlay.setColorFilter(dominantColor);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Runs when the request is cleared, including by the clear at the start of
                        // the next bind, so the card drops a bitmap Glide may reuse.
                        holder.imagePoster.setImageDrawable(placeholder);
                    }
                });

        // عند الضغط على الـ Card نفسه → فتح صفحة المحتوى
        holder.itemView.setOnClickListener(v ->
                MainActivity.openContentPage(item.getVideoId(), context)
        );
    }

    /**
     * Builds and shows a new bottom sheet on each call. Each action button dismisses it before
     * calling the host; with a null actionListener the button only closes it.
     */
    private void showEpisodeOptionsDialog(video video) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomDialogTheme);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_episode_options, null);
        dialog.setContentView(view);

// جلب الـ Container
        View bottomSheetInternal = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (bottomSheetInternal != null) {
            // نشيل أي خلفية للبوتم شيت نفسه عشان يبقى شفاف
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent);
        }

// نعطي الـ Container ستايل iOS
        if (bottomSheetInternal != null) {
            // The margin goes through an InsetDrawable on the left, right and bottom only, so the
            // rounded panel with its 40-pixel radius sits inset inside the sheet's bounds.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dialog_margin_ios);

            GradientDrawable iosStyle = new GradientDrawable();
            iosStyle.setColor(context.getResources().getColor(R.color.bg_dark)); // لون الخلفية
            iosStyle.setCornerRadius(40f); // زوايا مدورة جداً

// نطبق الـ Margin يدوياً عبر Inset
            bottomSheetInternal.setBackground(new InsetDrawable(iosStyle, margin, 0, margin, margin));
            bottomSheetInternal.setElevation(12f); // عشان يرتفع عن الشاشة
        }

        dialog.setCancelable(true);

        // الربط مع العناصر الجديدة
        ImageView btnClose = view.findViewById(R.id.btn_close);
        TextView title = view.findViewById(R.id.title_options);
        TextView subTitle = view.findViewById(R.id.subtitle_options);
        LinearLayout btnWatch = view.findViewById(R.id.btn_watch);
        LinearLayout btnDownload = view.findViewById(R.id.btn_download);
        LinearLayout btnDetails = view.findViewById(R.id.btn_details);

        title.setText("الحلقة " + video.getEpisode_number() + " • الموسم " + video.getSeason_number());
        subTitle.setText("اختر ما ترغب بفعله مع هذه الحلقة");

        // الأحداث (Listeners)
        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnWatch.setOnClickListener(v -> {
            dialog.dismiss();
            if (actionListener != null) actionListener.onWatchEpisode(video);
        });

        btnDownload.setOnClickListener(v -> {
            dialog.dismiss();
            if (actionListener != null) actionListener.onDownloadEpisode(video);
        });

        btnDetails.setOnClickListener(v -> {
            dialog.dismiss();
            if (actionListener != null) actionListener.onShowDetails(video);
        });

        dialog.show();
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePoster, gradientOverlay, imagePlayIcon;
        TextView textTitle,epetitle,videoparent;
        /**
         * The request now attached to this card; it is replaced on each bind.
         */
        CustomTarget<Bitmap> posterTarget;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            gradientOverlay = itemView.findViewById(R.id.image_gradient_overlay);
            imagePoster = itemView.findViewById(R.id.imagePoster);
            textTitle = itemView.findViewById(R.id.textTitle);
            epetitle = itemView.findViewById(R.id.epetitle);
            imagePlayIcon = itemView.findViewById(R.id.imagePlayIcon);
            videoparent = itemView.findViewById(R.id.videoparent);
        }
    }

    /**
     * Cards match by video id; contents rely on video.equals, so what counts as a change depends
     * on that method.
     */
    private static final DiffUtil.ItemCallback<video> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<video>() {
                @Override
                public boolean areItemsTheSame(@NonNull video oldItem, @NonNull video newItem) {
                    return oldItem.getVideoId() == newItem.getVideoId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull video oldItem, @NonNull video newItem) {
                    return oldItem.equals(newItem);
                }
            };
}
