package com.alrebex.sdk.camera.utils.recyclerviewutils;

/**
 * Row clicks of a {@link BaseRecyclerAdapter}: the app's
 * {@link com.alrebex.roomacceptance.adapter.base.OnItemClickListener}.
 */
public interface OnItemClickListener extends com.alrebex.roomacceptance.adapter.base.OnItemClickListener {
}
