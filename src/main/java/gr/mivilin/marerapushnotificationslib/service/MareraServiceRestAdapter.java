package gr.mivilin.marerapushnotificationslib.service;

import java.io.Serializable;

import retrofit.RestAdapter;

public class MareraServiceRestAdapter implements Serializable {

    private static RestAdapter ourInstance = null;

    public static RestAdapter getInstance() {
        if (ourInstance == null) {
            ourInstance = init();
        }
        return ourInstance;
    }

    private MareraServiceRestAdapter() {
    }

    private static RestAdapter init() {
        // The endpoint is prefixed to every path in MareraService. BASIC logs each request line
        // and the response status. The "pushapi.url" system property, when set, replaces it.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("pushapi.url", "https://pushapi.example/api"))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        return restAdapter;
    }
}
