/*
 * Retrofit declarations for the complaint screens. Every call returns the CommonResponse envelope,
 * so callers handle the results through CommonCallback. Creating a complaint sends the text fields
 * in the query string and the images as multipart parts. The other calls are plain GETs, one of
 * them paged.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.ComplainEntity;
import com.jalvinor.app.http.entity.ComplainLabelEntity;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Complaints and suggestions of the logged-in user.
 */
public interface ComplainApiService {

    /**
     * The text fields travel as query parameters, the photos as multipart file parts.
     */
    @Multipart
    @POST("complain/createComplain")
    Call<CommonResponse<String>> createComplain(@Query("labelId") int labelId,
                                                @Query("label") String label,
                                                @Query("plate") String plate,
                                                @Query("mobile") String mobile,
                                                @Query("adviseName") String adviseName,
                                                @Query("adviseContent") String adviseContent,
                                                @Part List<MultipartBody.Part> files);

    /**
     * id is a complaint id string as the list returns it; value is a single ComplainEntity.
     */
    @GET("complain/getComplainDetail")
    Call<CommonResponse<ComplainEntity>> getComplainDetail(@Query("id") String id);

    /**
     * The returned labelId and label are the values passed back to createComplain.
     */
    @GET("complain/getComplainLabelList")
    Call<CommonResponse<List<ComplainLabelEntity>>> getComplainLabelList();

    /**
     * pageNum and pageSize are sent as given; nothing on the client checks their bounds.
     */
    @GET("complain/getComplainList")
    Call<CommonResponse<List<ComplainEntity>>> getComplainList(@Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize);

    /**
     * The plate to prefill in a new complaint; value may be empty.
     */
    @GET("complain/getComplainPlateNum")
    Call<CommonResponse<String>> getComplainPlateNum();
}
