/*
 * Callbacks from image grid adapters to their host for adding, showing, deleting and loaded
 * images.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.adapter;

import android.widget.GridView;

import com.alrebex.roomacceptance.model.correctionnotice.QualityCheckBean;

public interface ImageActionListener {
	void onAddImage();

	void showImages(QualityCheckBean bean,GridView gv);

	void onImageDeleted();

	void onImageLoaded();
}
