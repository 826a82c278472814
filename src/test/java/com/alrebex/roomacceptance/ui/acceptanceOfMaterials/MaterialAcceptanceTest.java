package com.alrebex.roomacceptance.ui.acceptanceOfMaterials;

import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.lastToast;
import static com.alrebex.roomacceptance.ui.acceptanceOfMaterials.AcceptanceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.InitiativeCheckReasonActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.MaterialsAcceptanceSelectContractActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectDataTypeActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.SelectProjectActivity;
import com.alrebex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Material acceptance as the construction-management screen starts it for project P001: the
 * acceptance list's add button, the material category chosen from the server's list, and the
 * acceptance form with the attributes the server gives that category.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialAcceptanceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AcceptanceTestSupport.startServer();
        AcceptanceTestSupport.login();
    }

    @After
    public void tearDown() {
        AcceptanceTestSupport.stopServer(server);
    }

    private static Intent next(Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened from " + activity.getClass().getSimpleName(), next);
        return next;
    }

    /** The acceptance form for the first material category of P001, reached as a user does. */
    private EditDataCheckActivity openForm() throws Exception {
        CheckEntryInfo entry = new CheckEntryInfo();
        entry.setProjectCode("P001");
        entry.setProjectDesc("滨江花园一期");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialCheckActivityNew2.class);
        open.putExtra("checkentryinfo", entry);
        open.putExtra("project_code", "P001");
        open.putExtra("project_name", "滨江花园一期");
        MaterialCheckActivityNew2 list = Robolectric.buildActivity(MaterialCheckActivityNew2.class, open).setup().get();

        // U001 belongs to P001, so the server lets the add button show.
        final View add = list.findViewById(R.id.btn_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();

        SelectProjectActivity project = Robolectric.buildActivity(SelectProjectActivity.class, next(list)).create().get();
        final SelectDataTypeActivity types = Robolectric.buildActivity(SelectDataTypeActivity.class, next(project)).setup().get();
        final RecyclerView typeList = (RecyclerView) types.findViewById(R.id.swipe_target);
        waitFor(() -> typeList.getAdapter().getItemCount() > 0);
        typeList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        typeList.layout(0, 0, 1080, 1920);
        typeList.findViewHolderForAdapterPosition(0).itemView.performClick();

        final EditDataCheckActivity form = Robolectric.buildActivity(EditDataCheckActivity.class, next(types)).setup().get();
        final ViewGroup attrs = (ViewGroup) form.findViewById(R.id.activity_editdatacheck_MultiAttrLinerLayout);
        waitFor(() -> attrs.getChildCount() > 0);
        return form;
    }

    @Test
    public void acceptanceWithoutEntryTimeIsNotSubmitted() throws Exception {
        EditDataCheckActivity form = openForm();
        assertEquals("钢筋", ((TextView) form.findViewById(R.id.activity_editdatacheck_datatype_spinner)).getText().toString());

        form.findViewById(R.id.activity_editdatacheck_submit_btn).performClick();

        assertEquals("请选择进场时间", lastToast());
    }

    @Test
    public void usePartNeedsTheContractChosenFromTheServersList() throws Exception {
        final EditDataCheckActivity form = openForm();

        form.findViewById(R.id.activity_editdatacheck_use_part).performClick();
        assertEquals("请先选择合同！", lastToast());

        form.findViewById(R.id.activity_editdatacheck_contract).performClick();
        Intent contracts = next(form);
        assertEquals(MaterialsAcceptanceSelectContractActivity.class.getName(), contracts.getComponent().getClassName());
        MaterialsAcceptanceSelectContractActivity select =
                Robolectric.buildActivity(MaterialsAcceptanceSelectContractActivity.class, contracts).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.activity_selectagreement_lv);
        // The list has a pull header row before the contracts and a load-more footer after them.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);

        final TextView contract = (TextView) form.findViewById(R.id.activity_editdatacheck_contract);
        waitFor(() -> "滨江花园一期总承包合同".equals(contract.getText().toString()));
        assertEquals("华东第一建筑工程有限公司",
                ((TextView) form.findViewById(R.id.activity_editdatacheck_company)).getText().toString());
    }

    @Test
    public void reasonPickedFromServerNeedsADescription() throws Exception {
        EditDataCheckActivity form = openForm();

        form.findViewById(R.id.activity_editdatacheck_acpt_desc).performClick();
        Intent reasonIntent = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        final InitiativeCheckReasonActivity reasons =
                Robolectric.buildActivity(InitiativeCheckReasonActivity.class, reasonIntent).setup().get();

        reasons.findViewById(R.id.reason_tv).performClick();
        waitFor(() -> reasons.getFragmentManager().findFragmentByTag("company") != null);
        DialogFragment dialog = (DialogFragment) reasons.getFragmentManager().findFragmentByTag("company");
        ListView reasonList = (ListView) dialog.getView().findViewById(R.id.lv);
        reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
        assertEquals("材料进场首批验收", ((TextView) reasons.findViewById(R.id.reason_tv)).getText().toString());

        ((EditText) reasons.findViewById(R.id.reason_edit_text)).setText("");
        reasons.findViewById(R.id.activity_edit_ok_btn).performClick();

        assertEquals("请先手动输入原因", lastToast());
    }
}
