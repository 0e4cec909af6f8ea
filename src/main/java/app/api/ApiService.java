/*
 * Declares the app's HTTP endpoints as a Retrofit interface. A Retrofit instance built elsewhere
 * turns each method into a Call and resolves its path against that instance's base URL. Every
 * method returns the raw ResponseBody, so callers parse the JSON themselves and must close the
 * body. Endpoints that need a user take the Authorization header value as an argument on each
 * call, so no token is stored here. JsonObject bodies need a converter that can write Gson types.
 */
package app.api;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Authenticated POST; the JsonObject is sent exactly as the caller built it, and no fields are
     * checked here.
     */
    @POST("user/submitmiddleware")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> submitMiddleware(@Header("Authorization") String auth, @Body JsonObject obj);

    @GET("versions")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getVersions();

    @GET("slider")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getSlider();

    @GET("purchases")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getPurchases(@Header("Authorization") String auth);

    @POST
    Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody body);

    /**
     * The id is placed into the {parent_id} segment and URL-encoded by Retrofit, so an id of "5"
     * requests category/parent/5.
     */
    @GET("category/parent/{parent_id}")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getChildCategories(@Path("parent_id") String id);

    @GET("discounts")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getDiscounts();

    @GET("orders/history")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getOrderHistory(@Header("Authorization") String auth);

    @GET("faqs")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getFaqs();

    @GET("settings")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getSettings();

    @POST("orders/submit")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> submitOrder(@Header("Authorization") String auth, @Body JsonObject obj);

    @GET("products/{parent_id}")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getProductsByParent(@Path("parent_id") String id);

    @GET("user/logout")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> logout(@Header("Authorization") String auth);

    @GET("category/parent")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getParentCategories();

    @POST("giftcodes/check")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> checkGiftCode(@Header("Authorization") String auth, @Body JsonObject obj);

    @GET("tutorials")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getTutorials();

    @GET("user/profile")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getProfile(@Header("Authorization") String auth);

    @POST("user/increasegoogleplay")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> increaseGooglePlay(@Header("Authorization") String auth, @Body JsonObject obj);

    /**
     * Uses PUT rather than POST, with the same auth header and JSON body convention as the other
     * write calls.
     */
    @PUT("user/edit")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> editProfile(@Header("Authorization") String auth, @Body JsonObject obj);

    /**
     * Sends no Authorization header; among the user/ endpoints, only checkentity also goes without
     * one.
     */
    @POST("user/login")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> login(@Body JsonObject obj);

    @POST("rewards")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> claimRewards(@Header("Authorization") String auth, @Body JsonObject obj);

    @POST("user/checkentity")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> checkEntity(@Body JsonObject obj);

    @GET("shop")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ResponseBody> getShop();
}
