/*
 * Hosts AddInspectionLotFragment in R.id.fragment and gives it the launching intent's extras as
 * arguments. On back press, the fragment first gets a chance to save a draft.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.Title2;

public class AddInspectionLotActivity2 extends BaseActivity {

   /**
    * Set in onCreate from the fragment manager or freshly created, and used by onBackPressed.
    */
   AddInspectionLotFragment fragment ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inspection_lot2);
        fragment = (AddInspectionLotFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // After recreation the manager already holds the fragment, so a second one is added only
        // when none is found.
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new AddInspectionLotFragment();
            fragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment,fragment);
            transaction.commit();
        }

        // The title view is found through the support library's title id.
        Title2 title  = findView(android.support.v4.R.id.title);
        title.setTitle("添加检验批");
    }
    @Override
    public void onBackPressed() {
      // If saveDraft returns true, the fragment has taken care of the back press and the activity
      // stays open; otherwise the normal back behaviour runs.
      boolean handled = fragment.saveDraft();
        if (!handled){
            super.onBackPressed();
        }
    }
}
