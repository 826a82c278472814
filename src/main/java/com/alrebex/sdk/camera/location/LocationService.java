/*
 * Wraps a location client so callers can configure, start and stop positioning and read results.
 * The constructor creates the client and applies the lazily built default option, and listeners
 * added through registerListener receive fixes once start runs. setOption applies a custom option
 * but stops a running client first and does not restart it, so start must be called again
 * afterwards. start and stop share one lock and check isStarted, so repeated calls do nothing.
 */
package com.alrebex.sdk.camera.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationService {
    private LocationClient client = null;

    private LocationClientOption defaultOption, customOption;

    private Object lock = new Object();

    /***
     * 构造函数
     */
    public LocationService(Context locationContext) {
        synchronized (lock) {
            // The client is always null at this point in a new instance, so each LocationService
            // builds its own client.
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /***
     * 注册定位监听函数
     *
     * @return 是否添加成功
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        // A null listener is ignored and reported as false; any non-null listener is passed on and
        // reported as true.
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /***
     * 注销监听
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /***
     * 设置定位参数，如果定位服务已经开启，则先停止定位服务再设置
     *
     * @return 始终返回false
     */
    public boolean setOption(LocationClientOption option) {
        if (option != null) {

            if (client.isStarted()) {
                client.stop();
            }
            // Recorded so getCustomOption can return it; the client stays stopped until start is
            // called.
            customOption = option;
            client.setLocOption(option);
        }
        return false;
    }

    public LocationClientOption getDefaultOption() {
        // Built once and cached, so later calls return the same object and any change a caller
        // makes to it is shared.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();

            // 设置定位模式：高精度
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 设置返回结果的坐标系：百度经纬度
            defaultOption.setCoorType(LocationConstants.COORD_BD09LL);
            // 设置发起定位请求的间隔，单位ms
            defaultOption.setScanSpan(0);
            // 返回的定位结果中包含地址信息
            defaultOption.setIsNeedAddress(true);
            // 返回“位置语义化”结果
            defaultOption.setIsNeedLocationDescribe(true);
            // 不需要设备方向
            defaultOption.setNeedDeviceDirect(false);
            // 不按固定频率输出GPS结果
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(false);
            defaultOption.setIsNeedLocationDescribe(true);
            // 不需要返回位置POI结果
            defaultOption.setIsNeedLocationPoiList(false);
            defaultOption.SetIgnoreCacheException(false);
            // 打开GPS
            defaultOption.setOpenGps(true);
            defaultOption.setIsNeedAltitude(false); // 不需要返回海拔高度信息
        }
        return defaultOption;
    }

    public LocationClientOption getCustomOption() {
        // Returns the option last given to setOption, or else a blank option that is never applied
        // to the client.
        if (customOption == null) {
            customOption = new LocationClientOption();
        }
        return customOption;
    }

    /***
     * 启动定位服务
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    /***
     * 停止定位服务
     */
    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    public boolean isStarted() {
        // No null check is needed here because the constructor always creates the client.
        return client.isStarted();
    }

    public boolean isHotSpotEnabled() {
        return client.requestHotSpotState();
    }

    /**
     * 获取上次定位的信息
     */
    public BDLocation getLastKnownLocation() {
        BDLocation result = null;
        if (client != null) {
            result = client.getLastKnownLocation();
        }
        return result;
    }

}
