/*
 * Shared base for the quality-inspection fragments, giving each subclass a log tag taken from its
 * runtime class name and a field for the hosting inspection activity.
 */
package com.alrebex.roomacceptance.fragment.qualityInspection;

import android.annotation.SuppressLint;

import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;

@SuppressLint("ValidFragment")
class QIBaseFragment extends BaseFragment {
    protected final String TAG = getClass().getSimpleName();

    protected QIQualityInspectionActivity inspectionActivity;   // 所属的质检 Activity
}
