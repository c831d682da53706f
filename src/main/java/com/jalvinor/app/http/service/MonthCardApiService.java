/*
 * Declares the Retrofit calls for month cards. Each returns a Call that does nothing until the
 * caller enqueues or executes it, and each body comes wrapped in CommonResponse. The identifiers
 * chain through the buying calls: a parkId from the park list selects the packages a park offers,
 * and a packageId then selects their valid areas, time segments and rentable berths. buyMonthCard
 * takes the packageId with a berth code and returns a PayEntity of pay params, and renewMonthCard
 * returns the same kind of result for an existing cardId. The card lists and card detail read
 * MonthCardEntity, and the bill list and bill detail both read MonthCardBillEntity.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.MonthCardBillEntity;
import com.jalvinor.app.http.entity.MonthCardBuyEntity;
import com.jalvinor.app.http.entity.MonthCardEntity;
import com.jalvinor.app.http.entity.MonthCardParkEntity;
import com.jalvinor.app.http.entity.MonthCardScopeEntity;
import com.jalvinor.app.http.entity.MonthCardSegmentEntity;
import com.jalvinor.app.http.entity.ParkBerthEntity;
import com.jalvinor.app.http.entity.PayEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Monthly parking cards.
 */
public interface MonthCardApiService {

    /**
     * Sends no parameters, so unlike getExpiredCardList it has no paging and the whole list
     * arrives in one response. It shares MonthCardEntity with the expired list and with the detail
     * call.
     */
    @GET("monthCard/getAvaliableCardList")
    Call<CommonResponse<List<MonthCardEntity>>> getAvaliableCardList();

    /**
     * Card packages that can be bought for a park.
     */
    @GET("monthCard/getCanApplyList")
    Call<CommonResponse<List<MonthCardBuyEntity>>> getCanApplyList(@Query("parkId") String parkId);

    /**
     * Both ints are primitives, so they are always sent; Retrofit drops only null query values.
     * The caller chooses the page number and the page size on every call.
     */
    @GET("monthCard/getExpiredCardList")
    Call<CommonResponse<List<MonthCardEntity>>> getExpiredCardList(@Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Areas or parks a card package is valid in.
     */
    @GET("monthCard/getParkArea")
    Call<CommonResponse<List<MonthCardScopeEntity>>> getParkArea(@Query("packageId") String packageId);

    /**
     * Parks that sell month cards; an empty keyword lists them all.
     */
    @GET("monthCard/getParkList")
    Call<CommonResponse<List<MonthCardParkEntity>>> getParkList(@Query("keyword") String keyword);

    /**
     * Berths that can be rented with a package.
     */
    @GET("monthCard/getRentParkSpace")
    Call<CommonResponse<List<ParkBerthEntity>>> getRentParkSpace(@Query("packageId") String packageId,
                                                                 @Query("fixed") int fixed);

    /**
     * Weekly time segments of a time-limited card package.
     */
    @GET("monthCard/getSegment")
    Call<CommonResponse<List<MonthCardSegmentEntity>>> getSegment(@Query("packageId") String packageId,
                                                                  @Query("parkId") String parkId);

    /**
     * One card of the user.
     */
    @GET("monthCard/getMonthCardDetail")
    Call<CommonResponse<MonthCardEntity>> getMonthCardDetail(@Query("cardId") String cardId);

    /**
     * Opens a card of the package for the plate (and the berth, for a fixed-berth package; null
     * otherwise) and returns the pay params for payType (103 WeChat, 104 Alipay, 105 UnionPay,
     * 106 CCB).
     */
    @FormUrlEncoded
    @POST("monthCard/buyMonthCard")
    Call<CommonResponse<PayEntity>> buyMonthCard(@Field("packageId") String packageId,
                                                 @Field("plate") String plate,
                                                 @Field("plateColor") int plateColor,
                                                 @Field("parkSpaceCode") String parkSpaceCode,
                                                 @Field("payType") int payType);

    /**
     * Adds one period of the card's package to the card, from the later of the day after its end
     * and today (so it serves both renewing and re-buying an expired card); returns the pay params.
     */
    @FormUrlEncoded
    @POST("monthCard/renewMonthCard")
    Call<CommonResponse<PayEntity>> renewMonthCard(@Field("cardId") String cardId,
                                                   @Field("payType") int payType);

    /**
     * The user's month-card payments, newest first.
     */
    @GET("monthCard/getMonthCardBillList")
    Call<CommonResponse<List<MonthCardBillEntity>>> getMonthCardBillList(@Query("pageNum") int pageNum,
                                                                         @Query("pageSize") int pageSize);

    /**
     * Looks up one bill by paymentId and returns the same MonthCardBillEntity type as a row of
     * getMonthCardBillList, so the list and detail screens can share one model.
     */
    @GET("monthCard/getMonthCardBillDetail")
    Call<CommonResponse<MonthCardBillEntity>> getMonthCardBillDetail(@Query("paymentId") String paymentId);
}
