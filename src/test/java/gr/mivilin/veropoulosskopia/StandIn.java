package gr.mivilin.veropoulosskopia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server once, points the app's settings at it, and waits for requests.
 */
final class StandIn {
    private static StandInServer sServer;

    private StandIn() {
    }

    static synchronized StandInServer server() {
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
