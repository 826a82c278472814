/*
 * Copies the string fields of a UnitInfo into 22 TextViews under a root view, finding each view by
 * id on every bind. unitinfo1–10 go to building_info1–10, yearplan1–8 go to building_info11–18,
 * and baninfo1–4 go to building_info19–22. bindUnitInfo stores a new UnitInfo and displays it.
 * refresh shows the stored one again, for example after its fields were changed in place.
 */
package com.alrebex.roomacceptance.wiget;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.UnitInfo;

public class UnitInfoBinder {
    private ViewGroup rootView;
    private UnitInfo unitInfo;

    /**
     * With this constructor nothing is shown until bindUnitInfo is called, and refresh does
     * nothing until then.
     */
    public UnitInfoBinder(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public UnitInfoBinder(ViewGroup rootView, UnitInfo unitInfo) {
        this.rootView = rootView;
        this.unitInfo = unitInfo;
    }

    /**
     * Does nothing when either the root view or the stored UnitInfo is null.
     */
    public void refresh() {
        if (rootView != null && unitInfo != null) {
            bindUnitInfo(unitInfo);
        }
    }

    /**
     * Replaces the stored UnitInfo even when the argument is null; in that case the TextViews keep
     * their previous text. rootView must contain a TextView for every one of the 22 building_info
     * ids.
     */
    public void bindUnitInfo(UnitInfo unitInfo) {
        this.unitInfo = unitInfo;

        // The root view is searched again on each bind, so the binder holds no references to the
        // child TextViews.
        if (this.unitInfo != null) {
            ((TextView) rootView.findViewById(R.id.building_info1text)).setText(this.unitInfo.getUnitinfo1());
            ((TextView) rootView.findViewById(R.id.building_info2text)).setText(this.unitInfo.getUnitinfo2());
            ((TextView) rootView.findViewById(R.id.building_info3text)).setText(this.unitInfo.getUnitinfo3());
            ((TextView) rootView.findViewById(R.id.building_info4text)).setText(this.unitInfo.getUnitinfo4());
            ((TextView) rootView.findViewById(R.id.building_info5text)).setText(this.unitInfo.getUnitinfo5());
            ((TextView) rootView.findViewById(R.id.building_info6text)).setText(this.unitInfo.getUnitinfo6());
            ((TextView) rootView.findViewById(R.id.building_info7text)).setText(this.unitInfo.getUnitinfo7());
            ((TextView) rootView.findViewById(R.id.building_info8text)).setText(this.unitInfo.getUnitinfo8());
            ((TextView) rootView.findViewById(R.id.building_info9text)).setText(this.unitInfo.getUnitinfo9());
            ((TextView) rootView.findViewById(R.id.building_info10text)).setText(this.unitInfo.getUnitinfo10());

            ((TextView) rootView.findViewById(R.id.building_info11text)).setText(this.unitInfo.getYearplan1());
            ((TextView) rootView.findViewById(R.id.building_info12text)).setText(this.unitInfo.getYearplan2());
            ((TextView) rootView.findViewById(R.id.building_info13text)).setText(this.unitInfo.getYearplan3());
            ((TextView) rootView.findViewById(R.id.building_info14text)).setText(this.unitInfo.getYearplan4());
            ((TextView) rootView.findViewById(R.id.building_info15text)).setText(this.unitInfo.getYearplan5());
            ((TextView) rootView.findViewById(R.id.building_info16text)).setText(this.unitInfo.getYearplan6());
            ((TextView) rootView.findViewById(R.id.building_info17text)).setText(this.unitInfo.getYearplan7());
            ((TextView) rootView.findViewById(R.id.building_info18text)).setText(this.unitInfo.getYearplan8());

            ((TextView) rootView.findViewById(R.id.building_info19text)).setText(this.unitInfo.getBaninfo1());
            ((TextView) rootView.findViewById(R.id.building_info20text)).setText(this.unitInfo.getBaninfo2());
            ((TextView) rootView.findViewById(R.id.building_info21text)).setText(this.unitInfo.getBaninfo3());
            ((TextView) rootView.findViewById(R.id.building_info22text)).setText(this.unitInfo.getBaninfo4());
        }
    }
}
