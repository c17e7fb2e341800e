package com.garretra.ui.details.Episodes;

import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.ui.details.ContentViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives every episode of a list its servers before a season download: one
 * /api/seasons/{id}/servers call per season in the list. Answers arrive on the main thread; after
 * shutdown, or once an error was reported, nothing more is reported.
 */
public class SeasonBatchLoader {

    public interface BatchLoadCallback {
        /**
         * total counts distinct seasons, not episodes.
         */
        void onProgress(int loaded, int total);

        void onComplete(List<Episode> updatedEpisodes);

        void onError(String message);
    }

    private final ContentViewModel viewModel;
    private boolean shutdown;

    public SeasonBatchLoader(ContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void loadServersForEpisodes(List<Episode> episodes, BatchLoadCallback callback) {
        List<Episode> list = new ArrayList<>(episodes);
        // One call per distinct season, in the order seasons first appear, and duplicates add
        // none. An empty list starts no call, so neither onProgress nor onComplete is ever
        // reported.
        Set<Integer> seasons = new LinkedHashSet<>();
        for (Episode ep : list) seasons.add(ep.getSeasonId());
        int total = seasons.size();
        // One-element arrays let the callbacks of every season share the count and the failure
        // flag. After the first error, later answers are dropped.
        int[] loaded = {0};
        boolean[] failed = {false};
        for (int seasonId : seasons) {
            viewModel.fetchSeasonServers(seasonId, new ContentViewModel.SeasonServersCallback() {
                @Override
                public void onResult(List<Episode> seasonEpisodes) {
                    if (shutdown || failed[0]) return;
                    Map<Integer, List<Server>> servers = new HashMap<>();
                    if (seasonEpisodes != null) {
                        for (Episode ep : seasonEpisodes) servers.put(ep.getId(), ep.getServers());
                    }
                    for (Episode ep : list) {
                        // An episode missing from its season's answer gets null servers, and so
                        // does every episode of that season when the answer is null. The copy
                        // holds the caller's Episode objects, so those change too.
                        if (ep.getSeasonId() == seasonId) ep.setServers(servers.get(ep.getId()));
                    }
                    callback.onProgress(++loaded[0], total);
                    if (loaded[0] == total) callback.onComplete(list);
                }

                @Override
                public void onError(String message) {
                    if (shutdown || failed[0]) return;
                    failed[0] = true;
                    callback.onError(message);
                }
            });
        }
    }

    public void shutdown() {
        shutdown = true;
    }
}
