/*
 * Shows downloads in a two-page ViewPager2 with a sliding toggle above it. The two text tabs jump
 * to page 0 or page 1, and while the pager scrolls, a selector view slides under the tabs in
 * proportion to the scroll position. The colours only change in onPageSelected, which swaps black
 * and white text so the active tab reads against the selector.
 */
package com.garretra.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.DownloadsPagerAdapter;

public class DownloadFragment extends Fragment {

    private ViewPager2 viewPager;
    private View toggleSelector;
    private View toggleContainer;
    private TextView tabSeries;
    private TextView tabMovies;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);

        // Only a MainActivity host is asked to show the status bar; any other host leaves the bar
        // as it is.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) requireActivity()).showStatusBar();
        }

        viewPager = view.findViewById(R.id.view_pager);
        toggleContainer = view.findViewById(R.id.toggle_container);
        toggleSelector = view.findViewById(R.id.toggle_selector);
        tabSeries = view.findViewById(R.id.tab_series);
        tabMovies = view.findViewById(R.id.tab_movies);

        DownloadsPagerAdapter adapter = new DownloadsPagerAdapter(requireActivity());
        viewPager.setAdapter(adapter);

        // Handle click listeners for the text tabs
        tabSeries.setOnClickListener(v -> viewPager.setCurrentItem(0, true));
        tabMovies.setOnClickListener(v -> viewPager.setCurrentItem(1, true));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // Before the first layout pass both widths are 0, so the translation would be
                // meaningless; the selector keeps its laid-out position until real sizes exist.
                if (toggleContainer.getWidth() == 0 || toggleSelector.getWidth() == 0) {
                    return;
                }

                ViewGroup.MarginLayoutParams selectorParams = (ViewGroup.MarginLayoutParams) toggleSelector.getLayoutParams();
                int margins = selectorParams.getMarginStart() + selectorParams.getMarginEnd();

                // Example: container 300px, selector 140px, margins 4px and 4px give
                // maxTranslation 152; at position 0 with offset 0.5 the selector moves 76px.
                float maxTranslation = toggleContainer.getWidth() - toggleSelector.getWidth() - margins;
                float selectorTranslationX = (position + positionOffset) * maxTranslation;

                // In right-to-left layouts the second tab lies to the left, so the same distance
                // is applied with its sign flipped.
                if (toggleContainer.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    toggleSelector.setTranslationX(-selectorTranslationX);
                } else {
                    toggleSelector.setTranslationX(selectorTranslationX);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The colours switch only once a page is selected, not while the user is dragging
                // between pages.
                updateTabColors(position);
            }
        });

        return view;
    }

    /**
     * Updates the text colors of the tabs based on which one is selected.
     * @param position The index of the selected page (0 for Series, 1 for Movies).
     */
    private void updateTabColors(int position) {
        // Any position other than 0 is treated as the Movies page.
        if (position == 0) { // Series is selected
            tabSeries.setTextColor(Color.BLACK);
            tabMovies.setTextColor(Color.WHITE);
        } else { // Movies is selected
            tabSeries.setTextColor(Color.WHITE);
            tabMovies.setTextColor(Color.BLACK);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
