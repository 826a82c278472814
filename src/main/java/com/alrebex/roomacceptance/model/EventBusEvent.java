/*
 * Carries a single untyped payload in the public field obj, which a receiver must check and cast
 * to the type it expects.
 */
package com.alrebex.roomacceptance.model;

public class EventBusEvent {
    public Object obj;
}
