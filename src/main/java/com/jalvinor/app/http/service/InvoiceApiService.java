/*
 * Retrofit declarations for the invoice flow: managing titles, listing invoiceable orders and
 * history, issuing an invoice and mailing it again. The form posts are sent url-encoded, and
 * Retrofit leaves any null @Field or @Query value out of the request. makeInvoice and resend
 * declare a raw CommonResponse, so callers get only code and msg, with no typed value.
 */
package com.jalvinor.app.http.service;

import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.http.entity.InvoiceOrderParentEntity;
import com.jalvinor.app.http.entity.InvoiceTitleEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Electronic invoices for paid parking orders.
 */
public interface InvoiceApiService {

    /**
     * Saves an invoice title; value is the user's title list after the insert.
     */
    @FormUrlEncoded
    @POST("invoice/createInvoiceTitle")
    Call<CommonResponse<List<InvoiceTitleEntity>>> createInvoiceTitle(@Field("titleType") int titleType,
                                                                      @Field("companyName") String companyName,
                                                                      @Field("taxNo") String taxNo);

    /**
     * The user's saved invoice titles.
     */
    @GET("invoice/getInvoiceTitleList")
    Call<CommonResponse<List<InvoiceTitleEntity>>> getInvoiceTitleList();

    /**
     * A paged history; pageNum and pageSize are sent as given.
     */
    @GET("invoice/getInvoiceHistoryList")
    Call<CommonResponse<List<InvoiceHistoryEntity>>> getInvoiceHistoryList(@Query("pageNum") int pageNum,
                                                                           @Query("pageSize") int pageSize);

    /**
     * Paid orders that can still be invoiced, grouped by park. A null plateColor is left out of
     * the query (all plates).
     */
    @GET("invoice/getInvoiceOrderList")
    Call<CommonResponse<List<InvoiceOrderParentEntity>>> getInvoiceOrderList(@Query("plate") String plate,
                                                                             @Query("plateColor") Integer plateColor,
                                                                             @Query("pageNum") int pageNum,
                                                                             @Query("pageSize") int pageSize);

    /**
     * orders is one String field, so the caller must pack several orders into a single value
     * before sending. money is an int sent without unit conversion. A null taxNo or email is
     * dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("invoice/makeInvoice")
    Call<CommonResponse> makeInvoice(@Field("invoiceType") int invoiceType,
                                     @Field("companyName") String companyName,
                                     @Field("taxNo") String taxNo,
                                     @Field("parkId") String parkId,
                                     @Field("money") int money,
                                     @Field("email") String email,
                                     @Field("orders") String orders);

    /**
     * Mails an issued invoice again.
     */
    @FormUrlEncoded
    @POST("invoice/resend")
    Call<CommonResponse> resend(@Field("invoiceRecordId") String invoiceRecordId,
                                @Field("email") String email);
}
