/*
 * Declares an empty public class with no members.
 */
package com.alrebex.roomacceptance.adapter;

public class PlaceholderAdapter {
}
