/*
 * Supplies the two pages of the downloads screen to a ViewPager2: page 0 is
 * SeriesDownloadsFragment and page 1 is MoviesDownlaodsfragment, each a fresh instance from its
 * newInstance factory.
 */
package com.garretra.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garretra.ui.more.downlaod.MoviesDownlaodsfragment;
import com.garretra.ui.more.downlaod.SeriesDownloadsFragment;

public class DownloadsPagerAdapter extends FragmentStateAdapter {

    public DownloadsPagerAdapter(@NonNull FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        if (position == 0) {
            return SeriesDownloadsFragment.newInstance();
        }

        return MoviesDownlaodsfragment.newInstance();
    }

    @Override
    public int getItemCount() {
        // Must stay in step with createFragment, which sends every position other than 0 to the
        // movies page.
        return 2;
    }
}
