package com.alrebex.roomacceptance.ui.workcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The work-check entry screen as the home screen opens it: each entry opens the management page
 * of its tab (or the work-letter query), and a page code it does not know shows no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkCheckActivityTest {

    @Test
    public void eachEntryOpensItsPageAndAnUnknownCodeShowsNone() {
        int[] entries = {R.id.fl_qzgl, R.id.fl_pzjl, R.id.fl_fbfxys, R.id.fl_ygclys, R.id.fl_jgys,
                R.id.fl_fhys, R.id.fl_zxgzmyj};
        for (int i = 0; i < entries.length; i++) {
            Intent next = WorkCheckTestSupport.clickEntry(entries[i]);
            assertEquals(VisaManagementActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(VisaManagementActivity.PAGE_CODES[i],
                    next.getStringExtra(VisaManagementActivity.EXTRA_PAGE_CODE));
        }
        Intent letters = WorkCheckTestSupport.clickEntry(R.id.fl_gzh);
        assertEquals(WorkletterQueryActivity2.class.getName(), letters.getComponent().getClassName());
        assertEquals(1, letters.getIntExtra("noSubmit", 0));

        // A page code of no tab: the page opens with no list in it.
        Intent unknown = new Intent(BaseApplication.getInstance(), VisaManagementActivity.class);
        unknown.putExtra(VisaManagementActivity.EXTRA_PAGE_CODE, "none");
        VisaManagementActivity page = Robolectric.buildActivity(VisaManagementActivity.class, unknown).setup().get();
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }
}
