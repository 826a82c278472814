package com.alrebex.roomacceptance.network;

/**
 * StringCallBack under the name some screens use; HttpCallback.ResponseListener is
 * StringCallBack.ResponseListener, so it can be handed to HttpUtils / HttpHelper.
 */
public class HttpCallback extends StringCallBack {

    public HttpCallback(ResponseListener listener) {
        super(listener);
    }

    public HttpCallback(ResponseListener listener, Object requestTempParams) {
        super(listener, requestTempParams);
    }
}
