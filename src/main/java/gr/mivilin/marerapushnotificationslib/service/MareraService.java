/*
 * A Retrofit interface whose single call synchronously POSTs a PushNotificationEvent body and
 * returns the raw Response.
 */
package gr.mivilin.marerapushnotificationslib.service;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MareraService {
    @POST("/PushNotificationEventReceiver")
    Response pushNotificationEventReceiver(@Body PushNotificationEvent ev);
}
