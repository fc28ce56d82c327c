/*
 * Stand-in for Google Tag Manager's DataLayer: keeps every value and event pushed to it, in memory.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    public static final String EVENT_KEY = "event";

    private final Map<String, Object> values = new HashMap<String, Object>();
    private final List<Map<String, Object>> pushes = new ArrayList<Map<String, Object>>();

    /** Alternating keys and values, e.g. mapOf("a", 1, "b", 2). */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("expected an even number of arguments");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < objects.length; i += 2) {
            if (!(objects[i] instanceof String)) {
                throw new IllegalArgumentException("key is not a string: " + objects[i]);
            }
            map.put((String) objects[i], objects[i + 1]);
        }
        return map;
    }

    public synchronized void push(String key, Object value) {
        push(mapOf(key, value));
    }

    public synchronized void push(Map<String, Object> update) {
        values.putAll(update);
        pushes.add(Collections.unmodifiableMap(new HashMap<String, Object>(update)));
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> map = new HashMap<String, Object>(update);
        map.put(EVENT_KEY, eventName);
        push(map);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** Every push so far, oldest first (what a tag would have been fired with). */
    public synchronized List<Map<String, Object>> getPushes() {
        return new ArrayList<Map<String, Object>>(pushes);
    }
}
