/*
 * Holds one process-wide Otto bus whose ThreadEnforcer.ANY lets any thread post or register.
 */
package gr.mivilin.marerapushnotificationslib.EventBus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final Bus EventBus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return EventBus;
    }

    private BusProvider() {
    }
}
