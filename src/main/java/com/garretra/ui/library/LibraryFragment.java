package com.garretra.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garretra.MainActivity;
import com.garretra.R;
import com.garretra.adapters.VideoAdapter;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.models.video;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.LibraryResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The library tab (signed-in users only): the titles the user keeps, from /api/library. */
public class LibraryFragment extends Fragment {
    private final List<video> items = new ArrayList<>();
    private RecyclerView list;
    private View progress, empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        list = view.findViewById(R.id.library_list);
        progress = view.findViewById(R.id.library_progress);
        empty = view.findViewById(R.id.library_empty);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        // The adapter holds the items list itself. showItems must change that list in place rather
        // than replace it.
        list.setAdapter(new VideoAdapter(requireContext(), items,
                item -> MainActivity.openContentPage(item.getVideoId(), requireContext())));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The library loads on every resume, so titles added elsewhere appear when the user comes
        // back. Only the first page is requested.
        loadLibrary();
    }

    private void loadLibrary() {
        String token = SecureSettingsManager.getInstance(requireContext()).getString("server_token", null);
        // A guest gets the empty state directly, with no request sent.
        if (token == null) {
            showItems(new ArrayList<>());
            return;
        }
        progress.setVisibility(View.VISIBLE);
        ApiClient.getRetrofit(requireContext()).create(ApiService.class).getLibrary("Bearer " + token, 1)
                .enqueue(new Callback<LibraryResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LibraryResponse> call, @NonNull Response<LibraryResponse> response) {
                        if (!isAdded()) return;
                        LibraryResponse body = response.body();
                        // Any failure, or a reply with no data, shows the same empty state as an
                        // empty library.
                        showItems(response.isSuccessful() && body != null && body.getData() != null ? body.getData() : new ArrayList<>());
                    }

                    @Override
                    public void onFailure(@NonNull Call<LibraryResponse> call, @NonNull Throwable t) {
                        if (isAdded()) showItems(new ArrayList<>());
                    }
                });
    }

    private void showItems(List<video> videos) {
        progress.setVisibility(View.GONE);
        items.clear();
        items.addAll(videos);
        // The list is refilled as a whole, so the full change notification is used.
        list.getAdapter().notifyDataSetChanged();
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
