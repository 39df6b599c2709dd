package com.norrimex.api.services;

import com.norrimex.api.responses.ChildrenResponse;
import com.norrimex.api.responses.GuardianResponse;
import com.norrimex.api.responses.RoutineResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GuardianService {
    /**
     * Returns the signed-in guardian's children.
     */
    @GET(value = "/api/guardian/children")
    Call<ChildrenResponse> children();

    /**
     * Returns one child's assignment and attendance counts.
     */
    @GET(value = "/api/guardian/report")
    Call<GuardianResponse.GuardianSummaryResponse> childReport(@Query("enrollCode") String enrollCode, @Query("studentId") long studentId);

    /**
     * Returns one child's attendance days of one B.S. month ("1".."12").
     */
    @GET(value = "/api/guardian/attendance")
    Call<GuardianResponse.GuardianAttendanceResponse> attendance(@Query("enrollCode") String enrollCode, @Query("month") String month);

    /**
     * Returns one enrolment's fee items with their offers.
     */
    @GET(value = "/api/guardian/fee-offer")
    Call<GuardianResponse.FeeOfferResponse> feeOffer(@Query("enrollId") long enrollId);

    /**
     * Returns one child's assignments of one B.S. "yyyy-MM-dd" date, grouped by subject.
     */
    @GET(value = "/api/guardian/assignment")
    Call<GuardianResponse.AssignmentResponse> assignment(@Query("batchId") long batchId, @Query("studentId") long studentId, @Query("date") String date);

    /**
     * Returns one child's payments.
     */
    @GET(value = "/api/guardian/transaction")
    Call<GuardianResponse.TransactionResponse> transaction(@Query("enrollCode") String enrollCode);

    /**
     * Returns one child's periods on one weekday ("sunday".."saturday").
     */
    @GET(value = "/api/guardian/routine")
    Call<RoutineResponse> routine(@Query("enrollCode") String enrollCode, @Query("day") String day);

    /**
     * Returns the amount one guardian's children still owe.
     */
    @GET(value = "/api/guardian/due-amount")
    Call<GuardianResponse.ChildDueAmount> getDueAmount(@Query("userId") long userId);
}
