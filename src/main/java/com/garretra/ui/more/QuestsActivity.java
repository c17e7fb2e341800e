/*
 * Shows the user's quests in a vertical list and lets the user claim their rewards. It reads a
 * server token from secure settings; without one it shows the empty state and sends no request.
 * Quests load through QuestManager on create and again on every resume. A claim runs claimReward,
 * and on success it shows a coin toast, reloads the list and asks AuthViewModel to fetch the
 * subscription status again. The large header fades and drifts as the content scrolls, while the
 * compact sticky title fades in.
 */
package com.garretra.ui.more;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garretra.MyApp;
import com.garretra.R;
import com.garretra.adapters.QuestAdapter;
import com.garretra.databinding.ActivityQuestsBinding;
import com.garretra.managers.QuestManager;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.QuestItem;

import java.util.List;

public class QuestsActivity extends AppCompatActivity {

    private ActivityQuestsBinding binding;
    private QuestAdapter questAdapter;
    private QuestManager questManager;
    private AuthViewModel authViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
        binding = ActivityQuestsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        questManager = QuestManager.getInstance(this);
        handleSafeAreas();
        setupScrollAnimation();
        setupRecycler();

        binding.btnBack.setOnClickListener(v -> finish());
        // onResume runs right after this, so on first start the quests are requested twice.
        loadQuestsData();
    }

    private void setupRecycler() {
        questAdapter = new QuestAdapter(item -> {
            // The token is read again on each tap, so signing out after the list has loaded blocks
            // claims with a sign-in prompt.
            String token = getUserToken();
            if (token == null) {
                Toast.makeText(this, "يجب تسجيل الدخول", Toast.LENGTH_SHORT).show();
                return;
            }
            questManager.claimReward(token, item, new QuestManager.QuestCallback() {
                // QuestCallback serves both operations; the claim path uses only onRewardClaimed
                // and onError, so onQuestsLoaded is left empty here.
                @Override
                public void onQuestsLoaded(List<QuestItem> quests) {}

                @Override
                public void onRewardClaimed(int questId, int coins) {
                    MyApp.getInstance().showCustomToast("حصلت على " + coins + " عملة!", R.drawable.coin);
                    // Reloading makes the claimed quest show whatever state the server now
                    // reports.
                    loadQuestsData();
                    if (authViewModel != null) {
                        authViewModel.fetchSubscriptionStatus();
                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(QuestsActivity.this, "فشل الاستلام: " + error, Toast.LENGTH_SHORT).show();
                }
            });
        });
        binding.rvQuests.setLayoutManager(new LinearLayoutManager(this));
        binding.rvQuests.setAdapter(questAdapter);
    }

    private void loadQuestsData() {
        String token = getUserToken();
        if (token == null) {
            // Without a token the spinner is never shown, and the empty state appears at once.
            showEmptyState();
            return;
        }

        binding.loadingRooms.setVisibility(View.VISIBLE);
        
        questManager.loadQuests(token, new QuestManager.QuestCallback() {
            @Override
            public void onQuestsLoaded(List<QuestItem> quests) {
                if (binding == null) return;
                binding.loadingRooms.setVisibility(View.GONE);
                // A null list and an empty list both lead to the empty state.
                if (quests != null && !quests.isEmpty()) {
                    binding.rvQuests.setVisibility(View.VISIBLE);
                    binding.emptyState.setVisibility(View.GONE);
                    questAdapter.submitList(quests);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onRewardClaimed(int questId, int coins) {}

            @Override
            public void onError(String msg) {
                binding.loadingRooms.setVisibility(View.GONE);
                // On error the list is hidden and the empty state is shown before the message
                // toast.
                showEmptyState();
                Toast.makeText(QuestsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showEmptyState() {
        binding.rvQuests.setVisibility(View.GONE);
        binding.emptyState.setVisibility(View.VISIBLE);
    }

    private String getUserToken() {
        // Callers test for null, which is the default when "server_token" has never been stored.
        return SecureSettingsManager.getInstance(this).getString("server_token", null);
    }

    private void handleSafeAreas() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.topheader, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            int headerContentHeight = dpToPx(60);
            int totalHeight = headerContentHeight + systemBars.top;
            v.getLayoutParams().height = totalHeight;
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), 0);

            // Example: with a 252px header at density 3, the large header's top padding becomes
            // 252 + 60 = 312px, so its content starts below the overlaid compact header.
            binding.largeHeaderContainer.setPadding(
                    binding.largeHeaderContainer.getPaddingLeft(),
                    totalHeight + dpToPx(20),
                    binding.largeHeaderContainer.getPaddingRight(),
                    binding.largeHeaderContainer.getPaddingBottom()
            );
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void setupScrollAnimation() {
        binding.contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    float maxScroll = dpToPx(100);
                    float offset = Math.min(1f, (float) scrollY / maxScroll);
                    binding.stickyTitle.setAlpha(offset);
                    binding.topheader.getBackground().setAlpha((int) (255 * offset));
                    // The large header fades out as the sticky title fades in, so the two titles
                    // never appear at full opacity together.
                    binding.largeHeaderContainer.setAlpha(1f - offset);
                    // Moving at half the scroll speed gives a parallax effect; e.g. scrollY 200px
                    // gives translationY 100px.
                    binding.largeHeaderContainer.setTranslationY(scrollY * 0.5f);
                });
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestsData();
    }
}
