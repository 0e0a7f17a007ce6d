/* Stand-in for com.andframework.common.ObjectStores: the process-wide object store, a synchronized map. */
package com.andframework.common;

import java.util.HashMap;
import java.util.Map;

public class ObjectStores {
    private static ObjectStores inst;
    private final Map<String, Object> objects = new HashMap<String, Object>();

    public static synchronized ObjectStores getInst() {
        if (inst == null) {
            inst = new ObjectStores();
        }
        return inst;
    }

    public synchronized void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public synchronized Object removeObject(String key) {
        return objects.remove(key);
    }
}
