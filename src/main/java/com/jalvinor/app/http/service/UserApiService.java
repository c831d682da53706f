/*
 * Declares the Retrofit calls for the user's session, profile, vehicles, coupons and messages.
 * Each returns a Call the caller must enqueue or execute, with the result in CommonResponse.
 * loginPwd, register and forgetPassword all return the session id as value. register and
 * forgetPassword need the SMS code that sendRegisterSms sends once its image captcha passes.
 * Vehicles are added, edited, recoloured, re-photographed and deleted through calls keyed by
 * userVehicleId, and are read back through getMyCarList or the two getMyCars forms. Calls typed
 * with the raw CommonResponse declare no type for value, so callers can rely only on the outcome.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.CouponEntity;
import com.jalvinor.app.http.entity.MessageResponse;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.http.entity.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Account, vehicles, coupons and messages of the user. In multipart requests the text fields
 * travel as query parameters and the photo as a file part.
 */
public interface UserApiService {

    /**
     * Adds a vehicle with its licence photo; it stays under review (status 0) until checked.
     */
    @Multipart
    @POST("user/addCar")
    Call<CommonResponse<String>> addCar(@Query("ownerName") String ownerName,
                                        @Query("plate") String plate,
                                        @Query("plateColor") int plateColor,
                                        @Part MultipartBody.Part file);

    /**
     * Retrofit leaves any null String field out of the form. sex is an int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("user/alterUserInfo")
    Call<CommonResponse> alterUserInfo(@Field("userName") String userName,
                                       @Field("nickname") String nickname,
                                       @Field("areaId") String areaId,
                                       @Field("sex") int sex,
                                       @Field("signature") String signature);

    /**
     * Removes a vehicle by the same userVehicleId that modifyCar and upDriveImage take. The
     * response declares no value type.
     */
    @FormUrlEncoded
    @POST("user/deleteCar")
    Call<CommonResponse> deleteCar(@Field("userVehicleId") String userVehicleId);

    /**
     * Paged list of coupons that are still available. The used and expired lists take the same
     * pageNum and pageSize, while getUsableCouponList filters by park and plate instead of paging.
     */
    @GET("user/getAvailableCouponList")
    Call<CommonResponse<List<CouponEntity>>> getAvailableCouponList(@Query("pageNum") int pageNum,
                                                                    @Query("pageSize") int pageSize);

    /**
     * Paged list of expired coupons, in the same CouponEntity shape as the other coupon lists.
     */
    @GET("user/getExpiredCouponList")
    Call<CommonResponse<List<CouponEntity>>> getExpiredCouponList(@Query("pageNum") int pageNum,
                                                                  @Query("pageSize") int pageSize);

    /**
     * Paged, but unlike the other lists its value is a MessageResponse wrapper rather than a bare
     * list.
     */
    @GET("user/getMessageList")
    Call<CommonResponse<MessageResponse>> getMessageList(@Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);

    /**
     * Takes no status filter and declares ArrayList rather than the List that both getMyCars forms
     * return.
     */
    @GET("user/getMyCarList")
    Call<CommonResponse<ArrayList<VehicleEntity>>> getMyCarList();

    /**
     * All the user's vehicles, whatever their review status.
     */
    @GET("user/getMyCars")
    Call<CommonResponse<List<VehicleEntity>>> getMyCars();

    /**
     * The user's vehicles with the given review status (1 = verified).
     */
    @GET("user/getMyCars")
    Call<CommonResponse<List<VehicleEntity>>> getMyCars(@Query("status") int status);

    /**
     * Coupons usable for a parking fee at a park.
     */
    @GET("user/getUsableCouponList")
    Call<CommonResponse<List<CouponEntity>>> getUsableCouponList(@Query("parkId") String parkId,
                                                                 @Query("plate") String plate);

    /**
     * Paged list of used coupons, with the same parameters and CouponEntity as the available and
     * expired lists.
     */
    @GET("user/getUsedCouponList")
    Call<CommonResponse<List<CouponEntity>>> getUsedCouponList(@Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize);

    /**
     * The request path is the annotation string getUsreInfo, not the method name. The method can
     * be renamed freely, but the path must keep its spelling.
     */
    @GET("user/getUsreInfo")
    Call<CommonResponse<UserInfoEntity>> getUserInfo();

    /**
     * Whether the plate is one of the user's vehicles.
     */
    @GET("user/isBelongToUser")
    Call<CommonResponse<Boolean>> isBelongToUser(@Query("plate") String plate,
                                                 @Query("plateColor") String plateColor);

    /**
     * Password login; password is EncodeUtil.encodePasswordToMD5(mobile, password). A null captcha
     * is left out. value is the session id.
     */
    @FormUrlEncoded
    @POST("user/loginPwd")
    Call<CommonResponse<String>> loginPwd(@Field("mobile") String mobile,
                                          @Field("password") String password,
                                          @Field("captcha") String captcha);

    /**
     * Sends no parameters at all, and the response declares no value type.
     */
    @POST("user/logout")
    Call<CommonResponse> logout();

    /**
     * Edits the vehicle with userVehicleId, sending its text fields as query parameters and the
     * new licence photo as the file part. modifyCarPlateColor is the variant that also flags a
     * colour change.
     */
    @Multipart
    @POST("user/modifyCar")
    Call<CommonResponse<String>> modifyCar(@Query("userVehicleId") String userVehicleId,
                                           @Query("ownerName") String ownerName,
                                           @Query("plate") String plate,
                                           @Query("plateColor") int plateColor,
                                           @Part MultipartBody.Part file);

    /**
     * Like modifyCar, for a vehicle whose plate colour is being corrected (modifyColor 1).
     */
    @Multipart
    @POST("user/modifyCarPlateColor")
    Call<CommonResponse<String>> modifyCarPlateColor(@Query("userVehicleId") String userVehicleId,
                                                     @Query("ownerName") String ownerName,
                                                     @Query("plate") String plate,
                                                     @Query("modifyColor") int modifyColor,
                                                     @Query("plateColor") int plateColor,
                                                     @Part MultipartBody.Part file);

    /**
     * SMS-code login, registering the mobile number on first use. value is the session id.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<CommonResponse<String>> register(@Field("mobile") String mobile,
                                          @Field("smsCode") String smsCode,
                                          @Field("password") String password);

    /**
     * Sends an SMS code to the number once the image captcha is right.
     */
    @FormUrlEncoded
    @POST("user/sendRegisterSms")
    Call<CommonResponse> sendRegisterSms(@Field("mobile") String mobile,
                                         @Field("captcha") String captcha);

    /**
     * Activity report: type 2 is Android, dt the OS release, timestamp in milliseconds.
     */
    @FormUrlEncoded
    @POST("user/setActive")
    Call<CommonResponse<String>> setActive(@Field("mobile") String mobile,
                                           @Field("userId") String userId,
                                           @Field("type") int type,
                                           @Field("dt") String dt,
                                           @Field("timestamp") long timestamp);

    /**
     * Uploads the driving licence photo of a vehicle.
     */
    @Multipart
    @POST("user/upDriveImage")
    Call<CommonResponse> upDriveImage(@Query("userVehicleId") String userVehicleId,
                                      @Part MultipartBody.Part file);

    /**
     * Uploads a new avatar; value is its URL.
     */
    @Multipart
    @POST("user/upUserHeadImage")
    Call<CommonResponse<String>> upUserHeadImage(@Part MultipartBody.Part file);

    /**
     * Marks messages as read; an empty list marks all of them.
     */
    @FormUrlEncoded
    @POST("user/updateMessageState")
    Call<CommonResponse<String>> updateMessageState(@Field("msgIds") List<String> msgIds);

    /**
     * Forgotten password: sets password (EncodeUtil.encodePasswordToMD5(mobile, password)) on the
     * account of the mobile number once its SMS code is right, and logs in. value is the session id.
     */
    @FormUrlEncoded
    @POST("user/forgetPassword")
    Call<CommonResponse<String>> forgetPassword(@Field("mobile") String mobile,
                                                @Field("smsCode") String smsCode,
                                                @Field("password") String password);
}
