/*
 * Loads a guardian's dashboard data through a GuardianService and exposes each result as a
 * LiveData that screens observe: children, a child's report, attendance, fee offer, assignments,
 * transactions and due amount. The service is built on first use from the token and batch id.
 * Every request is enqueued asynchronously. Most callbacks then set one value per reply: the body
 * on success, the error body parsed with Gson into the same model on an error status, or a model
 * carrying a message when parsing or the call fails. Children are fetched once per view model, and
 * the child report again only when its key changes. Attendance gets a fresh LiveData per call, and
 * stale replies are dropped by an identity check, while fee offer, assignment and transaction each
 * reuse one LiveData that every reply overwrites.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norrimex.api.ApiClient
import com.norrimex.api.models.BatchModel
import com.norrimex.api.responses.ChildrenResponse
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.api.responses.RoutineResponse
import com.norrimex.api.services.GuardianService
import com.norrimex.nepalidatepicker.NepaliDate

import com.google.gson.GsonBuilder

import retrofit2.Call
import retrofit2.Callback

/**
 * token and batch are read only when api is first used, so reassigning these vars afterwards does
 * not change the service already built.
 */
class GuardianViewModel(var token: String, var batch: BatchModel?) : ViewModel() {
    var datePicker: NepaliDate? = null
    /**
     * Public and nullable: RoutineCallback writes here only if a caller has assigned a LiveData
     * beforehand; while it is null, routine replies are discarded.
     */
    var routineLiveData: MutableLiveData<RoutineResponse>? = null
    /**
     * Stays null until getChildren first runs and is never replaced afterwards, so the children
     * list is requested at most once per view model.
     */
    private var childrenLiveData: MutableLiveData<ChildrenResponse>? = null
    /**
     * Replaced on every getAttendance call; the identity of the current instance decides which
     * pending request may still set a value.
     */
    private var attendanceLiveData: MutableLiveData<GuardianResponse.GuardianAttendanceResponse>? =
        null
    private var summaryLiveData: MutableLiveData<GuardianResponse.GuardianSummaryResponse>? =
        null
    /**
     * Together with summaryStudentId, holds the key of the request behind summaryLiveData;
     * getChildReport compares new arguments against both.
     */
    private var summaryEnrollCode: String? = null
    private var summaryStudentId: Long? = null
    /**
     * These LiveData are created eagerly and never replaced, so an observer registered once sees
     * the result of every later fetch.
     */
    val assignmentLiveData = MutableLiveData<GuardianResponse.AssignmentResponse>()
    @JvmField val feeOfferLiveData = MutableLiveData<GuardianResponse.FeeOfferResponse>()
    private val statementLiveData = MutableLiveData<GuardianResponse.StatementResponse>()
    val transactionLiveData = MutableLiveData<GuardianResponse.TransactionResponse>()
    /**
     * Only ChildDueCallback writes here, and only when a reply succeeds.
     */
    val childDueAmountLiveData = MutableLiveData<GuardianResponse.ChildDueAmount>()
    /**
     * Built on first access through api; batch?.id passes null when there is no batch. Kotlin's
     * default lazy mode is synchronized, so simultaneous first accesses still build a single
     * service.
     */
    private val apiLazy: GuardianService by lazy {
        ApiClient.createService(
            GuardianService::class.java,
            token,
            batch?.id,
            "guardian"
        )
    }


    /**
     * Functions here take the view model explicitly and, being declared inside the class, can read
     * and replace its private LiveData fields; the callback classes below reach the fields through
     * them.
     */
    companion object {
        /**
         * Later calls return the same LiveData without a new request, even if the first reply was
         * an error, because the field is never reset to null.
         */
        fun getChildren(viewModel: GuardianViewModel): LiveData<ChildrenResponse> {
            if (viewModel.childrenLiveData == null) {
                viewModel.childrenLiveData = MutableLiveData()
                // The LiveData is assigned before the request is enqueued because ChildrenCallback
                // finds it through getChildrenLiveData and silently skips setValue while it is
                // null.
                viewModel.api.children().enqueue(ChildrenCallback(viewModel))
            }
            return viewModel.childrenLiveData!!
        }

        /**
         * The request is sent while summaryLiveData is null or when enrollCode or studentId differs
         * from the last request; otherwise the cached LiveData is returned.
         */
        fun getChildReport(viewModel: GuardianViewModel, enrollCode: String, studentId: Long): LiveData<GuardianResponse.GuardianSummaryResponse> {
            // Example: calls with ("A1", 5), then ("A1", 5), then ("A1", 6) send two requests; the
            // second call returns the first call's LiveData, and the third replaces it.
            if (viewModel.summaryLiveData == null || viewModel.summaryEnrollCode != enrollCode || viewModel.summaryStudentId != studentId) {
                viewModel.summaryLiveData = MutableLiveData()
                viewModel.summaryEnrollCode = enrollCode
                viewModel.summaryStudentId = studentId
                // SummaryCallback captures summaryLiveData when constructed, so it must be created
                // after the fields above are reassigned; built earlier, it would hold the previous
                // LiveData and drop its own reply.
                viewModel.api.childReport(enrollCode, studentId).enqueue(SummaryCallback(viewModel))
            }
            return viewModel.summaryLiveData!!
        }

        fun getChildDueAmountLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.ChildDueAmount> {
            return viewModel.childDueAmountLiveData
        }

        /**
         * Returns null until getChildren has run, which is why callers use ?. on the result.
         */
        fun getChildrenLiveData(viewModel: GuardianViewModel): MutableLiveData<ChildrenResponse>? {
            return viewModel.childrenLiveData
        }

        fun getRoutineLiveData(viewModel: GuardianViewModel): MutableLiveData<RoutineResponse>? {
            return viewModel.routineLiveData
        }

        fun getAssignmentLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.AssignmentResponse> {
            return viewModel.assignmentLiveData
        }

        /**
         * Returns whatever the latest getAttendance call installed; the attendance callbacks
         * compare this against their captured target to detect a superseded request.
         */
        fun getAttendanceLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.GuardianAttendanceResponse>? {
            return viewModel.attendanceLiveData
        }

        fun getSummaryLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.GuardianSummaryResponse>? {
            return viewModel.summaryLiveData
        }

        fun getFeeOfferLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.FeeOfferResponse> {
            return viewModel.feeOfferLiveData
        }

        fun getTransactionLiveData(viewModel: GuardianViewModel): MutableLiveData<GuardianResponse.TransactionResponse> {
            return viewModel.transactionLiveData
        }

    }

    /**
     * Every access returns the single service held by apiLazy, creating it on the first access.
     */
    val api: GuardianService
        get() = apiLazy


    /**
     * Posts at most one value per request, and only if attendanceLiveData still holds the
     * LiveData it held when the request was sent.
     */
    private fun requestAttendance(enrollCode: String, month: String) {
        // Captured before enqueueing so that both callbacks can later compare it by identity with
        // the field at reply time.
        val target = attendanceLiveData
        api.attendance(enrollCode, month)
            .enqueue(object : Callback<GuardianResponse.GuardianAttendanceResponse?> {
                override fun onResponse(
                    call: Call<GuardianResponse.GuardianAttendanceResponse?>,
                    response: retrofit2.Response<GuardianResponse.GuardianAttendanceResponse?>
                ) {
                    // Example: getAttendance("A1", "m1") installs L1, then getAttendance("A1",
                    // "m2") installs L2 before the first reply arrives; that reply finds L2 !== L1
                    // and returns, so only L2 ever gets a value.
                    if (getAttendanceLiveData(this@GuardianViewModel) !== target) return
                    // Error bodies share the response model's JSON shape
                    if (!response.isSuccessful)
                        // errorBody().string() consumes the body; a null body makes fromJson
                        // return null, so observers then receive null, and malformed JSON throws
                        // into the catch below.
                        try {
                            getAttendanceLiveData(this@GuardianViewModel)?.setValue(
                                GsonBuilder().create().fromJson(
                                    response.errorBody()?.string(),
                                    GuardianResponse.GuardianAttendanceResponse::class.java
                                )
                            )
                        } catch (e: Exception) {
                            // Used when the error body cannot be read or parsed; the fixed text
                            // sits in the position where onFailure puts the exception message.
                            getAttendanceLiveData(this@GuardianViewModel)?.setValue(
                                GuardianResponse.GuardianAttendanceResponse(
                                    null,
                                    null,
                                    null,
                                    "Server Error"
                                )
                            )

                        }
                    else {
                        // body() can be null on a successful reply without content, in which case
                        // observers receive null.
                        getAttendanceLiveData(this@GuardianViewModel)?.setValue(response.body())
                    }
                }

                override fun onFailure(
                    call: Call<GuardianResponse.GuardianAttendanceResponse?>,
                    t: Throwable
                ) {
                    // Same stale check as onResponse, so a network failure for a superseded
                    // request sets nothing.
                    if (getAttendanceLiveData(this@GuardianViewModel) !== target) return
                    getAttendanceLiveData(this@GuardianViewModel)?.setValue(
                        GuardianResponse.GuardianAttendanceResponse(
                            null,
                            null,
                            null,
                            t.localizedMessage
                        )
                    )
                }
            })

    }

    fun getAttendance(
        enrollCode: String,
        month: String
    ): LiveData<GuardianResponse.GuardianAttendanceResponse> {
        // A new LiveData is created on every call. A reply to an earlier request that is still
        // pending is dropped, because the field no longer holds its LiveData.
        attendanceLiveData = MutableLiveData()
        // The field must be replaced before this call, because requestAttendance captures its
        // current value as the target its replies are allowed to update.
        requestAttendance(enrollCode, month)

        // Not null here: it was assigned just above, and nothing in the asynchronous callbacks
        // resets it.
        return attendanceLiveData!!
    }


    /**
     * Writes into the shared feeOfferLiveData without checking which call a reply belongs to; when
     * two fetches overlap, the reply that arrives last sets the value observers keep.
     */
    fun fetchFeeOffer(enrollId: Long) {
        api.feeOffer(enrollId)
            .enqueue(object : Callback<GuardianResponse.FeeOfferResponse?> {
                override fun onResponse(
                    call: Call<GuardianResponse.FeeOfferResponse?>,
                    response: retrofit2.Response<GuardianResponse.FeeOfferResponse?>
                ) {
                    if (!response.isSuccessful)
                        try {
                            // setValue, not postValue, is used in every callback here, so these
                            // callbacks must run on the main thread.
                            getFeeOfferLiveData(this@GuardianViewModel).setValue(
                                GsonBuilder().create().fromJson(
                                    response.errorBody()?.string(),
                                    GuardianResponse.FeeOfferResponse::class.java
                                )
                            )
                        } catch (e: Exception) {
                            getFeeOfferLiveData(this@GuardianViewModel).setValue(
                                GuardianResponse.FeeOfferResponse(
                                    null,
                                    null,
                                    null,
                                    "Server Error"
                                )
                            )

                        }
                    else {
                        getFeeOfferLiveData(this@GuardianViewModel).setValue(response.body())
                    }
                }

                override fun onFailure(
                    call: Call<GuardianResponse.FeeOfferResponse?>,
                    t: Throwable
                ) {
                    // localizedMessage may be null, so the model set here may carry no message at
                    // all.
                    getFeeOfferLiveData(this@GuardianViewModel).setValue(
                        GuardianResponse.FeeOfferResponse(
                            null,
                            null,
                            null,
                            t.localizedMessage
                        )
                    )
                }
            })

    }

    /**
     * Same three outcomes as fetchFeeOffer: body() on success, the Gson-parsed error body or a
     * "Server Error" model on an error status, and the exception message on failure.
     */
    fun fetchAssignment(batchId: Long, userId: Long, date: String) {
        api.assignment(batchId, userId, date)
            .enqueue(object : Callback<GuardianResponse.AssignmentResponse?> {
                override fun onResponse(
                    call: Call<GuardianResponse.AssignmentResponse?>,
                    response: retrofit2.Response<GuardianResponse.AssignmentResponse?>
                ) {
                    if (!response.isSuccessful)
                        try {
                            getAssignmentLiveData(this@GuardianViewModel).setValue(
                                GsonBuilder().create().fromJson(
                                    response.errorBody()?.string(),
                                    GuardianResponse.AssignmentResponse::class.java
                                )
                            )
                        } catch (e: Exception) {
                            getAssignmentLiveData(this@GuardianViewModel).setValue(
                                GuardianResponse.AssignmentResponse(
                                    null,
                                    null,
                                    null,
                                    "Server Error"
                                )
                            )

                        }
                    else {
                        getAssignmentLiveData(this@GuardianViewModel).setValue(response.body())
                    }
                }

                override fun onFailure(
                    call: Call<GuardianResponse.AssignmentResponse?>,
                    t: Throwable
                ) {
                    getAssignmentLiveData(this@GuardianViewModel).setValue(
                        GuardianResponse.AssignmentResponse(
                            null,
                            null,
                            null,
                            t.localizedMessage
                        )
                    )
                }
            })

    }

    /**
     * Follows the same flow as fetchAssignment, keyed only by enrollCode, and likewise keeps
     * whichever reply arrives last.
     */
    fun fetchTransaction(enrollCode: String) {
        api.transaction(enrollCode)
            .enqueue(object : Callback<GuardianResponse.TransactionResponse?> {
                override fun onResponse(
                    call: Call<GuardianResponse.TransactionResponse?>,
                    response: retrofit2.Response<GuardianResponse.TransactionResponse?>
                ) {
                    if (!response.isSuccessful)
                        try {
                            getTransactionLiveData(this@GuardianViewModel).setValue(
                                GsonBuilder().create().fromJson(
                                    response.errorBody()?.string(),
                                    GuardianResponse.TransactionResponse::class.java
                                )
                            )
                        } catch (e: Exception) {
                            getTransactionLiveData(this@GuardianViewModel).setValue(
                                GuardianResponse.TransactionResponse(
                                    null,
                                    null,
                                    null,
                                    "Server Error"
                                )
                            )

                        }
                    else {
                        getTransactionLiveData(this@GuardianViewModel).setValue(response.body())
                    }
                }

                override fun onFailure(
                    call: Call<GuardianResponse.TransactionResponse?>,
                    t: Throwable
                ) {
                    getTransactionLiveData(this@GuardianViewModel).setValue(
                        GuardianResponse.TransactionResponse(
                            null,
                            null,
                            null,
                            t.localizedMessage
                        )
                    )
                }
            })

    }

    /**
     * Nothing in this class installs routineLiveData, so code that enqueues this callback must set
     * viewModel.routineLiveData first; otherwise every outcome is discarded through the ?. calls.
     */
    class RoutineCallback(private val viewModel: GuardianViewModel) : Callback<RoutineResponse> {
        override fun onResponse(
            call: Call<RoutineResponse>,
            response: retrofit2.Response<RoutineResponse>
        ) {
            if (!response.isSuccessful)
                try {
                    getRoutineLiveData(this.viewModel)?.setValue(
                        GsonBuilder().create().fromJson(
                            response.errorBody()?.string(),
                            RoutineResponse::class.java
                        )
                    )
                } catch (e: Exception) {
                    getRoutineLiveData(this.viewModel)?.setValue(
                        RoutineResponse(
                            null,
                            null,
                            null,
                            "Server Error"
                        )
                    )

                }
            else {
                getRoutineLiveData(this.viewModel)?.setValue(response.body())
            }
        }

        override fun onFailure(call: Call<RoutineResponse>, t: Throwable) {
            getRoutineLiveData(this.viewModel)?.setValue(
                RoutineResponse(
                    null,
                    null,
                    null,
                    t.localizedMessage
                )
            )
        }
    }

    /**
     * Unlike the other callbacks, its parse-failure fallback also passes response.code(), so a 500
     * with an unparseable body still reports its status, whereas onFailure passes only the
     * message.
     */
    class ChildrenCallback(private val viewModel: GuardianViewModel) : Callback<ChildrenResponse> {
        override fun onFailure(call: Call<ChildrenResponse>, t: Throwable) {
            getChildrenLiveData(viewModel)?.setValue(
                ChildrenResponse(
                    null,
                    null,
                    null,
                    t.localizedMessage
                )
            )
        }

        override fun onResponse(
            call: Call<ChildrenResponse>,
            response: retrofit2.Response<ChildrenResponse>
        ) {
            // The LiveData is read through getChildrenLiveData on each reply, but since
            // getChildren never replaces it, this is the instance created on the first call.
            if (response.isSuccessful) {
                getChildrenLiveData(viewModel)?.setValue(response.body())
            } else {
                try {
                    getChildrenLiveData(viewModel)?.setValue(
                        GsonBuilder().create().fromJson(
                            response.errorBody()?.string(),
                            ChildrenResponse::class.java
                        )
                    )
                } catch (e: Exception) {
                    getChildrenLiveData(viewModel)?.setValue(
                        ChildrenResponse(
                            null,
                            null,
                            null,
                            "Server Error",
                            response.code()
                        )
                    )
                }

            }
        }

    }

    /**
     * Drops any reply once getChildReport has installed a newer summaryLiveData, and never reports
     * an error message: failures and unparseable errors both become a summary built from
     * default-constructed SummaryAssignment and SummaryAttendance.
     */
    class SummaryCallback(private val viewModel: GuardianViewModel) :
        Callback<GuardianResponse.GuardianSummaryResponse> {
        /**
         * Evaluated once at construction, which getChildReport does right after assigning the new
         * LiveData, so it names this request's own LiveData.
         */
        private val target = getSummaryLiveData(viewModel)
        override fun onFailure(
            call: Call<GuardianResponse.GuardianSummaryResponse>,
            t: Throwable
        ) {
            if (getSummaryLiveData(viewModel) !== target) return
            getSummaryLiveData(viewModel)?.setValue(
                GuardianResponse.GuardianSummaryResponse(
                    GuardianResponse.SummaryAssignment(),
                    GuardianResponse.SummaryAttendance()
                )
            )
        }

        override fun onResponse(
            call: Call<GuardianResponse.GuardianSummaryResponse>,
            response: retrofit2.Response<GuardianResponse.GuardianSummaryResponse>
        ) {
            // Example: a report is requested for student 5, then for student 6 before 5's reply;
            // that reply sees the field now holds 6's LiveData and returns without setting
            // anything.
            if (getSummaryLiveData(viewModel) !== target) return
            if (response.isSuccessful) {
                getSummaryLiveData(viewModel)?.setValue(
                    response.body()
                )
            } else {
                try {
                    getSummaryLiveData(viewModel)?.setValue(
                        GsonBuilder().create().fromJson(
                            response.errorBody()?.string(),
                            GuardianResponse.GuardianSummaryResponse::class.java
                        )
                    )
                } catch (e: Exception) {
                    // Observers cannot tell this fallback from an empty successful summary, since
                    // no message or code is included.
                    getSummaryLiveData(viewModel)?.setValue(
                        GuardianResponse.GuardianSummaryResponse(
                            GuardianResponse.SummaryAssignment(),
                            GuardianResponse.SummaryAttendance()
                        )
                    )
                }

            }
        }

    }

    /**
     * Sets a value only for successful bodies; on an error status or a failure it just prints to
     * standard output, so childDueAmountLiveData keeps its previous value and observers get no
     * signal.
     */
    class ChildDueCallback(private val viewModel: GuardianViewModel) :
        Callback<GuardianResponse.ChildDueAmount> {
        override fun onResponse(
            call: Call<GuardianResponse.ChildDueAmount>,
            response: retrofit2.Response<GuardianResponse.ChildDueAmount>
        ) {
            if (response.isSuccessful) {
                getChildDueAmountLiveData(this.viewModel).setValue(response.body())
                return
            }
            // string() is not called here, so the error body's content is neither read nor parsed.
            println(response.errorBody())
        }

        override fun onFailure(call: Call<GuardianResponse.ChildDueAmount>, t: Throwable) {
            println("Failure")
        }
    }


}
