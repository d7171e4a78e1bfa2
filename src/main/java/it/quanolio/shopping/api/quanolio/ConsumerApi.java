/*
 * Declares the Retrofit endpoints for consumer content and actions: home rows, follows,
 * demographics, QR check-ins, malls, competitions, rewards, vouchers, reservations, tiers and
 * opening hours. Retrofit builds the implementation from the annotations. Each method returns an
 * RxJava type that makes its HTTP request only when subscribed. Several POST and PUT bodies are
 * plain maps, so the keys the caller puts in decide the fields sent.
 */
package it.quanolio.shopping.api.quanolio;

import responses.FollowCategoriesResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import it.quanolio.shopping.api.model.action.ActionResponse;
import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.api.model.demographics.DynamicField;
import it.quanolio.shopping.api.model.mall.MallSwitchResponse;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.model.OpeningHoursModel;
import it.quanolio.shopping.sdk.models.Guest;
import it.quanolio.shopping.sdk.models.Organization;
import it.quanolio.shopping.sdk.models.ReservePostRequestBody;
import it.quanolio.shopping.sdk.models.Shop;
import it.quanolio.shopping.ui.appIntro.followcategory.LogSubscriptionsRequest;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest;
import it.quanolio.shopping.ui.tiers.model.TierData;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ConsumerApi {

    /**
     * Both values are inserted without URL escaping because encoded is true, so a slash inside
     * location or id adds path segments instead of being escaped.
     */
    @GET("rows/{location}/{id}")
    Single<List<Row>> getInitialHomeRows(@Path(value = "location", encoded = true) String location, @Path(value = "id", encoded = true) String id);

    /**
     * The raw ids string goes into the path unescaped.
     */
    @GET("rows/content/{ids}")
    Single<List<Row>> getHomeRows(@Path(value = "ids", encoded = true) String ids);


    @POST("follow-categories")
    Single<FollowCategoriesResponse> followCategories(@Body LogSubscriptionsRequest logSubscriptionsRequest);


    /**
     * Completable carries no body, so the caller learns only whether the request succeeded or
     * failed.
     */
    @POST("consent")
    Completable sendConsent();

    /**
     * The request body is just the map the caller builds, so its keys and integer values are
     * passed through as given.
     */
    @POST("visit")
    Single<ActionResponse> visit(@Body Map<String, Integer> body);

    @GET("demographics")
    Single<List<DynamicField>> getDynamicDemographics();

    /**
     * Unlike updateSingleDemographics, this returns the full list of dynamic fields from the
     * response instead of an ActionResponse.
     */
    @PUT("demographics")
    Single<List<DynamicField>> setDynamicDemographics(@Body Map<String, String> demographics);

    @PUT("demographics-item")
    Single<ActionResponse> updateSingleDemographics(@Body Map<String, String> data);

    @GET("action-triggers")
    Single<List<ActionTrigger>> actionTriggersGet();

    @GET("action-triggers/with-codes")
    Single<List<ActionTrigger>> actionTriggersWithCodes();


    @POST("follow-shop")
    Single<ActionResponse> followShops(@Body Map<String, List<Integer>> body);

    /**
     * The old guest id is a plain path segment, escaped as usual because encoded is left false.
     */
    @POST("convert/{old_guest_id}")
    Single<List<String>> convertUser(@Path("old_guest_id") int oldGuestId);

    @POST("scan")
    Single<ActionResponse> attemptQRCheckIn(@Body QRCheckInRequest qrCheckInRequest);

    @GET("malls")
    Single<List<Organization>> mallsGet();

    /**
     * The include query is written into the path itself, so every call sends it and callers cannot
     * change it.
     */
    @POST("malls/switch?include=organization.shops.shopcategories")
    Single<MallSwitchResponse> selectMall(@Body Map<String, Integer> selectedMall);

    @GET("competitions/{id}")
    Single<RowItem.Competition> getCompetition(@Path("id") Integer id);

    @POST("competitions/participate")
    Single<Guest> participateCompetition(@Body Map<String, Integer> data);

    @GET("activities/{id}")
    Single<RowItem.Activity> getActivity(@Path("id") Integer id);

    @GET("prizes/{id}")
    Single<RowItem.Reward> getReward(@Path("id") Integer id);

    @POST("vouchers/redeem")
    Single<Guest> redeemVoucher(@Body Map<String, String> voucherData);

    /**
     * Observable here wraps a single HTTP call, so it emits at most one Conversation and then
     * completes or fails.
     */
    @POST("conversations")
    Observable<Conversation> reserveItemPost(@Body ReservePostRequestBody reservePostRequestBody);

    /**
     * rowId is a String and is escaped normally, unlike the encoded row paths above.
     */
    @GET("shops/active/{row_id}")
    Single<List<Shop>> getActiveShops(@Path("row_id") String rowId);

    @GET("tiers")
    Single<List<TierData>> getTiers();

    @GET("hours")
    Single<List<OpeningHoursModel>> getOpeningHours();
}
