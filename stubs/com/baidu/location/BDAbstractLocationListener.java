// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; it behaves as a device that gets no fix.
package com.baidu.location;

/**
 * Receives location results.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
