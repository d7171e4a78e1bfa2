/*
 * Declares the Retrofit endpoints for sessions, guests, verification, actions, shops, redemptions,
 * conversations, messages, posts, films and regions. Some requests exist twice, once returning a
 * Retrofit Call that the caller must enqueue or execute and once as an RxJava type that runs when
 * subscribed. Methods taking an @Url argument use that URL instead of a fixed path, resolved
 * against the base URL. Most list and detail requests take an include query string chosen by the
 * caller.
 */
package it.quanolio.shopping.api.quanolio;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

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

public interface IQuanolioApi {

    /**
     * loginFacebook, loginEmail and postSession all POST to sessions; only the body type differs
     * between them.
     */
    @POST("sessions")
    Single<Session> loginFacebook(@Body FacebookLoginBundle loginBundle);

    @POST("sessions")
    Single<Session> loginEmail(@Body EmailLoginBundle loginBundle);

    /**
     * Posts to the same path as createGuest but with no body.
     */
    @POST("guests")
    Single<Guest> createAnonymousGuest();

    @POST("guests")
    Single<Guest> createGuest(@Body SignUpCredentials data);

    @POST("sessions")
    Single<Session> postSession(@Body ADSessionRequest adSessionRequest);

    /**
     * Call variant of verifyPostSingle; both build the same request, and only the way the caller
     * runs it differs.
     */
    @POST("verify")
    Call<VerifyRequestResponse> verifyPost(@Body VerifyRequestInput verifyRequest);

    @POST("verify")
    Single<VerifyRequestResponse> verifyPostSingle(@Body VerifyRequestInput verifyRequest);

    @POST("endpoints")
    Single<Endpoint> endpointPosts(@Body Endpoint endpoint);

    /**
     * Same request as actionsSingle; this Call form is the one AuthFacade enqueues with a
     * callback.
     */
    @POST("actions")
    Call<Action> actionsPost(@Body Action action);


    @GET("shops")
    Call<List<Shop>> shopsGet(@Query("include") String include);

    @POST("actions")
    Single<Action> actionsSingle(@Body Action action);

    @GET("redemptions")
    Call<List<Redemption>> redemptionsGet(@Query("include") String include);

    @GET("redemptions/active")
    Single<List<Redemption>> activeRedemptions();

    @GET("organizations")
    Single<List<Organization>> organizationsGetSingle(@Query("include") String include);


    /**
     * The include list is fixed in the path, so every call asks for the same related data;
     * updateGuestProperties uses the same list.
     */
    @GET("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> getCurrentGuest();

    @GET("redemptions/{id}")
    Call<Redemption> redemptionsIdGet(@Path("id") Integer id, @Query("include") String include);

    /**
     * The raw Map is sent as given, so whatever keys the caller puts in become the body.
     */
    @PUT("guests/me?include=actions,redemptions,tier,vouchers")
    Single<Guest> updateGuestProperties(@Body Map props);

    @GET("conversations")
    Observable<List<Conversation>> conversationsGet(@Query("include") String include);

    @POST("sessions/logout")
    Completable logout();

    @POST("activities/signup/{id}")
    Single<Guest> signUpForActivity(@Path("id") Integer id);

    @GET("shopcategories")
    Call<List<ShopCategory>> shopCategoriesGet(@Query("include") String include);

    @POST("messages")
    Observable<Message> messagePost(@Body MessagePostRequestBody newMessage);

    @GET("conversations/{conversationId}")
    Observable<Conversation> conversationGet(@Path("conversationId") String conversationId, @Query("include") String include);

    /**
     * The whole URL comes from the caller; a relative value is resolved against the base URL and
     * an absolute one replaces it.
     */
    @GET
    Single<List<Movie>> getAllListMovies(@Url String url);

    @DELETE("guests/me")
    Completable deleteGuest();

    @GET("shops/{id}")
    Single<Shop> getShop(@Path("id") Integer id, @Query("include") String include);

    /**
     * Call and Single variants of the same PUT; the id is a path segment and the body is the list
     * of wrapped ids.
     */
    @PUT("guests/{id}/relationships/subscriptions")
    Call<List<Shop>> guestsIdRelationshipsSubscriptionsPut(@Path("id") Integer id, @Body List<IdWrapper> data);

    @PUT("guests/{id}/relationships/subscriptions")
    Single<List<Shop>> guestsIdRelationshipsSubscriptionsPutSingle(@Path("id") Integer id, @Body List<IdWrapper> data);

    /**
     * The body type lives in the reward domain package rather than with the other request models.
     */
    @POST("redemptions")
    Single<Redemption> redemptionsPost(@Body RedemptionRequestBody data);

    @GET("posts/{id}")
    Single<RowItem.Post> getPost(@Path("id") Integer id, @Query("include") String include);

    /**
     * Like getAllListMovies, these list methods take their full URL from the caller, so the path
     * is not declared here.
     */
    @GET
    Single<List<RowItem.Post>> getAllListPosts(@Url String postsList);

    @GET
    Single<List<RowItem.Activity>> getAllListActivities(@Url String postsList);

    @GET
    Single<List<RowItem.Competition>> getAllListCompetitions(@Url String postsList);

    @GET
    Single<RewardsListResponse> getAllListRewards(@Url String postsList);

    /**
     * Returns the raw ResponseBody rather than a parsed model, so the caller reads the HTML text
     * itself.
     */
    @GET("posts/{id}.html")
    Single<ResponseBody> getPostHtml(@Path("id") int id);

    @GET("regions?include=beacons")
    Single<List<Region>> getRegions();

    @GET("films/{id}")
    Single<Movie> getFilm(@Path("id") Integer id);

    /**
     * The include query is appended to whatever URL the caller passes in.
     */
    @GET
    Single<List<RowItem.ExtraShops>> getAllExtraPosts(@Url String extraShops, @Query("include") String include);
}
