/*
 * Coordinate type names passed to the location client's options, plus the SMOOTH_FACTORS array of
 * five floats.
 */
package com.alrebex.sdk.camera.location;

public class LocationConstants {

    public static final String COORD_BD09 = "bd09";

    public static final String COORD_BD09LL = "bd09ll";

    /**
     * 国测局坐标
     */
    public static final String COORD_GCJ02 = "gcj02";

    public static float[] SMOOTH_FACTORS = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};
}
