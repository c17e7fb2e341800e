/*
 * Shows redeem options from a map keyed by option, one card each, with a coin price and a
 * description chosen by membership length. The constructor copies the map's entries into a list so
 * that adapter positions can index them. Tapping either the card or its button reports the option
 * key and the coin cost to the listener.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.models.RedeemOptionsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {

    public interface OnRedeemClickListener {
        void onRedeemClick(String optionKey, int coins);
    }

    private final List<Map.Entry<String, RedeemOptionsResponse.OptionDetails>> optionsList;
    private final OnRedeemClickListener listener;

    /**
     * Card order follows the map's iteration order at construction, and because the list is built
     * once, entries added to the map later do not appear.
     */
    public RedeemAdapter(Map<String, RedeemOptionsResponse.OptionDetails> options, OnRedeemClickListener listener) {
        // تحويل الخريطة (Map) إلى قائمة (List) للوصول للعناصر بالموضع
        this.optionsList = new ArrayList<>(options.entrySet());
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_redeem_option, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {
        // جلب البيانات الحالية
        Map.Entry<String, RedeemOptionsResponse.OptionDetails> entry = optionsList.get(pos);
        String optionKey = entry.getKey();
        RedeemOptionsResponse.OptionDetails details = entry.getValue();

        // ربط العنوان والسعر بالكروت
        h.tvLabel.setText(details.label);
        h.btnExchange.setText(details.coins + " عملة");

        // رسالة وصفية حسب مدة العضوية
        if (details.days == 1) {
            // Exactly one day takes the first text, 2 to 7 days the second, and anything longer,
            // such as 30, the third; zero or negative days also land in the second branch.
            h.tvDesc.setText("عضوية يوم كامل خالية تماماً من الإعلانات");
            // All three branches set the same star icon, so only the text changes with duration.
            h.imgIcon.setImageResource(R.drawable.starfill);
        } else if (details.days <= 7) {
            h.tvDesc.setText("العضوية الأكثر توفيراً للمتابعة الأسبوعية");
            h.imgIcon.setImageResource(R.drawable.starfill);
        } else {
            h.tvDesc.setText("عضوية بلاتينية غير محدودة لمشاهدة لا نهائية");
            h.imgIcon.setImageResource(R.drawable.starfill);
        }

        // التعامل مع الضغطات
        View.OnClickListener clickAction = v -> listener.onRedeemClick(optionKey, details.coins);

        // One listener serves both the button and the whole card, so either tap reports the same
        // key and coin cost captured at bind time.
        h.btnExchange.setOnClickListener(clickAction);
        h.itemView.setOnClickListener(clickAction);
    }

    @Override
    public int getItemCount() {
        return optionsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel, tvDesc;
        Button btnExchange;
        ImageView imgIcon; // أيقونة جمالية اختيارية

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tv_option_label);
            tvDesc = itemView.findViewById(R.id.tv_option_desc);
            btnExchange = itemView.findViewById(R.id.btn_exchange);
            imgIcon = itemView.findViewById(R.id.img_gift_icon);
        }
    }
}
