package com.alrebex.roomacceptance.network;

/**
 * The request listener under its short name: a StringCallBack.ResponseListener, so it can be
 * handed to AcceptanceApi and HttpUtils. onSuccess gets the raw reply; onError the message, the
 * error code and the reply.
 */
public interface ResponseListener extends StringCallBack.ResponseListener {
}
