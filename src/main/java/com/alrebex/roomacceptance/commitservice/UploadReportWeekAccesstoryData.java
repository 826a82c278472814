/*
 * Holds one project's weekly report upload and checks it before sending: problems, construction
 * processes, construction records, sgdw entries, weekly photos and new-open project data.
 * UploadReportWeekAccesstoryService fills it. Each valid* method then inspects one part and
 * returns either a pass flag or the codes that still need work, and getRealEditBeanList gathers
 * every weekly code the edits touch. When Gson is built to exclude unexposed fields, only @Expose
 * fields enter the JSON, so the file list, status, new-open data and bean codes stay local.
 */
package com.alrebex.roomacceptance.commitservice;

import android.text.TextUtils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.ProblemLittleTypeMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.IPOneProjectEdit;
import com.alrebex.roomacceptance.model.IPProblemLittleTypeInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MWeeklyAccessory;
import com.alrebex.roomacceptance.model.Sgdw;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadReportWeekAccesstoryData {

    @Expose
    private String projectCode;// 是 Str 项目代码
    @Expose
    private String userCode;// 是 Str 用户名

    @Expose
    private List<IPOneProjectEdit> oneProjectEdit; // 是 Table 每周报告信息
    @Expose
    private List<IPProjectProblem> oneProjectEventEditList;
    @Expose
    private List<IPConstructProcess> oneProjectUnitEditList; // 工序节点上报信息
    @Expose
    private List<MReportConstruction> oneProjectConstructionList;
    @Expose
    private List<Sgdw> sgdwList;

    @Expose
    private String itype;

    @Expose
    private List<MWeeklyAccessory> mWeeklyAccessoryList;

    @Expose
    private String netType;

    private String commitStatus; // 上传提交状态

    private List<File> uploadFileList; // 上传的文件集合

    private IPNewOpenProjectData xkp;

    private List<IPNewOpenProjectImage> xkpImageList;

    private List<IPNewOpenProjectDisplay> displayList;

    // 待上报栋
    private List<String> beanCodeList;

    // 校验数据
    public boolean validNotAllEmpty() {
        // Passes when at least one of the five detail lists has entries. oneProjectEdit is not
        // considered; the service fills it with one record every time.
        if (!ListUtils.isListEmpty(oneProjectEventEditList) || !ListUtils.isListEmpty(oneProjectUnitEditList)
                || !ListUtils.isListEmpty(oneProjectConstructionList) || !ListUtils.isListEmpty(sgdwList)
                || !ListUtils.isListEmpty(mWeeklyAccessoryList)) {
            return true;
        }
        return false;
    }

    public boolean validProblemList() {
        // All little types are loaded once, so each problem's big type is matched against this
        // list instead of a query per problem.
        List<IPProblemLittleTypeInfo> littleTypes = new ProblemLittleTypeMgr().findAll();
        if(!ListUtils.isListEmpty(oneProjectEventEditList)){
            for (IPProjectProblem problem : oneProjectEventEditList){
                // A problem fails when its big type is empty or 0, or that big type has little
                // types but none is chosen. It also fails when the find date or description is
                // missing, or when isResolve is X (any case) with no resolve date. The first
                // failing problem ends the check.
                if(StringUtils.isEmpty(problem.getZzdwtfl()) || "0".equalsIgnoreCase(problem.getZzdwtfl())
                        || (!ProblemLittleTypeMgr.filterByBigType(problem.getZzdwtfl(), littleTypes).isEmpty() && TextUtils.isEmpty(problem.getZzdwtxl()))
                        || StringUtils.isEmpty(problem.getFindDate()) || StringUtils.isEmpty(problem.getProblemDesc())
                        || ("X".equalsIgnoreCase(problem.getIsResolve()) && StringUtils.isEmpty(problem.getResolveDate())) ){
                    return false;
                }
            }
        }
        return true;
    }

    public boolean validSgdwList() {
        // No entries counts as valid; otherwise every entry needs Zcons_unit, Zcons_pers and
        // Zreq_pers.
        if(ListUtils.isListEmpty(sgdwList)){
            return true;
        }
        // 不为空的时候判断内容
        for (Sgdw sgdw : sgdwList){
            if(StringUtils.isEmpty(sgdw.getZcons_unit()) || StringUtils.isEmpty(sgdw.getZcons_pers())
                    ||StringUtils.isEmpty(sgdw.getZreq_pers())){
                return false;
            }
        }
        return true;
    }

    /**
     * Reports units that have photos or construction records but no counted process (phase PP0000
     * or a filled unitschedule, per getProcessCount). Example: a photo with weekly code W loads
     * units U1 and U2; if only U1 has a counted process, U2's ban code goes into the first list.
     */
    public List<List<String>> validProcessData(UnitInfoMgr unitInfoMgr) {
        List<List<String>> result = new ArrayList<>();
        // 楼栋代码集合
        List<String> banCodes = new ArrayList<>();
        // 单位工程代码集合
        List<String> unitCodes = new ArrayList<>();

        // 验证工作归档没上报
        List<UnitInfo> unitInfos = new ArrayList<>();
        if(!ListUtils.isListEmpty(mWeeklyAccessoryList)){
            final List<String> weeklyCodes = new ArrayList<>();
            for (MWeeklyAccessory accessory : mWeeklyAccessoryList){
                weeklyCodes.add(accessory.getWeeklyCode());
            }
            // The units loaded here are reused by isInList below, so construction units already
            // checked under a photographed weekly code are not checked again.
            unitInfos.addAll(unitInfoMgr.findByBeansCodes(weeklyCodes, "1"));
            // 验证
            for (UnitInfo unitInfo : unitInfos){
                if(getProcessCount(unitInfo.getUnitCode(), oneProjectUnitEditList) == 0){
                    banCodes.add(unitInfo.getBanCode());
                }
            }
        }

        // 验证施工信息未上报
        if(!ListUtils.isListEmpty(oneProjectConstructionList)){
            for (MReportConstruction construction : oneProjectConstructionList){
                String unitcode = construction.getUnitcode();
                // unitcode must be non-null here, since getProcessCount calls equalsIgnoreCase on
                // it.
                if(!isInList(unitcode, unitInfos) && getProcessCount(unitcode, oneProjectUnitEditList) == 0){
                    unitCodes.add(unitcode);
                }
            }
        }

        // Index 0 holds ban codes and index 1 unit codes. Both are added even when empty, so the
        // result always has two elements, and repeated codes are kept.
        result.add(banCodes);
        result.add(unitCodes);
        return result;
    }

    /**
     * Returns the weekly codes that have progress but no photo. Units whose process phase is not
     * PP0000 are mapped to weekly codes, and any code without an accessory of the same weeklyCode
     * (ignoring case) is returned. Example: processes on U1 with some other phase and on U2 with
     * PP0000 map only U1 to weekly code W; with no W photo the result is [W]. An empty result
     * means the check passes.
     */
    public List<String> validPhotoData(UnitInfoMgr unitInfoMgr) {
        List<String> result = new ArrayList<>();
        // 单位工程代码集合
        List<String> unitCodes = new ArrayList<>();

        if(!ListUtils.isListEmpty(oneProjectUnitEditList)){
            for (IPConstructProcess process : oneProjectUnitEditList){
                if(!"PP0000".equals(process.getProcessPhase())){
                    unitCodes.add(process.getUnitCode());
                }
            }
        }

        if(!ListUtils.isListEmpty(unitCodes)){
            List<String> weeklyCodes = unitInfoMgr.findBeanCodeSetByUnitCode(unitCodes, "1");
            if(!ListUtils.isListEmpty(weeklyCodes)){
                for (String code : weeklyCodes){
                    boolean find = false;
                    // A null accessory list is walked as empty, so every looked-up code is
                    // reported.
                    for (MWeeklyAccessory accessory : mWeeklyAccessoryList != null ? mWeeklyAccessoryList : new ArrayList<MWeeklyAccessory>()){
                        if(code.equalsIgnoreCase(accessory.getWeeklyCode())){
                            find = true;
                            break;
                        }
                    }
                    if(!find){
                        result.add(code);
                    }
                }
            }

        }

        return result;
    }

    /**
     * Runs the static check on this upload's own image list and display rows.
     */
    public boolean validNewOpenProcess() {
        return validNewOpenProcess(xkpImageList, displayList);
    }

    /**验证新开工项目工序选择范围*/
    public static boolean validNewOpenProcess(List<IPNewOpenProjectImage> imageList,
                                              List<IPNewOpenProjectDisplay> displays) {
        // Only displays whose zzsqJzsx equals one of the seven listed values are checked; all
        // others are skipped and keep their colour. A checked display is marked red, and the
        // method returns false, if it lacks a process phase, has no image with the same zzsqLine,
        // or lacks zjdqk while its phase is not PP0000. Displays that pass turn green, and
        // displays after the first failure are not visited. Null or empty displays pass.
        if (displays != null && !displays.isEmpty()) {
            for (IPNewOpenProjectDisplay display : displays) {
                if (IPNewOpenProjectLbsx.ZZSQJZSX.eYES.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eTEMP.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eENTITY.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYL.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eLSYL.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eZXYLJLSYL.value().equals(display.getZzsqJzsx())
                        || IPNewOpenProjectLbsx.ZZSQJZSX.eDM.value().equals(display.getZzsqJzsx())) {
                    // 防止工序没有选
                    if (TextUtils.isEmpty(display.getZprocessPhase())) {
                        display.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18));
                        return false;
                    }
                    // 验证选项对应的数据必须还存在
                    boolean haveList = false;
                    // imageList must be non-null once any display is checked, and so must each
                    // image's zzsqLine, because equals is called on it.
                    for (IPNewOpenProjectImage image : imageList) {
                        if (image.getZzsqLine().equals(display.getZzsqLine())) {
                            haveList = true;
                            break;
                        }
                    }

                    if(!haveList){
                        display.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18));
                        return false;
                    }

                    if (!"PP0000".equals(display.getZprocessPhase()) && TextUtils.isEmpty(display.getZjdqk())) {
                        display.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18));
                        return false;
                    }
                    display.setShowColor(BaseApplication.getInstance().getResources().getColor(R.color.green_09b536));
                }
            }
        }

        return true;
    }

    public boolean validNewOpenCargo() {
        // Passes only when at least one mansion record is stored for this project code.
        List<IPNewOpenProjectMansion> mansions = IpMansionMgr.getInstance().findByProject(projectCode);
        if (mansions != null && !mansions.isEmpty()) {
            return true;
        }
        return false;
    }
    // 校验结束

    public List<String> getRealEditBeanList(UnitInfoMgr unitInfoMgr) {
        // Collects the weekly codes of the photos, then appends the weekly codes looked up for
        // every unit in the processes (any phase) and in the construction records. The two parts
        // are simply concatenated, so a code can appear twice.
        List<String> beanList = new ArrayList<>();
        List<String> unitCodes = new ArrayList<>();
        if(!ListUtils.isListEmpty(oneProjectUnitEditList)){
            for (IPConstructProcess process : oneProjectUnitEditList){
                unitCodes.add(process.getUnitCode());
            }
        }

        if(!ListUtils.isListEmpty(mWeeklyAccessoryList)){
            for (MWeeklyAccessory accessory : mWeeklyAccessoryList){
                beanList.add(accessory.getWeeklyCode());
            }
        }

        if(!ListUtils.isListEmpty(oneProjectConstructionList)){
            for (MReportConstruction construction : oneProjectConstructionList){
                unitCodes.add(construction.getUnitcode());
            }
        }

        beanList.addAll(unitInfoMgr.findBeanCodeSetByUnitCode(unitCodes, "1"));
        return beanList;
    }

    /**
     * 统计该单位工程下工序为 PP0000 或已填写进度的个数
     */
    private int getProcessCount(String unitCode, List<IPConstructProcess> list) {
        if(!ListUtils.isListEmpty(list)){
            int count = 0;
            for (IPConstructProcess process : list){
                // The match ignores case, and unitCode must be non-null. A list that ListUtils
                // reports as empty gives 0.
                if(unitCode.equalsIgnoreCase(process.getUnitCode())
                        && ("PP0000".equals(process.getProcessPhase()) || !TextUtils.isEmpty(process.getUnitschedule()))){
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Matches the unit code against the loaded UnitInfo list, ignoring case; unitCode must be
     * non-null.
     */
    private boolean isInList(String unitCode, List<UnitInfo> list) {
        if(!ListUtils.isListEmpty(list)){
            for (UnitInfo unitInfo : list){
                if(unitCode.equalsIgnoreCase(unitInfo.getUnitCode())){
                    return true;
                }
            }
        }
        return false;
    }

    public UploadReportWeekAccesstoryData() {
        super();
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public List<IPOneProjectEdit> getOneProjectEdit() {
        return oneProjectEdit;
    }

    public void setOneProjectEdit(List<IPOneProjectEdit> oneProjectEdit) {
        this.oneProjectEdit = oneProjectEdit;
    }

    public List<IPProjectProblem> getOneProjectEventEditList() {
        return oneProjectEventEditList;
    }

    public void setOneProjectEventEditList(List<IPProjectProblem> oneProjectEventEditList) {
        this.oneProjectEventEditList = oneProjectEventEditList;
    }

    public List<IPConstructProcess> getOneProjectUnitEditList() {
        return oneProjectUnitEditList;
    }

    /**
     * The service sets this list, and the construction list, only when unit codes are given;
     * otherwise both stay null.
     */
    public void setOneProjectUnitEditList(List<IPConstructProcess> oneProjectUnitEditList) {
        this.oneProjectUnitEditList = oneProjectUnitEditList;
    }

    public List<MReportConstruction> getOneProjectConstructionList() {
        return oneProjectConstructionList;
    }

    public void setOneProjectConstructionList(List<MReportConstruction> oneProjectConstructionList) {
        this.oneProjectConstructionList = oneProjectConstructionList;
    }

    public List<MWeeklyAccessory> getmWeeklyAccessoryList() {
        return mWeeklyAccessoryList;
    }

    /**
     * The service passes in the result of getPhotoList, which has already dropped photos whose
     * files are missing or empty.
     */
    public void setmWeeklyAccessoryList(List<MWeeklyAccessory> mWeeklyAccessoryList) {
        this.mWeeklyAccessoryList = mWeeklyAccessoryList;
    }

    public List<Sgdw> getSgdwList() {
        return sgdwList;
    }

    public void setSgdwList(List<Sgdw> sgdwList) {
        this.sgdwList = sgdwList;
    }

    public String getItype() {
        return itype;
    }

    /**
     * The service's instance overload sets this after building; the static builder leaves it null.
     */
    public void setItype(String itype) {
        this.itype = itype;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getCommitStatus() {
        return commitStatus;
    }

    public void setCommitStatus(String commitStatus) {
        this.commitStatus = commitStatus;
    }

    public List<File> getUploadFileList() {
        return uploadFileList;
    }

    public void setUploadFileList(List<File> uploadFileList) {
        this.uploadFileList = uploadFileList;
    }

    public IPNewOpenProjectData getXkp() {
        return xkp;
    }

    public void setXkp(IPNewOpenProjectData xkp) {
        this.xkp = xkp;
    }

    public List<IPNewOpenProjectImage> getXkpImageList() {
        return xkpImageList;
    }

    /**
     * validNewOpenProcess() reads this list to match display rows against images by zzsqLine.
     */
    public void setXkpImageList(List<IPNewOpenProjectImage> xkpImageList) {
        this.xkpImageList = xkpImageList;
    }

    public List<IPNewOpenProjectDisplay> getDisplayList() {
        return displayList;
    }

    public void setDisplayList(List<IPNewOpenProjectDisplay> displayList) {
        this.displayList = displayList;
    }

    public List<String> getBeanCodeList() {
        return beanCodeList;
    }

    public void setBeanCodeList(List<String> beanCodeList) {
        this.beanCodeList = beanCodeList;
    }
}
