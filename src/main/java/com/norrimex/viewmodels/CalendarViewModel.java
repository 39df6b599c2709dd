/*
 * Fetches calendar and event data for a given saal and mahina through a Retrofit CalendarService
 * and publishes each result in its own LiveData for the UI to observe. The service is built once
 * in the constructor. loadCalendar and loadEvents each resolve the domain, enqueue an asynchronous
 * call and write calendar or events from the callback. The two loads share only the service, so
 * they can run at once. Overlapping loads of one kind leave whichever response arrives last.
 */
package com.norrimex.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.CalendarResponse;
import com.norrimex.api.services.CalendarService;
import com.norrimex.helpers.DomainHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CalendarViewModel extends ViewModel {
    public final MutableLiveData<CalendarResponse.Calendar> calendar;
    public final MutableLiveData<CalendarResponse.Events> events;
    /**
     * Set in the constructor. Both loads throw a NullPointerException before sending anything if
     * it is null.
     */
    private CalendarService calendarService;

    /**
     * Requests the calendar for saal and mahina. On a non-success response, only a message is
     * printed and calendar is not set, so calendar keeps whatever it held before. On a network
     * failure, calendar is set to null.
     */
    public final void loadCalendar(String saal, String mahina) {
        Intrinsics.checkParameterIsNotNull(saal, "saal");
        Intrinsics.checkParameterIsNotNull(mahina, "mahina");
        DomainHelper domainHelper = DomainHelper.INSTANCE;
        // The domain is looked up again on each call and trimmed of surrounding whitespace before
        // being sent as the third request argument.
        String domain = StringsKt.trim((CharSequence) DomainHelper.getDomain("system.school.example")).toString();
        CalendarService service = this.calendarService;
        if (service == null) {
            Intrinsics.throwNpe();
        }

        // enqueue returns at once and the callback runs later. Retrofit on Android delivers it on
        // the main thread, which LiveData.setValue requires.
        service.fetchCalendar(saal, mahina, domain).enqueue((Callback) (new Callback<CalendarResponse.Calendar>() {

            public void onResponse(Call<CalendarResponse.Calendar> call, Response<CalendarResponse.Calendar> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    // body() is stored without a null check, so an empty successful body reaches
                    // observers as null.
                    calendar.setValue(response.body());
                } else {
                    System.out.println(("Failed. . . "));
                    System.out.println(("Failed. . . " + response));
                }
            }

            // Retrofit also calls this when the body cannot be converted, not only on network
            // errors, so a malformed payload clears calendar as well.
            public void onFailure(Call<CalendarResponse.Calendar> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                System.out.println(("There is a failure..."));
                calendar.setValue(null);
            }
        }));
    }

    /**
     * Same flow as loadCalendar, but results go to events. A non-success response only prints,
     * and events is not set; a network failure sets events to null.
     */
    public final void loadEvents(String saal, String mahina) {
        Intrinsics.checkParameterIsNotNull(saal, "saal");
        Intrinsics.checkParameterIsNotNull(mahina, "mahina");
        DomainHelper domainHelper = DomainHelper.INSTANCE;
        String domain = StringsKt.trim((CharSequence) DomainHelper.getDomain("system.school.example")).toString();
        CalendarService service = this.calendarService;
        if (service == null) {
            Intrinsics.throwNpe();
        }

        service.fetchEvents(saal, mahina, domain).enqueue((Callback) (new Callback<CalendarResponse.Events>() {
            public void onResponse(Call<CalendarResponse.Events> call, Response<CalendarResponse.Events> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    events.setValue(response.body());
                } else {
                    System.out.println(("Failure" + response.errorBody()));
                }
            }

            public void onFailure(Call<CalendarResponse.Events> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                System.out.println("Failure");
                events.setValue(null);
            }
        }));
    }

    private CalendarViewModel(String authToken) {
        this.calendar = new MutableLiveData();
        this.events = new MutableLiveData();
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        ApiClient apiClient = ApiClient.INSTANCE;
        // The token is passed with a null batch id, where TransportViewModel passes one. The cast
        // expects createService to return an object implementing CalendarService, otherwise it
        // throws ClassCastException at construction.
        Object service = ApiClient.createService$default(CalendarService.class, authToken, (Long) null, 12);
        this.calendarService = (CalendarService) service;
    }

    /**
     * The no-argument form lets a default ViewModel factory create this class, and it delegates to
     * the private constructor with an empty token.
     */
    public CalendarViewModel() {
        this("");
    }
}
