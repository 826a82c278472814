/*
 * Callback contract for a screen that shows inspection query results, check lists, project
 * selections and an item tree, along with status, messages, errors, title and hint. It also
 * reports back the currently selected project number.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.helper;

import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.constructioninspection.ItemObject;

import java.util.List;
import java.util.Map;

public interface InspectionView {

    void showResult(int resultCode, Object data);

    void showBaseInfo(CIBaseQryBylbInfo baseInfo);

    void showCheckList(CIBaseQryBylbInfo baseInfo, List<CheckListInfo> checkListInfoList);

    void showSelection(List<String> projNoList, CIBaseQryBylbInfo lastCiBaseQryInfo);

    void showItemTree(Map<ItemObject, List<ItemObject>> itemMap);

    String getSelectedProjNo();

    void setStatus(int status);

    void showMessage(String msg);

    void refresh();

    void showError(String errorMsg);

    void clearData();

    void setTitle(String title);

    void setHint(String hint);
}
