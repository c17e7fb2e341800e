/*
 * Lists the series that have stored entries, with a count of downloaded episodes for each, using
 * the same download list layout as movies. refreshSeriesList loads all series and asks for each
 * one's episode count asynchronously. It hands the list and the id-to-count map to the adapter
 * only once every count is in. A tap opens DownloadedSeriesActivity with the series id, name and
 * poster. A long press either deletes the series with all its data or, when its count is zero,
 * removes only the orphaned entry; either choice is followed by a reload.
 */
package com.garretra.ui.more.downlaod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.R;
import com.garretra.adapters.SeriesAdapter;
import com.garretra.repository.MediaRepository;
import com.garretra.ui.tools.IOSDialog;

public class SeriesDownloadsFragment extends Fragment {

    private RecyclerView recyclerView;
    private View emptyStateLayout;
    private SeriesAdapter adapter;
    private MediaRepository repository;

    public static SeriesDownloadsFragment newInstance() {
        return new SeriesDownloadsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // إعادة استخدام نفس تصميم قائمة التحميلات
        return inflater.inflate(R.layout.fragment_download_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view_downloads);
        emptyStateLayout = view.findViewById(R.id.layout_empty_state);

        repository = new MediaRepository(requireContext());

        // The adapter must exist before refreshSeriesList runs, because its callback submits to
        // it.
        setupRecyclerView();
        refreshSeriesList();
    }

    private void setupRecyclerView() {
        adapter = new SeriesAdapter(new SeriesAdapter.OnSeriesClickListener() {

            @Override
            public void onSeriesClick(com.garretra.db.Entity.VideoEntity series) {
                Intent intent = new Intent(requireContext(), DownloadedSeriesActivity.class);
                intent.putExtra("SERIES_ID", series.getVideoId());
                intent.putExtra("SERIES_NAME", series.getVideoName());
                intent.putExtra("SERIES_POSTER", series.getVideoPoster());
                startActivity(intent);
            }

            @Override
            public void onSeriesLongClick(com.garretra.db.Entity.VideoEntity series) {
                handleSeriesLongClick(series);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // --- إخفاء/إظهار الشريط السفلي حسب اتجاه التمرير ---
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // التأكد أن الشاشة تحت سيطرة MainActivity
                if (getActivity() instanceof com.garretra.MainActivity) {
                    com.garretra.MainActivity mainActivity = (com.garretra.MainActivity) getActivity();

                    // إذا حرك الشاشة لأسفل بقوة > 15 بكسل
                    if (dy > 15) {
                        mainActivity.hideBottomNav();
                    }
                    // إذا حرك الشاشة لأعلى بقوة > 15 بكسل
                    else if (dy < -15) {
                        mainActivity.showBottomNav();
                    }
                }
            }
        });
    }

    private void handleSeriesLongClick(com.garretra.db.Entity.VideoEntity series) {
        // The count comes from the map last submitted to the adapter, and a series missing from it
        // counts as 0. For example, a series whose lookup returned 0 gets the cleanup dialog
        // rather than the delete-all dialog.
        int episodeCount = adapter.getEpisodeCountMap().getOrDefault(series.getVideoId(), 0);

        if (episodeCount > 0) {
            // حالة المسلسل الطبيعي -> الحذف الجماعي
            new IOSDialog.Builder(requireContext())
                    .setTitle("حذف المسلسل")
                    .setMessage("هل أنت متأكد أنك تريد حذف '" + series.getVideoName() + "'؟ سيتم حذف جميع الحلقات والملفات المرتبطة به نهائيًا.")
                    .setPositiveButton("حذف الكل", (dialog, which) -> {
                        repository.deleteSeriesAndAllData(series.getVideoId(), requireContext());
                        // The toast and the reload run right after deleteSeriesAndAllData returns,
                        // without waiting on any result from the repository.
                        Toast.makeText(requireContext(), "تم حذف المسلسل بنجاح", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // إعادة تحديث القائمة بعد الحذف
                        refreshSeriesList();
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            // حالة "مسلسل يتيم" (ليس به حلقات محملة)
            new IOSDialog.Builder(requireContext())
                    .setTitle("تنظيف السجل")
                    .setMessage("هذا المسلسل لا يحتوي على أي حلقات محملة. هل تريد إزالته من القائمة؟")
                    .setPositiveButton("إزالة", (dialog, which) -> {
                        repository.deleteOrphanedVideo(series.getVideoId());
                        Toast.makeText(requireContext(), "تمت إزالة السجل", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        refreshSeriesList();
                    })
                    .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    private void refreshSeriesList() {
        // جلب المسلسلات من VideoTable
        repository.getAllSeries(seriesList -> {
            // The result is ignored if the fragment is no longer attached.
            if (getContext() == null) return;

            if (seriesList == null || seriesList.isEmpty()) {
                emptyStateLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // When there is nothing to show, an empty list is submitted with a null map.
                adapter.submitSeriesList(java.util.Collections.emptyList(), null);
                return;
            }

            // countMap and processedCount are shared by all the per-series callbacks. The array
            // form lets the lambdas increment the counter.
            java.util.Map<Integer, Integer> countMap = new java.util.HashMap<>();
            final int[] processedCount = {0};
            int total = seriesList.size();

            for (com.garretra.db.Entity.VideoEntity series : seriesList) {
                // جلب عدد الحلقات المحملة لكل مسلسل
                repository.getEpisodeCountForSeries(series.getVideoId(), count -> {
                    // A series whose count is 0 still goes into the map and the list, so it can be
                    // cleaned up with a long press.
                    countMap.put(series.getVideoId(), count);
                    processedCount[0]++;

                    // The list is shown once, after the last count arrives. With 3 series, the
                    // third callback submits the list together with the full map.
                    if (processedCount[0] == total) {
                        emptyStateLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // إرسال البيانات للأدابتر (القائمة + الخريطة)
                        adapter.submitSeriesList(seriesList, countMap);
                    }
                });
            }
        });
    }
}
