package com.alrebex.roomacceptance.model;

import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through an Intent as one Serializable object, so it arrives as the same map type
 * (an Intent extra that is a Map itself is read back as a HashMap).
 */
public class MapWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map map;

    public MapWrapper(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }

    public static void putMapExtra(Intent intent, String key, Map map) {
        intent.putExtra(key, new MapWrapper(map));
    }

    /**
     * The map stored under key by putMapExtra, or null when there is none.
     */
    public static Map getMapExtra(Intent intent, String key) {
        Serializable extra = intent.getSerializableExtra(key);
        if (extra instanceof MapWrapper) {
            return ((MapWrapper) extra).getMap();
        }
        return null;
    }
}
