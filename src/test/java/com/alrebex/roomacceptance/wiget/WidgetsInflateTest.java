/*
 * Checks that each custom widget inflates from the app's real layouts inside a Robolectric
 * FragmentActivity, and that some of them behave as their screens rely on. The inflate helper does
 * the lookup and type check for the first test. The later tests build single widgets in code and
 * drive them: filtering and ticking in ChoiceDialog, window dimming by CustomSpinner, tab
 * reselection in FlowCheckGroup, step rows in HovztionalFlowLinearLayout, dot drawing in
 * QualitySubWayView and redrawing in RedDotView. Where a widget posts work, the test idles the
 * main looper before asserting.
 */
package com.alrebex.roomacceptance.wiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;
import com.alrebex.roomacceptance.wiget.photoview.PhotoView;
import com.alrebex.roomacceptance.wiget.searchablespinner.SearchableSpinner;
import com.alrebex.roomacceptance.wiget.swipemenu.SwipeMenuLayout;
import com.alrebex.roomacceptance.wiget.timeview.NumericWheelAdapter;
import com.alrebex.roomacceptance.wiget.timeview.TimeWheelView;
import com.alrebex.roomacceptance.wiget.wheel.WheelView;
import com.alrebex.roomacceptance.wiget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom widgets that screens declare in their XML layouts inflate from those layouts, under
 * the ids the screens look up, as the classes the screens cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsInflateTest {

    /**
     * Inflates with a throwaway LinearLayout as parent so the root's layout params resolve, but
     * with attachToRoot false so root is the layout's own top view. A missing id fails with the
     * resource entry names of the id and the layout. A wrong type fails with the actual class
     * name; otherwise the view comes back already cast.
     */
    private static <T extends View> T inflate(Activity activity, int layout, int id, Class<T> type) {
        View root = LayoutInflater.from(activity).inflate(layout, new LinearLayout(activity), false);
        View view = root.findViewById(id);
        assertNotNull("id " + activity.getResources().getResourceEntryName(id) + " in "
                + activity.getResources().getResourceEntryName(layout), view);
        assertTrue(view.getClass().getName(), type.isInstance(view));
        return type.cast(view);
    }

    @Test
    public void screensInflateTheCustomWidgets() {
        // setup() takes the activity through create, start and resume, which gives a themed
        // context and the support fragment manager the pager adapter needs.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        SearchableSpinner spinner = inflate(activity, R.layout.activity_complete_check_list, R.id.ssProject, SearchableSpinner.class);
        // A freshly inflated spinner reports -1, meaning nothing is selected.
        assertEquals(-1, spinner.getSelectedPosition());

        SlidingTabLayout tabs = inflate(activity, R.layout.activity_image_detail, R.id.stl_image_detail, SlidingTabLayout.class);
        ViewPager pager = new ViewPager(activity);
        // Three pages titled "tab0" to "tab2"; the fragments are never shown, since the adapter
        // only has to report the count and the titles.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }
        });
        tabs.setViewPager(pager);
        // The tab strip's first child holds one tab view per page, so 3 pages give 3 children.
        assertEquals(3, ((LinearLayout) tabs.getChildAt(0)).getChildCount());

        SelectListSearchHeaderView header = inflate(activity, R.layout.activity_search_to_do, R.id.search_lay, SelectListSearchHeaderView.class);
        assertEquals("", header.getSearchKey());

        SpannablePathTextView path = inflate(activity, R.layout.activity_survey, R.id.tv_path, SpannablePathTextView.class);
        path.setText("检查表/1栋/1单元");
        // Setting level 2 must leave the displayed text as the full three-part path.
        path.setLevel(2);
        assertEquals("检查表/1栋/1单元", path.getText().toString());

        // This and the following widgets up to QualitySubWayView are only found and type-checked;
        // no behaviour of theirs is driven.
        inflate(activity, R.layout.activity_tuya_photo, R.id.pv_edit_photo, TuyaView.class);
        XListView xListView = inflate(activity, R.layout.activity_selectagreement, R.id.activity_selectagreement_lv, XListView.class);
        xListView.setPullLoadEnable(true);
        // Enabling pull-to-load must leave exactly one footer on the list.
        assertEquals(1, xListView.getFooterViewsCount());
        inflate(activity, R.layout.activity_development_plan, R.id.hl_favarite_project, HorizontialListView.class);
        inflate(activity, R.layout.item_development_attach_file, R.id.root, SwipeMenuLayout.class);
        inflate(activity, R.layout.item_pad_floor_layout, R.id.auto_lin, WarpLinearLayout.class);
        inflate(activity, R.layout.item_house_range_expand, R.id.list_range, CustomFixedExpandableListView.class);
        inflate(activity, R.layout.house_item_acc_ranges_child, R.id.elv_child, CustomExpandableListView.class);
        inflate(activity, R.layout.item_split_build, R.id.et_area, DecimalEditText.class);
        inflate(activity, R.layout.item_quality_check_detail_line, R.id.tv_item_quality_check_detail_line_img, SimpleCircleTv.class);
        inflate(activity, R.layout.activity_check_item, R.id.lvc_view, ListViewChild.class);
        inflate(activity, R.layout.viewpager_item, R.id.photoview, PhotoView.class);
        inflate(activity, R.layout.item_quality_subway_lay, R.id.qualitySubWayView, QualitySubWayView.class);

        CheckGroup group = inflate(activity, R.layout.view_cc_apply_list, R.id.checkGroup0, CheckGroup.class);
        group.setItems(Arrays.asList("A", "B", "C", "D"));
        // Setting four items selects none of them, so the selected index list starts empty.
        assertTrue(group.getSelectIndexList().isEmpty());

        TimeWheelView year = inflate(activity, R.layout.dialog_date, R.id.year, TimeWheelView.class);
        // One item per year from 1900 to 2099, so index 120 maps to 1900 + 120 = 2020.
        year.setAdapter(new NumericWheelAdapter(1900, 2099));
        year.setCurrentItem(120);
        assertEquals("2020", year.getAdapter().getItem(year.getCurrentItem()));

        inflate(activity, R.layout.view_wheel_selector, R.id.wheelView, WheelView.class);

        // The widgets' own layouts: the titled dialog and the bottom list.
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitle("温馨提示").setMessage("确定删除？")
                .setPositiveButton("确定", null).create();
        assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Only a positive button was set, so the negative button must be GONE rather than merely
        // INVISIBLE.
        assertEquals(View.GONE, dialog.findViewById(R.id.negativeButton).getVisibility());

        SelectListBottomDialog.BottomCheckItemAdapter adapter = new SelectListBottomDialog.BottomCheckItemAdapter(activity,
                Arrays.asList(new SelectListBottomDialog.SelectListItem("一", null)));
        // A null convertView makes the adapter inflate its own row layout, whose tv_text shows the
        // item's label.
        View row = adapter.getView(0, null, new LinearLayout(activity));
        assertEquals("一", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void aRowTickedInAFilteredMultiChoiceDialogStaysTickedWhenTheFilterIsCleared() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The caller's array starts all false; the test expects the dialog to write ticks back
        // into it by each item's original index.
        boolean[] checked = new boolean[3];
        ChoiceDialog dialog = new ChoiceDialog.Builder(activity).setTitle("请选择楼栋")
                .setMultiChoiceItems(new String[]{"1号楼", "2号楼", "3号楼"}, checked, null)
                .setPositiveButton("确定", null).create();
        EditText filter = (EditText) dialog.findViewById(R.id.etFilter);
        ListView list = (ListView) dialog.findViewById(R.id.lvItem);

        filter.setText("2");
        // Filter "2" keeps only "2号楼", so the single filtered row sits at position 0 while its
        // item has original index 1.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row built for filtered position 0 must tick the item behind it, not
        // whatever sits at position 0 unfiltered.
        list.getAdapter().getView(0, null, list).performClick();
        // Clearing the filter brings back all three rows, and the tick must follow the item to
        // position 1 and to index 1 of checked.
        filter.setText("");

        assertTrue(checked[1]);
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.ckbItem)).isChecked());
    }

    @Test
    public void aSpinnerWithNoAnchorLeavesTheWindowUndimmedWhenTapped() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built in code with no anchor view; after a tap, the window alpha must still read exactly
        // 1.
        CustomSpinner spinner = new CustomSpinner(activity);
        activity.setContentView(spinner);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("一", "二")));
        // Idling runs the pending layout pass, so the spinner has a size before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        spinner.performClick();
        // 500 ms of looper time lets delayed popup work run before the alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void reselectingAnotherUpperTabClicksTheLowerTabOfItsOwnList() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlowCheckGroup group = new FlowCheckGroup(activity);
        // LinkedHashMap keeps insertion order, so upper index 0 is "审批" and 1 is "签证".
        Map<String, List<String>> content = new LinkedHashMap<>();
        content.put("审批", Arrays.asList("a0", "a1", "a2"));
        content.put("签证", Arrays.asList("b0", "b1", "b2"));
        group.setDataAndBuildDown(content, Arrays.asList("审批", "签证"));
        final List<String> clicks = new ArrayList<>();
        group.setOnClickTagListener(new FlowCheckGroup.OnTagClickListener() {
            @Override
            public void onTagClick(int upIndex, int downIndex, String string) {
                clicks.add(upIndex + "/" + downIndex + "/" + string);
            }
        });

        // Selects upper tab 1 and its lower tag 2, which is "b2" from the second list, not "a2"
        // from the first.
        group.clickChildren(1, 2);

        // Only the last recorded click is checked, in the form upper/lower/text.
        assertEquals("1/2/b2", clicks.get(clicks.size() - 1));
        // The shown lower tag must come from the reselected upper tab's own list.
        assertEquals("b2", ((TextView) group.findViewById(R.id.tvDownContent)).getText().toString());
    }

    @Test
    public void anApprovalRowOfTwoStepsShowsBothSteps() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HovztionalFlowLinearLayout flow = new HovztionalFlowLinearLayout(activity);

        // Two empty approval beans must still yield two step views in the group container.
        flow.setApproves(Arrays.asList(new YSQZBean.DataBean.ApprovesBean(), new YSQZBean.DataBean.ApprovesBean()));

        assertEquals(2, ((LinearLayout) flow.findViewById(R.id.group)).getChildCount());
    }

    @Test
    public void aProblemStageRowDrawsItsDotWithNoBackgroundSet() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QualitySubWayView row = new QualitySubWayView(activity);
        row.setContent(new QualityProblemModel(QualitySubWayView.ProgressStatus.START,
                QualitySubWayView.CurrentStatus.OVER, "已整改", "t1"));
        FrameLayout parent = new FrameLayout(activity);
        // Fixed 200 by 200 params, followed by an exact measure and layout, give the row a size
        // without attaching it to a window.
        parent.addView(row, new FrameLayout.LayoutParams(200, 200));
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        final int[] circles = new int[1];
        // A Canvas that counts drawCircle calls instead of drawing, so the test sees how many dots
        // the row paints.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        };

        parent.draw(canvas);

        // Exactly one dot is expected, although no background was ever set on the row.
        assertEquals(1, circles[0]);
    }

    @Test
    public void aBadgeWhoseTextChangesToOneOfTheSameSizeIsDrawnAgain() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null AttributeSet builds the badge as a code-created view with no XML attributes.
        RedDotView badge = new RedDotView(activity, null);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        badge.setText("12");
        // Idling runs the layout pass, so the width read next is the width for "12".
        shadowOf(Looper.getMainLooper()).idle();
        int width = badge.getMeasuredWidth();
        // Drawing clears the view's dirty state, so any dirtiness seen later comes from the second
        // setText.
        parent.draw(new Canvas(Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888)));

        badge.setText("21");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(width, badge.getMeasuredWidth());
        // The measured width is unchanged, so the badge must still have invalidated itself, which
        // isDirty reports.
        assertTrue(badge.isDirty());
    }
}
