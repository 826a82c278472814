/*
 * Hosts NewOpenListFragment under a fixed title and passes it the launching intent's extras as
 * arguments. Each back press is first offered to the fragment's unsaved-changes check.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.imageprogress.NewOpenListFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.wiget.Title2;

public class NewOpenListActivity extends HDBaseActivity {

    NewOpenListFragment listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_new_open_list);

        Title2 title = findView(android.support.v4.R.id.title);
        title.setTitle("新开盘范围");

        FragmentManager fm = getSupportFragmentManager();
        // After a restore the framework recreates the fragment itself, so it is looked up by
        // container id to avoid adding a second copy.
        if (savedInstanceState != null) {
            listFragment = (NewOpenListFragment) fm.findFragmentById(R.id.fragment);
        }
        if (listFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            listFragment = new NewOpenListFragment();
            listFragment.setArguments(getIntent().getExtras());
            ft.add(R.id.fragment, listFragment);
            ft.commit();
        }

    }

    @Override
    public void onBackPressed() {
        // A false result from the fragment keeps this screen open.
        if (!listFragment.checkUnsavedChanges()) {
            return;
        }
        super.onBackPressed();
    }
}
