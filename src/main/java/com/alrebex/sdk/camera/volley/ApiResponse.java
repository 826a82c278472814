package com.alrebex.sdk.camera.volley;

import com.alrebex.roomacceptance.model.ResponseInfo;

/**
 * A server reply as Gson reads it: the app's {@link ResponseInfo} (success, message, errCode and
 * the data of type T).
 */
public class ApiResponse<T> extends ResponseInfo<T> {

    private static final long serialVersionUID = 1L;
}
