/*
 * Shows a construction unit's name in a TextView and returns the unit chosen, or null when none is
 * chosen.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;

import java.util.List;

/**
 * 显示施工单位工具
 */

public class ConstructionUnitBinder {


    /**
     *
     * @param unitControl         ：view控件
     * @param unitInfos           ：单位数据
     * @param defaultUnitId       ：默认选中的ID，为空时若只有一个单位则选中它
     */
    public static QmConstructionUnitInfo bindConstructionUnit(TextView unitControl,
                                                              List<QmConstructionUnitInfo> unitInfos,
                                                              String defaultUnitId){

        // Cleared first, so a default id that matches no unit leaves the field empty and returns
        // null without touching the hint.
        unitControl.setText("");
        if (unitInfos==null){
            return null;
        }

        if (!TextUtils.isEmpty(defaultUnitId)) {

            //先判断要删选的ID是否存在
            for (QmConstructionUnitInfo unitInfo : unitInfos) {
                if (defaultUnitId.equals(unitInfo.getConstructionUnitId())){
                    unitControl.setText(unitInfo.getConstructionUnitQc());
                    return unitInfo;
                }
            }
        }else{
            // Without a default, a single unit is chosen automatically, several units show a click
            // hint, and an empty list clears the hint.
            if (unitInfos.size()==1) {//默认选中第一个
                unitControl.setText(unitInfos.get(0).getConstructionUnitQc());
                return unitInfos.get(0);
            }else if (unitInfos.size()>1) {
                unitControl.setHint(R.string.default_click_tips);
            }else{
                unitControl.setHint("");
            }
        }

        return null;
    }



}
