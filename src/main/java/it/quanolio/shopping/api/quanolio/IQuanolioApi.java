package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.p_2;
import io.reactivex.y_2;

import it.quanolio.shopping.api.model.auth.EmailLoginBundle;
import it.quanolio.shopping.api.model.auth.FacebookLoginBundle;
import it.quanolio.shopping.api.model.auth.Session;
import it.quanolio.shopping.api.model.auth.SignUpCredentials;
import it.quanolio.shopping.api.model.auth.VerifyRequestInput;
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse;
import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.api.model.conversation.Message;
import it.quanolio.shopping.api.model.conversation.MessagePostRequestBody;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.domain.reward.model.RedemptionRequestBody;
import it.quanolio.shopping.model.IdWrapper;
import it.quanolio.shopping.monitoring.Region;
import it.quanolio.shopping.sdk.models.Action;
import it.quanolio.shopping.sdk.models.Endpoint;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.models.Movie;
import it.quanolio.shopping.sdk.models.Organization;
import it.quanolio.shopping.sdk.models.Redemption;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.sdk.models.ShopCategory;
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListResponse;
import it.quanolio.shopping.ui.signup.activedirectory.ADSessionRequest;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

/**
 * Retrofit service for sessions, guests and content. Several methods share one path and differ
 * only in body type or return type.
 */
public interface IQuanolioApi {

    /**
     * loginFacebook, loginEmail and postSession all POST to sessions. The server tells them apart
     * only by the body sent.
     */
    @POST("sessions")
    y_2<Session> loginFacebook(@Body FacebookLoginBundle loginBundle);

    @POST("sessions")
    y_2<Session> loginEmail(@Body EmailLoginBundle loginBundle);

    /**
     * This POST has no body; createGuest below posts credentials to the same path.
     */
    @POST("guests")
    y_2<Guest> createAnonymousGuest();

    @POST("guests")
    y_2<Guest> createGuest(@Body SignUpCredentials data);

    @POST("sessions")
    y_2<Session> postSession(@Body ADSessionRequest adSessionRequest);

    /**
     * A Call sends nothing until execute() or enqueue() is invoked. verifyPostSingle sends the
     * same request in reactive form.
     */
    @POST("verify")
    Call<VerifyRequestResponse> verifyPost(@Body VerifyRequestInput verifyRequest);

    @POST("verify")
    y_2<VerifyRequestResponse> verifyPostSingle(@Body VerifyRequestInput verifyRequest);

    @POST("endpoints")
    y_2<Endpoint> endpointPosts(@Body Endpoint endpoint);

    /**
     * actionsPost and actionsSingle hit the same endpoint; only the calling style differs.
     */
    @POST("actions")
    Call<Action> actionsPost(@Body Action action);


    @GET("shops")
    Call<List<Shop>> shopsGet(@Query("include") String include);

    @POST("actions")
    y_2<Action> actionsSingle(@Body Action action);

    @GET("redemptions")
    Call<List<Redemption>> redemptionsGet(@Query("include") String include);

    @GET("redemptions/active")
    y_2<List<Redemption>> activeRedemptions();

    @GET("organizations")
    y_2<List<Organization>> organizationsGetSingle(@Query("include") String include);


    /**
     * GET and PUT on guests/me use the same include list, so both responses carry the same related
     * data.
     */
    @GET("guests/me?include=actions,redemptions,tier,vouchers")
    y_2<Guest> getCurrentGuest();

    @GET("redemptions/{id}")
    Call<Redemption> redemptionsIdGet(@Path("id") Integer id, @Query("include") String include);

    /**
     * The raw Map body is serialized as-is; whatever keys the caller puts in are sent.
     */
    @PUT("guests/me?include=actions,redemptions,tier,vouchers")
    y_2<Guest> updateGuestProperties(@Body Map props);

    @GET("conversations")
    p_2<List<Conversation>> conversationsGet(@Query("include") String include);

    @POST("sessions/logout")
    Completable logout();

    @POST("activities/signup/{id}")
    y_2<Guest> signUpForActivity(@Path("id") Integer id);

    @GET("shopcategories")
    Call<List<ShopCategory>> shopCategoriesGet(@Query("include") String include);

    @POST("messages")
    p_2<Message> messagePost(@Body MessagePostRequestBody newMessage);

    @GET("conversations/{conversationId}")
    p_2<Conversation> conversationGet(@Path("conversationId") String conversationId, @Query("include") String include);

    @GET
    y_2<List<Movie>> getAllListMovies(@Url String url);

    @DELETE("guests/me")
    Completable deleteGuest();

    @GET("shops/{id}")
    y_2<Shop> getShop(@Path("id") Integer id, @Query("include") String include);

    /**
     * This PUT and the one below are identical requests, one as a Call and one in reactive form.
     */
    @PUT("guests/{id}/relationships/subscriptions")
    Call<List<Shop>> guestsIdRelationshipsSubscriptionsPut(@Path("id") Integer id, @Body List<IdWrapper> data);

    @PUT("guests/{id}/relationships/subscriptions")
    y_2<List<Shop>> guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") Integer id, @Body List<IdWrapper> data);

    @POST("redemptions")
    y_2<Redemption> redemptionsPost(@Body RedemptionRequestBody data);

    @GET("posts/{id}")
    y_2<RowItem.Post> getPost(@Path("id") Integer id, @Query("include") String include);

    @GET
    y_2<List<RowItem.Post>> getAllListPosts(@Url String postsList);

    @GET
    y_2<List<RowItem.Activity>> getAllListActivities(@Url String postsList);

    @GET
    y_2<List<RowItem.Competition>> getAllListCompetitions(@Url String postsList);

    @GET
    y_2<RewardsListResponse> getAllListRewards(@Url String postsList);

    /**
     * The raw ResponseBody must be read and closed by the subscriber; it is not converted to a
     * model.
     */
    @GET("posts/{id}.html")
    y_2<ResponseBody> getPostHtml(@Path("id") int id);

    @GET("regions?include=beacons")
    y_2<List<Region>> getRegions();

    @GET("films/{id}")
    y_2<Movie> getFilm(@Path("id") Integer id);

    /**
     * The include query is appended to whatever query string the supplied URL already has.
     */
    @GET
    y_2<List<RowItem.ExtraShops>> getAllExtraPosts(@Url String extraShops, @Query("include") String include);
}
