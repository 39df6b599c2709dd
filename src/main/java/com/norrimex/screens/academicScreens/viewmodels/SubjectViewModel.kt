/*
 * Loads the subject list for a section through a Retrofit service and exposes it as LiveData. Each
 * loadSubjects call makes a fresh MutableLiveData, stores it in result and starts an asynchronous
 * request. The callback writes success bodies, parsed error bodies or error-message responses into
 * that instance. The API service is built once, on the first request, from the base URL and the
 * batch id.
 */
package com.norrimex.screens.academicScreens.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.models.BatchModel
import com.norrimex.api.responses.SubjectResponse
import com.norrimex.api.services.SubjectService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each loadSubjects call swaps in a new LiveData; the request callbacks write to whichever one
 * `result` held when that request started.
 */
class SubjectViewModel (val baseUrl:String?, private val batch: BatchModel): ViewModel() {
    /**
     * Stays null until the first loadSubjects call and is replaced on every later call.
     */
    private var result: MutableLiveData<SubjectResponse>? = null

    /**
     * Lazy the api object so it will initialize on first request to the service
     */
    private val api: SubjectService by lazy {
        ApiClient.createService(SubjectService::class.java, baseUrl, batch.id, null)
    }

    private fun fetchSubjects(type: String?, id: Long) {
        val target = result
        api.subjectsBySection(type, id)
                .enqueue(object : Callback<SubjectResponse> {
                    override fun onFailure(call: Call<SubjectResponse>, t: Throwable) {
                        // A network or conversion failure becomes a response whose first three
                        // fields are null and whose last field holds the throwable's message.
                        target?.value = SubjectResponse(null, null, null, t.localizedMessage)
                    }

                    override fun onResponse(
                            call: Call<SubjectResponse>,
                            response: Response<SubjectResponse>) {
                        if (!response.isSuccessful) {
                            try {
                                // A non-2xx error body is parsed with Gson into the same response
                                // type, so server error payloads reach observers in the usual
                                // shape.
                                target?.value =
                                        com.google.gson.GsonBuilder()
                                                .create()
                                                .fromJson(
                                                        response.errorBody()
                                                                ?.string(),
                                                        SubjectResponse::class.java)
                            } catch (e: Exception) {
                                // Any exception while reading or parsing the error body falls back
                                // to a fixed "Server Error" message.
                                target?.value = SubjectResponse(null, null, null, "Server Error")
                            }
                            // Returning here keeps the error path from also posting
                            // response.body().
                            return
                        }
                        // Retrofit's body() may be null on success, and observers then receive
                        // null.
                        target?.value = response.body()
                    }
                })
    }

    fun loadSubjects(type: String?, id: Long): LiveData<SubjectResponse> {
        // The new LiveData must be stored before fetchSubjects runs, because fetchSubjects reads
        // result once to pick its target.
        this.result = MutableLiveData<SubjectResponse>()
        this.fetchSubjects(type, id)
        // The cast only narrows the nullable field type to the instance assigned above.
        return result as MutableLiveData<SubjectResponse>
    }
}
