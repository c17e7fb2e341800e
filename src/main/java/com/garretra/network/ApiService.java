package com.garretra.network;

import com.garretra.models.Plan;
import com.garretra.models.RedeemOptionsResponse;
import com.garretra.models.ReviewStats;
import com.garretra.models.SubscriptionStatus;
import com.garretra.models.User;
import com.garretra.request.CoinPurchaseRequest;
import com.garretra.request.CommentRequest;
import com.garretra.request.GoogleLoginRequest;
import com.garretra.request.LoginRequest;
import com.garretra.request.One2AuthLoginRequest;
import com.garretra.request.ReadNotificationRequest;
import com.garretra.request.RegisterRequest;
import com.garretra.request.ReportRequest;
import com.garretra.request.ReviewRequest;
import com.garretra.request.TraceRequest;
import com.garretra.request.UpdateRequest;
import com.garretra.request.VoteRequest;
import com.garretra.request.WatchPartyCreateRequest;
import com.garretra.request.WatchPartyInviteRequest;
import com.garretra.request.WatchProgressRequest;
import com.garretra.request.WriteReviewRequest;
import com.garretra.response.ClaimRewardResponse;
import com.garretra.response.CoinPackageResponse;
import com.garretra.response.CoinPurchaseResponse;
import com.garretra.response.CoinVerifyResponse;
import com.garretra.response.CommentListResponse;
import com.garretra.response.CommentResponse;
import com.garretra.response.ContinueVIDEOResponse;
import com.garretra.response.ContinueWatchingResponse;
import com.garretra.response.DownloadLimitResponse;
import com.garretra.response.EpisodeResponse;
import com.garretra.response.HomeResponse;
import com.garretra.response.LibraryResponse;
import com.garretra.response.LoginResponse;
import com.garretra.response.NotificationResponse;
import com.garretra.response.OAuthResponse;
import com.garretra.response.PreparePaymentResponse;
import com.garretra.response.QuestListResponse;
import com.garretra.response.RedeemResponse;
import com.garretra.response.RegisterResponse;
import com.garretra.response.ReviewListResponse;
import com.garretra.response.SearchByOptionResponse;
import com.garretra.response.SearchResponses;
import com.garretra.response.SeasonServersResponse;
import com.garretra.response.ServerResponse;
import com.garretra.response.ServerVIPResponse;
import com.garretra.response.SyncResponse;
import com.garretra.response.ToggleResponse;
import com.garretra.response.TraceResponse;
import com.garretra.response.UpdateResponse;
import com.garretra.response.UserLibraryCheckResponse;
import com.garretra.response.UserStatsResponse;
import com.garretra.response.VideoDetailResponse;
import com.garretra.response.VoteResponse;
import com.garretra.response.WatchPartyResponses;
import com.garretra.response.recommendationsResponse;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    // --- المصادقة والمستخدم ---
    @POST("/api/register")
    Call<RegisterResponse> registerUser(@Body RegisterRequest registerRequest);

    @POST("/api/user/update")
    Call<UpdateResponse>  updateUser(@Header("Authorization") String authToken,@Body UpdateRequest updateRequest);

    @POST("/api/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    @POST("/api/google-login")
    Call<LoginResponse> googleLogin(@Body GoogleLoginRequest googleLoginRequest);

    @POST("/api/logout")
    Call<Void> logout(@Header("Authorization") String authToken);

    @POST("/api/trace/activity")
    Call<TraceResponse> trackActivity(
            @Header("Authorization") String authToken,
            @Body TraceRequest traceRequest
    );

    @GET("/api/user/stats")
    Call<UserStatsResponse> getUserStats(@Header("Authorization") String authToken);

    @POST("api/one2authLogin")
    Call<LoginResponse> one2authBackendLogin(@Body One2AuthLoginRequest request);

    // --- رحلتك (Watch Later / Continue Watching) ---
    @GET("/api/watchlater")
    Call<ContinueWatchingResponse> getContinueWatching(
            @Header("Authorization") String authToken,
            @Query("page") int page,
            @Query("per_page") int perPage
    );
    @GET("/api/watchlater/{videoId}")
    Call<ContinueVIDEOResponse> getContinueWatchingByVideoId(
            @Header("Authorization") String authToken,
            @Path("videoId") int videoId
    );

    @DELETE("api/watchlater/{id}")
    Call<Void> deleteContinueWatching(@Header("Authorization") String token, @Path("id") int progressId);
    @POST("api/watchlater/all")
    Call<Void> deleteAllContinueWatching(@Header("Authorization") String token);

    @POST("api/watchlater/sync")
    Call<SyncResponse> syncWatchProgress(
            @Header("Authorization") String token,
            @Body List<WatchProgressRequest> batch
    );

    // --- الاشتراكات والدفع ---
    @GET("/api/subscriptions/plans")
    Call<List<Plan>> getPlans(@Header("Authorization") String authToken);


    @FormUrlEncoded
    @POST("/api/subscriptions/prepare")
    Call<PreparePaymentResponse> preparePayment(
            @Field("plan_id") int planId,
            @Header("Authorization") String authToken
    );

    @FormUrlEncoded
    @POST("api/verify-mobile-payment")
    @Headers("Accept: application/json")
    Call<ResponseBody> verifyMobilePayment(
            @Header("Authorization") String authToken,
            @Field("subscription_id") String subscriptionId,
            @Field("plan_id") int planId,
            @Field("one2auth_token") String one2authToken);

    @FormUrlEncoded
    @POST("/api/subscriptions")
    Call<ResponseBody> createSubscription(
            @Field("plan_id") int planId,
            @Field("payment_method_id") int paymentMethodId,
            @Field("transaction_id") String transactionId,
            @Header("Authorization") String authToken
    );

    @GET("/api/subscriptions/status")
    Call<SubscriptionStatus> getSubscriptionStatus(@Header("Authorization") String authToken);

    @POST("/api/subscriptions/cancel")
    Call<ResponseBody> cancelSubscription(@Header("Authorization") String authToken);

    @GET
    Call<ResponseBody> checkSubscription(@Url String url, @Header("Authorization") String authToken);

    @GET("/api/billing/coins/packages")
    @Headers("Accept: application/json")
    Call<CoinPackageResponse> getCoinPackages(@Header("Authorization") String token);
    @Headers("Accept: application/json")
    @POST("api/v1/mobile/billing/coins/purchase")
    Call<CoinPurchaseResponse> purchaseCoins(
            @Header("Authorization") String token,
            @Body CoinPurchaseRequest request      // إرسال الـ JSON Body كاملاً
    );

    @FormUrlEncoded
    @POST("api/subscriptions/redeem-vip")
    @Headers("Accept: application/json")
    Call<RedeemResponse> redeemVipWithCoins(
            @Header("Authorization") String authToken,
            @Field("option") String option
    );

    @Headers("Accept: application/json")
    @POST("api/v1/mobile/billing/subscribe")
    Call<ResponseBody> subscribeToPlan(
            @Header("Authorization") String token,
            @Body RequestBody body
    );

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("api/v1/mobile/billing/coins/verify")
    Call<CoinVerifyResponse> verifyCoinPayment(
            @Header("Authorization") String token,
            @Field("order_id") String orderId
    );

    @Headers("Accept: application/json") // طلب رد بصيغة JSON
    @POST("api/v1/mobile/billing/verify")
    @FormUrlEncoded
    Call<ResponseBody> verifySubscription(
            @Header("Authorization") String token,
            @Field("subscription_id") String subscriptionId
    );

    @Headers("Accept: application/json")
    @POST("api/billing/coins/verify-sync")
    @FormUrlEncoded
    Call<ResponseBody> syncCoinsWithGarretra(
            @Header("Authorization") String token,
            @Field("order_id") String orderId,
            @Field("package_id") int packageId,
            @Field("one2auth_token") String one2authToken
    );

    // --- الكاتلوج والمحتوى (Search & Details) ---
    @GET("/api/searchByOption")
    Call<SearchByOptionResponse> searchByOption(
            @Query("type") String type,
            @Query("query") String query,
            @Query("options") String options,
            @Query("per_page") Integer perPage,
            @Query("page") Integer page,
            @Query("subscription_user") Boolean subscriptionUser
    );

    @GET("/api/series")
    Call<SearchResponses> getSeries(
            @Query("page") int page,
            @Query("per_page") int per_page
    );
    @GET("/api/movies")
    Call<SearchResponses> getMovies(
            @Query("page") int page,
            @Query("per_page") int per_page
    );
    @GET("/api/episodes")
    Call<SearchResponses> getEpisodes(
            @Query("page") int page,
            @Query("per_page") int per_page
    );
    @GET("/api/tabs")
    Call<HomeResponse> getTabs(@Query("all") boolean all);
    @GET("/api/video/{id}")
    Call<VideoDetailResponse> getVideoDetails(
            @Path("id") int videoId,
            @Header("Authorization") String authToken
    );

    @GET("/api/episodes/{seasonId}")
    Call<EpisodeResponse> getEpisodesForSeason(
            @Path("seasonId") int seasonId,
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("q") String query
    );
    @GET("/api/search")
    Call<SearchResponses> searchVideos(
            @Query("categories[]") List<String> category,
            @Query("query") String query,
            @Query("language") String language,
            @Query("media") String mediaType,
            @Query("status") String status,
            @Query("premium") String premium,
            @Query("per_page") Integer perPage,
            @Query("page") Integer page,
            @Query("gener") String gener,
            @Query("sort") String sort,
            @Query("year") String year

    );
    // --- السيرفرات (Servers) ---
    // سيرفرات الحلقة مع توكن المستخدم
    @GET("/api/episodes/{id}/serversvip")
    Call<ServerVIPResponse> getEpisodeServersVIP(
            @Path("id") int episodeId,
            @Header("Authorization") String authToken
    );
    // سيرفرات الحلقة بدون توكن
    @GET("/api/episodes/{id}/servers")
    Call<ServerResponse> getEpisodeServers(
            @Path("id") int episodeId
    );
    // سيرفرات حلقات الموسم
    @GET("/api/seasons/{id}/servers")
    Call<SeasonServersResponse> getAllSeasonServers(
            @Path("id") int seasonId
    );

    @GET("/api/video/{id}/rating-stats")
    Call<ReviewStats> getVideoRatingStats(@Path("id") int videoId);

    // --- تفاعلات المستخدم ---
    @GET("api/library")
    Call<LibraryResponse> getLibrary(
            @Header("Authorization") String authToken,
            @Query("page") int page
    );
    @GET("api/library/check")
    Call<UserLibraryCheckResponse> checkLibrary(
            @Header("Authorization") String authToken,
            @Query("video_id") String videoId
    );
    @GET("api/library/recommendations/check")
    Call<recommendationsResponse> checkRecommendation(
            @Header("Authorization") String authToken,
            @Query("video_id") String videoId
    );
    @GET("api/library/recommendations/toggle")
    Call<ToggleResponse> toggleRecommendation(
            @Header("Authorization") String authToken,
            @Query("video_id") String videoId
    );
    @GET("api/library/type/{type}")
    Call<LibraryResponse> getLibraryByType(
            @Header("Authorization") String authToken,
            @Path("type") String type,
            @Query("page") int page
    );
    @POST("api/library/toggle/{type}")
    Call<ToggleResponse> toggleLibrary(
            @Header("Authorization") String authToken,
            @Path("type") String type,
            @Query("video_id") String videoId
    );

    @DELETE("api/library/{id}")
    Call<Void> deleteLibraryItem(@Header("Authorization") String authToken, @Path("id") int id);

    @GET("api/comments/video/{videoId}")
    Call<CommentListResponse> getCommentsByVideo(
            @Header("Authorization") String authToken,
            @Path("videoId") int videoId,
            @Query("page") int page,
            @Query("per_page") int per_page,
            @Query("sort") String sort
    );

    @POST("api/comments")
    Call<CommentResponse> addComment(@Header("Authorization") String token, @Body CommentRequest request);

    @PUT("api/comments/{commentId}")
    Call<CommentResponse> updateComment(@Header("Authorization") String token, @Path("commentId") int id, @Body CommentRequest request);

    @DELETE("api/comments/{id}")
    Call<Void> deleteComment(@Header("Authorization") String token, @Path("id") int commentId);

    @POST("api/comments/{commentId}/toggle-like")
    Call<ToggleResponse> toggleLikeComment(@Header("Authorization") String token, @Path("commentId") int commentId);

    @POST("api/comments/{commentId}/report")
    Call<ToggleResponse> reportComment(@Header("Authorization") String token, @Path("commentId") int commentId, @Body ReportRequest request);

    @GET("/api/reviews/{videoId}")
    Call<ReviewListResponse> getReviews(@Header("Authorization") String auth, @Path("videoId") int videoId, @Query("page") int page, @Query("sort") String sort);

    @POST("/api/reviews")
    Call<ResponseBody> addReview(@Header("Authorization") String auth, @Body WriteReviewRequest request);

    @DELETE("/api/reviews/{id}") Call<Void> deleteReview(@Header("Authorization") String auth, @Path("id") int reviewId);

    @POST("/api/reviews/{id}/like") Call<ToggleResponse> likeReview(@Header("Authorization") String auth, @Path("id") int reviewId);

    @GET("api/notifications")
    Call<NotificationResponse> getNotifications(@Header("Authorization") String token, @Query("page") int page);

    @GET("api/notifications/count")
    Call<NotificationResponse> getUnreadCount(@Header("Authorization") String token);

    @POST("api/notifications/read")
    Call<Void> markAllRead(@Header("Authorization") String token);

    @POST("api/notifications/read")
    Call<Void> markOneRead(@Header("Authorization") String token, @Body ReadNotificationRequest body);

    @GET("/api/gamification/redeem-options")
    Call<RedeemOptionsResponse> getRedeemOptions(@Header("Authorization") String authToken);

    @FormUrlEncoded
    @POST("/api/gamification/redeem")
    Call<RedeemResponse> redeemCoins(
            @Header("Authorization") String authToken,
            @Field("option") String option
    );

    @GET("/api/quests")
    Call<QuestListResponse> getDailyQuests(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("/api/quests/claim")
    Call<ClaimRewardResponse> claimQuestReward(
            @Header("Authorization") String token,
            @Field("progress_id") int progressId
    );

    @POST("/api/video/rate")
    Call<ResponseBody> submitReview(
            @Header("Authorization") String authToken,
            @Body ReviewRequest request
    );

    @GET("/api/cloud-downloads")
    Call<ResponseBody> getCloudDownloads(@Header("Authorization") String authToken);

    @FormUrlEncoded
    @POST("/api/cloud-downloads/delete")
    Call<ResponseBody> deleteCloudDownload(
            @Header("Authorization") String token,
            @Field("video_id") int videoId,
            @Field("episode_id") Integer episodeId
    );

    @FormUrlEncoded
    @POST("/api/cloud-downloads")
    Call<ResponseBody> saveCloudDownload(
            @Header("Authorization") String token,
            @Field("video_id") int videoId,
            @Field("episode_id") Integer episodeId
    );

    @FormUrlEncoded
    @POST("/api/subscriptions/check-download")
    Call<DownloadLimitResponse> checkDownloadLimit(
            @Header("Authorization") String token,
            @Field("episode_id") int episodeId,
            @Field("video_id") int videoId
    );

    @POST("/api/watch-parties/create")
    Call<WatchPartyResponses.CreateResponse> createWatchParty(
            @Header("Authorization") String auth,
            @Body WatchPartyCreateRequest request);

    @POST("/api/watch-parties/invite-more")
    Call<WatchPartyResponses.BaseResponse> inviteMoreUsers(
            @Header("Authorization") String auth,
            @Body WatchPartyInviteRequest request);

    @GET("/api/watch-parties/search-users")
    Call<WatchPartyResponses.UserSearchResponse> searchUsersToInvite(
            @Header("Authorization") String auth,
            @Query("query") String query
    );

    @POST("/api/watch-parties/join/{code}")
    Call<WatchPartyResponses.JoinResponse> joinWatchParty(
            @Header("Authorization") String auth,
            @Path("code") String code
    );

    @DELETE("/api/watch-parties/room/{id}")
    Call<Void> destroyWatchParty(
            @Header("Authorization") String auth,
            @Path("id") int roomId
    );

    @POST("/api/watch-parties/leave/{id}")
    Call<Void> leaveWatchParty(
            @Header("Authorization") String auth,
            @Path("id") int roomId
    );
    @GET("/api/watch-parties/myrooms")
    Call<WatchPartyResponses.RoomsListResponse> getMyRooms(@Header("Authorization") String auth);

    @GET
    Call<ResponseBody> fetchServerInfo(@Url String fullUrl);


    @FormUrlEncoded
    @POST("api/v1/mobile/token")
    Call<OAuthResponse> exchangeToken(
            @Field("grant_type") String grantType,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret,
            @Field("redirect_uri") String redirectUri,
            @Field("code") String code
    );

    @POST("api/v1/mobile/logout")
    Call<Void> revokeToken(@Header("Authorization") String token);

    @GET("api/v1/mobile/me")
    Call<User> getUserProfile(@Header("Authorization") String token);

}
