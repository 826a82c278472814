/*
 * Receives one request's outcome; success decides what msg and code carry.
 */
package com.alrebex.sdk.camera.volley;

public interface ResponseCallback {
    void onResult(boolean success, String msg, String code);
}
