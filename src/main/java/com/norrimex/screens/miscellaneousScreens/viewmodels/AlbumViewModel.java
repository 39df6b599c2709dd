/*
 * Fetches album lists into one shared LiveData and creates albums, giving each creation its own
 * holder. Construction builds an AlbumService through ApiClient and immediately starts one list
 * request: the plain albums() call, or loadAlbums when byDomain is true, which asks for the albums
 * of the trimmed domain from DomainHelper. Both list paths write the same albums field, so if both
 * are in flight, the response that arrives last is what observers keep. Network failures, error
 * statuses and unparseable error bodies all arrive as AlbumResponse values rather than exceptions.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.AlbumResponse;
import com.norrimex.api.services.AlbumService;
import com.norrimex.helpers.DomainHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Manages album creation and loading.
 */
public final class AlbumViewModel extends ViewModel {
    /**
     * Shared result of every list request: the latest success body, parsed error body or locally
     * built failure record.
     */
    public final MutableLiveData<AlbumResponse> albums = new MutableLiveData<>();
    private AlbumService albumService;

    public AlbumViewModel() {
        // Mask 3 has bit 1 set, so the int constructor replaces the token with null and starts the
        // non-domain albums() request.
        this(null, 3);
    }

    public AlbumViewModel(String authToken, boolean byDomain) {
        ApiClient apiClient = ApiClient.INSTANCE;
        // The token may be null here, as it is for the no-argument constructor.
        this.albumService = (AlbumService) ApiClient.createService$default(AlbumService.class, authToken, null, 12);
        if (!byDomain) {
            AlbumService albumService = this.albumService;
            if (albumService == null) {
                // Throws a NullPointerException before any request is made if the service field is
                // null.
                Intrinsics.throwNpe();
            }
            albumService.albums().enqueue(new Callback<AlbumResponse>() {
                @Override
                public final void onFailure(Call<AlbumResponse> call, Throwable t) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Network failure keeps only the localized message, with 0 as the fifth
                    // argument; AlbumCallback uses 500 instead.
                    AlbumViewModel.this.albums.setValue(new AlbumResponse(null, null, null, t.getLocalizedMessage(), 0));
                }

                @Override
                public final void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
                    MutableLiveData target;
                    Object body;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    if (response.isSuccessful()) {
                        target = AlbumViewModel.this.albums;
                        body = response.body();
                    } else {
                        try {
                            MutableLiveData errorTarget = AlbumViewModel.this.albums;
                            Gson gson = new GsonBuilder().create();
                            ResponseBody errorBody = response.errorBody();
                            // On an error status, the parsed error body (or null when there is
                            // none) is set, and the method returns so the shared setValue below is
                            // skipped.
                            errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, AlbumResponse.class));
                            return;
                        } catch (Exception e) {
                            target = AlbumViewModel.this.albums;
                            // The error body could not be read or parsed, so a fixed Server Error
                            // record with 0 takes its place.
                            body = new AlbumResponse(null, null, null, "Server Error", 0);
                        }
                    }
                    // Reached only with a success body or the fallback record; the parsed-error
                    // path has already returned.
                    target.setValue(body);
                }
            });
        } else {
            loadAlbums();
        }
    }

    public AlbumViewModel(String authToken, int mask) {
        // Bit 1 of the mask replaces authToken with null, and byDomain is always false on this
        // path. For example, mask 0 with token "abc" keeps the token and loads through albums().
        this((mask & 1) != 0 ? null : authToken, false);
    }

    private final MutableLiveData<AlbumResponse> submitAlbum(RequestBody title, RequestBody description, MultipartBody.Part part) {
        // A fresh holder per call means concurrent creations never overwrite each other and never
        // touch the shared albums field.
        final MutableLiveData<AlbumResponse> liveData = new MutableLiveData<>();
        AlbumService albumService = this.albumService;
        if (albumService == null) {
            Intrinsics.throwNpe();
        }
        albumService.create(title, description, part).enqueue(new AlbumCallback(liveData));
        return liveData;
    }

    public final MutableLiveData<AlbumResponse> createAlbum(RequestBody title, RequestBody description, MultipartBody.Part part) {
        // Title and description must be non-null; part is passed on unchecked and may be null.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        return submitAlbum(title, description, part);
    }

    public final void loadAlbums() {
        try {
            DomainHelper domainHelper = DomainHelper.INSTANCE;
            CharSequence domainText = (CharSequence) DomainHelper.getDomain("app.campus.example");
            // The domain is trimmed, so surrounding whitespace from DomainHelper never reaches the
            // request.
            String domain = kotlin.text.StringsKt.trim(domainText).toString();
            AlbumService albumService = this.albumService;
            if (albumService == null) {
                Intrinsics.throwNpe();
            }
            albumService.albumsByDomain(domain).enqueue(new Callback<AlbumResponse>() {
                @Override
                public final void onFailure(Call<AlbumResponse> call, Throwable t) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Uses the same outcome mapping as the constructor's albums() callback,
                    // writing into the same albums field.
                    AlbumViewModel.this.albums.setValue(new AlbumResponse(null, null, null, t.getLocalizedMessage(), 0));
                }

                @Override
                public final void onResponse(Call<AlbumResponse> call, Response<AlbumResponse> response) {
                    MutableLiveData target;
                    Object body;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    if (response.isSuccessful()) {
                        target = AlbumViewModel.this.albums;
                        body = response.body();
                    } else {
                        try {
                            MutableLiveData errorTarget = AlbumViewModel.this.albums;
                            Gson gson = new GsonBuilder().create();
                            ResponseBody errorBody = response.errorBody();
                            errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, AlbumResponse.class));
                            return;
                        } catch (Exception e) {
                            target = AlbumViewModel.this.albums;
                            body = new AlbumResponse(null, null, null, "Server Error", 0);
                        }
                    }
                    target.setValue(body);
                }
            });
        } catch (Throwable throwable) {
            // Any throwable from the domain lookup or from enqueue propagates unchanged, checked
            // or not; the catch only routes it through rethrow.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown as its real
        // type. The RuntimeException return type lets callers write throw rethrow(x), so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

}
