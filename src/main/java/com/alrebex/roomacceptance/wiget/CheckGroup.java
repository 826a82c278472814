/*
 * Subclass with no added behavior that gives layouts a CheckGroup in this package; both
 * constructors only pass their arguments up.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选项标签组（见 com.mirelix.rxcheckgroup.CheckGroup）
 */
public class CheckGroup extends com.mirelix.rxcheckgroup.CheckGroup {

    public CheckGroup(Context context) {
        super(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
