package com.sollavia.agro.data.networking.api;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.sollavia.agro.data.model.AddDeviceObject;
import com.sollavia.agro.data.model.DevicesResponse;
import com.sollavia.agro.data.model.ModifyDeviceObject;
import com.sollavia.agro.data.model.SensorState;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.PUT;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative to the base URL set in RetrofitHelper. Services are built there, so every
 * call passes through AuthInterceptor. Each method yields the whole Response rather than just the
 * body, which lets RetrofitHelper.request separate HTTP error codes from network failures. Device
 * tokens and emails go into path segments. For getSensorStates, DeviceRepository treats a page with
 * fewer states than limit as the last one. For example, offset 40 and limit 20 returning 7 states
 * ends paging.
 */
@Keep
public interface DeviceApi {
    /**
     * Reports the current user to the server.
     */
    @POST("user")
    Flowable<Response<String>> reportUser();

    /**
     * GET all the devices for the user.
     */
    @GET("device/report")
    Flowable<Response<List<DevicesResponse>>> getDevices();

    /**
     * Gets a page of states of a sensor.
     *
     * @param sensorId sensor to get the states of.
     * @param offset   position of the first state to get.
     * @param limit    maximum number of states to get.
     */
    @GET("report/sensor/{sensorId}")
    Flowable<Response<List<SensorState>>> getSensorStates(@Path("sensorId") int sensorId
            , @Query("offset") int offset
            , @Query("limit") int limit);

    /**
     * Adds a device to the user.
     *
     * @param token Token of the device.
     * @return AddDeviceObject
     */
    @POST("device/{token}")
    Flowable<Response<AddDeviceObject>> addDevice(@Path("token") String token);

    /**
     * Modifies a device.
     *
     * @param token              Token of the device
     * @param modifyDeviceObject new data of the device
     */
    @PUT("device/{token}")
    Flowable<Response<String>> modifyDevice(
            @Path("token") String token,
            @Body ModifyDeviceObject modifyDeviceObject);

    /**
     * Invites a user to a device.
     *
     * @param token   Token of the device.
     * @param email   email of the user to invite.
     * @param jObject request body with the role name
     */
    @POST("device/{token}/user/{email}")
    Flowable<Response<String>> inviteUser(
            @Path("token") String token,
            @Path("email") String email,
            @Body JsonObject jObject);

    /**
     * Get the collaborators for a specific device.
     *
     * @param token Token of the device
     * @return List of collaborators as JSON objects
     */
    @GET("device/{token}/user")
    Flowable<Response<List<JsonObject>>> getCollaborators(@Path("token") String token);

    /**
     * Delete a device of the user.
     *
     * @param token Token of the device.
     */
    @DELETE("device/{token}")
    Flowable<Response<String>> deleteDevice(@Path("token") String token);

    /**
     * Delete a collaborator of a device.
     *
     * @param token Token of the device.
     * @param email email of the user to remove.
     */
    @DELETE("device/{token}/user/{email}")
    Flowable<Response<JsonElement>> deleteUser(@Path("token") String token, @Path("email") String email);

    /**
     * Send the phone's FCM token for the user.
     *
     * @param object FCM token of the user.
     */
    @POST("user/client")
    Flowable<Response<JsonObject>> reportFCMtoken(@Body JsonObject object);

}
