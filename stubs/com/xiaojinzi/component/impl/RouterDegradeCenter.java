// Stand-in for the Component router's RouterDegradeCenter (com.xiaojinzi.component, not served by
// any registry): only the members this app calls. This app declares no degrade pages, so it only
// records which hosts are registered.
package com.xiaojinzi.component.impl;

import java.util.HashSet;
import java.util.Set;

public class RouterDegradeCenter {

    private static final RouterDegradeCenter INSTANCE = new RouterDegradeCenter();

    private final Set<String> hosts = new HashSet<>();

    public static RouterDegradeCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String host) {
        hosts.add(host);
    }

    public synchronized void unregister(String host) {
        hosts.remove(host);
    }

    public synchronized boolean isRegistered(String host) {
        return hosts.contains(host);
    }
}
