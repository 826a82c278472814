/*
 * Copies one construction process, or a set of construction-stage reports, from a source building
 * onto buildings or units the user ticks in a tree, and optionally copies the building's progress
 * photos as well. The intent extras supply the source data and the mode, a class name in
 * "key_type". A worker thread builds the phase/building/unit tree and hands the adapter to the
 * main thread. On confirm, an AsyncTask runs the copy and then rewrites operation records, display
 * records and building edit records. Finishing returns the list's scroll position so the caller
 * can reopen at the same place.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTreeAdapter;
import com.alrebex.roomacceptance.adapter.TreeNodeUnitAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr2;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPBeanEditRecordInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPMOperationRecord;
import com.alrebex.roomacceptance.model.IPMonthStatusInfo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectMainData2;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.treeview.Node;
import com.alrebex.roomacceptance.wiget.treeview.TreeHelper;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 复制工序到单元 / 复制施工阶段到楼栋
 */
public class CopyUnitProcessActivity2 extends HDBaseActivity implements View.OnClickListener {

    /**
     * Used both ways: read from the incoming intent to restore the list position, and written into
     * the result intent with the first visible row when the copy finishes.
     */
    public static final String LAST_SELECTION_KEY = "last_selection";

    private Title titleBar;
    private TextView constructionText;
    private RadioButton photoRadio, constructionRadio;
    private ListView contentListView;

    /**
     * Source construction-stage reports from the intent; each building receives only the ones
     * coded at or before its own process step.
     */
    private List<MReportConstruction> constructionReports;
    private IPConstructProcess constructProcess;

    private String keyType;
    private String beanCode;
    private TreeNodeUnitAdapter adapter;
    /**
     * Source photos from the intent; each is copied once per target building, numbered by its
     * position in this list.
     */
    private List<MWeeklyAccessory> photoAccessories;
    /**
     * Flat list of phases, buildings and, in process mode only, units. It feeds the adapter and is
     * also used as a lookup table for phase names and codes.
     */
    private List<TreeItem> treeNodes;
    private IPConstructProcessMgr constructProcessMgr;
    private MReportConstructionMgr reportConstructionMgr;
    private IPMonthStatusInfo monthStatusInfo;
    private ProjectMainData2 projectMainData;
    private CountDownLatch latch;
    /**
     * Defaults to -1 when the caller passes nothing, which means "scroll to the source building".
     */
    private int lastSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        setContentView(R.layout.activity_copy_unit_process2);
        titleBar = (Title) findView(R.id.title);
        constructionText = (TextView) findView(R.id.tvConstruction);
        photoRadio = (RadioButton) findView(R.id.rbPhotoTrue);
        constructionRadio = (RadioButton) findView(R.id.rbConstructionTrue);
        contentListView = (ListView) findView(R.id.contentlv);

        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
    }

    /**
     * keyType selects the mode. If it equals IPConstructProcess's class name, processes are copied
     * to units; any other value shows the construction-stage screen. The copy step itself acts
     * only on the two known class names.
     */
    private void loadData() {
        keyType = getIntent().getStringExtra("key_type");
        beanCode = getIntent().getStringExtra("key_bean_code");
        photoAccessories = (List<MWeeklyAccessory>) getIntent().getSerializableExtra("key_image_process_photo");
        constructProcess = (IPConstructProcess) getIntent().getSerializableExtra("key_construct_process");
        constructionReports = (List<MReportConstruction>) getIntent().getSerializableExtra("key_construct_link");
        monthStatusInfo = (IPMonthStatusInfo) getIntent().getSerializableExtra("key_ip_month_status_info");
        lastSelection = getIntent().getIntExtra(LAST_SELECTION_KEY, -1);

        constructProcessMgr = new IPConstructProcessMgr(mContext);
        reportConstructionMgr = new MReportConstructionMgr(mContext);

        if (IPConstructProcess.class.getName().equalsIgnoreCase(keyType)) {
            titleBar.setTitle("复制工序到单元（多选）");
            constructionText.setText("是否复制施工阶段：");
        } else {
            titleBar.setTitle("复制施工阶段到楼栋（多选）");
            constructionText.setText("是否复制工序：");
        }

        // The tree is built off the main thread behind a loading dialog. The adapter is only
        // attached to the ListView back on the main handler, because views must be touched on the
        // UI thread.
        if (adapter == null) {// 这里需要在次线程中进行初始化

            final MyDialog loadingDialog = MyDialog.showLoading(
                    mContext, "加载中...", false, null);

            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        projectMainData = (ProjectMainData2) getIntent().getSerializableExtra("key_project_main_data");
                        treeNodes = new ArrayList<TreeItem>();
                        treeNodes.addAll(projectMainData.getAllPhasesList());
                        treeNodes.addAll(projectMainData.getAllBeansList());
                        if (IPConstructProcess.class.getName().equalsIgnoreCase(keyType)) {
                            // Units are added only in process mode, so in construction mode the
                            // deepest tickable level is the building.
                            treeNodes.addAll(projectMainData.getAllUnitList());
                        }
                        adapter = new TreeNodeUnitAdapter<TreeItem>(contentListView, mContext, treeNodes, 1);
                        adapter.setNodeBindListener(new PopupTreeAdapter.OnNodeBoundListener() {
                            // 绑定节点监听器
                            @Override
                            public void onNodeBound(View convertView, Node node) {
                                ImageView ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
                                // Level 1 is the building level here, matching the level passed to
                                // getCheckedNodes in construction mode.
                                if (node.getLevel() != 1) {// 如果不是楼栋,则不显示红旗
                                    ivFlag.setVisibility(View.GONE);
                                } else {
                                    ivFlag.setVisibility(View.VISIBLE);// 只有楼栋才会显示红旗颜色
                                    try {
                                        ivFlag.setBackgroundColor(RoomAcceptanceUtils.getStatusColor(((BeansInfo) node.getTag()).getBanStatus()));
                                    } catch (Exception e) {
                                        ivFlag.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });

                        // Expands the source building and, if no position was passed in, uses its
                        // index as the scroll target. Example: if the source building is the 4th
                        // node, lastSelection becomes 3. A passed-in value is kept, and the loop
                        // still stops at the first match.
                        List<Node> nodes = adapter.getNodes();
                        for (int i = 0; i < nodes.size(); i++) {
                            Node node = nodes.get(i);
                            if (node.getId().equals(beanCode)) {
                                TreeHelper.expandNode(node, true);
                                if (lastSelection == -1) {
                                    lastSelection = i;
                                }
                                break;
                            }
                        }

                        UiUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                contentListView.setAdapter(adapter);
                                contentListView.setSelection(lastSelection);
                                loadingDialog.dismiss();
                            }
                        });
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void bindListeners() {
        findView(R.id.btnComplete).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnComplete) {
            // Debounces double taps so that two copy tasks are not started.
            if (ViewUtils2.isFastClick())
                return;

            // Units (level 2) when copying processes, buildings (level 1) when copying construction.
            List<Node> nodes = adapter.getCheckedNodes(IPConstructProcess.class.getName().equalsIgnoreCase(keyType) ? 2 : 1);
            if (nodes.isEmpty()) {
                ToastUtils.showShort(this, "请先勾选列表");
                return;
            }
            // The mode and the checked nodes are passed as params[0] and params[1], in the order
            // copyInBackground reads them back.
            new CopyTask().execute(keyType, nodes);
        }
    }

    /**
     * Runs the copy on a background thread. The progress dialog opens in onPreExecute and is
     * closed in onPostExecute, both on the UI thread.
     */
    public class CopyTask extends AsyncTask<Object, Integer, String> {

        private MyDialog progressDialog;

        @Override
        protected String doInBackground(Object[] objects) {
            return copyInBackground(objects);
        }

        @Override
        protected void onPostExecute(String result) {
            finishCopy(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = MyDialog.showLoading(mContext, "复制中...", false,
                    null);
        }

        protected String copyInBackground(Object... params) {
            String keyType = (String) params[0];
            List<Node> nodes = (List<Node>) params[1];
            if (IPConstructProcess.class.getName().equalsIgnoreCase(keyType)) {
                copyProcessSelection(nodes);
            } else if (MReportConstruction.class.getName().equalsIgnoreCase(keyType)) {
                copyConstructionSelection(nodes);
            }
            // The result string is never read; finishCopy always reports success and closes the
            // screen.
            return "";
        }

        protected void finishCopy(String result) {
            progressDialog.dismiss();//隐藏加载弹窗
            Intent intent = new Intent();
            // The first visible row is returned so the caller can pass it back through
            // LAST_SELECTION_KEY on the next launch.
            intent.putExtra(LAST_SELECTION_KEY, contentListView.getFirstVisiblePosition());
            setResult(RESULT_OK, intent);
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "复制成功");
            finish();//结束当前页面
        }

    }

    /**
     * Process mode. Each checked node is a unit whose parent carries the BeansInfo. Photos are
     * handled first, then the processes are replaced on the ticked units, and then construction
     * stages are either copied or trimmed. Finally the display status is recomputed per building.
     */
    private void copyProcessSelection(List<Node> nodes) {
        // 当keyType为IPConstructProcess表示这次复制的是工序
        List<UnitInfo> unitInfos = new ArrayList<>();
        // 获取所有选中的单元
        for (Node node : nodes) {
            UnitInfo unitInfo = (UnitInfo) node.getTag();
            unitInfos.add(unitInfo);
        }

        String banCodeStr = "";// 楼栋编号
        List<String> beanCodes = new ArrayList<>();
        List<BeansInfo> allCopiedBeanCodes = new ArrayList<>();
        // Deduplicates parent buildings while building a quoted SQL list. Example: units under A1,
        // A1 and B'2 give beanCodes [A1, B'2] and banCodeStr "'A1','B''2',".
        for (Node node : nodes) {// 这里是复制所有相关的楼栋数据
            BeansInfo beansInfo = (BeansInfo) node.getParent().getTag();
            if (!(beanCodes.indexOf(beansInfo.getBanCode()) != -1)) {
                // 转义单引号
                banCodeStr += "'" + String.valueOf(beansInfo.getBanCode()).replace("'", "''") + "',";
                beanCodes.add(beansInfo.getBanCode());
                allCopiedBeanCodes.add(beansInfo);
            }
        }
        // onClick refuses an empty selection, so at least one code is present and the trailing
        // comma can be dropped.
        if (!TextUtils.isEmpty(banCodeStr)) {
            // 移除末端逗号
            banCodeStr = banCodeStr.substring(0, banCodeStr.length() - 1);
        }

        if (photoRadio.isChecked()) {// 照片是否还原
            // 复制照片
            copyAccessories(allCopiedBeanCodes);
        }

        // 复制并保存所有的工序
        saveConstructProcesses(unitInfos);

        // When construction stages are copied, unitInfos is replaced by every unit of the affected
        // buildings. Buildings with no process phase add no units.
        if (constructionRadio.isChecked()) {// 施工阶段需要还原
            // 复制所有的施工阶段到相关单元
            unitInfos = copyReportsToUnits(allCopiedBeanCodes);

            // 保存所有操作记录
            saveOperationRecords(unitInfos, new IPMOperationRecordMgr(this));
        } else {// 不还原施工阶段
            // 删除此工序之后的所有施工阶段
            String whereSQL = "DELETE FROM hd_rc_IP_MREPORT_CONSTRUCTION WHERE\n"
                    + " weeklytypecode>(SELECT vornr FROM hd_rc_IP_CONSTRUCT_PROCESS_INFO WHERE zprocess_phase='%s')\n"
                    + " AND unitcode IN (SELECT unitCode FROM hd_rc_UNIT_INFO WHERE BanCode IN(%s)) ";
            whereSQL = String.format(whereSQL,
                    String.valueOf(constructProcess.getProcessPhase()).replace("'", "''"), banCodeStr);
            DatabaseHelper.getHelper(this).getDb(true).execSQL(whereSQL);

            // 保存所有操作记录
            saveOperationRecords(unitInfos, new IPMOperationRecordMgr(this));

            // 重新获取相关楼栋下的所有单元
            UnitInfoMgr unitInfoMgr = new UnitInfoMgr(this);
            unitInfos.clear();
            for (BeansInfo info : allCopiedBeanCodes) {
                List<UnitInfo> subUnitInfos = unitInfoMgr.findByBanCode(info.getBanCode(), "1");
                unitInfos.addAll(subUnitInfos);
            }
        }
        // 最后对相关单元的状态进行处理
        // 复制计划、申报状态
        saveDisplayRecords(unitInfos);
    }

    /**
     * Construction mode. Each checked node is a building. Photos are copied if chosen, and the
     * process goes to every unit (filter "1") if that radio is checked. Stage reports are then
     * replaced in every building that has a process phase, and records are written for the units
     * returned.
     */
    private void copyConstructionSelection(List<Node> nodes) {
        // 当keyType为MReportConstruction.class.getName()表示这次复制的是施工阶段
        List<BeansInfo> allCopiedBeanCodes = new ArrayList<>();
        for (Node node : nodes) {// 拷贝所有施工阶段完整模型
            BeansInfo beansInfo = (BeansInfo) node.getTag();
            allCopiedBeanCodes.add(beansInfo);
        }

        if (photoRadio.isChecked()) {// 需要还原照片
            copyAccessories(allCopiedBeanCodes);
        }

        List<UnitInfo> unitInfos;
        if (constructionRadio.isChecked()) {
            // 复制工序
            UnitInfoMgr infoMgr = new UnitInfoMgr(this);// 初始化持久化对象
            unitInfos = new ArrayList<>();
            for (BeansInfo beansInfo : allCopiedBeanCodes) {
                List<UnitInfo> list = infoMgr.findByBanCode(beansInfo.getBanCode(), "1");// 单元模型集合
                unitInfos.addAll(list);
            }

            saveConstructProcesses(unitInfos);
        }

        // 复制并保存所有施工阶段
        unitInfos = copyReportsToUnits(allCopiedBeanCodes);

        // 保存所有操作记录
        saveOperationRecords(unitInfos, new IPMOperationRecordMgr(this));

        // 复制计划、申报状态
        saveDisplayRecords(unitInfos);
    }

    /**
     * For each target building, builds one new accessory record per source photo, pointing at a
     * freshly copied file. The building's existing records are queried before any insert, so only
     * the old photos are then deleted with their files before the new batch is inserted. Example:
     * 3 photos and 2 buildings give 6 new records.
     */
    private void copyAccessories(List<BeansInfo> allCopiedBeans) {
        MWeeklyAccessoryMgr accessoryMgr = new MWeeklyAccessoryMgr(this);
        List<MWeeklyAccessory> newAccessories = new ArrayList<>();
        List<MWeeklyAccessory> originalAccessories = new ArrayList<>();
        for (BeansInfo beansInfo : allCopiedBeans) {
            for (int i = 0; i < photoAccessories.size(); i++) {
                MWeeklyAccessory photo = photoAccessories.get(i);
                String localPath = photo.getLocalPath();
                String copyPhoto = copyPhotoFile(localPath, beansInfo, i + 1);
                MWeeklyAccessory ma = new MWeeklyAccessory();
                ma.setLocalPath(copyPhoto);
                ma.setConstructionCode(userId);
                ma.setProjectCode(monthStatusInfo.getProjectCode());
                ma.setWeeklyCode(beansInfo.getBanCode());
                ma.setAccessoryDesc(DateUtils3.generateRandomId());
                // The accessory code joins company, project, phase and building codes with
                // underscores, so all photos of one building share it.
                ma.setAccessoryCode(monthStatusInfo.getCompanyCode() + "_" + monthStatusInfo.getProjectCode()
                        + "_" + beansInfo.getPhasesCode() + "_" + beansInfo.getBanCode());
                ma.setBanCode(beansInfo.getBanCode());
                String name = ma.getLocalPath().substring(ma.getLocalPath().lastIndexOf("/") + 1);
                ma.setAccessoryName(name);
                ma.setTag("1");
                ma.setStatus("N");
                ma.setExt4(photo.getExt4());
                newAccessories.add(ma);
            }

            // 根据楼栋的条码查询所有的照片
            List<MWeeklyAccessory> oldMas = accessoryMgr.getByWeeklyCode(beansInfo.getBanCode());
            originalAccessories.addAll(oldMas);
        }

        // 删除原有照片
        accessoryMgr.deleteListWithFiles(originalAccessories);
        // 新增所有复制的照片
        accessoryMgr.insertBatch(newAccessories);
    }

    /**
     * The path comes from ImageNamedUtil using the project, phase and building names with photo
     * type 3. Null names become empty through orEmpty. The sequence is zero-padded to four digits
     * and ".jpg" is added; sequence 7 gives a name ending in "0007.jpg". The source file is copied
     * there and the new path is returned.
     */
    private String copyPhotoFile(String localPath, BeansInfo beansInfo, int sequence) {
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setProjectdesc(StringUtils.orEmpty(monthStatusInfo.getProjectDesc()));
        String phasesName = findPhasesDesc(beansInfo.getPhasesCode());
        params.setPhaseName(StringUtils.orEmpty(phasesName));
        params.setBeanName(StringUtils.orEmpty(beansInfo.getBanDesc()));
        params.setImageProgressPhotoType(3);
        String photoName = ImageNamedUtil.buildPhotoPath(
                "形象进度", params);
        photoName += String.format("%04d", sequence);
        photoName += ".jpg";
        FileUtils.copyFile(localPath, photoName);
        return photoName;
    }

    private void saveConstructProcesses(List<UnitInfo> unitInfos) {
        List<String> unitCodes = new ArrayList<>();
        List<IPConstructProcess> newProcesses = new ArrayList<>();
        for (UnitInfo unitInfo : unitInfos) {
            unitCodes.add(unitInfo.getUnitCode());
            // Each unit gets its own clone of the source process. The id is reset to 0 so the
            // copies do not carry the source row's id.
            IPConstructProcess process = constructProcess.clone();
            process.setUnitCode(unitInfo.getUnitCode());
            process.setId(0L);

            newProcesses.add(process);
        }

        // 批量删除工序
        constructProcessMgr.deleteByUnitCodes(unitCodes);
        // 批量新增工序实体
        constructProcessMgr.insertBatch(newProcesses);
    }

    /**
     * For each building, looks up its first process info. The building is skipped when there is
     * none or its phase is empty. Otherwise the reports up to that step are copied to every unit
     * (filter "1") in the building, replacing the unit's old reports. The returned units are
     * grouped building by building, which saveDisplayRecords relies on.
     */
    private List<UnitInfo> copyReportsToUnits(List<BeansInfo> allCopiedBeans) {
        // 需要还原施工阶段
        UnitInfoMgr infoMgr = new UnitInfoMgr(this);
        IPConstructProcessMgr2 processMgr = new IPConstructProcessMgr2();
        List<UnitInfo> allUnits = new ArrayList<>();
        for (BeansInfo beansInfo : allCopiedBeans) {
            // 复制所有的施工阶段
            IPConstructProcessInfo processInfo = processMgr.findFirstByBanCode(beansInfo.getBanCode());
            if (processInfo == null || TextUtils.isEmpty(processInfo.getZprocess_phase())) {
                continue;
            }

            List<MReportConstruction> copiedConstructions = new ArrayList<>();
            for (int i = 0; i < constructionReports.size(); i++) {
                MReportConstruction reportConstruction = constructionReports.get(i);
                // Keeps reports whose weeklytypecode orders at or before the building's vornr. A
                // report coded after it is left out, so units never get stages beyond the current
                // process step.
                if (reportConstruction.getWeeklytypecode().compareTo(processInfo.getVornr()) <= 0) {
                    copiedConstructions.add(reportConstruction);// 添加到完整数据中
                }
            }

            // 获取楼栋下所有的单元
            List<UnitInfo> newUnits = infoMgr.findByBanCode(beansInfo.getBanCode(), "1");
            List<String> unitCodes = UnitInfoMgr.extractUnitCodes(newUnits);
            allUnits.addAll(newUnits);
            // 载入完整施工模型
            List<MReportConstruction> intactConstructions = new ArrayList<>();
            // Every unit gets a clone of every kept report: 4 units and 5 reports produce 20 new
            // rows.
            for (UnitInfo unitInfo : newUnits) {
                for (MReportConstruction reportConstruction : copiedConstructions) {
                    MReportConstruction intactReportConstruction = reportConstruction.clone();
                    intactReportConstruction.setId(0L);
                    intactReportConstruction.setUnitcode(unitInfo.getUnitCode());
                    intactConstructions.add(intactReportConstruction);
                }
            }

            // 删除单元原有的施工阶段
            reportConstructionMgr.deleteByUnits(unitCodes);
            // 新增所有的复制实体
            reportConstructionMgr.createAll(intactConstructions);
        }

        return allUnits;
    }

    /**
     * Looks the phase up among the tree items by tree id. If none matches, a fixed default label
     * is returned so the photo name is still built.
     */
    private String findPhasesDesc(String phasesCode) {
        for (int i = 0; i < treeNodes.size(); i++) {
            TreeItem item = treeNodes.get(i);
            if (item.getTreeId().equals(phasesCode)) {
                PhasesInfo phasesInfo = (PhasesInfo) item;
                return phasesInfo.getPhasesDesc();
            }
        }
        return "分期";

    }

    /**
     * Called with a building code. It finds the tree item with that id and returns its phase code,
     * or an empty string when nothing matches.
     */
    private String findPhasesCode(String phasesCode) {
        for (int i = 0; i < treeNodes.size(); i++) {
            TreeItem item = treeNodes.get(i);
            if (item.getTreeId().equals(phasesCode)) {
                BeansInfo beansInfo = (BeansInfo) item;
                return beansInfo.getPhasesCode();
            }
        }
        return "";
    }

    /**
     * Linear search over all buildings of the project; returns null when the code is unknown.
     */
    private BeansInfo findBeanByCode(String banCode) {
        List<BeansInfo> temps = projectMainData.getAllBeansList();
        for (int i = 0; i < temps.size(); i++) {
            BeansInfo me = temps.get(i);
            if (banCode.equals(me.getBanCode())) {
                return me;
            }
        }
        return null;

    }

    /**
     * Walks the units in order and cuts them into runs that share a BanCode. Each run gets its
     * status computed and its display records refreshed, and all collected displays are saved in
     * one call at the end. Runs are only contiguous ones: A,A,B,A yields three batches, A(2),
     * B(1), A(1). The lists passed in here are built building by building, so each building forms
     * one run.
     */
    private void saveDisplayRecords(List<UnitInfo> unitInfos) {
        if ((unitInfos == null) || unitInfos.isEmpty())
            return;

        //将所有的单元收集到-->BanCode相同的单元集合中--计算该单元集合所产生的申报值
        List<UnitInfo> unitNodes = new ArrayList<>();
        UnitInfo unitInfo = unitInfos.get(0);
        String BanCode = unitInfo.getBanCode();
        unitNodes.add(unitInfo);

        List<IPNewOpenProjectDisplay> displaies = new ArrayList<>();
        for (int i = 1; i < unitInfos.size(); i++) {
            unitInfo = unitInfos.get(i);
            if (!unitInfo.getBanCode().equals(BanCode)) {
                //计算这一批单元节点所产生的申报值
                //获取第一个节点所属的楼栋
                BeansInfo beansInfo = findBeanByCode(unitNodes.get(0).getBanCode());
                //计算同一批单元集合的状态集合
                String reportStatus = RoomAcceptanceUtils.getUnitsStatusCode(unitNodes, beansInfo, monthStatusInfo);
                // Flushes the finished run before switching BanCode. The unit that triggered the
                // switch is added to the new run just after the list is cleared.
                refreshDisplayStatus(monthStatusInfo.getProjectCode(), beansInfo.getBanCode(), reportStatus, displaies);
                //开始收集下一批单元
                BanCode = unitInfo.getBanCode();
                unitNodes.clear();
            }
            unitNodes.add(unitInfo);
        }

        //最后一批单元
        if (!unitNodes.isEmpty()) {
            //计算这一批单元节点所产生的申报值
            BeansInfo beansInfo = findBeanByCode(unitNodes.get(0).getBanCode());
            //计算同一批单元集合的状态集合
            String reportStatus = RoomAcceptanceUtils.getUnitsStatusCode(unitNodes, beansInfo, monthStatusInfo);
            refreshDisplayStatus(monthStatusInfo.getProjectCode(), beansInfo.getBanCode(), reportStatus, displaies);
        }
        if (!displaies.isEmpty())
            IPNewOpenProjectDisplayMgr.getInstance().saveDisplays(displaies);
    }

    /**
     * Combines the unit-based report status with the status of the building's display records.
     * When the building has no display records, the second status stays "5". Otherwise their line
     * codes are used to fetch images in one query, the status is computed from them, and the
     * records are appended to the caller's list for saving. The merged status is written as a new
     * edit record for the building.
     */
    private void refreshDisplayStatus(String projectCode, String BanCode,
                                      String reportStatus, List<IPNewOpenProjectDisplay> displaies) {
        String pointitemcodeStatus = "5";
        //获取该bean下的所有工程确认单
        List<IPNewOpenProjectDisplay> allDisplaies = new ArrayList<>();
        allDisplaies.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplays(projectCode, BanCode));
        allDisplaies.addAll(IPNewOpenProjectDisplayMgr.getInstance().queryEntityDisplaysOfType(projectCode, BanCode));

        if (!allDisplaies.isEmpty()) {
            //获取所有的确认单条码
            List<String> zzsqLines = new ArrayList<>();
            for (IPNewOpenProjectDisplay display : allDisplaies) {
                zzsqLines.add(display.getZzsqLine());
            }
            //根据工程确认单条码批量查询图片, 并计算工程确认单状态
            pointitemcodeStatus = RoomAcceptanceUtils.updateDisplayEditStatus(allDisplaies,
                    IpImageMgr.getInstance().findByLines(zzsqLines));
            //同时将收集到的工程确认单添加到返回结果中
            displaies.addAll(allDisplaies);
        }

        //结合两个状态流
        String status = RoomAcceptanceUtils.mergeStatusLevel(reportStatus, pointitemcodeStatus);
        //新增当前楼栋的编辑信息
        saveEditRecord(status, BanCode, userId);
    }

    //保存bean编辑记录
    private void saveEditRecord(String status, String BanCode, String userId) {
        // Each call stores a new record stamped with the current time, so every building touched
        // by a copy gets a fresh entry.
        IPBeanEditRecordInfo recordInfo = new IPBeanEditRecordInfo(BanCode, userId, System.currentTimeMillis());
        recordInfo.setStatus(status);
        IPBeanEditRecordInfoMgr.getInstance().save(recordInfo);
    }

    /**
     * Builds one operation record per unit, dated today in yyyy-MM-dd, with the company and
     * project from monthStatusInfo and the phase looked up from the unit's building code. All
     * records are inserted in one batch.
     */
    private void saveOperationRecords(List<UnitInfo> nodes, IPMOperationRecordMgr mgr) {
        List<IPMOperationRecord> records = new ArrayList<>();
        String BanCode;
        for (UnitInfo unitInfo : nodes) {
            IPMOperationRecord record = new IPMOperationRecord();
            record.setOperationUser(userId);
            //获取当前日期
            String now = DateUtils3.formatNow("yyyy-MM-dd");//当前操作时间
            record.setLastOperationTime(now);
            record.setCompanycode(monthStatusInfo.getCompanyCode());
            record.setProjectcode(monthStatusInfo.getProjectCode());
            String phasescode = findPhasesCode(unitInfo.getBanCode());
            record.setPhasescode(phasescode);
            BanCode = unitInfo.getBanCode();
            record.setBancode(BanCode);
            record.setUnitcode(unitInfo.getUnitCode());
            records.add(record);
        }

        //批量插入所有的记录
        mgr.createAll(records);
    }

}
