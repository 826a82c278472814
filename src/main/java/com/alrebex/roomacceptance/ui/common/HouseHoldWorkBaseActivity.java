/*
 * Drawer-layout screen that wires a PhaseBuildingUnitSelectView to fixed in-code data: one phase,
 * five bans, and a unit list sized to the ban list. Selecting a phase or a ban shows a toast, and
 * selecting a ban also pushes units back into the view. The right side is a
 * HouseRightViewFragment.
 */
package com.alrebex.roomacceptance.ui.common;

import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.selectview.PhaseBuildingUnitSelectView;
import com.alrebex.roomacceptance.wiget.selectview.SelectItem2;

import java.util.ArrayList;
import java.util.List;

public class HouseHoldWorkBaseActivity extends VzBaseDrawerLayoutActivity {
    private static final String TAG = "HouseHoldWorkBaseActivity";
    @Override
    protected void refreshData() {
        setContentView(R.layout.activity_house_hold_work_base);
        final PhaseBuildingUnitSelectView selectedView = (PhaseBuildingUnitSelectView) findViewById(R.id.selectedView);
        selectedView.setOnPhaseBanUnitSelectViewListener(new PhaseBuildingUnitSelectView.Callback2() {
            @Override
            public void onClick(View v) {
                // The view passes in the clicked child; only the ban and phase rows open dialogs
                // here.
                int id = v.getId();
                if (id == R.id.r_ban) {
                    List<SelectItem2> items = new ArrayList<>();
                    // Builds five entries, with ids b1 to b5 and matching labels.
                    for (int i = 1; i < 6; i++) {
                        SelectItem2 item2 = new SelectItem2();
                        item2.setId("b" + i);
                        item2.setText("楼栋" + i);
                        items.add(item2);
                    }
                    selectedView.showBanMultiChoiceDialog(items);
                } else if (id == R.id.r_phases) {
                    // Offers a single phase, p1.
                    List<PhasesInfo> phasesInfos = new ArrayList<>();
                    PhasesInfo phasesInfo = new PhasesInfo();
                    phasesInfo.setPhasesCode("p1");
                    phasesInfo.setPhasesDesc("分期1");
                    phasesInfos.add(phasesInfo);
                    selectedView.showPhasesDialog(phasesInfos);
                }
            }

            @Override
            public void onPhaseSelected(List<PhasesInfo> items, int selectItemIndex) {
                ToastUtils.showShort(HouseHoldWorkBaseActivity.this, "选择了分期：" + items.get(selectItemIndex).getPhasesDesc());
            }

            @Override
            public void onBanSelected(List<SelectItem2> items, int selectItemIndex) {
                ToastUtils.showShort(HouseHoldWorkBaseActivity.this, "选择了楼栋：" + items.get(selectItemIndex).getText());
                List<SelectItem2> unitItems = new ArrayList<>();
                // The unit count follows the size of the ban list, not the chosen index, so five
                // bans give units u1 to u5.
                for (int i = 1; i <= items.size(); i++) {
                    SelectItem2 unitItem = new SelectItem2();
                    unitItem.setId("u" + i);
                    unitItem.setText("单元" + i);
                    unitItems.add(unitItem);
                }
                selectedView.applyUnitSelection(unitItems);
            }

            @Override
            public void onUnitSelected(List<SelectItem2> items, int selectItemIndex) {

            }
        });


    }

    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return new HouseRightViewFragment();

    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPageDestroy() {

    }
}
