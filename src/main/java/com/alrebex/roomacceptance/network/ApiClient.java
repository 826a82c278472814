package com.alrebex.roomacceptance.network;

/**
 * Request callbacks under the name the side-supervision screens use. An ApiClient.ResponseListener
 * is a StringCallBack.ResponseListener, so it can be handed to AcceptanceApi and HttpUtils.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public interface ResponseListener extends StringCallBack.ResponseListener {
    }
}
