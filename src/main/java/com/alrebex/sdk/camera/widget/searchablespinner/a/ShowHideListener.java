package com.alrebex.sdk.camera.widget.searchablespinner.a;

/**
 * Listener for show and hide events
 */
public interface ShowHideListener {

	/**
	 * Called when the view is shown; onHide is its counterpart.
	 */
	void onShow();

	void onHide();

}
