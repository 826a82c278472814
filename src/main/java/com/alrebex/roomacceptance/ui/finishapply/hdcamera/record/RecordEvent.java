/*
 * Empty BaseEvent subclass: a distinct event type that adds no fields or behavior.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;

public class RecordEvent extends BaseEvent {
}
