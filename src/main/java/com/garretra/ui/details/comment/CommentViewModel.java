package com.garretra.ui.details.comment;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garretra.models.Comment;
import com.garretra.network.ApiClient;
import com.garretra.network.ApiService;
import com.garretra.request.CommentRequest;
import com.garretra.request.ReportRequest;
import com.garretra.response.CommentListResponse;
import com.garretra.response.CommentResponse;
import com.garretra.response.ToggleResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A title's comments (paged, in the chosen sort) and the comment actions. Tokens are the stored
 * server token (null for a guest); the Authorization header is built here.
 */
public class CommentViewModel extends AndroidViewModel {
    private static final int PER_PAGE = 20;

    private final ApiService api;
    private final MutableLiveData<List<Comment>> comments = new MutableLiveData<>();
    private final List<Comment> loaded = new ArrayList<>();
    private int videoId, page, lastPage;
    private String sort = "latest";
    private Call<CommentListResponse> pending;

    public CommentViewModel(@NonNull Application application) {
        super(application);
        api = ApiClient.getRetrofit(application).create(ApiService.class);
    }

    private static String auth(String token) {
        return token != null ? "Bearer " + token : null;
    }

    /** The comments loaded so far, first page first. */
    public LiveData<List<Comment>> getComments() {
        return comments;
    }

    public String getSort() {
        return sort;
    }

    /** Loads the first page again (in the given sort), replacing what was loaded. */
    public void loadComments(String token, int videoId, String sort) {
        this.videoId = videoId;
        this.sort = sort;
        // The old call is cancelled and forgotten before the reset. Its late callback then fails
        // the c != pending check.
        if (pending != null) pending.cancel();
        pending = null;
        loaded.clear();
        page = 0;
        // lastPage starts at 1 so that the page >= lastPage guard lets the first request through.
        lastPage = 1;
        loadNextPage(token);
    }

    /** Loads the page after the last one loaded, if there is one and none is on its way. */
    public void loadNextPage(String token) {
        // Only one page request may be pending at a time. Past the last page this does nothing,
        // and so does a call made while the first page is still loading.
        if (page >= lastPage || pending != null) return;
        Call<CommentListResponse> call = api.getCommentsByVideo(auth(token), videoId, page + 1, PER_PAGE, sort);
        pending = call;
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommentListResponse> c, @NonNull Response<CommentListResponse> response) {
                // A response to a call replaced by loadComments (new title or sort) is dropped.
                // Otherwise it would add old comments to the fresh list.
                if (c != pending) return;
                pending = null;
                CommentListResponse body = response.body();
                // On failure, page stays unchanged, so the next loadNextPage asks for the same
                // page again.
                if (!response.isSuccessful() || body == null) return;
                page++;
                // The server's count decides whether more pages follow. With lastPage 3, page 3 is
                // the last one requested.
                lastPage = body.getLastPage();
                if (body.getData() != null) loaded.addAll(body.getData());
                // A new list instance is posted, so observers never hold the list that later pages
                // append to.
                comments.setValue(new ArrayList<>(loaded));
            }

            @Override
            public void onFailure(@NonNull Call<CommentListResponse> c, @NonNull Throwable t) {
                if (c == pending) pending = null;
            }
        });
    }

    public void addComment(String token, CommentRequest request, Callback<CommentResponse> callback) {
        api.addComment(auth(token), request).enqueue(callback);
    }

    public void updateComment(String token, int commentId, CommentRequest request, Callback<CommentResponse> callback) {
        api.updateComment(auth(token), commentId, request).enqueue(callback);
    }

    public void deleteComment(String token, int commentId, Callback<Void> callback) {
        api.deleteComment(auth(token), commentId).enqueue(callback);
    }

    public void toggleLikeComment(String token, int commentId, Callback<ToggleResponse> callback) {
        api.toggleLikeComment(auth(token), commentId).enqueue(callback);
    }

    public void reportComment(String token, int commentId, ReportRequest request, Callback<ToggleResponse> callback) {
        api.reportComment(auth(token), commentId, request).enqueue(callback);
    }
}
