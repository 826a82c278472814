/*
 * Shows the quality problems saved on the device for one project, filtered by a major, middle and
 * minor category code read from the launching intent. From here the user can select, delete, edit,
 * add photos to and submit those problems. onCreate reads the extras, binds the views and calls
 * loadProblems, which reads the problems, fills in missing category descriptions and attaches
 * stored photos before handing the list to CheckPointExpandableAdapter. Submitting runs
 * validateCheckPoints, whose callbacks fill the checkPointList, accessories, unitCheckList and
 * uploadAccessories fields; uploadData then sends the report and deletes the submitted rows. The
 * select-all box and each row's select toggle share the allSelected flag, and onAddPictureClicked
 * stores selectedPoint so that onActivityResult can attach the chosen images to it.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityAccessoryCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.adapter.CheckPointExpandableAdapter;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the delete and submit buttons, and holds the adapter callbacks
 * and the select-all listener as fields.
 */
public class QmLocalProblemsActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * 全选复选框的状态变化是否需要同步到所有问题。
     */
    private boolean allSelected = true;
    /**
     * 当前页面的标题栏。
     */
    private Title titleBar;
    /**
     * 问题列表。
     */
    private ExpandableListView problemListView;
    /**
     * 问题适配器。
     */
    private CheckPointExpandableAdapter problemAdapter;

    /**
     * 全选全不选的复选框。
     */
    private CheckBox selectAllBox;

    /**
     * 需要提交的检查问题集合。
     */
    private List<OneProjectUnitCheckPointsList> checkPointList;
    /**
     * 检查清单实体。
     */
    private List<OneProjectUnitCheckList> unitCheckList;
    /**
     * 检查清单的扩展信息。
     */
    private JSONArray unitCheckJson;

    /**
     * 选择的问题。
     */
    private OneProjectUnitCheckPointsList selectedPoint;

    /**
     * 默认每个问题最多只能上传的照片数量。
     */
    private final int defaultPhotoCount = 3;
    /**
     * 需要同步到服务器的图片。
     */
    private List<QualityCheckAccessory> uploadAccessories = new ArrayList<QualityCheckAccessory>();
    /**
     * 最多可以上传的照片数量。
     */
    private int maxPhotoCount = defaultPhotoCount;
    /**
     * 用于提交的照片附件。
     */
    private List<QualityCheckAccessory> accessories = new ArrayList<>();
    /**
     * The order matters: readIntentExtras fills title and the category codes, initViews looks up
     * titleBar and selectAllBox, and only then can initTitleBar use them. loadProblems runs last
     * with the codes read from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_local_problems);
        readIntentExtras();
        initViews();
        initTitleBar();
        loadProblems(projectCode, majorCategory, middleCategory, minorCategory);
    }

    /**
     * 标题文本。
     */
    private String title;
    /**
     * 项目编号。
     */
    private String projectCode;
    /**
     * 专业。
     */
    private String majorCategory;
    /**
     * 专项。
     */
    private String middleCategory;
    /**
     * 子项。
     */
    private String minorCategory;

    /**
     * Extras "dl", "zl" and "xl" are the major, middle and minor category codes. A missing intent
     * or extra leaves the field null, and that null is passed unchanged to the lookup in
     * loadProblems.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            title = intent.getStringExtra("title");
            projectCode = intent.getStringExtra("projectCode");
            majorCategory = intent.getStringExtra("dl");
            middleCategory = intent.getStringExtra("zl");
            minorCategory = intent.getStringExtra("xl");
        }
        // An empty or null title is replaced by a fixed default caption.
        if (TextUtils.isEmpty(title))
        {
            title = "本地数据";
        }
    }

    /**
     * Hides every action icon on the title bar so that only the caption shows. It also attaches
     * the select-all listener, which needs selectAllBox from initViews.
     */
    private void initTitleBar()
    {
        titleBar.setTitle(title);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setRlUploadVisibility(View.GONE);
        selectAllBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void initViews()
    {
        titleBar = (Title) findViewById(R.id.v_title);
        problemListView = (ExpandableListView) findViewById(R.id.elv_problems);
        selectAllBox = (CheckBox) findViewById(R.id.cb_sellect_all);
        // Both buttons send their taps to onClick on this activity, which tells them apart by view
        // id.
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_delete)
        {
            deleteSelected();
        }
        else if (id == R.id.tv_submit)
        {
            submitProblems();
        }
    }

    /**
     * Shows a loading message and builds one callback per result that
     * QualityCheckSyncHelper.validateAndSubmitCheckPoints reports. Each result callback only
     * stores its value in a field. completeCallback then reads those fields, so the helper must
     * deliver them before it calls onComplete(true), or a stale list would be submitted.
     */
    private void validateCheckPoints(List<OneProjectUnitCheckPointsList> checkPoints)
    {
        showLoading("校验数据完整性...");
        CompletionCallback<Boolean> completeCallback = new CompletionCallback<Boolean>()
        {

            @Override
            public void onComplete(Boolean isCompleted)
            {
                // False means validation did not pass. Only the loading dialog is closed;
                // messageCallback and selectCallback are what tell the user about the problem.
                if (isCompleted)
                {
                    // uploadAccessories holds what accessoriesCallback delivered. When it is
                    // empty, no image upload runs and the report is sent at once.
                    if (uploadAccessories.size() > 0)
                    {
                        QualityCheckSyncHelper.uploadAccessories(activity, uploadAccessories, new QualityCheckSyncHelper.UploadProgressCallback()
                        {
                            @Override
                            public void onProgressChanged(int p, int total, String message)
                            {
                                showLoading(message);
                            }

                            @Override
                            public void onUploadFinished(int fail, int total, List<QualityCheckAccessory> accessories)
                            {
                                // The submission still goes ahead when some images fail. For
                                // example, with 5 images and 2 failures, the user sees "2 ..." and
                                // uploadData is told to drop the accessories whose ext2 is still
                                // empty.
                                if (fail > 0)
                                {
                                    showMessage(fail + "张图片上传失败");
                                    // Qualified with QmLocalProblemsActivity.this because the
                                    // callback parameter has the same name. This sends the full
                                    // accessories field, which gathers the results of both
                                    // accessory callbacks, not the list the upload reports.
                                    uploadData(checkPointList, QmLocalProblemsActivity.this.accessories, unitCheckList, unitCheckJson, true);
                                }
                                else
                                {
                                    uploadData(checkPointList, QmLocalProblemsActivity.this.accessories, unitCheckList, unitCheckJson, false);
                                }
                            }
                        });
                    }
                    else
                    {
                        uploadData(checkPointList, QmLocalProblemsActivity.this.accessories, unitCheckList, unitCheckJson, false);
                    }
                }
                else
                {
                    dismissLoading();
                }
            }
        };
        ResultCallback<String> messageCallback = new ResultCallback<String>()
        {
            @Override
            public void onResult(String result)
            {
                showMessage(result);
            }
        };
        // Moves the list selection to the group index that the helper reports.
        ResultCallback<Integer> selectCallback = new ResultCallback<Integer>()
        {
            @Override
            public void onResult(Integer result)
            {
                problemListView.setSelectedGroup(result);
            }
        };
        ResultCallback<List<OneProjectUnitCheckPointsList>> checkPointsCallback = new ResultCallback<List<OneProjectUnitCheckPointsList>>()
        {
            @Override
            public void onResult(List<OneProjectUnitCheckPointsList> result)
            {
                checkPointList = result;
            }
        };
        // Replaces uploadAccessories with the images still to be sent and also appends them to
        // accessories. extraAccessoriesCallback below only appends, so accessories ends up as the
        // union of both results while uploadAccessories holds the first one only.
        ResultCallback<List<QualityCheckAccessory>> accessoriesCallback = new ResultCallback<List<QualityCheckAccessory>>()
        {
            @Override
            public void onResult(List<QualityCheckAccessory> result)
            {
                uploadAccessories = result;
                if (result.size() > 0)
                {
                    accessories.addAll(result);
                }
            }
        };
        ResultCallback<List<QualityCheckAccessory>> extraAccessoriesCallback = new ResultCallback<List<QualityCheckAccessory>>()
        {
            @Override
            public void onResult(List<QualityCheckAccessory> result)
            {
                if (result.size() > 0)
                {
                    accessories.addAll(result);
                }
            }
        };
        ResultCallback<JSONArray> unitCheckJsonCallback = new ResultCallback<JSONArray>()
        {
            @Override
            public void onResult(JSONArray result)
            {
                unitCheckJson = result;
            }
        };
        ResultCallback<List<OneProjectUnitCheckList>> unitCheckCallback = new ResultCallback<List<OneProjectUnitCheckList>>()
        {
            @Override
            public void onResult(List<OneProjectUnitCheckList> result)
            {
                unitCheckList = result;
            }
        };

        // Cleared before the helper runs so that a repeated submit does not carry images from an
        // earlier attempt. uploadAccessories is not cleared here; it changes only when
        // accessoriesCallback fires.
        accessories.clear();
        QualityCheckSyncHelper.validateAndSubmitCheckPoints(projectCode, checkPoints, completeCallback, messageCallback,
                selectCallback, checkPointsCallback, accessoriesCallback, extraAccessoriesCallback, unitCheckCallback);
    }

    /**
     * Hands the adapter's whole list to validation; row selection does not limit what is
     * submitted.
     */
    private void submitProblems()
    {
        List<OneProjectUnitCheckPointsList> checkPoints = problemAdapter.getCheckPoints();
        validateCheckPoints(checkPoints);
    }

    /**
     * 提交数据。
     *
     * @param removeUnuploadedAccessories 是否只上传已经上传成功的图片。若只上传已经成功的图片，则将没有提交结果的图片记录删除。
     */
    private void uploadData(final List<OneProjectUnitCheckPointsList> checkPoints, List<QualityCheckAccessory> accessories,
                            final List<OneProjectUnitCheckList> unitChecks, final JSONArray unitCheckJson, boolean removeUnuploadedAccessories)
    {
        showLoading("正在正在提交数据...");
        String userId = UserSession.getUserId(mContext);
        // Selected units and project check records are read from local storage by the projectcode
        // key and sent together with the report.
        List<OneProjectSelectUnitList> selectUnits = new OneProjectSelectUnitListMgr(mContext).findListByKeys("projectcode", projectCode);
        List<ProjectCheckInfo> projectChecks = (new ProjectCheckInfoMgr(mContext)).findListByKeys("projectcode", projectCode);
        List<QualityCheckAccessory> nonuploadList = new ArrayList<>();
        // When true, accessories with an empty ext2 are gathered first and removed after the loop,
        // because removing inside a for-each would throw ConcurrentModificationException. This
        // changes the list the caller passed, which is the activity's accessories field.
        if (removeUnuploadedAccessories)
        {
            for (QualityCheckAccessory accessory : accessories)
            {
                if (TextUtils.isEmpty(accessory.getExt2()))
                {
                    nonuploadList.add(accessory);
                }
            }
            if (nonuploadList.size() > 0)
            {
                accessories.removeAll(nonuploadList);
            }
        }
        // The first argument is passed as the literal "YES". The response listener runs after the
        // request ends, and both of its branches close the loading dialog.
        AcceptanceApi.uploadReportData("YES", projectCode, mContext, userId, selectUnits, unitChecks, checkPoints,
                accessories, projectChecks,
                new StringCallBack.ResponseListener()
                {
                    @Override
                    public void onSuccess(String result, Object tag)
                    {
                        dismissLoading();
                        try
                        {
                            JSONObject json = new JSONObject(result);
                            // A missing "success" key or a false value shows a generic failure. A
                            // non-boolean value makes getBoolean throw JSONException, which the
                            // parse-failure branch below handles.
                            if (json.has("success") && json.getBoolean("success"))
                            {
                                showMessage("提交成功");
                                /*更新状态*/
                                OneProjectUnitCheckPointsListMgr.getInstance().deleteAll(checkPoints);
                                // After a confirmed success, the submitted check points and unit
                                // checks are deleted from local storage and removed from the
                                // adapter's list, so they leave both the store and the screen.
                                new OneProjectUnitCheckListMgr(mContext).deleteAll(unitChecks);

                                /*更新UI*/
                                problemAdapter.getCheckPoints().removeAll(checkPoints);
                                problemAdapter.notifyDataSetChanged();
                                // Starts a check-list sync with null listeners, so its outcome is
                                // not reported on this page.
                                QualityCheckSyncHelper.syncCheckList(projectCode, (OnQmSyncResultListener) null,
                                        (QualityAccessoryCallback) null);
                            }
                            else
                            {
                                showMessage("请求失败");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            showMessage("解析数据失败");
                        }
                    }

                    // On a network error, nothing local is deleted, so the same problems stay
                    // listed and can be submitted again.
                    @Override
                    public void onError(String error, int code, String errType)
                    {
                        dismissLoading();
                        showMessage("提交失败:" + error);
                    }
                });
    }

    /**
     * Gathers the rows marked as selected. An empty selection only shows a hint and returns.
     * Otherwise a confirmation dialog opens, and its confirm action deletes the selected problems
     * together with their photo records, then reloads the list from storage.
     */
    private void deleteSelected()
    {
        final ArrayList<OneProjectUnitCheckPointsList> selected = new ArrayList<>();
        List<OneProjectUnitCheckPointsList> allCheckList = problemAdapter.getCheckPoints();
        for (OneProjectUnitCheckPointsList checkPoint : allCheckList)
        {
            if (checkPoint.isSelect())
            {
                selected.add(checkPoint);
            }
        }
        if (selected.size() == 0)
        {
            showMessage("请勾选清单列表数据");
            return;
        }
        CustomDialogHelper.showRichMessageDialog(mContext, "提示", (Object) "请确认是否删除?", "确定", "取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface di, int which)
            {
                CompletionCallback<Boolean> completeCallback = new CompletionCallback<Boolean>()
                {
                    @Override
                    public void onComplete(Boolean result)
                    {
                        // The dialog closes only after compute has finished deleting. The list is
                        // then reloaded rather than edited in place, so the screen matches what
                        // storage now holds.
                        di.dismiss();
                        loadProblems(projectCode, majorCategory, middleCategory, minorCategory);
                    }
                };
                // compute performs the deletion and returns true. The completeCallback passed to
                // the constructor receives that result and refreshes the screen.
                new AsyncCallback<Boolean>(completeCallback)
                {
                    @Override
                    public Boolean compute()
                    {
                        OneProjectUnitCheckPointsListMgr.getInstance().deleteAll(selected);
                        List<QualityCheckAccessory> accessories = new ArrayList<>();
                        // Collects every photo record of the selected problems so that attachment
                        // rows are deleted along with the problems they belong to.
                        for (OneProjectUnitCheckPointsList selectedPoint : selected)
                        {
                            accessories.addAll(selectedPoint.getAccessories());
                        }
                        QualityCheckAccessoryMgr.getInstance().deleteAll(accessories);
                        return true;
                    }
                };
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface di, int which)
            {
                di.dismiss();
            }
        });
    }

    /**
     * Receives row events from CheckPointExpandableAdapter for expanding, editing, selecting and
     * adding photos.
     */
    private CheckPointExpandableAdapter.CheckPointListener adapterCallback = new CheckPointExpandableAdapter.CheckPointListener()
    {
        @Override
        public void onExpandToggled(int groupPosition)
        {
            // Expansion is toggled here by hand, so the adapter only reports the tap and the list
            // view keeps the expanded state.
            if (problemListView.isGroupExpanded(groupPosition))
            {
                problemListView.collapseGroup(groupPosition);
            }
            else
            {
                problemListView.expandGroup(groupPosition);
            }
        }


        // Opens the edit screen with the check point itself as an extra, which needs the model to
        // be Serializable or Parcelable. The screen is started without asking for a result; this
        // list reloads through onEventMainThread when a refresh event arrives.
        @Override
        public void onEditClicked(OneProjectUnitCheckPointsList selectedCheckPoint)
        {
            final Intent intent = new Intent(mContext, AddProblemActivity2.class);
            intent.putExtra("OneProjectUnitCheckPointsList", selectedCheckPoint);
            intent.putExtra("title", "编辑问题");
            mContext.startActivity(intent);
        }

        // Flips the row's selection, then counts the selected rows. allSelected is true only when
        // none or all rows are selected. Example with 4 rows all selected: deselecting one gives a
        // count of 3, so allSelected becomes false and setChecked(false) fires the select-all
        // listener. That listener skips the bulk update, leaves the other 3 selected, and resets
        // allSelected to true. With an empty list, 0 equals 0 and the box is set checked.
        @Override
        public void onSelectContainerClicked(int position, OneProjectUnitCheckPointsList selectedCheckPoint)
        {
            boolean b = selectedCheckPoint.isSelect();
            selectedCheckPoint.setSelect(!b);
            if (problemAdapter != null)
            {
                problemAdapter.notifyDataSetChanged();

                List<OneProjectUnitCheckPointsList> checkList = problemAdapter.getCheckPoints();
                int selectCounter = 0;
                for (OneProjectUnitCheckPointsList checkPoint : checkList)
                {
                    if (checkPoint.isSelect())
                    {
                        selectCounter++;
                    }
                }
                allSelected = selectCounter == 0 || selectCounter == checkList.size();
                selectAllBox.setChecked(selectCounter == checkList.size());
            }
        }

        @Override
        public void onAddPictureClicked(OneProjectUnitCheckPointsList selectedCheckPoint)
        {
            // The photo limit comes from the sub-item's photoRequiredCount. An empty, "0" or
            // non-numeric value falls back to 3. Example: "5" with 2 photos already attached
            // leaves room for 3 more. The limit check runs only when the sub-item info is found.
            int alreadCount = selectedCheckPoint.getAccessories() == null ? 0 : selectedCheckPoint.getAccessories().size();
            String checkProjectCode = selectedCheckPoint.getCheckprojectcode();
            CheckProjectInfo checkProjectInfo = CheckProjectInfoMgr.getInstance().getByProjectCode(checkProjectCode);
            if (checkProjectInfo != null)
            {
                String maxPhoto = checkProjectInfo.getPhotoRequiredCount();
                if (TextUtils.isEmpty(maxPhoto) || "0".equals(maxPhoto))
                {
                    maxPhotoCount = defaultPhotoCount;
                }
                else
                {
                    try
                    {
                        maxPhotoCount = Integer.valueOf(maxPhoto);
                    }
                    catch (Exception e)
                    {
                        maxPhotoCount = defaultPhotoCount;
                    }
                }
                if (alreadCount >= maxPhotoCount)
                {
                    ToastUtils.showShort(mContext, "最多只能上传" + maxPhotoCount + "张图片");
                    return;
                }
            }
            else
            {
                maxPhotoCount = defaultPhotoCount;
            }
            // Photos are stored on external storage, so the selector is not opened unless it is
            // mounted.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                ToastUtils.showLong(mContext, "请确认已经插入SD卡");
                return;
            }
            // Remembered so that onActivityResult knows which problem the returned images belong
            // to.
            selectedPoint = selectedCheckPoint;
            /*所属标段编号。*/
            String unitCode = selectedPoint.getUnitcode();
            /*专业分类*/
            String subjectClassifyDesc = selectedPoint.getSubjectClassDese();
            /*专项*/
            String projectClassifyDesc = selectedPoint.getProjectClassifDese();
            /*子项*/
            String checkProjectDesc = selectedPoint.getCheckProjectDese();
            /*还可以选择的照片*/
            int unableCount = maxPhotoCount - alreadCount;
            // On API 23 and above, the camera permission is checked first. If it is missing, the
            // permission is requested with code 1 and the selector does not open in this call.
            // unableCount is the number still allowed, for example a limit of 3 with 1 existing
            // gives 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (PermissionUtil.checkCameraPermission())
                {
                    QualityCheckSyncHelper.openPhotoSelector(activity, projectCode, unitCode, subjectClassifyDesc,
                            projectClassifyDesc, checkProjectDesc, unableCount);
                }
                else
                {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                            1);
                }
            }
            else
            {
                QualityCheckSyncHelper.openPhotoSelector(activity, projectCode, unitCode, subjectClassifyDesc,
                        projectClassifyDesc, checkProjectDesc, unableCount);
            }

        }

    };


    /**
     * 全选或全不选复选框的监听器。
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        // Fires both when the user taps the box and when onSelectContainerClicked calls
        // setChecked. A false allSelected marks a partial selection that must not overwrite the
        // rows. The flag is set back to true afterwards so that the next tap on the box applies to
        // every row.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
        {
            /*selectAllBox触发onCheckedChanged事件有两种情况*/
            /*1.单击selectAllBox复选框时调用*/
            if (problemAdapter != null && allSelected)
            {
                List<OneProjectUnitCheckPointsList> allCheckList = problemAdapter.getCheckPoints();
                for (OneProjectUnitCheckPointsList checkPoint : allCheckList)
                {
                    checkPoint.setSelect(isChecked);
                }
                problemAdapter.notifyDataSetChanged();
            }
            allSelected = true;
        }
    };

    /**
     * 加载检查问题列表。
     *
     * @param projectCode  项目編碼。
     * @param majorCode    专业分类编码。
     * @param projectCode1 专项分类编码。
     * @param checkCode    子项分类编码。
     */
    private void loadProblems(final String projectCode, final String majorCode, final String projectCode1, final String checkCode)
    {
        // The first load creates the adapter and attaches it to the list view; later loads, after
        // a delete or a refresh event, only replace its data.
        CompletionCallback<List<OneProjectUnitCheckPointsList>> completeCallback = new CompletionCallback<List<OneProjectUnitCheckPointsList>>()
        {
            @Override
            public void onComplete(List<OneProjectUnitCheckPointsList> result)
            {
                if (problemAdapter != null)
                {
                    problemAdapter.setCheckPoints(result);
                }
                else
                {
                    problemAdapter = new CheckPointExpandableAdapter(mContext, result, adapterCallback);
                    problemListView.setAdapter(problemAdapter);
                }
            }
        };
        // compute reads the filtered problems and fills in missing display text and photos; the
        // completeCallback given to the constructor receives its list and shows it.
        new AsyncCallback<List<OneProjectUnitCheckPointsList>>(completeCallback)
        {
            @Override
            public List<OneProjectUnitCheckPointsList> compute()
            {
                List<OneProjectUnitCheckPointsList> list = OneProjectUnitCheckPointsListMgr.getInstance()
                        .findCheckedByCodes(projectCode, majorCode, projectCode1, checkCode);
                // Builds lookup maps for missing descriptions. Scores are keyed by score id and
                // majors by subject code. Middles use the key "subject_project" and minors
                // "subject_project_check", for example "A_B_C", so a child code repeated under
                // different parents gets its own entry.
                HashMap<String, String> partTrade = ScoreInfoMgr.getInstance().getScoreMap();
                List<SubjectClassifyInfo> majorCategories = SubjectClassifyInfoMgr.getInstance().getActiveByScoreId("");
                HashMap<String, String> majors = new HashMap<>(majorCategories.size());
                for (SubjectClassifyInfo m : majorCategories)
                {
                    majors.put(m.getSubjectClassifyCode(), m.getSubjectClassifyDesc());
                }
                List<ProjectClassifyInfo> middleCategories = ProjectClassifyInfoMgr.getInstance().findAll();
                HashMap<String, String> middles = new HashMap<>(middleCategories.size());
                for (ProjectClassifyInfo m : middleCategories)
                {
                    middles.put(m.getSubjectClassifyCode() + "_" + m.getProjectClassifyCode(), m.getProjectClassifyDesc());
                }
                List<CheckProjectInfo> minorCategories = CheckProjectInfoMgr.getInstance().findAll();
                HashMap<String, String> minors = new HashMap<>(minorCategories.size());
                for (CheckProjectInfo m : minorCategories)
                {
                    minors.put(m.getSubjectClassifyCode() + "_" + m.getProjectClassifyCode() + "_" + m.getCheckProjectCode(), m.getCheckProjectDesc());
                }
                List<String> problemCodes = new ArrayList<>();
                for (OneProjectUnitCheckPointsList checkPoint : list)
                {
                    problemCodes.add(checkPoint.getProblemcode());
                    // Only empty descriptions are filled and existing text is kept. A code with no
                    // match in a map sets the description to null.
                    if (TextUtils.isEmpty(checkPoint.getScoreDesc()))
                    {
                        checkPoint.setScoreDesc(partTrade.get(checkPoint.getScoreId()));
                    }
                    if (TextUtils.isEmpty(checkPoint.getSubjectClassDese()))
                    {
                        checkPoint.setSubjectClassDese(majors.get(checkPoint.getSubjectClassCode()));
                    }
                    if (TextUtils.isEmpty(checkPoint.getProjectClassifDese()))
                    {
                        checkPoint.setProjectClassifDese(middles.get(checkPoint.getSubjectClassCode() + "_" + checkPoint.getProjectClassifCode()));
                    }
                    if (TextUtils.isEmpty(checkPoint.getCheckProjectDese()))
                    {
                        checkPoint.setCheckProjectDese(minors.get(checkPoint.getSubjectClassCode() + "_" + checkPoint.getProjectClassifCode() + "_" + checkPoint.getCheckprojectcode()));
                    }
                }
                // Photo records for this project, grouped by problem code.
                HashMap<String, List<QualityCheckAccessory>> accessories = QualityCheckAccessoryMgr.getInstance().mapByProblemCodes(projectCode, problemCodes);
                // When no photo records are found, the loop is skipped and the points keep
                // whatever accessories and images they were read with. Otherwise each point gets
                // its own group, which may be null, and a fresh image list, empty when it has no
                // photos.
                if (accessories.size() > 0)
                {
                    for (OneProjectUnitCheckPointsList checkPoint : list)
                    {
                        List<QualityCheckAccessory> problemAccessories = accessories.get(checkPoint.getProblemcode());
                        checkPoint.setAccessories(problemAccessories);
                        List<ImageInfo> imageInfos;
                        if (problemAccessories == null || problemAccessories.size() == 0)
                        {
                            imageInfos = new ArrayList<>();
                        }
                        else
                        {
                            imageInfos = new ArrayList<>(problemAccessories.size());
                            for (QualityCheckAccessory problemAccessory : problemAccessories)
                            {
                                // Each image keeps the local path, the description and the
                                // ext_obj_key of its record.
                                imageInfos.add(new ImageInfo(problemAccessory.getLocalPath(), problemAccessory.getAccessoryDesc(),
                                        problemAccessory.getExt_obj_key()));
                            }
                        }
                        checkPoint.setImags(imageInfos);
                    }
                }
                return list;
            }
        };
    }


    /**
     * Always reports RESULT_OK on back, whether or not anything changed on this page.
     */
    @Override
    public void onBackPressed()
    {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reloads the list from storage when the event asks for a data refresh, unless the activity is
     * already finishing.
     */
    public void onEventMainThread(BadgeStatus badgeStatus)
    {
        if (!isFinishing() && badgeStatus.isNeeRefreasNetData())
        {
            loadProblems(projectCode, majorCategory, middleCategory, minorCategory);
        }
    }

    /**
     * Only handles RESULT_OK results with request code 2 and data present; the list of selected
     * files is read from the "return_files" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        if (requestCode == 2 && data != null)
        {

            List<String> selectGirds = data.getStringArrayListExtra("return_files");
            if (selectGirds != null && selectGirds.size() > 0)
            {
                // Relies on selectedPoint having been set by onAddPictureClicked, and on its image
                // and accessory lists being non-null.
                List<ImageInfo> currentList = selectedPoint.getImags();
                // The whole batch is rejected if it would exceed the limit. Example: a limit of 3,
                // 1 existing image and 3 returned gives 4 > 3, so a toast shows and nothing is
                // added.
                if ((currentList.size() + selectGirds.size()) > maxPhotoCount)
                {
                    ToastUtils.showShort(mContext, "图片不能超过" + maxPhotoCount + "张");
                    return;
                }
                List<QualityCheckAccessory> attachments = new ArrayList<>(maxPhotoCount);
                List<ImageInfo> imageInfos = new ArrayList<>();
                for (String path : selectGirds)
                {
                    // Empty paths are skipped, so the number of attachments can be smaller than
                    // the number of returned paths.
                    if (TextUtils.isEmpty(path))
                    {
                        continue;
                    }
                    QualityCheckAccessory accessory = new QualityCheckAccessory();
                    // Name and description are the text after the last "/". A path with no "/"
                    // gives an index of -1 + 1 = 0, so the whole path is used.
                    accessory.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                    accessory.setAccessoryDesc(path.substring(path.lastIndexOf("/") + 1));
                    accessory.setProblemcode(selectedPoint.getProblemcode());
                    accessory.setSap_problemcode(selectedPoint.getSap_problemcode());
                    accessory.setUserid(UserSession.getUserId());
                    accessory.setLocalPath(path);
                    accessory.setProjectcode(selectedPoint.getProjectcode());
                    accessory.setExt_obj_key("");
                    accessory.setType("100");
                    accessory.setUnitcode(selectedPoint.getUnitcode());
                    attachments.add(accessory);

                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setPath(path);
                    imageInfo.setDesc(accessory.getAccessoryName());
                    imageInfos.add(imageInfo);
                }
                // New records go into both in-memory lists and into storage through insertBatch,
                // keeping the screen and the stored accessories in step.
                if (attachments.size() > 0)
                {
                    selectedPoint.getAccessories().addAll(attachments);
                    selectedPoint.getImags().addAll(imageInfos);
                    QualityCheckAccessoryMgr.getInstance().insertBatch(attachments);
                    problemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A single loading dialog, created on first use and reused for every later message.
     */
    private MyDialog loadingDialog;

    /**
     * The first call creates the dialog; later calls only change its text, which lets the upload
     * progress messages replace one another in the same dialog.
     */
    private void showLoading(String message)
    {
        if (loadingDialog == null)
        {
            loadingDialog = MyDialog.showLoading(activity, message, false, null);
        }
        else
        {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Dismisses the dialog but keeps the reference, so a later showLoading only changes the
     * message on this same instance.
     */
    private void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }
}
