package com.alrebex.roomacceptance.mgr;

/**
 * The logged-in user's session under the name some screens use; it is UserSession, whose static
 * members (getUserId and the rest) it shares.
 */
public class AppSession extends UserSession {
}
