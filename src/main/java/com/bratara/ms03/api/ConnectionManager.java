/*
 * push and didComplete both end in startNext under the instance lock, so queue order and the
 * active count change in one step. Each started HTTPRemote runs on its own new Thread and must
 * call didComplete when done, or its slot stays taken.
 */
package com.bratara.ms03.api;

import java.util.ArrayList;

/**
 * Runs the pushed requests on worker threads, at most MAX_CONNECTIONS at a time; the others wait
 * in order until a running one reports didComplete.
 */
public class ConnectionManager {
    public static final int MAX_CONNECTIONS = 3;

    private static ConnectionManager instance;

    private final ArrayList<HTTPRemote> active = new ArrayList<HTTPRemote>();
    private final ArrayList<HTTPRemote> queue = new ArrayList<HTTPRemote>();

    public static synchronized ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public synchronized void push(HTTPRemote remote) {
        queue.add(remote);
        startNext();
    }

    public synchronized void didComplete(HTTPRemote remote) {
        active.remove(remote);
        startNext();
    }

    /**
     * Starts queued requests while a connection is free. A service reuses one HTTPRemote for all
     * its calls, so a remote that is still running waits for its own didComplete.
     */
    private void startNext() {
        // i-- after a removal keeps the scan on the element that moved into slot i. A remote that
        // is already running is passed over but stays queued in its place.
        for (int i = 0; i < queue.size() && active.size() < MAX_CONNECTIONS; i++) {
            HTTPRemote next = queue.get(i);
            if (!active.contains(next)) {
                queue.remove(i--);
                active.add(next);
                new Thread(next).start();
            }
        }
    }
}
