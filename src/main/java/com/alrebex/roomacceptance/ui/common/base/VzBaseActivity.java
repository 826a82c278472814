/*
 * Base activity that runs a fixed setup sequence: after the parent's onCreate it sets the pad
 * flag, then calls initViews, initListeners and initData. refreshData runs on every onResume,
 * including the first one right after creation. releaseResources runs after the parent's
 * onDestroy, and onPause reports to StatHelper. It also wraps UserOperationMgr lookups and saves
 * of a UserOperation.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.os.Bundle;

import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.StatHelper;
import com.alrebex.roomacceptance.util.UiUtils;

public abstract class VzBaseActivity extends HDBaseActivity {

    /**
     * True only when UiUtils reports a beta or final pad; otherwise it stays false.
     */
    protected boolean pad;
    protected UserOperation userOperation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            pad = true;
        }

        // initViews comes first so the listener and data setup that follow can reach the views.
        this.initViews();
        this.initListeners();

        this.initData();

    }


    protected abstract void refreshData();

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseResources();
    }

    protected abstract void initViews();

    protected abstract void releaseResources();

    protected void initListeners() {

    }

    protected void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.onPause(this);
    }


    public UserOperation createUserOperation(String orgId, String operationId, String type) {
        // A new manager is made per call; the result is whatever the lookup by the three keys
        // returns.
        UserOperation userOperation = new UserOperationMgr(mContext).findByZflProjectAndUser(orgId, operationId, type);
        return userOperation;
    }

    public void saveUserOperation(UserOperation userOperation) {
        new UserOperationMgr(mContext).saveOperation(userOperation);
    }
}
