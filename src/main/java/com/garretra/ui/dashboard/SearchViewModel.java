package com.garretra.ui.dashboard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garretra.models.video;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.SearchResponses;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs the search of SearchFragment over /api/search: each answered page is published on
 * getVideos(); a failed request publishes its message on getError() (null for a server error,
 * which the fragment shows as its generic message).
 */
public class SearchViewModel extends AndroidViewModel {
    private final MutableLiveData<List<video>> videos = new MutableLiveData<>();
    private final MutableLiveData<String> error = new MutableLiveData<>();
    /**
     * The last request sent; cancelled when the next search starts.
     */
    private Call<SearchResponses> current;

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<List<video>> getVideos() { return videos; }

    public LiveData<String> getError() { return error; }

    public void fetchSearchResults(List<String> categories, String query, String language, String media,
                                   String status, String premium, int perPage, int page, String gener,
                                   String sort, String year) {
        // Only the latest request may answer: a new search drops a page still on its way.
        if (current != null) current.cancel();
        current = ApiClient.getRetrofit(getApplication()).create(ApiService.class).searchVideos(
                categories, query, language, media, status, premium, perPage, page, gener, sort, year);
        current.enqueue(new Callback<SearchResponses>() {
            @Override
            public void onResponse(@NonNull Call<SearchResponses> call, @NonNull Response<SearchResponses> response) {
                SearchResponses body = response.body();
                // A successful answer without data counts as an error, as does any HTTP error.
                if (response.isSuccessful() && body != null && body.getData() != null) {
                    videos.setValue(body.getData());
                } else {
                    // setValue(null) still notifies observers, even when the previous error was
                    // null too.
                    error.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchResponses> call, @NonNull Throwable t) {
                // A cancellation caused by a newer search stays silent, so it never overwrites
                // that search's outcome.
                if (!call.isCanceled()) error.setValue(t.getMessage());
            }
        });
    }
}
