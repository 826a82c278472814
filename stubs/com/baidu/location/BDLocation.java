// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; it behaves as a device that gets no fix.
package com.baidu.location;

/**
 * A location result. The stand-in only ever gives results without a fix
 * ({@link #TypeCriteriaException}), which carry no address.
 */
public class BDLocation {

    /** No location could be determined. */
    public static final int TypeCriteriaException = 62;
    /** The location server failed. */
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private String city;

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    /** The city, or null without an address. */
    public String getCity() {
        return city;
    }
}
