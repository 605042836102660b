/*
 * Keeps, per server group, a list of addresses in the static SERVERS table and, in the one
 * instance getInstance hands out, the index of the address in use, so callers read the current
 * address and can step to the next one. Both instance methods are synchronized on that instance,
 * so a read never sees an index that another thread is changing.
 */
package com.project.duolian.https;

import java.util.Hashtable;

/**
 * Server addresses per group and which one of them is in use; changeServerIndex moves a group on
 * to its next address (wrapping round). A run sets SERVERS before sending.
 */
public class Network {
    public static final String GROUP_API = "api";
    /**
     * Public and mutable, and read again on every call, so replacing a group's array takes effect
     * on the next getServerAddress.
     */
    public static Hashtable<String, String[]> SERVERS = new Hashtable<String, String[]>();

    static {
        SERVERS.put(GROUP_API, new String[]{"https://api.example"});
    }

    private static Network instance;
    private Hashtable<String, Integer> serverIndex = new Hashtable<String, Integer>();

    private Network() {
    }

    public static synchronized Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    /**
     * The group must have an entry in SERVERS. The modulo keeps a stored index in range even if
     * the array has been replaced by a shorter one: index 3 with 2 addresses reads address 1.
     */
    public synchronized String getServerAddress(String group) {
        String[] servers = SERVERS.get(group);
        Integer index = serverIndex.get(group);
        return servers[(index == null ? 0 : index) % servers.length];
    }

    public synchronized void changeServerIndex(String group) {
        String[] servers = SERVERS.get(group);
        if (servers != null) {
            Integer index = serverIndex.get(group);
            // Wraps round: with three addresses, index 2 becomes (2 + 1) % 3 = 0; a group with no
            // index yet moves from 0 to 1. Unknown groups are left alone.
            serverIndex.put(group, ((index == null ? 0 : index) + 1) % servers.length);
        }
    }
}
