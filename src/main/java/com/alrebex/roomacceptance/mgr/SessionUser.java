package com.alrebex.roomacceptance.mgr;

import android.content.Context;

/**
 * The logged-in user's session under the name some screens use; it is UserSession, whose static
 * members it shares. The user code is the user id.
 */
public class SessionUser extends UserSession {

    public static String getUserIdOf(Context ctx) {
        return getUserId(ctx);
    }

    public static String getUserCode() {
        return getUserId();
    }
}
