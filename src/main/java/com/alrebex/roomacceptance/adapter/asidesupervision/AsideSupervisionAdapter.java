/*
 * Drives an expandable list of inspection lots for side supervision, with one group per lot and
 * exactly one child row per lot that holds its check item records and problem records. Group rows
 * show name, category, and a colour and status label keyed on the inspection status codes "0", "1"
 * and "2", and they report clicks to an ItemActionListener. Child rows rebuild their check item
 * and problem subviews on every bind, pick a layout per record through getRecordViewType, and
 * write user edits straight into each record's InspectionDetailInfo. Photo capture spans two
 * calls: openPhotoPicker stores the target detail and naming parameters in fields and starts a
 * selector for a result, and handlePickedFiles later reads those same fields to create and save
 * attachments. The readOnly and autoCreateOnly flags, fixed at construction, hide editing controls
 * and filter groups respectively.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.adapter.qualityinspection.PhotoGridAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.SSAttachmentMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 旁站监理检验批列表：每组一个检验批，子项显示检查项记录和问题记录。
 */
public class AsideSupervisionAdapter extends BaseExpandableListAdapter {
    /**
     * Background colours for the three status codes are resolved once in the constructor, so each
     * group bind only assigns an int.
     */
    private int colorNotStarted;

    private int colorInProgress;

    private int colorDone;

    /**
     * The adapter's own copy of the lots. Group positions index into it, and the click handlers
     * look lots up here at click time rather than holding them.
     */
    private List<InspectionLot> inspectionLots;

    private Fragment fragment;

    /**
     * Used only for check item rows; group and child rows call LayoutInflater.from on each
     * inflate.
     */
    private LayoutInflater inflater;

    /**
     * Receives the group label clicks and "add inspection" clicks. Every call site checks it for
     * null, so it may be null.
     */
    private ItemActionListener actionListener;

    private ProblemRecordListAdapter.ProblemActionListener problemListener;

    /**
     * When true, only groups whose category is marked auto-create with "1" are shown, and their
     * type, status and date labels are hidden.
     */
    private boolean autoCreateOnly;

    /**
     * When true, every check item renders as a submitted value, the add buttons are hidden and
     * photos cannot be added.
     */
    private boolean readOnly = false;

    /**
     * The detail whose photos the selector was last opened for, set by openPhotoPicker and read by
     * handlePickedFiles. It holds one detail, so a result is applied to whichever detail opened
     * the selector last.
     */
    private InspectionDetailInfo currentDetail = null;

    /**
     * Naming parameters built for the last opened selector, reused to tag each new photo in
     * handlePickedFiles.
     */
    private ImageNamedUtil.PhotoParams photoParams = null;

    /**
     * checkEntryInfo and supervisionInfo are only read when building photo naming parameters;
     * either may be null, and then the matching parameters are left unset.
     */
    private CheckEntryInfo checkEntryInfo;

    private SupervisionInfo supervisionInfo;

    /**
     * Copies the given lots into a new list, so later adds or removes on the caller's list do not
     * change the groups; null or empty gives an empty list. The fragment must already have a
     * context, because the colours and the inflater are read from it here.
     */
    public AsideSupervisionAdapter(Fragment fragment, List<InspectionLot> lots,
            ProblemRecordListAdapter.ProblemActionListener problemListener,
            ItemActionListener listener, boolean autoCreateOnly, boolean readOnly) {
        this.fragment = fragment;
        this.actionListener = listener;
        this.problemListener = problemListener;
        this.autoCreateOnly = autoCreateOnly;
        this.readOnly = readOnly;
        if (lots != null && lots.size() > 0) {
            this.inspectionLots = new ArrayList<>(lots.size());
            this.inspectionLots.addAll(lots);
        } else {
            inspectionLots = new ArrayList<>();
        }

        colorNotStarted = ContextCompat.getColor(fragment.getContext(), R.color.color_facfd2);
        colorInProgress = ContextCompat.getColor(fragment.getContext(), R.color.color_cde6f6);
        colorDone = ContextCompat.getColor(fragment.getContext(), R.color.color_cbf3dc);

        inflater = LayoutInflater.from(fragment.getContext());
    }

    /**
     * Same as the main constructor with readOnly false.
     */
    public AsideSupervisionAdapter(Fragment fragment, List<InspectionLot> lots,
            ProblemRecordListAdapter.ProblemActionListener problemListener,
            ItemActionListener listener, boolean autoCreateOnly) {
        this(fragment, lots, problemListener, listener, autoCreateOnly, false);
    }

    /**
     * Returns the adapter's live list, not a copy, so changes made through it show after the next
     * notifyDataSetChanged.
     */
    public List<InspectionLot> getInspectionLots() {
        return inspectionLots;
    }

    /**
     * Must be called before the photo selector is opened, or the project and supervision fields
     * are absent from the photo naming parameters.
     */
    public void setCheckInfo(CheckEntryInfo checkEntry, SupervisionInfo supervision) {
        this.checkEntryInfo = checkEntry;
        this.supervisionInfo = supervision;
    }

    /**
     * Replaces the contents rather than the list object, so a list obtained earlier from
     * getInspectionLots sees the new lots; null clears all groups.
     */
    public void setInspectionLots(List<InspectionLot> inspectionLots) {
        this.inspectionLots.clear();
        if (inspectionLots != null && inspectionLots.size() > 0) {
            this.inspectionLots.addAll(inspectionLots);
        }
        this.notifyDataSetChanged();
    }

    @Override public boolean hasStableIds() {
        return true;
    }

    @Override public int getGroupCount() {
        return inspectionLots.size();
    }

    /**
     * Each lot has exactly one child, which holds all its check items and problems, so getChild
     * returns the lot itself.
     */
    @Override public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override public Object getGroup(int groupPosition) {
        return inspectionLots.get(groupPosition);
    }

    @Override public Object getChild(int groupPosition, int childPosition) {
        return inspectionLots.get(groupPosition);
    }

    @Override public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group row. A tag keyed by the row's own id carries the current position, and the click
     * handler reads it as ids[0], so a recycled row acts on the lot it now shows, not the one it
     * was inflated for.
     */
    @Override public View getGroupView(final int _groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getContext())
                    .inflate(R.layout.item_side_supervisor_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            // Attached once when the row is inflated; it looks the lot up on each click. The label
            // is enabled only for status "0", and Android delivers no clicks to a disabled view,
            // so in practice this reports onNotStartedClick.
            viewHolder.finishDateText.setOnClickListener(new TaggedClickListener(convertView, convertView.getId()) {
                @Override public void onClickWithIds(View view, int... ids) {
                    int groupPosition = ids[0];
                    InspectionLot inspectionLot = inspectionLots.get(groupPosition);
                    InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
                    if ("1".equals(inspectionInfo.getStatus())) {
                        if (actionListener != null) {
                            actionListener.onInProgressClick(groupPosition, inspectionLot);
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.onNotStartedClick(groupPosition, inspectionLot);
                        }
                    }
                }

            });
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Must run on every bind, including for reused rows, or clicks would go to the position
        // the row showed first.
        convertView.setTag(convertView.getId(), _groupPosition);

        InspectionLot inspectionLot = inspectionLots.get(_groupPosition);
        InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
        viewHolder.nameText.setText(inspectionInfo.getInspectionName());
        // Reset to black first, because status "0" paints the label red and a recycled row would
        // otherwise keep that colour.
        viewHolder.finishDateText.setTextColor(
                ContextCompat.getColor(fragment.getContext(), R.color.black_common));

        // A switch on a String throws NullPointerException when the value is null, so every lot
        // needs a status.
        String statusVal = inspectionInfo.getStatus();
        switch (statusVal) {
        // Not started: the label reads "delete" in red, and this is the only state in which it
        // stays enabled.
        case "0":
            viewHolder.finishDateText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("未开始");
            viewHolder.containerView.setBackgroundColor(colorNotStarted);
            viewHolder.finishDateText.setText("删除");
            viewHolder.finishDateText.setEnabled(true);
            viewHolder.finishDateText.setTextColor(ContextCompat.getColor(fragment.getContext(), R.color.red));
            break;
        // In progress: the label is emptied, hidden and disabled.
        case "1":
            viewHolder.statusText.setText("进行中");
            viewHolder.containerView.setBackgroundColor(colorInProgress);
            viewHolder.finishDateText.setText("");
            viewHolder.finishDateText.setVisibility(View.INVISIBLE);
            viewHolder.finishDateText.setEnabled(false);
            break;
        // Done: the label shows the last modify time, cut to minutes.
        case "2":
            viewHolder.finishDateText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText("已完成");
            viewHolder.containerView.setBackgroundColor(colorDone);

            String modifyTime = inspectionInfo.getModifyTime();
            // A time in the form yyyy-MM-dd HH:mm:ss has 19 characters; keeping the first 16
            // leaves yyyy-MM-dd HH:mm. Shorter or empty values are shown unchanged.
            if (!TextUtils.isEmpty(modifyTime) && modifyTime.length() > 16) {
                modifyTime = modifyTime.substring(0, 16);
            }
            viewHolder.finishDateText.setText(modifyTime);
            viewHolder.finishDateText.setEnabled(false);
            break;
        // An unknown status code blanks both labels but keeps whatever background the reused row
        // had.
        default:
            viewHolder.statusText.setText("");
            viewHolder.finishDateText.setText("");
            viewHolder.finishDateText.setEnabled(false);
            break;

        }

        // The category description wins, and the supervision description is used only when it is
        // empty. getCategoryInfo must be non-null; getSupervisionInfo is needed only in that
        // fallback.
        String categoryItemDescription = inspectionLot.getCategoryInfo().getItemDescription();
        if (!TextUtils.isEmpty(categoryItemDescription)) {
            viewHolder.typeText.setText(categoryItemDescription);
        } else {
            viewHolder.typeText.setText(inspectionLot.getSupervisionInfo().getItemDescription());
        }

        if (autoCreateOnly) {
            viewHolder.typeText.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setVisibility(View.INVISIBLE);
            viewHolder.finishDateText.setVisibility(View.INVISIBLE);
            // Besides GONE, the row height is forced to 1 so a hidden group takes almost no space.
            // originalHeight, captured when the holder was built, restores the full height when a
            // recycled row is reused for a visible group.
            if ("1".equals(inspectionLot.getCategoryInfo().getIsAutoCreate())) {
                convertView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = viewHolder.originalHeight;
                convertView.setLayoutParams(layoutParams);
            } else {
                convertView.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = 1;
                convertView.setLayoutParams(layoutParams);
            }
        } else {
            viewHolder.typeText.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.finishDateText.setVisibility(View.VISIBLE);
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Child row, rebuilt in full on each bind. The add buttons are set by status, then problem
     * rows and check item rows are regenerated into their containers. Values already written into
     * the models survive this, but the subviews do not.
     */
    @Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getContext())
                    .inflate(R.layout.item_side_supervisor_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);

            // One listener serves both add buttons and branches on the clicked view's id. Like the
            // group handler, it takes the position from ids[0].
            TaggedClickListener taggedClickListener = new TaggedClickListener(convertView, convertView.getId()) {
                @Override public void onClickWithIds(View view, int... ids) {
                    int groupPosition = ids[0];
                    InspectionLot inspectionLot = inspectionLots.get(groupPosition);

                    switch (view.getId()) {
                    // Appends a new problem with a prefilled question record. It gets a generated
                    // id, the current user as creator and modifier, one timestamp for both create
                    // and modify, the lot's project code and inspection id, status "1" and data
                    // status 0. The handler stores nothing; the record lives in the lot's list,
                    // and notifyDataSetChanged redraws it.
                    case R.id.ll_add_problem:
                        List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                        ProblemItem problemRecord = new ProblemItem();
                        problemItems.add(problemRecord);
                        String now = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");
                        QuestionRecord questionRecord = new QuestionRecord();
                        questionRecord.setProjectCode(inspectionLot.getInspectionInfo().getProjectCode());
                        questionRecord.setCreator(UserSession.getUserId());
                        questionRecord.setQuestionId(StringUtils.generateId());
                        questionRecord.setCreateTime(now);
                        questionRecord.setModifier(UserSession.getUserId());
                        questionRecord.setModifyTime(now);
                        questionRecord.setInspectionId(inspectionLot.getInspectionInfo().getInspectionId());
                        questionRecord.setStatus("1");
                        questionRecord.setDatastatus(0);
                        problemRecord.setQuestionRecord(questionRecord);
                        notifyDataSetChanged();
                        break;
                    // Adding a further inspection reuses the in-progress callback.
                    case R.id.ll_add_inspection:
                        if (actionListener != null) {
                            actionListener.onInProgressClick(groupPosition, inspectionLot);
                        }
                        break;
                    }
                }
            };
            viewHolder.addProblemView.setOnClickListener(taggedClickListener);
            viewHolder.addInspectionView.setOnClickListener(taggedClickListener);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Refreshed on every bind so the shared listener resolves the lot this reused row now
        // shows.
        convertView.setTag(convertView.getId(), groupPosition);

        InspectionLot inspectionLot = inspectionLots.get(groupPosition);
        InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();

        List<ProblemItem> problemItems = inspectionLot.getProblemItems();
        List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();

        // Status "2" hides add problem but keeps its space; status "1" shows both buttons; any
        // other status shows only add problem. With readOnly, the buttons that would be visible
        // become GONE. getStatus must be non-null here.
        if (inspectionInfo.getStatus().equals("2")) {
            if (viewHolder.addProblemView.getVisibility() == View.VISIBLE) {
                viewHolder.addProblemView.setVisibility(View.INVISIBLE);
            }
            viewHolder.addProblemView.setClickable(false);
            viewHolder.addInspectionView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            viewHolder.addInspectionView.setClickable(true);
        } else if (inspectionInfo.getStatus().equals("1")) {
            viewHolder.addProblemView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            viewHolder.addProblemView.setClickable(true);

            viewHolder.addInspectionView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            viewHolder.addInspectionView.setClickable(true);
        } else {
            viewHolder.addProblemView.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            viewHolder.addProblemView.setClickable(true);
            viewHolder.addInspectionView.setVisibility(View.GONE);
            viewHolder.addInspectionView.setClickable(false);
        }

        // The problem header appears only when there is at least one problem.
        if (problemItems.size() == 0) {
            viewHolder.questionTitleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.questionTitleLayout.setVisibility(View.VISIBLE);
        }
        // Earlier subviews are removed because a reused child row still holds the rows of the lot
        // it showed before.
        viewHolder.problemItemsLayout.removeAllViews();
        // The list adapter serves only as a row factory. Each row is built by getView with no
        // recycled view and added straight into the linear layout.
        ProblemRecordListAdapter problemRecordListAdapter = new ProblemRecordListAdapter(fragment.getContext(),
                problemItems, problemListener, inspectionLot.getCategoryInfo());
        for (int index = 0, length = problemItems.size(); index < length; index++) {
            View subItemView = problemRecordListAdapter.getView(index, null, null);
            viewHolder.problemItemsLayout.addView(subItemView);
        }

        viewHolder.checkItemsLayout.removeAllViews();
        // Each record gets a freshly inflated layout chosen by its view type. Time and enum
        // selects share one layout and differ only in the click behaviour bound afterwards.
        for (int i = 0, size = checkItemRecords.size(); i < size; i++) {
            View itemView;
            switch (getRecordViewType(i, checkItemRecords)) {
            case TYPE_NUMBER:
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_number, null);
                break;
            case TYPE_INPUT:
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_input, null);
                break;
            case TYPE_TIME_BUCKET:
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_time_bucket, null);
                break;
            case TYPE_SELECT:
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_select, null);
                break;
            case TYPE_ENUM_SELECT:
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_select, null);
                break;
            default: // == TYPE_SUBMITTED
                itemView = inflater.inflate(R.layout.item_asidesupervision_checkitem_record_submited, null);
                break;
            }
            bindCheckItemRecord(inspectionInfo, new CheckItemViewHolder(itemView), i, checkItemRecords);
            viewHolder.checkItemsLayout.addView(itemView);
        }

        return convertView;
    }

    /**
     * Binds one check item row and wires its pickers. The listener looks the record up by position
     * at click time. Each accepted choice is written into the record's value fields, and then this
     * method is called again on the same holder to refresh the texts.
     */
    public void bindCheckItemRecord(final InspectionInfo inspectionInfo, final CheckItemViewHolder holder,
            final int position, final List<CheckItemRecord> records) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                CheckItemRecord itemRecord = records.get(position);
                final InspectionDetailInfo checkItemValueInfo = itemRecord.getCheckItemValueInfo();

                switch (v.getId()) {
                case R.id.cs_select:
                    switch (getRecordViewType(position, records)) {
                    case TYPE_SELECT:
                        // Time type: the picker starts at value1, and its result replaces value1
                        // with no further checks.
                        DialogHelper.showDatePicker(fragment.getContext(), checkItemValueInfo.getValue1(),
                                new DialogHelper.DateSelectListener() {
                                    @Override public void onDateSelected(final String selectedDate) {
                                        checkItemValueInfo.setValue1(selectedDate);

                                        bindCheckItemRecord(inspectionInfo, holder, position, records);
                                    }
                                });
                        break;
                    case TYPE_ENUM_SELECT:
                        // Enum options come from the check item's enum value split on "|"; the bar
                        // is escaped because split takes a regex. For example, "A|B|C" yields
                        // three options whose tag and text are equal. An empty definition makes
                        // the click do nothing.
                        String enumValue = itemRecord.getCheckItemInfo().getEnumValue();
                        if (TextUtils.isEmpty(enumValue)) {
                            break;
                        }

                        final List<String> list = Arrays.asList(enumValue.split("\\|"));

                        final SelectListBottomDialog fragment = SelectListBottomDialog
                                .newInstance("", new SelectListBottomDialog.SelectListCallback() {
                                    @Override
                                    public void populateItems(SelectListBottomDialog dialog,
                                            List<SelectListBottomDialog.SelectListItem> items) {
                                        for (int i = 0; i < list.size(); i++) {
                                            String enumValue = list.get(i);

                                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                                            item.setTag(enumValue);
                                            item.setText(enumValue);

                                            items.add(item);
                                        }
                                    }

                                    @Override
                                    public boolean onItemSelected(SelectListBottomDialog dialog,
                                            SelectListBottomDialog.SelectListItem selected) {
                                        checkItemValueInfo.setValue1(selected.getText());
                                        bindCheckItemRecord(inspectionInfo, holder, position, records);
                                        return false;
                                    }
                                });
                        // Inside this case the local dialog variable shadows the fragment field,
                        // so the field is reached through the outer instance. The cast requires
                        // the fragment's context to be an Activity.
                        fragment.show(((Activity) AsideSupervisionAdapter.this.fragment.getContext()).getFragmentManager(),
                                "asidesupervision-checkitem-record");
                        break;
                    }
                    break;
                // Start picker: when an end time exists, the pick is kept only if comparing it
                // with the end returns -1; otherwise a toast says start may not be later than end,
                // and nothing changes. With no end time, any pick is kept.
                case R.id.cs_start_time:
                    DialogHelper.showDatePicker(fragment.getContext(), checkItemValueInfo.getValue1(),
                            new DialogHelper.DateSelectListener() {
                                @Override public void onDateSelected(final String selectedDate) {
                                    String endTime = checkItemValueInfo.getValue2();
                                    if (!TextUtils.isEmpty(endTime)) {
                                        if (DateUtils3.compareDateStrings(selectedDate, endTime) == -1) {
                                            checkItemValueInfo.setValue1(selectedDate);

                                            bindCheckItemRecord(inspectionInfo, holder, position, records);
                                        } else {
                                            ViewUtils2.showToastMessage(fragment.getContext(), Gravity.CENTER,
                                                    "开始时间不能大于结束时间");
                                        }
                                    } else {
                                        checkItemValueInfo.setValue1(selectedDate);

                                        bindCheckItemRecord(inspectionInfo, holder, position, records);
                                    }
                                }
                            });
                    break;
                // End picker: it refuses until a start time exists, and it keeps the pick only
                // when comparing it with the start returns 1.
                case R.id.cs_end_time:
                    DialogHelper.showDatePicker(fragment.getContext(), checkItemValueInfo.getValue2(),
                            new DialogHelper.DateSelectListener() {
                                @Override public void onDateSelected(final String selectedDate) {
                                    if (TextUtils.isEmpty(checkItemValueInfo.getValue1())) {
                                        ViewUtils2.showToastMessage(fragment.getContext(), Gravity.CENTER, "请先选择开始时间");
                                        return;
                                    }

                                    if (DateUtils3.compareDateStrings(selectedDate, checkItemValueInfo.getValue1()) == 1) {
                                        checkItemValueInfo.setValue2(selectedDate);

                                        bindCheckItemRecord(inspectionInfo, holder, position, records);
                                    } else {
                                        ViewUtils2
                                                .showToastMessage(fragment.getContext(), Gravity.CENTER, "结束时间不能早于开始时间");
                                    }
                                }
                            });
                    break;
                // Stamps the current time, to the minute, as the start without comparing it to any
                // end time. bindTimeBucket then disables this button because value1 is no longer
                // empty.
                case R.id.btn_start_time:
                    final String nowTime = (DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
                    checkItemValueInfo.setValue1(nowTime);

                    bindCheckItemRecord(inspectionInfo, holder, position, records);
                    break;
                // Stamps the current time as the end under the end picker's rules: a start must
                // exist, and now must compare as 1 against it.
                case R.id.btn_end_time:
                    if (TextUtils.isEmpty(checkItemValueInfo.getValue1())) {
                        ViewUtils2.showToastMessage(fragment.getContext(), Gravity.CENTER, "请先选择开始时间");
                        break;
                    }

                    final String nowTime2 = (DateUtils3.formatDate(new Date(), "yyyy-MM-dd HH:mm"));
                    if (DateUtils3.compareDateStrings(nowTime2, checkItemValueInfo.getValue1()) == 1) {
                        checkItemValueInfo.setValue2(nowTime2);

                        bindCheckItemRecord(inspectionInfo, holder, position, records);
                    } else {
                        ViewUtils2.showToastMessage(fragment.getContext(), Gravity.CENTER, "结束时间不能早于开始时间");
                    }
                    break;
                }
            }
        };

        // Dispatches on the same type that chose the inflated layout, so each bind method only
        // touches views present in that layout.
        final CheckItemRecord record = records.get(position);
        switch (getRecordViewType(position, records)) {
        case TYPE_NUMBER:
            bindNumberInput(holder, record);
            break;
        case TYPE_INPUT:
            bindTextInput(holder, record);
            break;
        case TYPE_TIME_BUCKET:
            holder.endTimeButton.setOnClickListener(onClickListener);
            holder.startTimeButton.setOnClickListener(onClickListener);
            holder.endTimeSpinner.setOnClickListener(onClickListener);
            holder.startTimeSpinner.setOnClickListener(onClickListener);

            bindTimeBucket(holder, record);
            break;
        case TYPE_SELECT:
            holder.selectSpinner.setOnClickListener(onClickListener);

            bindSelect(holder, record);
            break;
        case TYPE_ENUM_SELECT:
            holder.selectSpinner.setOnClickListener(onClickListener);

            bindEnumSelect(holder, record);
            break;
        default: // == TYPE_SUBMITTED
            bindSubmittedValue(holder, record);
            break;
        }

        CheckItemInfo checkItemInfo = record.getCheckItemInfo();
        holder.imageLabel.setText(checkItemInfo.getItemDescription() + "照片：");
        // Photos show only for items flagged "1". Adding is allowed unless the adapter is
        // read-only, the inspection is done ("2") or the value is submitted ("1"). isSubmit must
        // be non-null here, or equals throws.
        if ("1".equals(checkItemInfo.getIsPhotograph())) {
            boolean addable = true;
            if (readOnly
                    || inspectionInfo.getStatus().equals("2")
                    || record.getCheckItemValueInfo().getIsSubmit().equals("1")) {
                addable = false;
            }
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.addImageView.setVisibility(addable ? View.VISIBLE : View.GONE);

            bindPhotoGrid(record.getCheckItemValueInfo(), holder.imageGrid, addable);

            // Captures this row's record, so requestPhotoCapture receives that record's value
            // info.
            holder.addImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    requestPhotoCapture(record.getCheckItemValueInfo());
                }
            });
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the attachments from SSAttachmentMgr on first use and caches them on the detail, where
     * a null list means not yet loaded. Later binds reuse the cached list, and selector results
     * appended to it show without a reload.
     */
    private void bindPhotoGrid(InspectionDetailInfo inspectionDetailInfo, GridView photoGrid, boolean photoAddable) {
        if (inspectionDetailInfo.getAttachmentInfoList() == null) {
            List<SSAttachmentInfo> attachments = SSAttachmentMgr.getInstance()
                    .findAttachments(inspectionDetailInfo.getInspectionDetailId());
            inspectionDetailInfo.setAttachmentInfoList(attachments);
        }

        PhotoGridAdapter adapter = new PhotoGridAdapter(fragment.getContext(), inspectionDetailInfo.getAttachmentInfoList(),
                photoAddable, R.layout.item_side_problem_image);
        photoGrid.setAdapter(adapter);
        adapter.setOnPhotoRemoveListener(new PhotoGridAdapter.PhotoRemoveListener() {
            // A photo with no OSS key is deleted outright; one that has a key is kept, flagged as
            // deleted and saved again.
            @Override public boolean onPhotoRemove(PhotoGridAdapter adapter, PhotoInterface photoInfo) {
                SSAttachmentInfo photo = (SSAttachmentInfo) photoInfo;

                if (TextUtils.isEmpty(photo.getOssKey())) {
                    SSAttachmentMgr.getInstance().delete(photo);
                } else {
                    photo.setDelete(true);
                    SSAttachmentMgr.getInstance().save(photo);
                }
                return true;
            }
        });
    }

    /**
     * 激活拍照选择器
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPhotoCapture(InspectionDetailInfo detailInfo) {
        // Without camera permission, the fragment requests it with request code 1, and this call
        // does not open the selector.
        if (!PermissionUtil.checkCameraPermission()) {
            fragment.requestPermissions(
                    new String[] { Manifest.permission.CAMERA },
                    1);
        } else {
            openPhotoPicker(detailInfo);
        }
    }

    /**
     * Records which detail and which naming parameters the result belongs to, then starts the file
     * selector for a result with request code 3. handlePickedFiles depends on these two fields.
     * The detail's attachment list must already be loaded, as bindPhotoGrid does, or the loop
     * throws NullPointerException.
     */
    private void openPhotoPicker(InspectionDetailInfo inspectionDetailInfo) {
        currentDetail = inspectionDetailInfo;
        List<String> existsPhotos = new ArrayList<>();
        for(SSAttachmentInfo photo : inspectionDetailInfo.getAttachmentInfoList()) {
            existsPhotos.add(photo.getLocalPath());
        }

        photoParams = new ImageNamedUtil.PhotoParams();
        // The check date is today. The project fields come from checkEntryInfo and the check
        // project fields from supervisionInfo, each only when set.
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        if (checkEntryInfo != null) {
            photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectCode(checkEntryInfo.getProjectCode());
            photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());
        }
        if (supervisionInfo != null) {
            photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
            photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());
        }

        /** 选择照片/拍照界面 */
        String localPath = C.StoragePaths.IMG_DIR + ImageNamedUtil.generateImagePath("旁站监理", photoParams);
        // Splits the generated path at its last separator; for a path a/b/c, a/b becomes ROOTPATH
        // and c the file name prefix. A path with no separator would make substring(0, -1) throw.
        int lastIndexOf = localPath.lastIndexOf(File.separator);
        Intent intent = new Intent(fragment.getContext(), SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", localPath.substring(0, lastIndexOf));// 文件根路径
        intent.putExtra("SUBPATH", "");// 文件子路径
        intent.putExtra("PHOTONAMEPREFIX",
                localPath.substring(lastIndexOf + 1, localPath.length()));// 文件名开头加上前缀PHOTONAMEPREFIX
        intent.putExtra("PASSEXISTPHOTOS",
                (ArrayList<String>) existsPhotos);// 文件路径比如预先选中已有
        intent.putExtra("isSelectFile", false);
        // isSelectFile is false, and at most three photos may be taken.
        intent.putExtra("maxTakePhotoCount", 3);

        fragment.startActivityForResult(intent, 3);
    }

    /**
     * Applies the selector's result to the detail set by openPhotoPicker. A null intent or an
     * empty return_files list returns without redrawing. If no selector was opened before,
     * currentDetail is null, and the call throws once there are paths.
     */
    public void handlePickedFiles(Intent retIntent) {
        if (retIntent == null) {
            return;
        }

        ArrayList<String> returnList = retIntent
                .getStringArrayListExtra("return_files");
        if (returnList == null || returnList.size() == 0) {
            return;
        }

        List<SSAttachmentInfo> saveList = new ArrayList<>();
        List<SSAttachmentInfo> attachmentInfoList = currentDetail.getAttachmentInfoList();
        // A returned path is new when no existing attachment has the same local path. The check is
        // against the detail's list as it was before this call, not against earlier paths of the
        // same result, so a path repeated in return_files gives two attachments.
        for(String path : returnList) {
            boolean exist = false;
            for(SSAttachmentInfo item : attachmentInfoList) {
                if (path.equals(item.getLocalPath())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                // New attachments are tagged with business "supervision0" and the detail's id as
                // business id, marked as pictures with source 1, and stamped with the current user
                // and time.
                SSAttachmentInfo attachmentInfo = new SSAttachmentInfo();
                attachmentInfo.setId(StringUtils.generateId());
                attachmentInfo.setBussiness("supervision0");
                attachmentInfo.setBussinessId(currentDetail.getInspectionDetailId());
                attachmentInfo.setPicture(true);
                attachmentInfo.setSource(1);
                attachmentInfo.setPhotoPath(path);
                attachmentInfo.setCreateUser(UserSession.getUserId());
                attachmentInfo.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

                saveList.add(attachmentInfo);

                // Stores the open selector's naming parameters against the new photo's local path.
                ImageNamedUtil.saveParams(attachmentInfo.getLocalPath(), photoParams);
            }
        }

        // All new attachments are written in one batch and then appended to the cached list, so
        // the grid shows them on the redraw that follows.
        if (saveList.size() > 0) {
            SSAttachmentMgr.getInstance().insertBatch(saveList);
            currentDetail.getAttachmentInfoList().addAll(saveList);
        }

        notifyDataSetChanged();
    }

    /**
     * Writes every text change straight into value1, unparsed. The watcher is added before the
     * stored value is set, so setting it fires the watcher once with the same value.
     */
    private void bindNumberInput(final CheckItemViewHolder holder, final CheckItemRecord record) {
        String label = record.getCheckItemInfo().getItemDescription() + "：";
        holder.itemLabel2.setText(label);
        holder.numberUnit.setText(record.getCheckItemInfo().getUnit());

        final InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();
        holder.numberInput.clearFocus();
        holder.numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valueInfo.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        holder.numberInput.setText(record.getCheckItemValueInfo().getValue1());
    }

    /**
     * The spinners always show the stored values. Each stamp button is enabled only while its
     * value is empty, so each stamps once; after that, the spinner pickers are the way to change
     * the time.
     */
    private void bindTimeBucket(final CheckItemViewHolder holder, final CheckItemRecord record) {
        String label = record.getCheckItemInfo().getItemDescription() + "：";
        holder.itemLabel4.setText(label);

        final InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();

        holder.startTimeSpinner.setText(valueInfo.getValue1());
        holder.endTimeSpinner.setText(valueInfo.getValue2());

        if (readOnly) {
            holder.startTimeButton.setEnabled(false);
            holder.endTimeButton.setEnabled(false);
        } else {
            holder.startTimeButton.setEnabled(TextUtils.isEmpty(valueInfo.getValue1()));
            holder.endTimeButton.setEnabled(TextUtils.isEmpty(valueInfo.getValue2()));
        }
    }

    /**
     * Time and enum selects bind alike, a label plus value1 as text; they differ only in what the
     * shared click listener opens.
     */
    private void bindSelect(final CheckItemViewHolder holder, final CheckItemRecord record) {
        String label = record.getCheckItemInfo().getItemDescription() + "：";
        holder.itemLabel3.setText(label);

        final InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();
        holder.selectSpinner.setText(valueInfo.getValue1());
    }

    private void bindEnumSelect(final CheckItemViewHolder holder, final CheckItemRecord record) {
        String label = record.getCheckItemInfo().getItemDescription() + "：";
        holder.itemLabel3.setText(label);

        final InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();
        holder.selectSpinner.setText(valueInfo.getValue1());
    }

    /**
     * Unlike the number input, the stored value is set before the watcher is added, so setting it
     * does not write back.
     */
    private void bindTextInput(final CheckItemViewHolder holder, final CheckItemRecord record) {
        String label = record.getCheckItemInfo().getItemDescription() + "：";
        holder.itemLabel1.setText(label);

        holder.anyInput.setText(record.getCheckItemValueInfo().getValue1());
        holder.anyUnit.setText(record.getCheckItemInfo().getUnit());

        final InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();
        holder.anyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                valueInfo.setValue1(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Display for submitted values. The second field shows only when value2 is non-empty, as for a
     * filled time range, and is cleared when hidden.
     */
    private void bindSubmittedValue(final CheckItemViewHolder holder, final CheckItemRecord record) {
        CheckItemInfo checkItemInfo = record.getCheckItemInfo();
        InspectionDetailInfo valueInfo = record.getCheckItemValueInfo();

        String label = checkItemInfo.getItemDescription() + "：";
        holder.submitLabel.setText(label);

        String value1 = valueInfo.getValue1();
        holder.submitInput.setText(value1);
        String value2 = valueInfo.getValue2();
        if (!TextUtils.isEmpty(value2)) {
            holder.submitInput2.setVisibility(View.VISIBLE);
            holder.submitInput2.setText(value2);
        } else {
            holder.submitInput2.setVisibility(View.GONE);
            holder.submitInput2.setText("");
        }

        holder.submitUnit.setText(checkItemInfo.getUnit());
    }

    /**
     * Group holder, stored as the row's plain tag; this is separate from the keyed tag that holds
     * the position.
     */
    private static class GroupViewHolder {
        TextView nameText;

        TextView finishDateText;

        TextView statusText;

        TextView typeText;

        View containerView;

        /**
         * The inflated row height, used to undo the 1-pixel collapse applied in autoCreateOnly
         * mode.
         */
        int originalHeight;

        GroupViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.tv_inspection_name);
            finishDateText = (TextView) convertView.findViewById(R.id.tv_finish_date);
            statusText = (TextView) convertView.findViewById(R.id.tv_status);
            typeText = (TextView) convertView.findViewById(R.id.tv_type);
            containerView = convertView.findViewById(R.id.ll_container);
            originalHeight = convertView.getLayoutParams().height;

            convertView.setTag(this);
        }
    }

    /**
     * Child holder, stored as the row's plain tag for reuse.
     */
    private static class ChildViewHolder {
        View addInspectionView;

        LinearLayout questionTitleLayout;

        LinearLayout checkItemsLayout;

        View addProblemView;

        LinearLayout problemItemsLayout;

        ChildViewHolder(View convertView) {
            addInspectionView = convertView.findViewById(R.id.ll_add_inspection);
            questionTitleLayout = (LinearLayout) convertView.findViewById(R.id.ll_question_title);
            checkItemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_check_item_records);
            addProblemView = convertView.findViewById(R.id.ll_add_problem);
            problemItemsLayout = (LinearLayout) convertView.findViewById(R.id.ll_problem_item_records);

            convertView.setTag(this);
        }
    }

    /**
     * Puts the lot at the top of the group list and redraws, so every existing group position
     * moves down by one.
     */
    public void insertInspectionLot(int i, InspectionLot inspectionLot) {
        inspectionLots.add(0, inspectionLot);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for group and child clicks, each given the group position and its lot.
     */
    public interface ItemActionListener {
        void onNotStartedClick(int groupPosition, InspectionLot lot);

        void onInProgressClick(int groupPosition, InspectionLot lot);
    }

    /**
     * Holds every view any check item layout might contain. findViewById leaves a field null when
     * its id is absent from the inflated layout, so each bind method touches only its own layout's
     * fields. The photo views are used for every type and must exist in all of the layouts.
     */
    private static class CheckItemViewHolder {
        EditText numberInput;

        ImageView addImageView;

        GridView imageGrid;

        EditText anyInput;

        TextView anyUnit;

        TextView itemLabel1;

        TextView itemLabel2;

        TextView itemLabel3;

        CustomSpinner selectSpinner;

        TextView submitLabel;

        EditText submitInput;

        EditText submitInput2;

        TextView submitUnit;

        TextView numberUnit;

        CustomSpinner startTimeSpinner;

        CustomSpinner endTimeSpinner;

        TextView itemLabel4;

        View imageLayout;

        TextView imageLabel;

        Button startTimeButton;

        Button endTimeButton;

        CheckItemViewHolder(View view) {
            itemLabel1 = (TextView) view.findViewById(R.id.tv_text_name1);
            anyInput = (EditText) view.findViewById(R.id.et_input_any);
            anyUnit = (TextView) view.findViewById(R.id.tv_any_unit);

            itemLabel2 = (TextView) view.findViewById(R.id.tv_text_name2);
            numberInput = (EditText) view.findViewById(R.id.et_input_number);
            numberUnit = (TextView) view.findViewById(R.id.tv_number_unit);

            itemLabel3 = (TextView) view.findViewById(R.id.tv_text_name3);
            selectSpinner = (CustomSpinner) view.findViewById(R.id.cs_select);

            itemLabel4 = (TextView) view.findViewById(R.id.tv_text_name4);
            startTimeSpinner = (CustomSpinner) view.findViewById(R.id.cs_start_time);
            startTimeButton = (Button) view.findViewById(R.id.btn_start_time);

            endTimeSpinner = (CustomSpinner) view.findViewById(R.id.cs_end_time);
            endTimeButton = (Button) view.findViewById(R.id.btn_end_time);

            submitLabel = (TextView) view.findViewById(R.id.tv_name_submit);
            submitInput = (EditText) view.findViewById(R.id.et_input_submit);
            submitInput2 = (EditText) view.findViewById(R.id.et_input_submit2);
            submitUnit = (TextView) view.findViewById(R.id.tv_unit_submit);

            imageLayout = view.findViewById(R.id.layImage);
            imageLabel = (TextView) view.findViewById(R.id.tvImage);
            imageGrid = (GridView) view.findViewById(R.id.gvImage);
            addImageView = (ImageView) view.findViewById(R.id.ivAddImage);
        }
    }

    /**
     * View type codes returned by getRecordViewType, used as switch labels when inflating and
     * binding check item rows.
     */
    private final int TYPE_SUBMITTED = 1;

    private final int TYPE_NUMBER = 2;

    private final int TYPE_TIME_BUCKET = 3;

    private final int TYPE_SELECT = 4;

    private final int TYPE_ENUM_SELECT = 5;

    private final int TYPE_INPUT = 6;

    /**
     * Read-only mode shows every record as submitted, and so does a record whose isSubmit is "1"
     * with at least one non-empty value. Otherwise, the check item's format text maps any value to
     * TYPE_INPUT, time to TYPE_SELECT, number to TYPE_NUMBER, time period to TYPE_TIME_BUCKET and
     * enum to TYPE_ENUM_SELECT. For example, a submitted record with both values empty falls
     * through to its format.
     */
    private int getRecordViewType(int position, List<CheckItemRecord> records) {
        if (this.readOnly) {
            return TYPE_SUBMITTED;
        }

        CheckItemRecord itemRecord = records.get(position);
        InspectionDetailInfo valueInfo = itemRecord.getCheckItemValueInfo();
        String isSubmit = valueInfo.getIsSubmit();
        // isSubmit must be non-null, or equals throws NullPointerException.
        if (isSubmit.equals("1")) {
            String value1 = valueInfo.getValue1();
            String value2 = valueInfo.getValue2();
            if (!TextUtils.isEmpty(value1) || !TextUtils.isEmpty(value2)) {
                return TYPE_SUBMITTED;
            }
        }

        // 灵活展示，根据类型值来确定格式
        String format = itemRecord.getCheckItemInfo().getFormat();
        if (!TextUtils.isEmpty(format)) {
            // An empty or unknown format leaves type at -1, which matches no case and falls
            // through to TYPE_INPUT at the end.
            int type = -1;
            switch (format) {
            case "任何值":
                type = 0;
                break;
            case "时间":
                type = 1;
                break;
            case "数字":
                type = 2;
                break;
            case "时间段":
                type = 3;
                break;
            case "枚举":
                type = 4;
                break;
            }
            switch (type) {
            case 0://任何值
                return TYPE_INPUT;
            case 1://时间
                return TYPE_SELECT;
            case 2://数字
                return TYPE_NUMBER;
            case 3://时间段
                return TYPE_TIME_BUCKET;
            case 4://枚举
                return TYPE_ENUM_SELECT;
            }
        }

        return TYPE_INPUT;
    }
}
