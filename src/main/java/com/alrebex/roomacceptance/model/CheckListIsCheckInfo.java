/*
 * Declares an empty model type with no fields or methods.
 */
package com.alrebex.roomacceptance.model;

public class CheckListIsCheckInfo {}
