/*
 * Hosts the checkout terminal home screen: it keeps the display on, sets up the title bar and
 * registers four fragment tabs with a TabManager. The first tab is shown at start. The radio group
 * that would switch tabs through switchTab is hidden, so tab changes can only come from other
 * code.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.fragment.ProblemFragment;
import com.alrebex.roomacceptance.fragment.TaskFragment;
import com.alrebex.roomacceptance.fragment.checkout.CheckoutEnteringFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.wiget.Title;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutTerminalActivity extends BaseActivity {

    private TabManager tabAdapter;
    private Title titleBar;
    private Context context;
    private View rootView;
    /**
     * Public, static and mutable, so every instance and any other class in the process share one
     * value.
     */
    public static int pageType = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stored before initViews, because the tabs are built with this context.
        context = this;
        initViews();
        doNothing();
    }

    private void loadUserInfo() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AcceptanceApi.queryUserType(UserSession.getUserId(this), pageType + "", new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String s, Object o) {
                    UserPresionInfoMgr mgr = new UserPresionInfoMgr(CheckoutTerminalActivity.this);
                    try {
                        JSONObject jb = new JSONObject(s);
                        mgr.updateFromJson(jb.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String s, int i, String s1) {

                }
            });
        }
    }


    protected void initViews() {
        // The layout must be set before findViewById can find the title bar and radio group.
        setContentView(R.layout.activity_checjout_terminal);
        titleBar = (Title) findViewById(android.support.v4.R.id.title);
        titleBar.setTitle(R.string.checkout_terminal);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.VISIBLE);

        tabAdapter = new TabManager(getSupportFragmentManager(), true);
        Bundle bundle = new Bundle();
        // Only the first tab receives arguments, with pagetype 2; the other three are created
        // without a bundle.
        bundle.putInt("pagetype",2);
        // The tag strings given here must match the ones switchTab selects, or a switch finds no
        // tab.
        tabAdapter.addTab(new FragmentTab(context, "project", CheckoutEnteringFragment.class,bundle));
        tabAdapter.addTab(new FragmentTab(context, "task", TaskFragment.class));
        tabAdapter.addTab(new FragmentTab(context, "question", ProblemFragment.class));
        tabAdapter.addTab(new FragmentTab(context, "mine", MeFragment.class));

        // Selects the first tab directly, since no change listener is attached yet to do it.
        switchTab(R.id.quality_control_tab_1);

        RadioGroup group = (RadioGroup) findViewById(R.id.rg_tab);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
        // Hidden, so the listener above fires only if other code changes the checked button.
        group.setVisibility(View.GONE);
    }

    /**
     * Maps each of the four radio button ids to a tab tag; any other id leaves the current tab as
     * it is.
     */
    private void switchTab(int id) {
        switch (id) {
            case R.id.quality_control_tab_1:
                tabAdapter.selectTab("project");
                break;
            case R.id.quality_control_tab_2:
                tabAdapter.selectTab("task");
                break;
            case R.id.quality_control_tab_3:
                tabAdapter.selectTab("question");
                break;
            case R.id.quality_control_tab_4:
                tabAdapter.selectTab("mine");
                break;
        }
    }

    /**
     * Returns the title bar found in initViews, which is null until onCreate has run.
     */
    public Title getTitleBar() {
        return titleBar;
    }

    private void doNothing() {
    }
}
