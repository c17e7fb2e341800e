/*
 * Lists coin packages, each showing its base coins, an optional bonus badge, an approximate
 * episode count and a price button. submitList replaces the whole list, and a tap on the price
 * button or anywhere on the card passes that row's package to the one listener given to the
 * constructor.
 */
package com.garretra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.models.CoinPackage;

import java.util.ArrayList;
import java.util.List;

public class CoinPackageAdapter extends RecyclerView.Adapter<CoinPackageAdapter.ViewHolder> {

    /**
     * Starts empty so the count is 0 before the first submit; submitList stores the caller's list
     * itself, and getItemCount would throw on a null list.
     */
    private List<CoinPackage> list = new ArrayList<>();
    private final OnPackageClickListener listener;

    public interface OnPackageClickListener {
        void onPackageClick(CoinPackage coinPackage);
    }

    public CoinPackageAdapter(OnPackageClickListener listener) {
        this.listener = listener;
    }

    public void submitList(List<CoinPackage> newList) {
        this.list = newList;
        // With no diffing, every row is rebound whenever a new list arrives.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoinPackage cp = list.get(position);

        // الرصيد الأساسي
        holder.txtBaseCoins.setText(String.valueOf(cp.getCoins()));

        // البونص (Bonus Badge)
        if (cp.getBonusCoins() > 0) {
            holder.txtBonus.setVisibility(View.VISIBLE);
            holder.txtBonus.setText("+" + cp.getBonusCoins());
        } else {
            holder.txtBonus.setVisibility(View.GONE);
        }

        // شرح القيمة (Value Explanation)
        // بنحسب الإجمالي ونقسمه على 8 عشان نعرض "شاهد حوالي X حلقة"
        int totalCoins = cp.getCoins() + cp.getBonusCoins();
        // Integer division rounds down: 100 base plus 20 bonus gives 120 / 8 = 15 episodes, and 7
        // coins in total gives 0.
        int episodesCount = totalCoins / 8;
        holder.txtValueExplanation.setText("شاهد حوالي " + episodesCount + " حلقة");

        // السعر (Buy Button)
        holder.btnPrice.setText(cp.getPrice() + "$");

        // الكليك
        holder.btnPrice.setOnClickListener(v -> listener.onPackageClick(cp));
        // The button and the card report the same package, so either tap leads to the same
        // purchase callback.
        holder.itemView.setOnClickListener(v -> listener.onPackageClick(cp)); // ضغط الكارت كله يشتري
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views of item_coin_package, looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtBaseCoins, txtBonus, txtValueExplanation;
        Button btnPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // ربط الـ IDs من الـ XML
            txtBaseCoins = itemView.findViewById(R.id.txt_base_coins);
            txtBonus = itemView.findViewById(R.id.txt_bonus_badge);
            txtValueExplanation = itemView.findViewById(R.id.txt_value_explanation);
            btnPrice = itemView.findViewById(R.id.btn_buy_price);
        }
    }
}
