package com.alrebex.roomacceptance.network;

/**
 * 常规网络请求返回统一接口,只是网络请求
 */
public interface ResultCallback<T> {

    /**
     * 请求结果回调
     *
     * @param result            true请求成功，否则请求失败
     * @param resultObject      请求结果，成功则parse成对象，失败则返回String
     * @param failErrorMsg      请求失败时错误信息。
     */
    void onResult(boolean result, T resultObject, String failErrorMsg);
}
