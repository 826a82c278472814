/*
 * Wraps a Baidu LocationClient and forwards each location result to a single registered
 * OuterLocationChangeListener. Callers register a listener, call requestLocation to build and
 * start the client, and call stopLocation to unregister and release it. onReceiveLocation then
 * routes each result to onLocationFinish or onLocationError.
 */
package com.alrebex.roomacceptance.model;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位封装，定位结果通过监听回调
 */
public class LocationModel implements BDLocationListener {

    private OuterLocationChangeListener mListener;

    private Context mContext;

    private LocationClient mLocationClient;


    public LocationModel(Context context) {
        this.mContext = context;

    }


    /**
     * 注册监听
     *
     * @param listener
     */
    public void registerListener(OuterLocationChangeListener listener) {
        // Replaces any earlier listener, since only one is held; results that arrive while it is
        // null are dropped.
        mListener = listener;
    }


    // 发起位置请求
    public void requestLocation(int time, boolean b) {
        if (mLocationClient == null) {
            // The client is created and the listener added once until stopLocation(); later calls
            // reuse them with fresh options.
            mLocationClient = new LocationClient(mContext);     //声明LocationClient类
            mLocationClient.registerLocationListener(this);
        }

        // The options are rebuilt and reapplied on every call, so the latest time and GPS flag
        // take effect even for a reused client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(time);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(b);//可选，默认false,设置是否使用gps
        // 10 * 1000 milliseconds gives a 10-second timeout.
        option.setTimeOut(10 * 1000);//设置超时时间
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
            // Clearing the field makes the next requestLocation create and register a fresh
            // client.
            mLocationClient = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {


        if (null != location) {
            // Only these two result codes count as success. Any other code, like a null location,
            // goes to onLocationError.
            if ((61 == location.getLocType()) || (161 == location.getLocType())) {
                if (mListener != null) {
                    mListener.onLocationFinish(location);
                }
            } else {
                if (mListener != null) {
                    mListener.onLocationError();
                }
            }
        } else {
            if (mListener != null) {
                mListener.onLocationError();
            }
        }


    }

    public void onConnectHotSpotMessage(String s, int i) {

    }

    public interface OuterLocationChangeListener {
        void onLocationFinish(BDLocation currentLocation);

        void onLocationError();
    }
}
