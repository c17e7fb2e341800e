/*
 * Feeds an endless image carousel from a list of video items: getItemCount reports
 * Integer.MAX_VALUE once there are two or more items, and getRealPosition folds each adapter
 * position back onto the real list with a modulus. Each bind loads the cover as a bitmap through a
 * CustomTarget kept on the holder, then tints the gradient overlay with a colour that Palette
 * extracts from that bitmap. Tapping a slide opens its content page through MainActivity.
 */
package com.garretra.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.models.video;

public class SliderAdapter extends ListAdapter<video, SliderAdapter.SliderViewHolder> {

    /**
     * Items are matched by video id, while their contents are compared with video's own equals, so
     * what counts as a change depends on that method.
     */
    private static final DiffUtil.ItemCallback<video> DIFF_CALLBACK = new DiffUtil.ItemCallback<video>() {
        @Override
        public boolean areItemsTheSame(@NonNull video oldItem, @NonNull video newItem) {
            return oldItem.getVideoId() == newItem.getVideoId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull video oldItem, @NonNull video newItem) {
            return oldItem.equals(newItem);
        }
    };

    public SliderAdapter() {
        super(DIFF_CALLBACK);

    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false);

        return new SliderViewHolder(view);
    }

@Override
public int getItemCount() {
    // With three items, position 7 binds item 7 % 3 = 1, so the carousel can keep scrolling
    // through the same three slides.
    int realCount = super.getItemCount();
    // إذا 0 → تبقى 0.
    // إذا 1 → تبقى 1 لمنع التكرار.
    // إذا أكثر من 1 → تصير عدد خرافي (Integer.MAX_VALUE) لإعطاء انطباع بأنها لا نهائية.
    return (realCount > 1) ? Integer.MAX_VALUE : realCount;
}

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        // استخدام الدالة المساعدة للحصول على الموضع الحقيقي للعنصر.
        int realPosition = getRealPosition(position);
        // The position is folded before the lookup because the adapter position can be far beyond
        // the real list size.
        video videoItem = getCurrentList().get(realPosition);

        // Glide لتحميل الصورة
        // The slide's earlier request is cleared first and a replaced request's tint is dropped,
        // so a late image or tint of another video never lands on the recycled slide.
        Glide.with(holder.imageThumbnail.getContext()).clear(holder.imageTarget);
        holder.imageTarget = Glide.with(holder.imageThumbnail.getContext())
                .asBitmap()
                .load(videoItem.getVideoCover())
                .placeholder(R.color.brand_red)
                .transition(BitmapTransitionOptions.withCrossFade())
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is set by hand because a CustomTarget does not draw into a
                        // view on its own.
                        holder.imageThumbnail.setImageBitmap(resource);

                        // تلوين طبقة التدرج بلون مستخرج من الصورة
                        Palette.from(resource).generate(palette -> {
                            if (palette != null && holder.imageTarget == this) {
                                // Black is the fallback tint when Palette finds no dark vibrant
                                // swatch.
                                int defaultColor = holder.itemView.getContext().getResources().getColor(R.color.black);
                                int dominantColor = palette.getDarkVibrantColor(defaultColor);
                                holder.gradientOverlay.setColorFilter(dominantColor);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears this target, as the clear call at the start of the
                        // next bind does, the slide shows the drawable passed here instead of the
                        // old bitmap.
                        holder.imageThumbnail.setImageDrawable(placeholder);
                    }
                });

        // --- إعداد العنوان ---
        holder.title.setText(videoItem.getVideoName());

        // --- معالجة النقر ---
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures videoItem from this bind and is replaced on every bind, so
                // a recycled slide opens the video it currently shows.
                MainActivity.openContentPage(videoItem.getVideoId(), holder.itemView.getContext());
            }
        });

        // --- إعداد النص الإضافي ---
        String taglineText = videoItem.getVideoParent();
        // Visibility is set in both branches because a recycled slide would otherwise keep the
        // previous tag's state; a null or empty parent hides the tag.
        if (taglineText != null && !taglineText.isEmpty()) {
            holder.tagText.setText(taglineText);
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the real size from super.getItemCount rather than this class's inflated count, which
     * would leave every position mapped to itself.
     */
    public int getRealPosition(int position) {
        int realItemCount = super.getItemCount(); // الحصول على العدد الحقيقي.
        if (realItemCount == 0) {
            // لمنع خطأ القسمة على صفر إذا كانت القائمة فارغة.
            return 0;
        }
        // استخدام modulus (%) للحصول على الموضع الصحيح في القائمة الحقيقية.
        return position % realItemCount;
    }


    static class SliderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageThumbnail;
        ImageView gradientOverlay;
        TextView title, tagText;
        /**
         * Holds the Glide target of the slide's latest request; onBindViewHolder clears it before
         * starting a new one, and the Palette callback compares against it to tell whether its
         * request is still current.
         */
        CustomTarget<Bitmap> imageTarget;

        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageThumbnail = itemView.findViewById(R.id.image_thumbnail);
            gradientOverlay = itemView.findViewById(R.id.image_gradient_overlay);
            title = itemView.findViewById(R.id.title);
            tagText = itemView.findViewById(R.id.text_tag);
        }
    }
}
