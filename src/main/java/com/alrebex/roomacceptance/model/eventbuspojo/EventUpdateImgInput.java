/*
 * Empty class with no fields; an instance carries no data beyond its own type.
 */
package com.alrebex.roomacceptance.model.eventbuspojo;

public class EventUpdateImgInput {
}
