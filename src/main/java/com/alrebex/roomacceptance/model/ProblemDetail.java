/*
 * Declares an empty model type with no fields or behavior.
 */
package com.alrebex.roomacceptance.model;

public class ProblemDetail {
}
