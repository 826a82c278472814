/*
 * Holds one question raised during a completion handover. It is a plain model with no ORMLite
 * annotations, so it lives only in memory or in transport. Its fields mirror server columns such
 * as status, version and the department fields, while isExpand is view state. Attachments are kept
 * as CommonFilesBean objects in files, and getFileIdJSONArray turns them into a JSONArray through
 * OssHelper when a request is built. Rectification images are kept separately in rectifyList, and
 * the rectifying department is a single CcEmsOrgInfo.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FinishApplyQuestion {
//    表名        cc_ems_complet_acce_question

    private String id;// len:32	主键id
    private String completionAcceptanceId;// len:32	完工移交id
    private String acceptanceType;// len:32	移交类型
    private String projectReviewUsers;// len:32	项目复核人（多个使用，分割）
    /**
     * Stored as an int where 1 means yes. This class gives no meaning to any other value.
     */
    private int isStart;// NUMBER(1)	是否生成移交整改单，1：是
    private String companyId;// len:32	公司id
    private String projectId;// len:32	项目id
    /**
     * The class keeps the value as given, with 1 for not yet started and 2 for started, and
     * performs no transition checks.
     */
    private int status;// NUMBER(12)	状态标识：1-待发起，2-已发起
    /**
     * This class never changes the value. It is only passed through by the getter and setter, so
     * the number received is the number sent back.
     */
    private int version;// NUMBER(12)	乐观锁

    private boolean deleteFlag;// NUMBER(12)	删除标识：true-已删除，false-未删除
    private String handleUser;// NVARCHAR2(100)	处理人，多个用逗号隔开
    private String createDate;// DATE	创建时间

    private String updateDate;// DATE	更新时间

    private String createUser;// NVARCHAR2(100)	创建/发现人，多个用逗号隔开
    /**
     * Has a setter but no getter, and getFileIdJSONArray reads files rather than this list, so
     * values placed here are not included in that array.
     */
    private List<String> fileIds;//	NVARCHAR2(500)	文件id，多个id用逗号隔开
    private String discoveryDepartName;// GATHERING	发现部门名称，多个用逗号隔开
    private String discoveryDepartNo;// GATHERING	发现部门编号，多个用逗号隔开
    private String rectifyDate;// DATE	整改到期时间
    private String remarks;// 整改要求
    private String position;// 问题位置
    private String opinion;// 整改意见
    /**
     * The accessors drop the "is" prefix: the getter is isNeedRectify() and the setter is
     * setNeedRectify(boolean).
     */
    private boolean isNeedRectify;// 更新时是否创建整改单
    private boolean isFeeDeduction;// 是否收取费用
    private String fileIdStrs;
    /**
     * Starts as an empty list, so getFiles returns a list ready to add to unless setFiles has been
     * given null.
     */
    private List<CommonFilesBean> files = new ArrayList<>();// 获取已上传的图片集合
    /**
     * Unlike files, this starts as null and stays null until setRectifyList is called.
     */
    private List<CommonFilesBean> rectifyList;// 整改图片
    private CcEmsOrgInfo department;//整改部门
    /**
     * The accessors are isExpand() and setExpand(boolean). The flag is false by default.
     */
    private boolean isExpand;//是否展开

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getCompletionAcceptanceId() {
        return completionAcceptanceId;
    }

    public void setCompletionAcceptanceId(String completionAcceptanceId) {
        this.completionAcceptanceId = completionAcceptanceId;
    }

    public String getAcceptanceType() {
        return acceptanceType;
    }

    public void setAcceptanceType(String acceptanceType) {
        this.acceptanceType = acceptanceType;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public String getProjectReviewUsers() {
        return projectReviewUsers;
    }

    public void setProjectReviewUsers(String projectReviewUsers) {
        this.projectReviewUsers = projectReviewUsers;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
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

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public List<CommonFilesBean> getRectifyList() {
        return rectifyList;
    }

    public void setRectifyList(List<CommonFilesBean> rectifyList) {
        this.rectifyList = rectifyList;
    }

    public List<CommonFilesBean> getFiles() {
        return files;
    }

    public void setFiles(List<CommonFilesBean> files) {
        this.files = files;
    }

    public CcEmsOrgInfo getDepartment() {
        return department;
    }

    public void setDepartment(CcEmsOrgInfo department) {
        this.department = department;
    }

    public String getDiscoveryDepartName() {
        return discoveryDepartName;
    }

    public void setDiscoveryDepartName(String discoveryDepartName) {
        this.discoveryDepartName = discoveryDepartName;
    }

    public String getDiscoveryDepartNo() {
        return discoveryDepartNo;
    }

    public void setDiscoveryDepartNo(String discoveryDepartNo) {
        this.discoveryDepartNo = discoveryDepartNo;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isNeedRectify() {
        return isNeedRectify;
    }

    public void setNeedRectify(boolean needRectify) {
        isNeedRectify = needRectify;
    }

    public boolean isFeeDeduction() {
        return isFeeDeduction;
    }

    public void setFeeDeduction(boolean feeDeduction) {
        isFeeDeduction = feeDeduction;
    }

    /**
     * Builds the attachment array from files and leaves fileIds unused. If files is null or empty,
     * it returns a new empty JSONArray without calling OssHelper, so zero attachments give []. For
     * a list of three beans, all three are passed to
     * OssHelper.INSTANCE.getAllPostAttachmentsJSONArray, and whatever it builds is returned. The
     * null check is needed because setFiles can replace the list it started with.
     */
    public JSONArray getFileIdJSONArray() {
        if (files != null && !files.isEmpty()) {
            return OssHelper.INSTANCE.getAllPostAttachmentsJSONArray(files);
        }
        return new JSONArray();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
