package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * App-wide helpers: image captcha, invoice PDF preview and raw file download.
 */
public interface AppApiService {

    /**
     * Raw download of a full URL (not relative to the base URL); the body is the file itself.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Image captcha for a mobile number; value is a data URI ("data:image/png;base64,...").
     */
    @GET("app/getVerifyCode")
    Call<CommonResponse<String>> getVerifyCode(@Query("mobile") String mobile);

    /**
     * First page of the PDF at url rendered as an image; value is a data URI.
     */
    @GET("app/pdfToImage")
    Call<CommonResponse<String>> pdfToImage(@Query("url") String url);
}
