package com.norrimex.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.CalendarResponse;
import com.norrimex.api.services.CalendarService;
import com.norrimex.helpers.DomainHelper;

import e.e.b.h;
import e.i.f_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CalendarViewModel extends ViewModel {
    public final u<CalendarResponse.Calendar> calendar;
    public final u<CalendarResponse.Events> events;
    private CalendarService calendarService;

    /**
     * Requests the calendar for saal and mahina. On a non-success response or a network failure,
     * only a message is printed and calendar.b is not called, so calendar keeps whatever it held
     * before.
     */
    public final void loadCalendar(String saal, String mahina) {
        h.b(saal, "saal");
        h.b(mahina, "mahina");
        DomainHelper domainHelper = DomainHelper.INSTANCE;
        // The domain is looked up on every call, so a change in DomainHelper applies to the next
        // request.
        String domain = f_2.b((CharSequence) DomainHelper.getDomain("system.school.example")).toString();
        CalendarService service = this.calendarService;
        if (service == null) {
            h.a();
        }

        service.fetchCalendar(saal, mahina, domain).enqueue((Callback) (new Callback<CalendarResponse.Calendar>() {

            public void onResponse(Call<CalendarResponse.Calendar> call, Response<CalendarResponse.Calendar> response) {
                h.b(call, "call");
                h.b(response, "response");
                if (response.isSuccessful()) {
                    // response.body() can be null even on success, and that null is passed on
                    // unchanged.
                    calendar.b(response.body());
                } else {
                    System.out.println(("Failed. . . "));
                    System.out.println(("Failed. . . " + response));
                }
            }

            public void onFailure(Call<CalendarResponse.Calendar> call, Throwable t) {
                h.b(call, "call");
                h.b(t, "t");
                System.out.println(("There is a failure..."));
            }
        }));
    }

    /**
     * Same flow as loadCalendar, but results go to events. Failures only print, and events.b is
     * not called.
     */
    public final void loadEvents(String saal, String mahina) {
        h.b(saal, "saal");
        h.b(mahina, "mahina");
        DomainHelper domainHelper = DomainHelper.INSTANCE;
        String domain = f_2.b((CharSequence) DomainHelper.getDomain("system.school.example")).toString();
        CalendarService service = this.calendarService;
        if (service == null) {
            h.a();
        }

        service.fetchEvents(saal, mahina, domain).enqueue((Callback) (new Callback<CalendarResponse.Events>() {
            public void onResponse(Call<CalendarResponse.Events> call, Response<CalendarResponse.Events> response) {
                h.b(call, "call");
                h.b(response, "response");
                if (response.isSuccessful()) {
                    events.b(response.body());
                } else {
                    System.out.println(("Failure" + response.errorBody()));
                }
            }

            public void onFailure(Call<CalendarResponse.Events> call, Throwable t) {
                h.b(call, "call");
                h.b(t, "t");
                System.out.println("Failure");
            }
        }));
    }

    /**
     * Private, so this is reached only through the no-argument constructor, which a default
     * ViewModel factory can call. That constructor always supplies a fixed token.
     */
    private CalendarViewModel(String authToken) {
        this.calendar = new u();
        this.events = new u();
        h.b(authToken, "authToken");
        ApiClient apiClient = ApiClient.INSTANCE;
        Object service = ApiClient.createService(CalendarService.class, authToken, (Long) null, 12);
        this.calendarService = (CalendarService) service;
    }

    public CalendarViewModel() {
        this("");
    }
}
