/*
 * Robolectric tests that bind list and RecyclerView adapters against a live Activity and read back
 * the inflated rows. Several tests pass a row back in as convertView for another position, to show
 * that a recycled row and its held views show the new item rather than the first one. Others drive
 * clicks: an enum check item opens a bottom dialog whose choice is written into the record, a time
 * check item records the current minute, and the image grid reports which image to delete.
 * FullyLinearLayoutManager is checked to size a RecyclerView to all its rows, or to zero when it
 * is empty.
 */
package com.alrebex.roomacceptance.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.InspectionLotAdapter2;
import com.alrebex.roomacceptance.adapter.graidAdapter.ImageAdapter;
import com.alrebex.roomacceptance.adapter.notice.NoticeAttachmentAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.model.AppUpdateVersionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * The list adapters bind their items into the rows of their layouts: a ListView adapter through
 * getView, a RecyclerView adapter through onCreateViewHolder / onBindViewHolder; an empty list
 * gives no rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersBindTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through creation and resume, so layouts inflate with its
        // theme and its fragment manager can show the dialogs used below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Binds each text into view_list_item's text view, keeping the holder on the row. */
    static class TextListAdapter extends CommonListAdapter.BaseListAdapter<String> {
        /**
         * The base class receives only the layout id; the test below shows it inflating that
         * layout, asking newViewHolderInstance for a holder and keeping that holder as the row's
         * tag.
         */
        TextListAdapter(Activity context, List<String> data) {
            super(context, data, R.layout.view_list_item);
        }

        @Override
        public ViewHolder newViewHolderInstance(View convertView) {
            return new TextHolder(convertView);
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            ((TextHolder) holder).text.setText(data.get(position));
            // Returns the row it was given, since the holder already points into it.
            return convertView;
        }

        static class TextHolder extends ViewHolder {
            final TextView text;

            TextHolder(View itemView) {
                super(itemView);
                // Looked up once per inflated row, then reused on every rebinding.
                text = (TextView) itemView.findViewById(R.id.textview_list_item);
            }
        }
    }

    @Test
    public void listAdapterBindsItemsIntoRows() {
        ViewGroup parent = new LinearLayout(activity);
        TextListAdapter adapter = new TextListAdapter(activity, new ArrayList<>(Arrays.asList("一号楼", "二号楼")));
        assertEquals(2, adapter.getCount());

        // A null convertView makes the adapter inflate a new row.
        View row0 = adapter.getView(0, null, parent);
        assertEquals("一号楼", ((TextView) row0.findViewById(R.id.textview_list_item)).getText().toString());
        Object holder = row0.getTag();
        assertNotNull(holder);

        // A recycled row keeps its holder and shows the new position's text.
        View row1 = adapter.getView(1, row0, parent);
        // Passing row0 back as convertView for position 1 must reuse both the view and its holder
        // instead of inflating again.
        assertSame(row0, row1);
        assertSame(holder, row1.getTag());
        assertEquals("二号楼", ((TextView) row1.findViewById(R.id.textview_list_item)).getText().toString());

        // refreshData replaces the data, so the count follows the new list.
        adapter.refreshData(Collections.<String>emptyList());
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void listAdapterWithNoItemsHasNoRows() {
        // A null list counts as empty rather than failing in getCount.
        TextListAdapter adapter = new TextListAdapter(activity, null);
        assertEquals(0, adapter.getCount());
        assertEquals(0, new TextListAdapter(activity, new ArrayList<String>()).getCount());
    }

    private static AppUpdateVersionInfo version(String apkName, String createDate) {
        // Gson fills only the two fields named, and the values go into the JSON unescaped.
        return new Gson().fromJson("{\"apkName\":\"" + apkName + "\",\"createDate\":\"" + createDate + "\"}",
                AppUpdateVersionInfo.class);
    }

    @Test
    public void recyclerAdapterBindsItemsIntoHolders() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        List<AppUpdateVersionInfo> versions = new ArrayList<>();
        versions.add(version("V2.5.1", "2026-12-01 08:30:00"));
        versions.add(version("V2.5.0", "2026-11-02"));
        // The third constructor argument is left null, and binding works without it.
        UpdateVersionsAdapter adapter = new UpdateVersionsAdapter(activity, versions, null);
        assertEquals(2, adapter.getItemCount());

        // Calling onCreateViewHolder and onBindViewHolder directly tests binding without any
        // layout pass.
        UpdateVersionsAdapter.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // The title wraps apkName in fixed text; the date field shows only the date part of
        // createDate, whether it carries a time of day or not.
        assertEquals("工程管理信息化平台V2.5.1主要更新", holder.tvText.getText().toString());
        assertEquals("2026-12-01", holder.tvUpdateDate.getText().toString());

        // Rebinding the same holder to the next item must overwrite both texts.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("工程管理信息化平台V2.5.0主要更新", holder.tvText.getText().toString());
        assertEquals("2026-11-02", holder.tvUpdateDate.getText().toString());
    }

    @Test
    public void recyclerAdapterWithNoItemsHasNoRows() {
        UpdateVersionsAdapter adapter = new UpdateVersionsAdapter(activity, new ArrayList<AppUpdateVersionInfo>(), null);
        assertEquals(0, adapter.getItemCount());
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // An UNSPECIFIED height lets the layout manager choose the height; with no rows it must
        // report 0 and lay out no children.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recyclerView.layout(0, 0, 480, recyclerView.getMeasuredHeight());
        assertEquals(0, recyclerView.getChildCount());
        assertEquals(0, recyclerView.getMeasuredHeight());
    }

    @Test
    public void fullyLinearLayoutManagerMeasuresEveryRow() {
        List<AppUpdateVersionInfo> versions = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            versions.add(version("V" + i, "2026-01-01"));
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        recyclerView.setAdapter(new UpdateVersionsAdapter(activity, versions, null));
        // Same measure as above: the width is fixed at 480 and the height is unspecified.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        recyclerView.layout(0, 0, 480, recyclerView.getMeasuredHeight());
        // Every row is laid out, since the list is as tall as all of them together.
        assertEquals(30, recyclerView.getChildCount());
        // The measured height must equal 30 times the first row's height, which holds when every
        // row is the same height.
        int rowHeight = recyclerView.getChildAt(0).getHeight();
        assertEquals(30 * rowHeight, recyclerView.getMeasuredHeight());
    }

    @Test
    public void inspectionLotChildShowsEachLotsCheckItems() {
        List<InspectionLot> lots = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            InspectionLot lot = new InspectionLot();
            lot.getInspectionInfo().setStatus("1");
            lots.add(lot);
        }
        InspectionLotAdapter2 adapter = new InspectionLotAdapter2(activity, lots, null);
        ViewGroup parent = new LinearLayout(activity);

        // Lot 1 is bound into a fresh child row first.
        View child = adapter.getChildView(1, 0, true, null, parent);
        ListView checkList = (ListView) child.findViewById(R.id.lv_check_items);
        // The nested list must carry the child adapter that the outer adapter keeps for that lot.
        assertSame(adapter.getChildAdapters().get(1), checkList.getAdapter());
        // The same row bound again for the first lot shows that lot's check items.
        adapter.getChildView(0, 0, true, child, parent);
        // Passing the row back for lot 0 catches a recycled row that still shows lot 1's items.
        assertSame(adapter.getChildAdapters().get(0), checkList.getAdapter());
    }

    @Test
    public void eachEnumCheckItemOffersItsOwnOptionsAndKeepsThePickedOne() {
        InspectionLot lot = new InspectionLot();
        lot.getInspectionInfo().setStatus("1");
        for (String range : new String[]{"合格,不合格", "有,无"}) {
            CheckItemRecord record = new CheckItemRecord();
            // Each record gets a different comma-separated range, so a picker that reused one
            // record's options would fail the comparison below.
            record.getCheckItemInfo().setFormat("枚举");
            record.getCheckItemInfo().setRange1(range);
            lot.getCheckItemRecords().add(record);
        }
        InspectionLotAdapter2 adapter = new InspectionLotAdapter2(activity, Collections.singletonList(lot), null);
        ListView checkList = (ListView) adapter.getChildView(0, 0, true, null, new LinearLayout(activity)).findViewById(R.id.lv_check_items);

        for (int position = 0; position < 2; position++) {
            // Clicking each row's value field opens the bottom dialog.
            checkList.getAdapter().getView(position, null, checkList).findViewById(R.id.cs_start_time).performClick();
            // Fragment transactions commit asynchronously; without this call, findFragmentByTag
            // would not yet see the dialog.
            activity.getFragmentManager().executePendingTransactions();
            SelectListBottomDialog dialog = (SelectListBottomDialog) activity.getFragmentManager().findFragmentByTag("asidesupervision-checkitem-record");
            List<String> options = new ArrayList<>();
            for (SelectListBottomDialog.SelectListItem option : dialog.getItems()) {
                options.add(option.getText());
            }
            // The options must be the record's range split on commas, in order.
            assertEquals(Arrays.asList(lot.getCheckItemRecords().get(position).getCheckItemInfo().getRange1().split(",")), options);
            ((ListView) dialog.getDialog().findViewById(R.id.lv)).performItemClick(null, 1, 0);
            // Clicking item 1 above picks each record's second option; the dismissal is then run
            // at once so the next lookup by tag cannot find this dialog.
            dialog.dismiss();
            activity.getFragmentManager().executePendingTransactions();
        }
        // Each record keeps its own pick, which is the second entry of its own range.
        assertEquals("不合格", lot.getCheckItemRecords().get(0).getCheckItemValueInfo().getValue1());
        assertEquals("无", lot.getCheckItemRecords().get(1).getCheckItemValueInfo().getValue1());
    }

    @Test
    public void theButtonOfAnEmptyTimeCheckItemRecordsTheCurrentTime() {
        InspectionLot lot = new InspectionLot();
        lot.getInspectionInfo().setStatus("1");
        CheckItemRecord record = new CheckItemRecord();
        record.getCheckItemInfo().setFormat("时间");
        lot.getCheckItemRecords().add(record);
        InspectionLotAdapter2 adapter = new InspectionLotAdapter2(activity, Collections.singletonList(lot), null);
        ListView checkList = (ListView) adapter.getChildView(0, 0, true, null, new LinearLayout(activity)).findViewById(R.id.lv_check_items);
        View row = checkList.getAdapter().getView(0, null, checkList);

        // Reading the clock before and after the click lets the test pass when a minute boundary
        // falls in between.
        String before = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
        row.findViewById(R.id.btn_star_time).performClick();
        String after = DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm");
        String recorded = record.getCheckItemValueInfo().getValue1();
        assertTrue(recorded, before.equals(recorded) || after.equals(recorded));
        // The row must show exactly the value recorded in the record.
        assertEquals(recorded, ((TextView) row.findViewById(R.id.cs_start_time)).getText().toString());
    }

    @Test
    public void imageGridDeletesTheImageItsRowShows() {
        ImageAdapter adapter = new ImageAdapter(new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")), activity);
        final List<String> deleted = new ArrayList<>();
        adapter.setListener(new ImageAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position, String deletedItemSrc) {
                deleted.add(position + ":" + deletedItemSrc);
            }
        });
        ViewGroup parent = new LinearLayout(activity);
        // The row is bound first for position 0 and then rebound for position 1.
        View row = adapter.getView(0, null, parent);
        // The row recycled for the second image deletes that image.
        row = adapter.getView(1, row, parent);
        row.findViewById(R.id.iv_delete).performClick();
        // The callback must report position 1 and that image's path, not the row's first position.
        assertEquals(Collections.singletonList("1:/sdcard/b.jpg"), deleted);
    }

    @Test
    public void phaseCheckBoxShowsWhetherItsPhaseIsAllSelected() {
        // TreeMap orders the phases by PhasesInfo's own comparison, and the adapter receives that
        // ordered map.
        TreeMap<PhasesInfo, List<QmBanInfo>> phases = new TreeMap<>();
        PhasesInfo first = new PhasesInfo("P001", "01", "一期");
        PhasesInfo second = new PhasesInfo("P001", "02", "二期");
        phases.put(first, new ArrayList<>(Collections.singletonList(new QmBanInfo("P001", "01", "B1", "1号楼"))));
        phases.put(second, new ArrayList<>(Collections.singletonList(new QmBanInfo("P001", "02", "B2", "2号楼"))));
        PhasesBanAdapter adapter = new PhasesBanAdapter(activity, phases);
        ViewGroup parent = new LinearLayout(activity);

        // Select all before any row is bound: the rows bound afterwards show their phase ticked.
        adapter.setAllChecked(true);
        // The row is bound after setAllChecked(true), so its box reflects the flag set there.
        View row = adapter.getView(0, null, parent);
        // The row's own phase box is its direct child (the ban views added inside it reuse the id).
        CheckBox phaseBox = null;
        // Only direct children are examined, and the loop keeps the last match.
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            if (((ViewGroup) row).getChildAt(i).getId() == R.id.choose_ban_item_chk) {
                phaseBox = (CheckBox) ((ViewGroup) row).getChildAt(i);
            }
        }
        assertTrue(phaseBox.isChecked());

        // The row recycled for a phase that is not all selected shows it unticked.
        second.setIsAllSelected(false);
        // Rebinding to position 1 after clearing its flag must both relabel and untick the box, so
        // the box follows the item's flag at bind time rather than the row's earlier state.
        adapter.getView(1, row, parent);
        assertEquals("二期", phaseBox.getText().toString());
        assertFalse(phaseBox.isChecked());
    }

    @Test
    public void noticeAttachmentRowsShowTheirNames() {
        NoticeAttachmentAdapter adapter = new NoticeAttachmentAdapter(activity, new ArrayList<>(Arrays.asList("整改通知.pdf", "现场照片.zip")));
        ViewGroup parent = new LinearLayout(activity);
        View row = adapter.getView(0, null, parent);
        TextView name = (TextView) row.findViewById(R.id.activity_notice_attachment_name);
        assertEquals("整改通知.pdf", name.getText().toString());
        // The TextView found for position 0 now shows the second name, so the row's views are
        // reused rather than replaced.
        adapter.getView(1, row, parent);
        assertEquals("现场照片.zip", name.getText().toString());
    }
}
