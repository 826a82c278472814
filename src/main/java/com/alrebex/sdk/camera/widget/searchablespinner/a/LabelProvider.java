package com.alrebex.sdk.camera.widget.searchablespinner.a;

/**
 * Simple interface to provide the label of an item at the given position
 */
public interface LabelProvider {

	/**
	 * Returns the text shown for the item at this position.
	 */
	String getLabel(int position);

}
