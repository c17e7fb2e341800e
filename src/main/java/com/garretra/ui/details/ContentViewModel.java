package com.garretra.ui.details;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garretra.models.Episode;
import com.garretra.models.Server;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.response.SeasonServersResponse;
import com.garretra.response.ServerResponse;
import com.garretra.response.ServerVIPResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The servers of the episode screen: an episode's servers (the signed-in user's list, or the
 * guest list without a token) and a season's episodes with their servers. A failed answer gives
 * an error message and an empty server list; a new episode fetch replaces the one in flight, so
 * the list shown is always the last episode asked for.
 */
public class ContentViewModel extends AndroidViewModel {

    public interface SeasonServersCallback {
        void onResult(List<Episode> episodes);

        void onError(String message);
    }

    private final ApiService api;
    private final MutableLiveData<List<Server>> vipServerData = new MutableLiveData<>();
    private final MutableLiveData<String> error = new MutableLiveData<>();
    /**
     * Every call in flight. Each is removed when it answers, and all are cancelled when the model
     * is cleared.
     */
    private final List<Call<?>> calls = new ArrayList<>();
    /**
     * The latest episode fetch. The next one cancels it, so an older answer cannot replace a newer
     * list.
     */
    private Call<?> serversCall;

    public ContentViewModel(@NonNull Application application) {
        super(application);
        api = ApiClient.getRetrofit(application).create(ApiService.class);
    }

    public LiveData<List<Server>> getVipServerData() {
        return vipServerData;
    }

    public LiveData<String> getError() {
        return error;
    }

    public void fetchEpisodeServersVIP(int episodeId, String token) {
        Consumer<List<Server>> onServers = vipServerData::setValue;
        Consumer<String> onError = message -> {
            error.setValue(message);
            // After an error the list becomes empty, not null, so observers can clear the servers
            // shown.
            vipServerData.setValue(new ArrayList<>());
        };
        if (serversCall != null) serversCall.cancel();
        if (token == null) {
            serversCall = enqueue(api.getEpisodeServers(episodeId), ServerResponse::getServers, onServers, onError);
        } else {
            // A signed-in user's token goes as a Bearer header to the VIP endpoint.
            serversCall = enqueue(api.getEpisodeServersVIP(episodeId, "Bearer " + token), ServerVIPResponse::getServers, onServers, onError);
        }
    }

    public void fetchSeasonServers(int seasonId, SeasonServersCallback callback) {
        // Not cancelled by a newer season fetch, so each callback gets its own answer.
        enqueue(api.getAllSeasonServers(seasonId), SeasonServersResponse::getEpisodes, callback::onResult, callback::onError);
    }

    public void cancelAllCalls() {
        // Cancelled calls still reach onFailure, which skips onError for them.
        for (Call<?> call : calls) call.cancel();
        calls.clear();
    }

    @Override
    protected void onCleared() {
        cancelAllCalls();
    }

    private <R, T> Call<R> enqueue(Call<R> call, Function<R, T> data, Consumer<T> onResult, Consumer<String> onError) {
        calls.add(call);
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> c, Response<R> response) {
                // Removed first, so the list holds only calls still waiting.
                calls.remove(c);
                if (response.isSuccessful() && response.body() != null) {
                    onResult.accept(data.apply(response.body()));
                } else {
                    // Covers a non-2xx code or an empty body; for example, a 404 gives "Server
                    // Error: 404".
                    onError.accept("Server Error: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<R> c, Throwable t) {
                calls.remove(c);
                if (!c.isCanceled()) onError.accept(t.getMessage());
            }
        });
        // Returned so a caller can cancel just this call.
        return call;
    }
}
