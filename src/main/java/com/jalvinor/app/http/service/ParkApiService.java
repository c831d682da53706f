/*
 * Declares the Retrofit GET calls for finding parks and reading parking records. Each returns a
 * Call to be enqueued or executed, with the result wrapped in CommonResponse.
 * getInnerParkRecordList and getParkRecordList each have overloads on a single path. On the wire,
 * the overloads differ only in which query parameters are present: a plate and colour with or
 * without paging, or paging alone for all plates. The search results reuse other types: findParks
 * yields MonthCardParkEntity and getCCBSupportParks yields ParkRecordEntity.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.AfterwardNotify;
import com.jalvinor.app.http.entity.MerchantCouponEntity;
import com.jalvinor.app.http.entity.MonthCardParkEntity;
import com.jalvinor.app.http.entity.ParkDetailEntity;
import com.jalvinor.app.http.entity.ParkEntity;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.ParkRecordRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Parks and parking records.
 */
public interface ParkApiService {

    /**
     * Parks whose name or address contains the keyword.
     */
    @GET("park/findParks")
    Call<CommonResponse<List<MonthCardParkEntity>>> findParks(@Query("keyword") String keyword);

    /**
     * Arrears reminder of the logged-in user.
     */
    @GET("park/getArrearageReminder")
    Call<CommonResponse<AfterwardNotify>> getArrearageReminder();

    /**
     * Parks that support the bank's contactless payment, filtered by name.
     */
    @GET("park/getCCBSupportParks")
    Call<CommonResponse<List<ParkRecordEntity>>> getCCBSupportParks(@Query("keyword") String keyword);

    /**
     * Reads one in-park record by its id into ParkRecordEntity, the same type that
     * getInnerParkRecordDetail and getParkRecordDetail return.
     */
    @GET("park/getInnerParkRecordById")
    Call<CommonResponse<ParkRecordEntity>> getInnerParkRecordById(@Query("parkRecordId") String parkRecordId);

    /**
     * In-park counterpart of getParkRecordDetail. It uses the same parkRecordId key and the same
     * result type, on the path for records still in the park.
     */
    @GET("park/getInnerParkRecordDetail")
    Call<CommonResponse<ParkRecordEntity>> getInnerParkRecordDetail(@Query("parkRecordId") String parkRecordId);

    /**
     * A park record, in the park or finished (the park-record list's detail).
     */
    @GET("park/getParkRecordDetail")
    Call<CommonResponse<ParkRecordEntity>> getParkRecordDetail(@Query("parkRecordId") String parkRecordId);

    /**
     * Records of a plate still in a park (not paid yet). An empty plateColor matches any colour.
     */
    @GET("park/getInnerParkRecordList")
    Call<CommonResponse<List<ParkRecordEntity>>> getInnerParkRecordList(@Query("plate") String plate,
                                                                        @Query("plateColor") String plateColor);

    /**
     * Paged one-plate form. Because plateColor is an int it is always sent, so this overload
     * cannot use the any-colour match that an empty String gives the two-argument overload.
     */
    @GET("park/getInnerParkRecordList")
    Call<CommonResponse<List<ParkRecordEntity>>> getInnerParkRecordList(@Query("plate") String plate,
                                                                        @Query("plateColor") int plateColor,
                                                                        @Query("pageNum") int pageNum,
                                                                        @Query("pageSize") int pageSize);

    /**
     * In-park records of all the user's plates.
     */
    @GET("park/getInnerParkRecordList")
    Call<CommonResponse<List<ParkRecordEntity>>> getInnerParkRecordList(@Query("pageNum") int pageNum,
                                                                        @Query("pageSize") int pageSize);

    /**
     * Merchant coupons of one park, looked up by parkId alone and without paging.
     */
    @GET("park/getMerchantCoupons")
    Call<CommonResponse<List<MerchantCouponEntity>>> getMerchantCoupons(@Query("parkId") String parkId);

    /**
     * Parks within radius metres of a point.
     */
    @GET("park/getNearParks")
    Call<CommonResponse<List<ParkEntity>>> getNearParks(@Query("longitude") double longitude,
                                                        @Query("latitude") double latitude,
                                                        @Query("radius") int radius);

    /**
     * Everything a plate owes or is parked for: in-park record, unpaid orders and reminder.
     */
    @GET("park/getOrderByPlate")
    Call<CommonResponse<ParkRecordRes>> getOrderByPlate(@Query("plate") String plate,
                                                        @Query("plateColor") String plateColor);

    /**
     * The caller's longitude and latitude are sent along with the parkId. Retrofit writes each
     * double with String.valueOf, so 113.5 goes out as "113.5".
     */
    @GET("park/getParkDetail")
    Call<CommonResponse<ParkDetailEntity>> getParkDetail(@Query("parkId") String parkId,
                                                         @Query("longitude") double longitude,
                                                         @Query("latitude") double latitude);

    /**
     * Parking records (in park and finished) of one plate.
     */
    @GET("park/getParkRecordList")
    Call<CommonResponse<List<ParkRecordEntity>>> getParkRecordList(@Query("plate") String plate,
                                                                   @Query("plateColor") int plateColor,
                                                                   @Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Parking records of all the user's plates.
     */
    @GET("park/getParkRecordList")
    Call<CommonResponse<List<ParkRecordEntity>>> getParkRecordList(@Query("pageNum") int pageNum,
                                                                   @Query("pageSize") int pageSize);
}
