/*
 * Stores one acceptance-application record as an ORMLite row and passes it between Android
 * components as a Parcelable. The flat columns are plain getters and setters. The JSON text held
 * in info is parsed again on every call by a family of readers, and each reader returns a default
 * ("", false or an empty list) when parsing or a key lookup throws. Apart from setInfo and the
 * constructors, deleteDocument is the only method that changes info. writeToParcel and the Parcel
 * constructor must stay in lockstep, because fields are read back purely by position.
 */
package com.alrebex.roomacceptance.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组团申请竣工验收列表
 */
@DatabaseTable(tableName = "hd_rc__CC_complete_record")
public class CcpApplyCompleteModel implements Parcelable {

    /**
     * Every constructor sets this from UserSession.getUserId. It is also a column and is
     * parcelled, so a loaded row or an unparcelled object ends up with the id it was saved with
     * rather than the current session's id.
     */
    @DatabaseField
    private String currentUser;
    /**
     * Defaults to 1. The full constructor copies its argument here. The Parcel constructor sets it
     * to null when the parcel carries a 0 presence byte for it, so callers that unbox it should
     * allow for null.
     */
    @DatabaseField
    private Integer pagerIndex = 1;


    /**
     * ORMLite builds loaded rows through this no-arg constructor and then assigns the stored
     * column values. For a loaded row, the saved currentUser therefore replaces the session id set
     * here. _Id stays 0 until a row is created, and isApproveing keeps its initial true.
     */
    public CcpApplyCompleteModel() {
        currentUser = UserSession.getUserId();
    }

    /**
     * Copies each argument into the field of the same name, with _id going into the _Id key.
     * currentUser comes from the session and not from an argument, and the separate user column is
     * set from the user argument. isApproveing is not a parameter and stays true.
     */
    public CcpApplyCompleteModel(long _id, String companyId, String companyName,
                                 String companyNo, String projectId, String projectName,
                                 Integer approveSequence, String contractId, String contractNo,
                                 String deleteFlag, String contractName, Integer status,
                                 String hdCompanyName, String completeDate, String checkType,
                                 String checkName, Integer result, String regionalName,
                                 String regionalNo, String submitDate, Integer preliminaryResult,
                                 Integer style, String statusText, String taskType,
                                 Long createDateTimestamp, Long updateDateTimestamp,
                                 Integer rectifiedCount, Integer rectifyCount, Integer needunishedCount,
                                 Integer overdueCount, String user, String zdhtzl,
                                 String info, String id, String createDate,
                                 String updateDate, String createUser, String post1,
                                 String planDate, String preliminaryDate, String problemList,
                                 String isPartCheck, String completeAcceptanceDate, String isPreliminary,Integer pagerIndex) {
        // Taken from the session before any argument is copied. No argument overrides it, so two
        // objects built with the same arguments by different users differ only here.
        currentUser = UserSession.getUserId();
        this._Id = _id;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyNo = companyNo;
        this.projectId = projectId;
        this.projectName = projectName;
        this.approveSequence = approveSequence;
        this.contractId = contractId;
        this.contractNo = contractNo;
        this.deleteFlag = deleteFlag;
        this.contractName = contractName;
        this.status = status;
        this.hdCompanyName = hdCompanyName;
        this.completeDate = completeDate;
        this.checkType = checkType;
        this.checkName = checkName;
        this.result = result;
        this.regionalName = regionalName;
        this.regionalNo = regionalNo;
        this.submitDate = submitDate;
        this.preliminaryResult = preliminaryResult;
        this.style = style;
        this.statusText = statusText;
        this.taskType = taskType;
        this.createDateTimestamp = createDateTimestamp;
        this.updateDateTimestamp = updateDateTimestamp;
        this.rectifiedCount = rectifiedCount;
        this.rectifyCount = rectifyCount;
        this.needunishedCount = needunishedCount;
        this.overdueCount = overdueCount;
        this.user = user;
        this.zdhtzl = zdhtzl;
        this.info = info;
        this.id = id;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.createUser = createUser;
        this.post1 = post1;
        this.planDate = planDate;
        this.preliminaryDate = preliminaryDate;
        this.problemList = problemList;
        this.isPartCheck = isPartCheck;
        this.completeAcceptanceDate = completeAcceptanceDate;
        this.isPreliminary = isPreliminary;
        this.pagerIndex=pagerIndex;
    }

    @DatabaseField
    private String companyId;
    @DatabaseField
    private String companyName;
    @DatabaseField
    private String companyNo;
    @DatabaseField
    private String projectId;
    @DatabaseField
    private String projectName;
    @DatabaseField
    private Integer approveSequence;
    @DatabaseField
    private String contractId;
    @DatabaseField
    private String contractNo;
    /**
     * Has no getter or setter. It is only assigned by the full constructor, by ORMLite when
     * loading, and by the Parcel constructor. It still travels through the parcel and appears in
     * toString.
     */
    @DatabaseField
    private String deleteFlag;
    @DatabaseField
    private String contractName;
    @DatabaseField
    private Integer status;
    @DatabaseField
    private String hdCompanyName;
    @DatabaseField
    private String completeDate;
    @DatabaseField
    private String checkType;
    @DatabaseField
    private String checkName;
    /**
     * Column value only. getInfoResult reads a separate "result" key from info and never looks at
     * this field, so the two can hold different values.
     */
    @DatabaseField
    private Integer result;
    @DatabaseField
    private String regionalName;
    @DatabaseField
    private String regionalNo;
    @DatabaseField
    private String submitDate;
    /**
     * Column value. getInfoPreliminaryResult reads its own "preliminaryResult" key from info and
     * ignores this field.
     */
    @DatabaseField
    private Integer preliminaryResult;
    @DatabaseField
    private Integer style;
    @DatabaseField
    private String statusText;
    @DatabaseField
    private String taskType;
    /**
     * Boxed so that null can be stored and parcelled. writeToParcel sends a presence byte before
     * the long, so null arrives back as null and not as 0.
     */
    @DatabaseField
    private Long createDateTimestamp;
    @DatabaseField
    private Long updateDateTimestamp;
    @DatabaseField
    private Integer rectifiedCount;
    @DatabaseField
    private Integer rectifyCount;
    /**
     * Column and parcel value only. The spelling of the name is used as is by its getter, setter,
     * the parcel code and toString.
     */
    @DatabaseField
    private Integer needunishedCount;
    @DatabaseField
    private Integer overdueCount;
    @DatabaseField
    private String user;
    @DatabaseField
    private String zdhtzl;
    /***
     * info字段的详细信息存储解析再这个json里面
     */
    @DatabaseField
    private String info;
    /**
     * String id column, separate from the generated numeric key _Id. Nothing in this class derives
     * one from the other.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private String createUser;
    @DatabaseField
    private String post1;
    /**
     * Column value. getInfoPlanDate reads the "planDate" key from info instead, so the two are
     * separate sources.
     */
    @DatabaseField
    private String planDate;
    /**
     * Column value. getInfoPreliminaryDate reads the "preliminaryDate" key from info and does not
     * consult this field.
     */
    @DatabaseField
    private String preliminaryDate;

    /***
     * 存储整改问题任务
     */
    @DatabaseField
    private String problemList;

    @DatabaseField
    private String isPartCheck;

    @DatabaseField
    private String completeAcceptanceDate;

    /**
     * Written by the constructors and the setter, and read back here only by the parcel code and
     * toString. getInfoIsPreliminary reads the key of the same name from info and not this field.
     */
    @DatabaseField
    private String isPreliminary;


    /**
     * ORMLite assigns this key when the row is created. Being a primitive long, it is 0 on objects
     * from the no-arg constructor until that happens.
     */
    @DatabaseField(generatedId = true)
    private long _Id;

    public Integer getPagerIndex() {
        return pagerIndex;
    }

    public void setPagerIndex(Integer pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getApproveSequence() {
        return approveSequence;
    }

    public void setApproveSequence(Integer approveSequence) {
        this.approveSequence = approveSequence;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getHdCompanyName() {
        return hdCompanyName;
    }

    public void setHdCompanyName(String hdCompanyName) {
        this.hdCompanyName = hdCompanyName;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getRegionalName() {
        return regionalName;
    }

    public void setRegionalName(String regionalName) {
        this.regionalName = regionalName;
    }

    public String getRegionalNo() {
        return regionalNo;
    }

    public void setRegionalNo(String regionalNo) {
        this.regionalNo = regionalNo;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public Integer getPreliminaryResult() {
        return preliminaryResult;
    }

    public void setPreliminaryResult(Integer preliminaryResult) {
        this.preliminaryResult = preliminaryResult;
    }

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public Long getCreateDateTimestamp() {
        return createDateTimestamp;
    }

    /**
     * This primitive overload cannot clear the value. A call with a null literal resolves to the
     * Long overload further down, which stores null.
     */
    public void setCreateDateTimestamp(long createDateTimestamp) {
        this.createDateTimestamp = createDateTimestamp;
    }

    public Long getUpdateDateTimestamp() {
        return updateDateTimestamp;
    }

    /**
     * Same split as the create timestamp: only the Long overload can store null.
     */
    public void setUpdateDateTimestamp(long updateDateTimestamp) {
        this.updateDateTimestamp = updateDateTimestamp;
    }

    public Integer getRectifiedCount() {
        return rectifiedCount;
    }

    public void setRectifiedCount(Integer rectifiedCount) {
        this.rectifiedCount = rectifiedCount;
    }

    public Integer getRectifyCount() {
        return rectifyCount;
    }

    public void setRectifyCount(Integer rectifyCount) {
        this.rectifyCount = rectifyCount;
    }

    public Integer getNeedunishedCount() {
        return needunishedCount;
    }

    public void setNeedunishedCount(Integer needunishedCount) {
        this.needunishedCount = needunishedCount;
    }

    public Integer getOverdueCount() {
        return overdueCount;
    }

    public void setOverdueCount(Integer overdueCount) {
        this.overdueCount = overdueCount;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /***
     * 返回的Data的数据
     *
     * @return
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    /**
     * Accepts null, unlike the primitive overload. A null set here is sent as a single 0 presence
     * byte in the parcel.
     */
    public void setCreateDateTimestamp(Long createDateTimestamp) {
        this.createDateTimestamp = createDateTimestamp;
    }

    public void setUpdateDateTimestamp(Long updateDateTimestamp) {
        this.updateDateTimestamp = updateDateTimestamp;
    }

    public String getZdhtzl() {
        return zdhtzl;
    }

    public void setZdhtzl(String zdhtzl) {
        this.zdhtzl = zdhtzl;
    }

    public long get_Id() {
        return _Id;
    }

    public void set_Id(long _Id) {
        this._Id = _Id;
    }

    public String getPost1() {
        return post1;
    }

    public void setPost1(String post1) {
        this.post1 = post1;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPreliminaryDate() {
        return preliminaryDate;
    }

    public void setPreliminaryDate(String preliminaryDate) {
        this.preliminaryDate = preliminaryDate;
    }

    public String getProblemListStr() {
        return problemList;
    }

    public void setProblemListStr(String problemList) {
        this.problemList = problemList;
    }

    public String getIsPartCheck() {
        return isPartCheck;
    }

    public void setIsPartCheck(String isPartCheck) {
        this.isPartCheck = isPartCheck;
    }


    public String getCompleteAcceptanceDate() {
        return completeAcceptanceDate;
    }

    public void setCompleteAcceptanceDate(String completeAcceptanceDate) {
        this.completeAcceptanceDate = completeAcceptanceDate;
    }

    /**
     * Reads the "isPreliminary" key out of info, not the isPreliminary column. A missing key or a
     * parse failure leaves "" and prints the stack trace.
     */
    public String getInfoIsPreliminary() {
        String isPreliminary = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            isPreliminary = jsonObject.getString("isPreliminary");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPreliminary;
    }

    public void setIsPreliminary(String isPreliminary) {
        this.isPreliminary = isPreliminary;
    }

    /**
     * Starts false. It becomes true only when info parses and JSONObject.getBoolean returns true
     * for "againArrangeAcceptance". A missing key or bad JSON keeps false.
     */
    public boolean againArrangeAcceptance(){
        boolean again = false;
        try {
            JSONObject jsonObject = new JSONObject(info);
            again = jsonObject.getBoolean("againArrangeAcceptance");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return again;
    }
    /***
     * 返回是否为委托合同
     *
     * @return
     */
    public boolean getIsEntrustContract() {
        // This false default is kept whenever info cannot be parsed or has no "isEntrustContract"
        // key, so callers cannot tell "absent" from "false".
        boolean isEntrustContract = false;
        try {
            JSONObject jsonObject = new JSONObject(info);
            isEntrustContract = jsonObject.getBoolean("isEntrustContract");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEntrustContract;
    }



    /**
     * The result is always this fresh ArrayList and never null. If anything throws, including
     * addAll receiving a null from JsonUtil, the list is returned empty.
     */
    public List<CCApplyProblemListModel> getCCApplyProblemList() {
        List<CCApplyProblemListModel> problemlist = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray arraylist = jsonObject.getJSONArray("problemList");
            problemlist.addAll(JsonUtil.jsonArrayToList(arraylist, CCApplyProblemListModel.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return problemlist;
    }



    /**
     * Flattens the "files" array of every entry in info's problemList into one list, keeping
     * problem order and then file order.
     */
    public List<CcDocumentFileModel> getAllProblemFileList() {
        List<CcDocumentFileModel> allProblemFile = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("problemList");
            int problemLength = jsonArray.length();
            // Example: problems 0, 1 and 2 have 2, no "files" key, and 3 files. Entry 1 throws,
            // the loop stops, and the method returns just the 2 files from entry 0.
            for (int i = 0; i < problemLength; i++) {
                JSONObject problemObject = jsonArray.getJSONObject(i);
                JSONArray problemFiles = problemObject.getJSONArray("files");
                allProblemFile.addAll(JsonUtil.jsonArrayToList(problemFiles, CcDocumentFileModel.class));
            }
        } catch (Exception e) {
           // Any failure lands here, whether the problemList or a files key is missing or info is
           // bad. It is logged at info level, and the files gathered before the failing entry are
           // still returned.
           Logger.infoLongWithTag("CcpApplyCompleteModel","problemList附件数据为空，解析正常");
            e.printStackTrace();
        }
        return allProblemFile;
    }


    /**
     * This reads "problemList" from info as a JSON array, not from the problemList column. The
     * column is read and written only through getProblemListStr and the two setters. A missing
     * key, or a value that is not an array, gives "".
     */
    public String getProblemList() {
        String probleList = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            probleList = jsonObject.getJSONArray("problemList").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return probleList;
    }

    public void setProblemList(String problemList) {
        this.problemList = problemList;
    }

    /**
     * Maps info's "approves" array to ApprovesBean objects through JsonUtil. It gives an empty
     * list on any failure, since the result is the list created above.
     */
    public List<YSQZBean.DataBean.ApprovesBean> getApprovesBean() {
        List<YSQZBean.DataBean.ApprovesBean> approves = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray problemarray = jsonObject.getJSONArray("approves");
            approves.addAll(JsonUtil.jsonArrayToList(problemarray, YSQZBean.DataBean.ApprovesBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approves;
    }

    /**
     * Same shape as getApprovesBean but for the "approveDetails" key. A failure leaves the fresh
     * empty list.
     */
    public List<YSQZBean.DataBean.ApproveDetailsBean> getApprovesDetails() {
        List<YSQZBean.DataBean.ApproveDetailsBean> approveDetailsBean = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray problemarray = jsonObject.getJSONArray("approveDetails");
            approveDetailsBean.addAll(JsonUtil.jsonArrayToList(problemarray, YSQZBean.DataBean.ApproveDetailsBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return approveDetailsBean;
    }






    /***
     * 通知人员
     * @return
     */
    public List<CcEmsOrgInfo> getEmsOrgUserInfo(){
        // Unlike the readers that use addAll, this returns the list from JsonUtil.jsonArrayToList
        // itself. On any exception it returns a new empty list.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("departmentList");
            return JsonUtil.jsonArrayToList(jsonArray, CcEmsOrgInfo.class);
        } catch (Exception e) {
            // Even an exception from printing the trace is swallowed, so the failure path always
            // ends in the empty-list return below.
            try {
                e.printStackTrace();
            }catch (Exception e1){

            }
            return new ArrayList<>();
        }
    }


    /**
     * Parses info afresh through getEmsOrgUserInfo on each call. It keeps only entries whose
     * isIsSelect is true, in their original order. Empty or unparseable department data gives an
     * empty list.
     */
    public List<CcEmsOrgInfo> getSelectEmsOrguserInfo(){
        List<CcEmsOrgInfo> userDetail = new ArrayList<>();
        List<CcEmsOrgInfo> emsOrguserInfos = getEmsOrgUserInfo();
        for (CcEmsOrgInfo tempInfo : emsOrguserInfos) {
            if (tempInfo.isIsSelect()){
                userDetail.add(tempInfo);
            }
        }
        return userDetail;
    }


    /**
     * Static and independent of this object's info. For each selected entry it appends every
     * object in that entry's getJSONArray into one flat array. For example, two selected entries
     * holding 2 and 3 objects give 5 elements, and unselected entries add none.
     */
    public static JSONArray getSelectEmsOrguserInfoJSONArrayForList(List<CcEmsOrgInfo> ccEmsOrgInfos){
        JSONArray jsonA = new JSONArray();
        try {

            for (CcEmsOrgInfo tempInfo : ccEmsOrgInfos) {
                if (tempInfo.isIsSelect()){
                    JSONArray jsonArray = tempInfo.getJSONArray();
                    // Each element is copied on its own, so one element that is not a JSONObject
                    // is skipped with a printed trace while the rest are still added.
                    for (int i=0;i<jsonArray.length();i++) {
                            try {
                                jsonA.put(jsonArray.getJSONObject(i));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                    }
                }
            }
        } catch (Exception e) {
        }
        return jsonA;
    }

    /***
     * 现场工程师
     * @return
     */
    public List<Role.DataBean> getEngineerListInfo() {
        // Returns the JsonUtil list for info's "engineerList" directly, or a new empty list if
        // parsing or the lookup throws.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("engineerList");
            return JsonUtil.jsonArrayToList(jsonArray, Role.DataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 文档列表
     *
     * @return
     */
    public List<CcDocumentFileModel> getFiles() {
        // This is the same "files" array that deleteDocument edits. Like the other file readers
        // below, it returns a new empty list when info or the key is unusable.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("files");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /***
     *  正式验收报告
     * @return
     */
    public List<CcDocumentFileModel> getFormalFiles() {
        // Same pattern as getFiles, reading the "formalFiles" key. A failure returns an empty list
        // and not null.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("formalFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 初步验收报告
     * @return
     */
    public List<CcDocumentFileModel> getPreliminaryFiles() {
        // Reads "preliminaryFiles". It has the same empty-list fallback as the other file readers.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("preliminaryFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 验收汇总表
     * @return
     */
    public List<CcDocumentFileModel> getSummaryFiles() {
        // Reads "summaryFiles" with the same empty-list fallback.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("summaryFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 过程视频
     * @return
     */
    public List<CcDocumentFileModel> getVideoFiles() {
        // Reads "videoFiles". It is independent of the preliminary video list below, which uses
        // its own key.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("videoFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 初步验收过程视频
     * @return
     */
    public List<CcDocumentFileModel> getPreliminaryVideoFiles() {
        // Reads "preliminaryVideoFiles". An absent key gives an empty list and a printed trace.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("preliminaryVideoFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /***
     * 视频图片
     * @return
     */
    public List<CcDocumentFileModel> getVideoPicFiles() {
        // This reads "videoPicFiles", while the preliminary counterpart reads
        // "preliminaryPicVideoFiles". The word order differs between the two keys, so match each
        // against the info JSON before renaming either.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("videoPicFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /***
     * 初步验收视频图片
     * @return
     */
    public List<CcDocumentFileModel> getPreliminaryPicVideoFiles() {
        // Reads "preliminaryPicVideoFiles", with the same empty-list fallback as the other
        // readers.
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray jsonArray = jsonObject.getJSONArray("preliminaryPicVideoFiles");
            return JsonUtil.jsonArrayToList(jsonArray, CcDocumentFileModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /***
     * 附件的图片显示
     * @param list
     * @return
     */
    public static List<String> getImagePathlist(List<CcDocumentFileModel> list, Context context) {
        // Produces exactly one entry per input model, in input order. Each entry is a local file
        // path when one exists, or otherwise whatever C.resolveDownloadUrl returns.
        List<String> datalist = new ArrayList<>();
        for (CcDocumentFileModel model : list) {
            String filePath = "";
            // A model with no id can only have a local path of its own. A model with an id has its
            // local path looked up by id and file type through CcFileUtil.
            if (StringUtils.isEmpty(model.getId())){
                filePath = model.getFilePath();
            } else {
                filePath = CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(model.getId(), model.getFileType());
            }
            // fall back to the remote address when the local copy is missing
            if (StringUtils.isEmpty(filePath) || !FileUtils.isFileExist(new File(filePath))){
                // Uses the model's ossUrl, id and bussiness values. The check above also covers a
                // path that is set but whose file no longer exists.
                filePath = C.resolveDownloadUrl(model.getOssUrl(), model.getId(), model.getBussiness());
            }
            datalist.add(filePath);
        }
        return datalist;
    }

    /***
     * 返回预验收日期
     *
     * @return
     */
    public String getInfoPreliminaryDate() {
        // A missing "preliminaryDate" key or a parse failure both give "" with a printed trace.
        // There is no has() check here, unlike getInfoOpinion.
        String preliminaryDate = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            preliminaryDate = jsonObject.getString("preliminaryDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preliminaryDate;
    }

    /***
     * 返回正式验收日期
     *
     * @return
     */
    public String getInfoPlanDate() {
        // Reads "planDate" from info. A missing key throws and is caught, so the result is "" with
        // a stack trace in the log.
        String planDate = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            planDate = jsonObject.getString("planDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return planDate;
    }

    /***
     * 返回审批流中审批意见
     *
     * @return
     */
    public String getInfoOpinion() {
        // The has() check means an absent "opinion" key returns "" quietly. Only bad or missing
        // info JSON prints a trace.
        String planDate = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("opinion")) {
                planDate = jsonObject.getString("opinion");
            } else {
                planDate = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return planDate;
    }

    /***
     * 返回提交的预验收日期
     *
     * @return
     */
    public String getInfoSubmitPreliminaryDate() {
        // Reads "submitPreliminaryDate", which is a different key from the "preliminaryDate" read
        // by getInfoPreliminaryDate.
        String preliminaryDate = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            preliminaryDate = jsonObject.getString("submitPreliminaryDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preliminaryDate;
    }

    /***
     * 返回提交的正式验收日期
     *
     * @return
     */
    public String getInfoSubmitPlanDate() {
        // Reads "submitPlanDate", which is distinct from the "planDate" key read by
        // getInfoPlanDate. A failure gives "".
        String preliminaryDate = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            preliminaryDate = jsonObject.getString("submitPlanDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preliminaryDate;
    }

    /***
     * 返回初步验收结果
     * @return
     */
    public String getInfoPreliminaryResult() {
        String preliminaryResult = "";
        // result stays 0 whenever parsing or getInt fails, and 0 maps to "" in the switch. So a
        // missing key and an unknown code look the same to callers.
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(info);
            result = jsonObject.getInt("preliminaryResult");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: {"preliminaryResult":3} gives "需整改" and 1 gives "合格". Values 0, 4 or a missing
        // key all fall to the default "".
        switch (result) {
            case 1:
                preliminaryResult = "合格";
                break;
            case 2:
                preliminaryResult = "不合格";
                break;
            case 3:
                preliminaryResult = "需整改";
                break;
            default:
                preliminaryResult = "";
                break;
        }
        return preliminaryResult;
    }

    /***
     * 返回验收结果
     * @return
     */
    public String getInfoResult() {
        String preliminaryResult = "";
        // Same mapping as getInfoPreliminaryResult but from info's "result" key. For example,
        // {"result":2} yields "不合格". The result column is not consulted.
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(info);
            result = jsonObject.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (result) {
            case 1:
                preliminaryResult = "合格";
                break;
            case 2:
                preliminaryResult = "不合格";
                break;
            case 3:
                preliminaryResult = "需整改";
                break;
            default:
                preliminaryResult = "";
                break;
        }
        return preliminaryResult;
    }

    /***
     * 返回初步验收备注
     * @return
     */
    public String getInfoPreliminaryRemarks() {
        // Reads "preliminaryRemarks" without a has() check, so an absent key prints a trace and
        // returns "".
        String preliminaryResult = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            preliminaryResult = jsonObject.getString("preliminaryRemarks");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preliminaryResult;
    }

    /***
     * 返回备注
     * 有些没有 remarks
     * @return
     */
    public String getRemarks() {
        // Guarded by has(), so records without "remarks" return "" without an exception. Only
        // unparseable info prints a trace.
        String remarks = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("remarks")) {
                remarks = jsonObject.getString("remarks");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return remarks;
    }

    /***
     *  删除一条文档
     */
    @SuppressLint("NewApi")
    public String deleteDocument(CcDocumentFileModel model) {
        // The first entry in info's "files" array whose "id" matches is removed. The new JSON is
        // stored in info and also returned. When
        // nothing matches, info is still rewritten with the same content. On any parse error, ""
        // is returned and info is left unchanged.
        JSONObject jsonObject = null;
        try {
            // Uses getInfo(), which returns the same field the other readers parse directly.
            jsonObject = new JSONObject(getInfo());
            JSONArray filesArray = jsonObject.getJSONArray("files");
            int sectionLength = filesArray.length();
            // the first file entry with the same id as the given document is removed
            int deletePosition = -1;
            for (int i = 0; i < sectionLength; i++) {
                // An entry without an "id" key makes getString throw before the match is checked.
                // That aborts the whole delete through the catch, even if a later entry would
                // match.
                if (StringUtils.isEquals(filesArray.getJSONObject(i).getString("id"), model.getId())) {
                    deletePosition = i;
                    break;
                }
            }
            if (deletePosition!=-1){
                // Removing shifts the later entries down by one. Only this single position is
                // removed, so duplicate ids after it stay.
                filesArray.remove(deletePosition);
            }
            // This only updates info in memory. The row in the table changes only if the caller
            // later saves this object through ORMLite.
            setInfo(jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * The has() check makes an absent "zmbyjfl" key return "" without a trace. A parse failure of
     * info still prints one.
     */
    public String getZmbyjfl() {
        String zmbyjfl = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("zmbyjfl")) {
                zmbyjfl = jsonObject.getString("zmbyjfl");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return zmbyjfl;
    }


    /**
     * Same guarded read as getZmbyjfl but for the "zmbyjflt" key, which is a separate value.
     */
    public String getZmbyjflt() {
        String zmbyjflt = "";
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("zmbyjflt")) {
                zmbyjflt = jsonObject.getString("zmbyjflt");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return zmbyjflt;
    }


    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel. Each element comes
     * from the protected Parcel constructor.
     */
    public static final Creator<CcpApplyCompleteModel> CREATOR = new Creator<CcpApplyCompleteModel>() {
        @Override
        public CcpApplyCompleteModel createFromParcel(Parcel in) {
            return new CcpApplyCompleteModel(in);
        }

        @Override
        public CcpApplyCompleteModel[] newArray(int size) {
            return new CcpApplyCompleteModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the wire format. Every write must have a read in the same
        // position in the Parcel constructor, or every later field is read shifted and corrupted.
        dest.writeLong(this._Id);
        dest.writeString(this.companyId);
        dest.writeString(this.companyName);
        dest.writeString(this.companyNo);
        dest.writeString(this.projectId);
        dest.writeString(this.projectName);
        // Nullable numbers use a presence byte. For example, null writes only byte 0, while 5
        // writes byte 1 and then int 5. The reader checks that byte before reading the number.
        if (this.approveSequence == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.approveSequence);
        }
        dest.writeString(this.contractId);
        dest.writeString(this.contractNo);
        dest.writeString(this.deleteFlag);
        dest.writeString(this.contractName);
        if (this.status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.status);
        }
        dest.writeString(this.hdCompanyName);
        dest.writeString(this.completeDate);
        dest.writeString(this.checkType);
        dest.writeString(this.checkName);
        if (this.result == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.result);
        }
        dest.writeString(this.regionalName);
        dest.writeString(this.regionalNo);
        dest.writeString(this.submitDate);
        if (this.preliminaryResult == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.preliminaryResult);
        }
        if (this.style == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.style);
        }
        dest.writeString(this.statusText);
        dest.writeString(this.taskType);
        if (this.createDateTimestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.createDateTimestamp);
        }
        if (this.updateDateTimestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.updateDateTimestamp);
        }
        if (this.rectifiedCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.rectifiedCount);
        }
        if (this.rectifyCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.rectifyCount);
        }
        if (this.needunishedCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.needunishedCount);
        }
        if (this.overdueCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.overdueCount);
        }
        dest.writeString(this.user);
        // problemList goes between user and zdhtzl, not in declaration order. The reader mirrors
        // exactly this position.
        dest.writeString(this.problemList);
        dest.writeString(this.zdhtzl);
        dest.writeString(this.info);
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.createUser);
        dest.writeString(this.post1);
        dest.writeString(this.planDate);
        dest.writeString(this.preliminaryDate);
        dest.writeString(this.isPartCheck);
        dest.writeString(this.completeAcceptanceDate);
        dest.writeString(this.isPreliminary);
        // Parcelling currentUser lets the receiving side keep the sender's value, overriding the
        // session id the Parcel constructor sets first.
        dest.writeString(this.currentUser);
        if (this.pagerIndex == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pagerIndex);
        }
        // The boolean goes as an int, 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.isApproveing ? 1 : 0);
    }

    /**
     * isApproveing, currentUser and pagerIndex are given defaults first. The reads at the end
     * overwrite all three whenever the parcel came from writeToParcel.
     */
    protected CcpApplyCompleteModel(Parcel in) {
        this.isApproveing = true;
        this.currentUser = UserSession.getUserId();
        this.pagerIndex = 1;
        this._Id = in.readLong();
        this.companyId = in.readString();
        this.companyName = in.readString();
        this.companyNo = in.readString();
        this.projectId = in.readString();
        this.projectName = in.readString();
        // Byte 0 means the writer had null and no int follows. Any other byte means the int comes
        // next.
        if (in.readByte() == 0) {
            this.approveSequence = null;
        } else {
            this.approveSequence = in.readInt();
        }
        this.contractId = in.readString();
        this.contractNo = in.readString();
        this.deleteFlag = in.readString();
        this.contractName = in.readString();
        if (in.readByte() == 0) {
            this.status = null;
        } else {
            this.status = in.readInt();
        }
        this.hdCompanyName = in.readString();
        this.completeDate = in.readString();
        this.checkType = in.readString();
        this.checkName = in.readString();
        if (in.readByte() == 0) {
            this.result = null;
        } else {
            this.result = in.readInt();
        }
        this.regionalName = in.readString();
        this.regionalNo = in.readString();
        this.submitDate = in.readString();
        if (in.readByte() == 0) {
            this.preliminaryResult = null;
        } else {
            this.preliminaryResult = in.readInt();
        }
        if (in.readByte() == 0) {
            this.style = null;
        } else {
            this.style = in.readInt();
        }
        this.statusText = in.readString();
        this.taskType = in.readString();
        if (in.readByte() == 0) {
            this.createDateTimestamp = null;
        } else {
            this.createDateTimestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            this.updateDateTimestamp = null;
        } else {
            this.updateDateTimestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            this.rectifiedCount = null;
        } else {
            this.rectifiedCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.rectifyCount = null;
        } else {
            this.rectifyCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.needunishedCount = null;
        } else {
            this.needunishedCount = in.readInt();
        }
        if (in.readByte() == 0) {
            this.overdueCount = null;
        } else {
            this.overdueCount = in.readInt();
        }
        this.user = in.readString();
        // It must sit between user and zdhtzl to match writeToParcel. Moving either side alone
        // shifts every later string.
        this.problemList = in.readString();
        this.zdhtzl = in.readString();
        this.info = in.readString();
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.createUser = in.readString();
        this.post1 = in.readString();
        this.planDate = in.readString();
        this.preliminaryDate = in.readString();
        this.isPartCheck = in.readString();
        this.completeAcceptanceDate = in.readString();
        this.isPreliminary = in.readString();
        this.currentUser = in.readString();
        // pagerIndex can come back null here if it was null when written, despite the default of 1
        // assigned above.
        if (in.readByte() == 0) {
            this.pagerIndex = null;
        } else {
            this.pagerIndex = in.readInt();
        }
        // Any value other than 1 gives false, matching the 1/0 written by writeToParcel.
        this.isApproveing = in.readInt() == 1;
    }
    /**
     * Not a column, so a row loaded by ORMLite always starts with the initial true. Only
     * setApproveing or a parcel carrying 0 makes it false.
     */
    public boolean isApproveing() {
        return isApproveing;
    }

    public void setApproveing(boolean approveing) {
        isApproveing = approveing;
    }

    private boolean isApproveing = true;

    @Override
    public String toString() {
        // Prints every field, including the full info and problemList JSON, so the result can be
        // long for records with many files or problems.
        return "CcpApplyCompleteModel{" +
                "_Id=" + _Id +
                ", isApproveing=" + isApproveing +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyNo='" + companyNo + '\'' +
                ", projectId='" + projectId + '\'' +
                ", projectName='" + projectName + '\'' +
                ", approveSequence=" + approveSequence +
                ", contractId='" + contractId + '\'' +
                ", contractNo='" + contractNo + '\'' +
                ", deleteFlag='" + deleteFlag + '\'' +
                ", contractName='" + contractName + '\'' +
                ", status=" + status +
                ", hdCompanyName='" + hdCompanyName + '\'' +
                ", completeDate='" + completeDate + '\'' +
                ", checkType='" + checkType + '\'' +
                ", checkName='" + checkName + '\'' +
                ", result=" + result +
                ", regionalName='" + regionalName + '\'' +
                ", regionalNo='" + regionalNo + '\'' +
                ", submitDate='" + submitDate + '\'' +
                ", preliminaryResult=" + preliminaryResult +
                ", style=" + style +
                ", statusText='" + statusText + '\'' +
                ", taskType='" + taskType + '\'' +
                ", createDateTimestamp=" + createDateTimestamp +
                ", updateDateTimestamp=" + updateDateTimestamp +
                ", rectifiedCount=" + rectifiedCount +
                ", rectifyCount=" + rectifyCount +
                ", needunishedCount=" + needunishedCount +
                ", overdueCount=" + overdueCount +
                ", user='" + user + '\'' +
                ", problemList='" + problemList + '\'' +
                ", zdhtzl='" + zdhtzl + '\'' +
                ", info='" + info + '\'' +
                ", id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", createUser='" + createUser + '\'' +
                ", post1='" + post1 + '\'' +
                ", planDate='" + planDate + '\'' +
                ", preliminaryDate='" + preliminaryDate + '\'' +
                ", isPartCheck='" + isPartCheck + '\'' +
                ", completeAcceptanceDate='" + completeAcceptanceDate + '\'' +
                ", isPreliminary='" + isPreliminary + '\'' +
                ", currentUser='" + currentUser + '\'' +
                ", pagerIndex=" + pagerIndex +
                '}';
    }
}
