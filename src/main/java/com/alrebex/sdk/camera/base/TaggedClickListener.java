package com.alrebex.sdk.camera.base;

import android.view.View;

/**
 * The app's {@link com.alrebex.roomacceptance.adapter.base.TaggedClickListener}: on a click, the
 * Integer tags stored on view under the given keys are read and handed to onTaggedClick.
 */
public abstract class TaggedClickListener extends com.alrebex.roomacceptance.adapter.base.TaggedClickListener {

    public TaggedClickListener(View view, int... ids) {
        super(view, ids);
    }

    @Override
    public void onClickWithIds(View v, int... ids) {
        onTaggedClick(v, ids);
    }

    public abstract void onTaggedClick(View v, int... tags);
}
