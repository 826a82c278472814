package com.alrebex.roomacceptance.ui.correctionnotice.constant;

import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

/**
 * Posted when a correction notice's photos have been uploaded (or failed to be), carrying the
 * business type whose review submit comes next.
 */
public class BusTypeEvent extends BaseEvent<Object> {
    public BusType busType;
}
