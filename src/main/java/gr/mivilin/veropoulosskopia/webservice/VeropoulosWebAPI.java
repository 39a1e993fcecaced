/*
 * Declares the service's endpoints in the callback style of Retrofit 1, so each method returns
 * void and delivers its result asynchronously to the Callback passed last. getToken posts form
 * fields to /token and yields a User. The protected calls take the Authorization header value
 * exactly as passed, so any scheme prefix must already be in that string. The shop and offer calls
 * send no header. Offers take an int type as a query parameter.
 */
package gr.mivilin.veropoulosskopia.webservice;

import gr.mivilin.veropoulosskopia.classes.Product;
import gr.mivilin.veropoulosskopia.classes.Product_new;
import gr.mivilin.veropoulosskopia.classes.Shop;
import gr.mivilin.veropoulosskopia.classes.User;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * API Interface for communication with Veropoulos API
 */
public interface VeropoulosWebAPI {

    // OAuth related

    @FormUrlEncoded
    @POST("/token")
    void getToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grant_type,
            Callback<User> token);

    // User profile, card, history

    @GET("/api/Account/ViewProfile")
    void getProfileView(
            @Header("Authorization") String token,
            Callback<Response> response);

    /**
     * Unlike getProfileView, which hands back the raw Response, this call lets the converter parse
     * the body into a User.
     */
    @GET("/api/pointsinfo")
    void getProfileDetails(
            @Header("Authorization") String token,
            Callback<User> user);

    // General information

    @GET("/api/Club/clubshops")
    void getShops(Callback<List<Shop>> shops);

    // Card requests

    @FormUrlEncoded
    @POST("/api/Account/LostCard")
    void requestLostCard(
            @Header("Authorization") String token,
            @Field("Card") boolean Card, // true = request new card
            @Field("KeyRing") boolean KeyRing, // true = request new keyring
            Callback<Response> response);

    // Offers

    @GET("/api/offers")
    void getOffers(
            @Query("type") int type,
            Callback<List<Product>> offers);
            
     // Offers_new

    @GET("/api/offersNew")
    void getOffersNew(
            @Query("type") int type,
            Callback<List<Product_new>> offers);

}
