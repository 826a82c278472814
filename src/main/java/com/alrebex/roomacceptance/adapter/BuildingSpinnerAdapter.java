/*
 * Adapts an OnUnitSelectListener to the OnUnitSelectedListener type taken by the stage, building
 * and unit adapter it extends.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;

import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.listener.OnUnitSelectListener;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;

import java.util.List;

/**
 * The stage / building / unit list of StageBuildingAdapter for a CustomSpinner, reporting the
 * chosen unit to an OnUnitSelectListener.
 */
public class BuildingSpinnerAdapter extends StageBuildingAdapter {

    public BuildingSpinnerAdapter(Context context, List<StageBuildingUnitBean> list) {
        super(context, list);
    }

    public void setOnUnitSelectListener(final OnUnitSelectListener listener) {
        // A null listener clears the one set before instead of wrapping null.
        if (listener == null) {
            setListener(null);
            return;
        }
        // The wrapper passes the stage, the building id and name, and the unit unchanged to the
        // given listener.
        setListener(new OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(StageBuildingUnitBean stage, String buildingId, String buildingName, UnitInfo unitInfo) {
                listener.onUnitSelected(stage, buildingId, buildingName, unitInfo);
            }
        });
    }
}
