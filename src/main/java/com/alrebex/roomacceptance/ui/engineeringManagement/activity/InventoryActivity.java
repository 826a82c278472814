/*
 * Menu of entry rows, each opening a query or list screen. The "data" intent extra picks which
 * rows are visible: 1 and 2 use fixed layouts, while any other value (including a missing extra)
 * shows the material row only if one of the current user's roles matches roleCodes. Click
 * listeners are attached to all rows, hidden or not.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserZspsGcglPstnMgr;
import com.alrebex.roomacceptance.model.UserZspsGcglPstn;
import com.alrebex.roomacceptance.ui.CompleteCheckListActivity;
import com.alrebex.roomacceptance.ui.ConstructionInspectionListActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialListActivity2;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorListQueryActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

import java.util.List;

public class InventoryActivity extends BaseActivity {
    private View gzhEntry;
    private View qzEntry;
    private View pzEntry;
    private View materialEntry;
    private View constructionEntry;
    private View completeCheckEntry;
    private View fhysEntry;
    /**
     * Checked with String.contains, so any role that is a substring matches: "023" matches, and so
     * would "02".
     */
    private final String roleCodes = "022、023、024、025、026、028、029、030、038、040、041";
    UserZspsGcglPstnMgr userRoleMgr;
    /**
     * Stays -1 when no "data" extra is given, which leads to the role-based branch.
     */
    private int inventoryType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        inventoryType = getIntent().getIntExtra("data", -1);

        userRoleMgr = new UserZspsGcglPstnMgr(this);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        gzhEntry = findView(R.id.gzhView);
        qzEntry = findView(R.id.qzView);
        pzEntry = findView(R.id.pzView);
        materialEntry = findView(R.id.clysqdView);
        constructionEntry = findView(R.id.sgView);
        completeCheckEntry = findView(R.id.jgView);
        fhysEntry = findView(R.id.rl_fhys_container);
        // Type 1 hides the pz and construction rows and shows the material row; other rows keep
        // their layout visibility.
        if (inventoryType == 1) {
            pzEntry.setVisibility(View.GONE);
            materialEntry.setVisibility(View.VISIBLE);
            constructionEntry.setVisibility(View.GONE);
        } else if (inventoryType == 2) {
            gzhEntry.setVisibility(View.GONE);
            qzEntry.setVisibility(View.GONE);
            pzEntry.setVisibility(View.VISIBLE);
            materialEntry.setVisibility(View.VISIBLE);
            constructionEntry.setVisibility(View.VISIBLE);
            completeCheckEntry.setVisibility(View.VISIBLE);
            fhysEntry.setVisibility(View.GONE);
        } else {
            // the material entry is shown only to users holding one of the listed roles
            List<UserZspsGcglPstn> list = userRoleMgr.findByCurrentUser();
            for (UserZspsGcglPstn userRole : list) {
                if (roleCodes.contains(userRole.getZplRole())) {
                    materialEntry.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }


    }

    private void setClickListeners() {
        // Found again by the same id as fhysEntry, so it is the same view.
        findViewById(R.id.rl_fhys_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FhysInventoryActivity.class));
            }
        });

        qzEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryActivity.this, QzQueryDetailActivity.class));

            }
        });
        gzhEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryActivity.this, WorkletterQueryActivity.class));
            }
        });
        pzEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryActivity.this, SideSupervisorListQueryActivity.class));
            }
        });
        materialEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InventoryActivity.this, MaterialListActivity2.class);
                // The qrQuery flag tells MaterialListActivity2 it was opened from this menu.
                intent.putExtra("qrQuery", true);
                startActivity(intent);
            }
        });

        constructionEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryActivity.this, ConstructionInspectionListActivity.class));
            }
        });

        completeCheckEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryActivity.this, CompleteCheckListActivity.class));
            }
        });
    }
}
