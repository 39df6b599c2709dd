/*
 * Runs photo requests through one PhotoService and publishes their results in four shared LiveData
 * fields, plus a per-call holder for photo creation. Album-photo and domain photo listings both
 * write photosByDomain, slider listings write sliderPhotos, slider updates write photoUpdate, and
 * slider creation reaches albumPhotos through DefaultPhotoCallback. Construction builds the
 * service and starts loadPhotosByDomain only when byDomain is true; every other request waits for
 * an explicit call. Because several loaders share a field, the response that arrives last decides
 * what observers see, and failures are delivered as PhotoResponse values rather than thrown.
 */
package com.norrimex.screens.miscellaneousScreens.viewmodels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.norrimex.api.ApiClient;
import com.norrimex.api.responses.PhotoResponse;
import com.norrimex.api.services.PhotoService;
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
 * Loads album and slider photos, adds album and slider photos and updates slider photos.
 */
public final class PhotoViewModel extends ViewModel {
    /**
     * Set by DefaultPhotoCallback, so it carries createSlider results; no loader in this class
     * sets it.
     */
    public final MutableLiveData<PhotoResponse> albumPhotos;
    /**
     * Shared by loadAlbumPhotos and loadPhotosByDomain, so a later response from either replaces
     * the earlier one.
     */
    public final MutableLiveData<PhotoResponse> photosByDomain;
    public final MutableLiveData<PhotoResponse> photoUpdate;
    /**
     * Public and non-final, so it can be replaced after construction. create and createSlider call
     * it directly, while the other methods go through Intrinsics.throwNpe when it is null.
     */
    public PhotoService photoService;
    public final MutableLiveData<PhotoResponse> sliderPhotos;

    public PhotoViewModel() {
        // Mask 7 sets bit 1, which makes the token null, and bit 4, which makes byDomain false, so
        // nothing loads at construction.
        this(null, false, 7);
    }

    private PhotoViewModel(String authToken, boolean byDomain) {
        // All four holders are created before any request is issued from the constructor.
        this.photosByDomain = new MutableLiveData<>();
        this.sliderPhotos = new MutableLiveData<>();
        this.photoUpdate = new MutableLiveData<>();
        this.albumPhotos = new MutableLiveData<>();
        ApiClient apiClient = ApiClient.INSTANCE;
        this.photoService = (PhotoService) ApiClient.createService$default(PhotoService.class, authToken, null, 8);
        if (byDomain) {
            // Only the domain listing starts automatically; slider and album photo loads need
            // explicit calls.
            loadPhotosByDomain();
        }
    }

    public PhotoViewModel(String authToken, boolean byDomain, int mask) {
        // Bit 1 nulls the token and bit 4 forces byDomain to false, while bit 2 is not read. For
        // example, mask 2 with byDomain true still loads by domain.
        this((mask & 1) != 0 ? null : authToken, (mask & 4) != 0 ? false : byDomain);
    }

    public final void loadAlbumPhotos(long albumId) {
        try {
            DomainHelper domainHelper = DomainHelper.INSTANCE;
            CharSequence domainText = (CharSequence) DomainHelper.getDomain("app.campus.example");
            // The trimmed domain is sent together with albumId and the literal 100, exactly as
            // passed.
            String domain = kotlin.text.StringsKt.trim(domainText).toString();
            PhotoService photoService = this.photoService;
            if (photoService == null) {
                Intrinsics.throwNpe();
            }
            photoService.photosByDomainAndAlbum(domain, albumId, 100).enqueue(new Callback<PhotoResponse>() {
                @Override
                public final void onFailure(Call<PhotoResponse> call, Throwable t) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    // Album photos share photosByDomain with loadPhotosByDomain, so a failure here
                    // replaces whichever listing was shown before.
                    PhotoViewModel.this.photosByDomain.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 0, null, null));
                }

                @Override
                public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    MutableLiveData target;
                    Object body;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    if (response.isSuccessful()) {
                        target = PhotoViewModel.this.photosByDomain;
                        body = response.body();
                    } else {
                        try {
                            MutableLiveData errorTarget = PhotoViewModel.this.photosByDomain;
                            Gson gson = new GsonBuilder().create();
                            ResponseBody errorBody = response.errorBody();
                            // The parsed error body, or null when there is none, is set, and the
                            // method returns early.
                            errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
                            return;
                        } catch (Exception e) {
                            target = PhotoViewModel.this.photosByDomain;
                            // If the error body can't be read or parsed, a fixed Server Error
                            // record with 0 is used.
                            body = new PhotoResponse(null, null, null, "Server Error", 0, null, null);
                        }
                    }
                    target.setValue(body);
                }
            });
        } catch (Throwable throwable) {
            // Any throwable from the domain lookup or from enqueue propagates unchanged.
            throw rethrow(throwable);
        }
    }

    public final void updateSliderPhoto(RequestBody title, RequestBody description, long photoId, RequestBody method, MultipartBody.Part part) {
        // title, description and method are required; part is passed on unchecked and may be null.
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(method, "method");
        PhotoService photoService = this.photoService;
        if (photoService == null) {
            Intrinsics.throwNpe();
        }
        photoService.updateSliderPhoto(photoId, title, description, method, part).enqueue(new Callback<PhotoResponse>() {
            @Override
            public final void onFailure(Call<PhotoResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // Update failure records carry 200 as the fifth argument, both here and in the
                // fallback below, while the other handlers in this class use 0.
                PhotoViewModel.this.photoUpdate.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 200, null, null));
            }

            @Override
            public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                MutableLiveData target;
                Object body;
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    target = PhotoViewModel.this.photoUpdate;
                    body = response.body();
                } else {
                    try {
                        MutableLiveData errorTarget = PhotoViewModel.this.photoUpdate;
                        Gson gson = new GsonBuilder().create();
                        ResponseBody errorBody = response.errorBody();
                        // The parsed error body is set and the method returns early.
                        errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
                        return;
                    } catch (Exception e) {
                        target = PhotoViewModel.this.photoUpdate;
                        body = new PhotoResponse(null, null, null, "Server Error", 200, null, null);
                    }
                }
                target.setValue(body);
            }
        });
    }

    /**
     * Adds a photo to an album. Each call returns its own holder, which PhotoCallback fills once.
     */
    public final MutableLiveData<PhotoResponse> create(long albumId, String title, String description, MultipartBody.Part part) {
        // A fresh holder per call, so concurrent creations don't overwrite each other.
        MutableLiveData<PhotoResponse> liveData = new MutableLiveData<>();
        // albumId is sent as its decimal text, e.g. 42 becomes "42", and title and description are
        // wrapped as parts of the multipart form type.
        photoService.create(RequestBody.create(MultipartBody.FORM, String.valueOf(albumId)), RequestBody.create(MultipartBody.FORM, title),
                RequestBody.create(MultipartBody.FORM, description), part).enqueue(new PhotoCallback(liveData));
        return liveData;
    }

    /**
     * Adds a slider photo; the outcome reaches callers through albumPhotos (DefaultPhotoCallback).
     */
    public final void createSlider(RequestBody title, RequestBody description, MultipartBody.Part part) {
        // Each call enqueues a new callback that holds this view model rather than a holder, so
        // results appear only in albumPhotos.
        photoService.createSlider(title, description, part).enqueue(new DefaultPhotoCallback(this));
    }

    public final void loadSliderPhotos() {
        PhotoService photoService = this.photoService;
        if (photoService == null) {
            Intrinsics.throwNpe();
        }
        // Unlike the other loaders, a non-success status is not parsed; any error status becomes a
        // Server Error record with 0.
        photoService.sliderPhotos().enqueue(new Callback<PhotoResponse>() {
            @Override
            public final void onFailure(Call<PhotoResponse> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                PhotoViewModel.this.sliderPhotos.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 0, null, null));
            }

            @Override
            public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                MutableLiveData target;
                Object body;
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    target = PhotoViewModel.this.sliderPhotos;
                    body = response.body();
                } else {
                    target = PhotoViewModel.this.sliderPhotos;
                    body = new PhotoResponse(null, null, null, "Server Error", 0, null, null);
                }
                target.setValue(body);
            }
        });
    }

    public final void loadPhotosByDomain() {
        try {
            DomainHelper domainHelper = DomainHelper.INSTANCE;
            CharSequence domainText = (CharSequence) DomainHelper.getDomain("app.campus.example");
            String domain = kotlin.text.StringsKt.trim(domainText).toString();
            PhotoService photoService = this.photoService;
            if (photoService == null) {
                Intrinsics.throwNpe();
            }
            // Uses the same mapping as loadAlbumPhotos and writes into the same photosByDomain
            // field.
            photoService.photosByDomain(domain).enqueue(new Callback<PhotoResponse>() {
                @Override
                public final void onFailure(Call<PhotoResponse> call, Throwable t) {
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(t, "t");
                    PhotoViewModel.this.photosByDomain.setValue(new PhotoResponse(null, null, null, t.getLocalizedMessage(), 0, null, null));
                }

                @Override
                public final void onResponse(Call<PhotoResponse> call, Response<PhotoResponse> response) {
                    MutableLiveData target;
                    Object body;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    if (response.isSuccessful()) {
                        target = PhotoViewModel.this.photosByDomain;
                        body = response.body();
                    } else {
                        try {
                            MutableLiveData errorTarget = PhotoViewModel.this.photosByDomain;
                            Gson gson = new GsonBuilder().create();
                            ResponseBody errorBody = response.errorBody();
                            errorTarget.setValue(gson.fromJson(errorBody != null ? errorBody.string() : null, PhotoResponse.class));
                            return;
                        } catch (Exception e) {
                            target = PhotoViewModel.this.photosByDomain;
                            body = new PhotoResponse(null, null, null, "Server Error", 0, null, null);
                        }
                    }
                    target.setValue(body);
                }
            });
        } catch (Throwable throwable) {
            // The throwable is rethrown unchanged, whether checked or not.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original object as its real type; the return type exists only
        // so the caller can write throw rethrow(x).
        throw (T) thrown;
    }

}
