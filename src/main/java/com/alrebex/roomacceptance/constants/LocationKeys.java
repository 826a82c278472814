/*
 * Holds the key under which a location city value is kept.
 */
package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 定位相关的Key
 */
public class LocationKeys {
    public final static String locationCityKey = "key_location_city";
}
