/*
 * Declares the Retrofit calls for parking fees and payments. Every call returns a Call the caller
 * must enqueue or execute, with the result wrapped in CommonResponse. For a car still in the park,
 * calculate prices a parkRecordId with an optional coupon, and its FeeEntity supplies the totals
 * that payInner sends back along with the same record, plate and coupon. Unpaid orders come from
 * the two debt lists and are settled together by payDebt. Paid orders come from the all-plates
 * list or the one-plate list, each with its own detail call.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.FeeEntity;
import com.jalvinor.app.http.entity.OrderEntity;
import com.jalvinor.app.http.entity.PayEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Parking orders: fees, arrears, paid orders and payments. Amounts are in fen (cents).
 */
public interface OrderApiService {

    /**
     * Fee of an in-park record with a coupon applied (a null couponRecordId means no coupon).
     */
    @FormUrlEncoded
    @POST("order/calculate")
    Call<CommonResponse<FeeEntity>> calculate(@Field("parkId") String parkId,
                                              @Field("parkRecordId") String parkRecordId,
                                              @Field("plate") String plate,
                                              @Field("plateColor") int plateColor,
                                              @Field("couponRecordId") String couponRecordId);

    /**
     * Paged list of paid orders across all of the user's plates; getPayOrderList is the per-plate
     * form of the same listing.
     */
    @GET("order/getAllPayOrders")
    Call<CommonResponse<List<OrderEntity>>> getAllPayOrders(@Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    /**
     * Unpaid orders of all the user's plates, grouped by merchant.
     */
    @GET("order/getDebtAllOrders")
    Call<CommonResponse<List<ArrearOrderEntity>>> getDebtAllOrders(@Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Detail of one unpaid order. It returns the same OrderEntity as getPayOrderDetail, so one
     * screen model can serve both paid and unpaid orders.
     */
    @GET("order/getDebtOrderDetail")
    Call<CommonResponse<OrderEntity>> getDebtOrderDetail(@Query("orderId") String orderId);

    /**
     * Unpaid orders of one plate, grouped by merchant.
     */
    @GET("order/getDebtOrderList")
    Call<CommonResponse<List<ArrearOrderEntity>>> getDebtOrderList(@Query("plate") String plate,
                                                                   @Query("plateColor") String plateColor,
                                                                   @Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Detail of one paid order, looked up by orderId and read into the same OrderEntity as the
     * list rows.
     */
    @GET("order/getPayOrderDetail")
    Call<CommonResponse<OrderEntity>> getPayOrderDetail(@Query("orderId") String orderId);

    /**
     * plateColor is an int here, so it is always sent. getDebtOrderList takes it as a String that
     * may be null, and Retrofit then leaves it out of the query, so callers must convert the
     * colour to the type each method expects.
     */
    @GET("order/getPayOrderList")
    Call<CommonResponse<List<OrderEntity>>> getPayOrderList(@Query("plate") String plate,
                                                            @Query("plateColor") int plateColor,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    /**
     * Pays unpaid orders. orderIds is a JSON string array of payOrderIds, e.g. ["a","b"]; a null
     * plateColor is left out. value.orderParam is handed to the payment SDK of payType.
     */
    @FormUrlEncoded
    @POST("order/payDebt")
    Call<CommonResponse<PayEntity>> payDebt(@Field("orderIds") String orderIds,
                                            @Field("payType") int payType,
                                            @Field("amount") int amount,
                                            @Field("plate") String plate,
                                            @Field("plateColor") String plateColor,
                                            @Field("source") int source);

    /**
     * Pays the fee of a car still in the park; a null couponRecordId means no coupon.
     */
    @FormUrlEncoded
    @POST("order/payInner")
    Call<CommonResponse<PayEntity>> payInner(@Field("parkRecordId") String parkRecordId,
                                             @Field("payType") int payType,
                                             @Field("plate") String plate,
                                             @Field("plateColor") int plateColor,
                                             @Field("couponRecordId") String couponRecordId,
                                             @Field("totalAmount") int totalAmount,
                                             @Field("discountAmount") int discountAmount,
                                             @Field("source") int source);
}
