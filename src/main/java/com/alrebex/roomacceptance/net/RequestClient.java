package com.alrebex.roomacceptance.net;

import com.alrebex.roomacceptance.network.StringCallBack;

/**
 * Request callbacks of the quality-check API (QualityCheckApi). A ResultCallback is a
 * StringCallBack.ResponseListener: onSuccess gets the raw reply, onError the message, code and reply.
 */
public final class RequestClient {

    private RequestClient() {
    }

    public interface ResultCallback extends StringCallBack.ResponseListener {
    }
}
