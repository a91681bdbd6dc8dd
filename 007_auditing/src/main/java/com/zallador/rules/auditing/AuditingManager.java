package com.zallador.rules.auditing;

import com.zallador.rules.auditing.adapter.AuditingAdapter;
import com.zallador.rules.auditing.pojo.BasePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The AuditingManager allows interested parties to register their adapters in order to listen for auditing events.
 * <p>
 * The AuditingManager follows the singleton pattern.
 * </p>
 *
 */
public class AuditingManager {

    /**
     * Created on the first getInstance call.
     */
    private static AuditingManager instance;
    /**
     * Adapters are called in registration order; duplicates are kept, so registering one adapter
     * twice publishes each event twice.
     */
    private List<AuditingAdapter<?>> registeredAdapters = new ArrayList<>();

    private AuditingManager() {
    }

    /**
     * Get the singleton instance of this class.
     *
     * @return the instance
     */
    public static synchronized AuditingManager getInstance() {
        if (instance == null) {
            instance = new AuditingManager();
        }
        return instance;
    }

    /**
     * Register auditing adapter
     *
     * @param adapter
     */
    public void registerAdapter(AuditingAdapter<?> adapter) {
        registeredAdapters.add(adapter);
    }

    /**
     * Publish an auditing event to each registered adapter.
     *
     * @param pojo the auditing event
     */
    public void publish(BasePojo pojo) {
        // Each adapter catches its own AuditingException, so one failing target does not stop the
        // others; a runtime exception still escapes and skips the remaining adapters.
        registeredAdapters.forEach(adapter -> adapter.publish(pojo));
    }

}
