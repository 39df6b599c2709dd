package com.norrimex.api.services;

import com.norrimex.api.responses.AlbumResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AlbumService {
    /**
     * The albums of the Domain header's school, with their photo counts.
     */
    @GET(value = "/api/album")
    Call<AlbumResponse> albums();

    /**
     * The albums of the school with this domain; no token needed.
     */
    @GET(value = "/api/album-by-domain")
    Call<AlbumResponse> albumsByDomain(@Query("domain") String domain);

    /**
     * Creates an album; the cover image is a part named "image". Code 201 on success, with the
     * album as a one-item list.
     */
    @Multipart
    @POST(value = "/api/album")
    Call<AlbumResponse> create(@Part("title") RequestBody title, @Part("description") RequestBody description, @Part MultipartBody.Part image);
}
