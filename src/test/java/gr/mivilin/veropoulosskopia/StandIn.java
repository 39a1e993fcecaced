package gr.mivilin.veropoulosskopia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gr.mivilin.veropoulosskopia.classes.User;
import gr.mivilin.veropoulosskopia.managers.PreferencesManager;
import gr.mivilin.veropoulosskopia.managers.WebAPIManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.StandInServer;

/**
 * Starts the stand-in server once, points the app's settings at it, and waits for requests.
 */
final class StandIn {
    private static StandInServer sServer;

    private StandIn() {
    }

    /**
     * Also drops the list animations that an earlier test left running: Robolectric clears the
     * main looper between tests, and nineoldandroids then waits for a frame that never comes.
     */
    static synchronized StandInServer server() {
        ValueAnimator.clearAllAnimations();
        if (sServer == null) {
            try {
                sServer = new StandInServer(new File("stubs/standin/data"));
                sServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("webapi.url", sServer.getBaseUrl());
        System.setProperty("pushapi.url", sServer.getPushBaseUrl());
        return sServer;
    }

    /**
     * Starts the app as the launcher does: SplashActivity, then the MainActivity it starts, built
     * from that intent.
     */
    static MainActivity startApp() {
        return startAppController().get();
    }

    /** The same start, with the controller that can turn the screen (recreate). */
    static ActivityController<MainActivity> startAppController() {
        Robolectric.buildActivity(SplashActivity.class).create();
        final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = application.getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /**
     * A web API of the test's own, for replies that the stand-in server does not give: the app's
     * webapi.url points at it until server() is called again.
     */
    static HttpServer serve(HttpHandler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", handler);
            server.start();
            System.setProperty("webapi.url", "http://127.0.0.1:" + server.getAddress().getPort());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds a reply of serve()'s server until the test lets it go, ten seconds at most. */
    static void hold(CountDownLatch until) {
        try {
            until.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper for about a second, for replies that should change nothing. */
    static void settle() {
        final int[] rounds = {0};
        await(() -> ++rounds[0] > 25);
    }

    /**
     * Logs in at the server through the app's web API and stores the session as a login does.
     */
    static User storeSession(String username, String password) {
        final User[] token = new User[1];
        WebAPIManager.getWebAPI().getToken(username, password, "password", new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                token[0] = user;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        await(() -> token[0] != null);
        new PreferencesManager(RuntimeEnvironment.getApplication()).getEditor()
                .putString(PreferencesManager.ACCESS_TOKEN, token[0].getAccess_token())
                .putString(PreferencesManager.ACCESS_TOKEN_EXPIRES, token[0].getExpires())
                .apply();
        return token[0];
    }

    /**
     * Picks a drawer item as a user does: the home button opens the drawer, the item is tapped,
     * and the drawer closes. The window is drawn each frame, which moves the drawer's slide.
     */
    static void choose(final MainActivity activity, int buttonId) {
        final View window = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        await(() -> {
            window.draw(canvas);
            return activity.isDrawerOpen();
        });
        assertEquals(activity.getString(R.string.app_name_title), activity.getSupportActionBar().getTitle());
        activity.findViewById(buttonId).performClick();
        await(() -> {
            window.draw(canvas);
            return !activity.isDrawerOpen();
        });
    }

    /**
     * Runs the main looper, where Retrofit and Picasso post their results, until done holds. The
     * clock moves on as it runs, so that delayed messages come due.
     */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
