/*
 * Fetches the students of one class section and publishes the outcome through the students
 * LiveData. The request is sent only when both classId and sectionId are above zero. The
 * constructor calls fetchStudents while both are still zero, so nothing is requested until they
 * are set and fetchStudents is called again. Error statuses post the error body parsed as a
 * StudentResponse, and parse or transport failures post one carrying a message.
 */
package com.norrimex.screens.dashboardScreens.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.StudentResponse;
import com.norrimex.api.services.StudentService;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StudentViewModel extends ViewModel {
    /**
     * Both ids are read at each fetchStudents call, so a change takes effect on the next call.
     */
    public long classId;
    public long sectionId;

    public final MutableLiveData<StudentResponse> students = new MutableLiveData<>();

    private StudentService studentService;

    public StudentViewModel() {
        this(null);
    }

    public StudentViewModel(String token) {
        // 12 is the default-argument mask: the last two parameters keep their defaults
        studentService = (StudentService) ApiClient.createService$default(StudentService.class, token, null, 12);
        fetchStudents();
    }

    public final void fetchStudents() {

        // For example, classId 3 with sectionId 0 skips the request and leaves students unchanged.
        if (classId > 0 && sectionId > 0) {

            studentService.students(classId, sectionId).enqueue(new Callback<StudentResponse>() {
                @Override
                public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                    if (!response.isSuccessful()) {
                        // Error bodies are parsed as the response type; anything unparsable reports a server error
                        try {
                            StudentResponse studentResponse = new GsonBuilder().create()
                                    .fromJson(response.errorBody() != null ? response.errorBody().string() : null, StudentResponse.class);
                            students.setValue(studentResponse);
                        } catch (Exception e) {
                            students.setValue(new StudentResponse(null, null, null, "Server Error", 200));
                        }
                    } else
                        students.setValue(response.body());

                }

                @Override
                public void onFailure(Call<StudentResponse> call, Throwable t) {
                    students.setValue(new StudentResponse(null, null, null, t.getLocalizedMessage(), 200));
                }
            });
        }

    }

}
