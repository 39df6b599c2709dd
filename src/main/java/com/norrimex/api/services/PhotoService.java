package com.norrimex.api.services;

import com.norrimex.api.responses.PhotoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotoService {
    /**
     * One album's photos, at most rowsPerPage of them (page 1).
     */
    @GET(value = "/api/photo-by-domain")
    Call<PhotoResponse> photosByDomainAndAlbum(@Query("domain") String domain, @Query("albumId") long albumId, @Query("rowsPerPage") int rowsPerPage);

    /**
     * Every album photo of the school with this domain.
     */
    @GET(value = "/api/photo-by-domain")
    Call<PhotoResponse> photosByDomain(@Query("domain") String domain);

    /**
     * The school's slider photos (the home carousel), active and inactive.
     */
    @GET(value = "/api/slider")
    Call<PhotoResponse> sliderPhotos();

    /**
     * Adds a slider photo (at most five per school); image is a part named "image". Code 201 on
     * success.
     */
    @Multipart
    @POST(value = "/api/slider")
    Call<PhotoResponse> createSlider(@Part("title") RequestBody title, @Part("description") RequestBody description, @Part MultipartBody.Part image);

    /**
     * Goes out as a POST to the id path with _method (the caller passes "put"). image may be null
     * to keep the old one. Code 201 on success.
     */
    @Multipart
    @POST(value = "/api/slider/{id}")
    Call<PhotoResponse> updateSliderPhoto(@Path("id") long id, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part("_method") RequestBody method, @Part MultipartBody.Part image);

    /**
     * Adds a photo to an album; image is a part named "image". Code 201 on success.
     */
    @Multipart
    @POST(value = "/api/photo")
    Call<PhotoResponse> create(@Part("album_id") RequestBody albumId, @Part("title") RequestBody title, @Part("description") RequestBody description, @Part MultipartBody.Part image);
}
