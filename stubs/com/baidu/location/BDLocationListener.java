// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; it behaves as a device that gets no fix.
package com.baidu.location;

/**
 * Receives location results.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
