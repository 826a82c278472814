/*
 * Models a material-detail response: an envelope of success, errCode and message around a
 * DataBean, plus nested beans for attributes, attachments, check items, samples, problem
 * categories and actual entries. Each Parcelable bean writes and reads its fields by position and
 * nests its elements' formats through typed lists. Submission runs top-down:
 * DataBean.getSetsChksListJsonParmas calls each check item's builder, which calls each sample's
 * builder, which calls each actual entry's builder, while attachments shrink to id arrays. Several
 * list getters create an empty list on first call, but the builders read the fields directly, so
 * those lists must be set or fetched first.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.MaterialReasons;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 材料详情接口返回数据
 */

public class MateralDetailModel {

    private boolean success;
    /**
     * Nothing in this class creates the payload, so it stays null until setData is called or the
     * model is filled from outside.
     */
    private DataBean data;
    private int errCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The payload of the response. Besides plain values it owns the attribute list, the check-item
     * list, the report and scene attachment lists and the approval details. Its static helpers
     * build the submit body from check items and scene attachments passed in as arguments, not
     * from its own fields.
     */
    public static class DataBean {

        private String taskType;
        private String updateDate;
        private String updateUser;
        private String companyId;
        private String companyName;
        private String companyNo;
        private String projectId;
        private String projectName;
        private String status;
        private String statusText;
        private String chkFlg;
        private String appearanceDate;
        private String applyDate;
        private String signDate;
        private String censorshipDate;
        private String matAcptSetsMatCatId;
        private String chkCatJson;
        private String chkCatEncrypt;
        private String matAttrJson;
        private String id;
        private int inspectResult;
        private String inspectResultText;
        private String batch;
        /**
         * These flags are independent booleans. No method here derives one from another or checks
         * that they agree.
         */
        private boolean isAuditing;
        private boolean isSubmitReport;
        private boolean isReport;
        private boolean isAcceptanceMat;
        /**
         * submitReport is a String, while isSubmitReport is a boolean that shares the setter name
         * setSubmitReport. The two setters differ only by parameter type, so a null argument does
         * not compile without a cast.
         */
        private String submitReport;
        private int overruleNumber;
        private String matAttrEncrypt;
        private String createUser;
        private String operateDate;
        private String approveId;
        private int approveSequence;
        private String handleRole;
        private String matCatName;
        private String approveResult;
        private String description;
        private String matDescription;
        /**
         * Uses the approve-detail bean type nested in YSQZBean instead of a type of its own, so
         * its JSON shape follows that class.
         */
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;

        /**
         * isAcceptanceMat and getAcceptanceMat both return the same field. A change to one getter
         * that is not made to the other would make them disagree.
         */
        public boolean isAcceptanceMat() {
            return isAcceptanceMat;
        }

        public boolean getAcceptanceMat() {
            return isAcceptanceMat;
        }

        public void setAcceptanceMat(boolean isAcceptanceMat) {
            this.isAcceptanceMat = isAcceptanceMat;
        }

        public String getMatCatName() {
            return matCatName;
        }

        public void setMatCatName(String matCatName) {
            this.matCatName = matCatName;
        }

        public String getApproveResult() {
            return approveResult;
        }

        public void setApproveResult(String approveResult) {
            this.approveResult = approveResult;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * No constructor sets this state and nothing parses it from a response here. It starts
         * false, and only setOpenTitleDetailView changes it.
         */
        private boolean isOpenTitleDetailView = false;

        public boolean isOpenTitleDetailView() {
            return isOpenTitleDetailView;
        }

        public void setOpenTitleDetailView(boolean openTitleDetailView) {
            isOpenTitleDetailView = openTitleDetailView;
        }

        public int getOverruleNumber() {
            return overruleNumber;
        }

        public void setOverruleNumber(int overruleNumber) {
            this.overruleNumber = overruleNumber;
        }

        public String getCompanyNo() {
            return companyNo;
        }

        public void setCompanyNo(String companyNo) {
            this.companyNo = companyNo;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(String applyDate) {
            this.applyDate = applyDate;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public String getChkFlg() {
            return chkFlg;
        }

        public void setChkFlg(String chkFlg) {
            this.chkFlg = chkFlg;
        }

        public String getAppearanceDate() {
            return appearanceDate;
        }

        public void setAppearanceDate(String appearanceDate) {
            this.appearanceDate = appearanceDate;
        }

        public String getMatAcptSetsMatCatId() {
            return matAcptSetsMatCatId;
        }

        public void setMatAcptSetsMatCatId(String matAcptSetsMatCatId) {
            this.matAcptSetsMatCatId = matAcptSetsMatCatId;
        }

        public String getChkCatJson() {
            return chkCatJson;
        }

        public void setChkCatJson(String chkCatJson) {
            this.chkCatJson = chkCatJson;
        }

        public String getChkCatEncrypt() {
            return chkCatEncrypt;
        }

        public void setChkCatEncrypt(String chkCatEncrypt) {
            this.chkCatEncrypt = chkCatEncrypt;
        }

        public String getMatAttrJson() {
            return matAttrJson;
        }

        public void setMatAttrJson(String matAttrJson) {
            this.matAttrJson = matAttrJson;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getInspectResult() {
            return inspectResult;
        }

        public void setInspectResult(int inspectResult) {
            this.inspectResult = inspectResult;
        }

        public String getInspectResultText() {
            return inspectResultText;
        }

        public void setInspectResultText(String inspectResultText) {
            this.inspectResultText = inspectResultText;
        }

        public String getBatch() {
            return batch;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public boolean isAuditing() {
            return isAuditing;
        }

        public void setAuditing(boolean isAuditing) {
            this.isAuditing = isAuditing;
        }

        public boolean isSubmitReport() {
            return isSubmitReport;
        }

        public void setSubmitReport(boolean isSubmitReport) {
            this.isSubmitReport = isSubmitReport;
        }

        public boolean isReport() {
            return isReport;
        }

        public void setReport(boolean isReport) {
            this.isReport = isReport;
        }

        public String getSubmitReport() {
            return submitReport;
        }

        public void setSubmitReport(String submitReport) {
            this.submitReport = submitReport;
        }

        public String getMatAttrEncrypt() {
            return matAttrEncrypt;
        }

        public void setMatAttrEncrypt(String matAttrEncrypt) {
            this.matAttrEncrypt = matAttrEncrypt;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getOperateDate() {
            return operateDate;
        }

        public void setOperateDate(String operateDate) {
            this.operateDate = operateDate;
        }

        public String getApproveId() {
            return approveId;
        }

        public void setApproveId(String approveId) {
            this.approveId = approveId;
        }

        public int getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(int approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getHandleRole() {
            return handleRole;
        }

        public void setHandleRole(String handleRole) {
            this.handleRole = handleRole;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getCensorshipDate() {
            return censorshipDate;
        }

        public void setCensorshipDate(String censorshipDate) {
            this.censorshipDate = censorshipDate;
        }

        public String getMatDescription() {
            return matDescription;
        }

        public void setMatDescription(String matDescription) {
            this.matDescription = matDescription;
        }

        public List<YSQZBean.DataBean.ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        /**
         * Holds the attribute list as received. getRequiredMatAttrsList does not read this field;
         * it builds its own reordered list from an AttrHolder.
         */
        private List<MatAttrsBean> matAttrs;

        public List<MatAttrsBean> getMatAttrs() {
            return matAttrs;
        }

        public void setMatAttrs(List<MatAttrsBean> matAttrs) {
            this.matAttrs = matAttrs;
        }

        private List<SetsChksBean> setsChks;

        /**
         * Returns the field as it is, possibly null. Unlike getScene, this getter does not create
         * a list on demand.
         */
        public List<SetsChksBean> getSetsChks() {
            return this.setsChks;
        }

        public void setSetsChks(List<SetsChksBean> setsChks) {
            this.setsChks = setsChks;
        }

        /**
         * Builds the submit body. It adds approveResult, chkCatEncrypt, description, id and
         * operateType as given, then setsChkList with one object per check item in list order,
         * then sceneAttaIds. org.json removes a key when it is put with null, so a null argument
         * leaves its key out. setsChkList is iterated directly and must be non-null; an empty list
         * sends an empty array. A JSONException raised by any nested builder propagates to the
         * caller.
         */
        public static JSONObject getSetsChksListJsonParmas(int operateType, String approveResult,
                                                           String chkCatEncrypt, String description, String id,
                                                           List<SetsChksBean> setsChkList, List<AttachmentInfo> sceneAttaList) throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("approveResult", approveResult);
            jsonObject.put("chkCatEncrypt", chkCatEncrypt);
            jsonObject.put("description", description);
            jsonObject.put("id", id);
            jsonObject.put("operateType", operateType);
            org.json.JSONArray setsChkListJSONArray = new org.json.JSONArray();
            for (SetsChksBean setsChksBean : setsChkList) {
                // Each entry comes from SetsChksBean.getSetsChksBeanJSONParmas, which replaces a
                // null result with an empty string on that bean as a side effect.
                JSONObject setsChksBeanJSONParmas = setsChksBean.getSetsChksBeanJSONParmas();
                setsChkListJSONArray.put(setsChksBeanJSONParmas);
            }
            jsonObject.put("setsChkList", setsChkListJSONArray);

            // This key is always present. With no scene attachments it carries an empty array
            // rather than being omitted.
            jsonObject.put("sceneAttaIds", getScenceJsonArray(sceneAttaList));
            return jsonObject;
        }

        /**
         * Reduces attachments to their ids in list order. For example, attachments with ids a1 and
         * a2 give [a1, a2]. No other attachment field is sent, so the server must already know the
         * files by id.
         */
        public static JSONArray getScenceJsonArray(List<AttachmentInfo> sceneAttaList) {

            JSONArray attaIds = new JSONArray();
            // When ListUtil.getSize reports zero, the loop is skipped and the caller receives an
            // empty array.
            if (ListUtil.getSize(sceneAttaList) != 0) {
                for (AttachmentInfo info : sceneAttaList) {
                    attaIds.put(info.getId());
                }
            }
            return attaIds;
        }

        /**
         * Unlike the scene list, this list has no lazy creation, so callers must handle null.
         */
        private List<AttachmentInfo> reportAttaList;

        public List<AttachmentInfo> getReportAttaList() {
            return reportAttaList;
        }

        public void setReportAttaList(List<AttachmentInfo> reportAttaList) {
            this.reportAttaList = reportAttaList;
        }

        /**
         * This field is exposed through getScene and setScene rather than through accessors with
         * its own name.
         */
        private List<AttachmentInfo> sceneAttaList;

        /**
         * On first access with no list set, creates an empty list and keeps it, so callers can add
         * to the returned list and see the additions later. setScene(null) clears the list, and
         * the next call creates a fresh one.
         */
        public List<AttachmentInfo> getScene() {
            if (sceneAttaList == null) {
                sceneAttaList = new ArrayList<>();
            }
            return sceneAttaList;
        }

        public void setScene(List<AttachmentInfo> scene) {
            this.sceneAttaList = scene;
        }

        private String appTitleMsg;
        private String appAlertMsg;

        public String getAppTitleMsg() {
            return appTitleMsg;
        }

        public void setAppTitleMsg(String appTitleMsg) {
            this.appTitleMsg = appTitleMsg;
        }

        public String getAppAlertMsg() {
            return appAlertMsg;
        }

        public void setAppAlertMsg(String appAlertMsg) {
            this.appAlertMsg = appAlertMsg;
        }

        private boolean isOverruleEngineer;
        private int engineerResult;
        private String engineerApplyDate;


        public boolean isOverruleEngineer() {
            return isOverruleEngineer;
        }

        public void setOverruleEngineer(boolean overruleEngineer) {
            isOverruleEngineer = overruleEngineer;
        }

        public int getEngineerResult() {
            return engineerResult;
        }

        public void setEngineerResult(int engineerResult) {
            this.engineerResult = engineerResult;
        }

        public String getEngineerApplyDate() {
            return engineerApplyDate;
        }

        public void setEngineerApplyDate(String engineerApplyDate) {
            this.engineerApplyDate = engineerApplyDate;
        }
    }


    /**
     * Describes one material attribute: a name and value pair plus type, units, option values and
     * attached files. It is Parcelable, and all sixteen fields cross the parcel.
     * getRequiredMatAttrsList creates instances through the three-argument constructor.
     */
    public static class MatAttrsBean implements Parcelable {
        /**
         * createFromParcel delegates to the Parcel constructor. Correct reading therefore depends
         * on that constructor matching the order used in writeToParcel.
         */
        public static final Parcelable.Creator<MatAttrsBean> CREATOR = new Parcelable.Creator<MatAttrsBean>() {
            @Override
            public MatAttrsBean createFromParcel(Parcel source) {
                return new MatAttrsBean(source);
            }

            @Override
            public MatAttrsBean[] newArray(int size) {
                return new MatAttrsBean[size];
            }
        };
        private String appValue;
        private String createDate;
        private String createUser;
        private boolean delete;
        private String matAttrId;
        private String matAttrName;
        private String matAcptSetsMatCatId;

        private String updateDate;
        private String updateUser;

        private String id;

        /**
         * Attachments are held in two separate forms: plain id strings here and full objects in
         * attaList. No code in this class derives one from the other, so a caller that changes one
         * must update the other itself.
         */
        private List<String> attaIds;
        private List<AttachmentInfo> attaList;

        /**
         * Sets only the name, value and type; every other field stays null or false.
         * getRequiredMatAttrsList uses this constructor for its six fixed entries, each with type
         * "3".
         */
        public MatAttrsBean(String keyName, String keyValue, String type) {
            this.appValue = keyValue;
            this.matAttrName = keyName;
            this.type = type;
        }

        public List<String> getAttaIds() {
            return attaIds;
        }

        public void setAttaIds(List<String> attaIds) {
            this.attaIds = attaIds;
        }

        public List<AttachmentInfo> getAttaList() {
            return attaList;
        }

        public void setAttaList(List<AttachmentInfo> attaList) {
            this.attaList = attaList;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getMatAttrId() {
            return matAttrId;
        }

        public void setMatAttrId(String matAttrId) {
            this.matAttrId = matAttrId;
        }

        public String getMatAttrName() {
            return matAttrName;
        }

        public void setMatAttrName(String matAttrName) {
            this.matAttrName = matAttrName;
        }

        public String getUnits() {
            return units;
        }

        public void setUnits(String units) {
            this.units = units;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOptValue() {
            return optValue;
        }

        public void setOptValue(String optValue) {
            this.optValue = optValue;
        }

        public String getMatAcptSetsMatCatId() {
            return matAcptSetsMatCatId;
        }

        public void setMatAcptSetsMatCatId(String matAcptSetsMatCatId) {
            this.matAcptSetsMatCatId = matAcptSetsMatCatId;
        }

        public String getAppValue() {
            return appValue;
        }

        public void setAppValue(String appValue) {
            this.appValue = appValue;
        }

        /**
         * These fields are declared below their accessors, but declaration position has no effect
         * on the parcel layout. Only the sequence in writeToParcel determines that layout.
         */
        private String units;
        private String type;
        private String optValue;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // Prints all sixteen fields. List fields use their own toString, and AttachmentInfo
            // does not override toString here, so attachments appear in the default Object form.
            return "MatAttrsBean{" +
                    "appValue='" + appValue + '\'' +
                    ", attaIds=" + attaIds +
                    ", attaList=" + attaList +
                    ", createDate='" + createDate + '\'' +
                    ", createUser='" + createUser + '\'' +
                    ", delete=" + delete +
                    ", matAttrId='" + matAttrId + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", updateUser='" + updateUser + '\'' +
                    ", matAttrName='" + matAttrName + '\'' +
                    ", units='" + units + '\'' +
                    ", type='" + type + '\'' +
                    ", optValue='" + optValue + '\'' +
                    ", matAcptSetsMatCatId='" + matAcptSetsMatCatId + '\'' +
                    ", id='" + id + '\'' +
                    ", fileIds=" + fileIds +
                    '}';
        }

        @Override
        public int describeContents() {
            // Returns zero because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes every field in this exact sequence. The Parcel constructor reads by position,
            // so any added, removed or reordered write must be mirrored there; otherwise every
            // later field is read from the wrong slot. Booleans travel as a byte of 1 or 0.
            dest.writeString(this.appValue);
            dest.writeStringList(this.attaIds);
            // writeTypedList calls AttachmentInfo.writeToParcel for each element, so that class's
            // 32-value layout is nested inside this one.
            dest.writeTypedList(this.attaList);
            dest.writeString(this.createDate);
            dest.writeString(this.createUser);
            dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
            dest.writeString(this.matAttrId);
            dest.writeString(this.updateDate);
            dest.writeString(this.updateUser);
            dest.writeString(this.matAttrName);
            dest.writeString(this.units);
            dest.writeString(this.type);
            dest.writeString(this.optValue);
            dest.writeString(this.matAcptSetsMatCatId);
            dest.writeString(this.id);
            // writeList tags each element with its type, so fileIds may hold only values that
            // Parcel can write. The read side restores the elements with readArrayList and this
            // class's loader.
            dest.writeList(this.fileIds);
        }

        /**
         * Reads the fields in the order writeToParcel writes them, from appValue through fileIds.
         */
        protected MatAttrsBean(Parcel in) {
            this.appValue = in.readString();
            // When a null list was written, createStringArrayList and createTypedArrayList return
            // null, so null lists stay null after a round trip instead of becoming empty.
            this.attaIds = in.createStringArrayList();
            this.attaList = in.createTypedArrayList(AttachmentInfo.CREATOR);
            this.createDate = in.readString();
            this.createUser = in.readString();
            this.delete = in.readByte() != 0;
            this.matAttrId = in.readString();
            this.updateDate = in.readString();
            this.updateUser = in.readString();
            this.matAttrName = in.readString();
            this.units = in.readString();
            this.type = in.readString();
            this.optValue = in.readString();
            this.matAcptSetsMatCatId = in.readString();
            this.id = in.readString();
            this.fileIds = in.readArrayList(MatAttrsBean.class.getClassLoader());
        }

        /**
         * The element type is unconstrained, so callers must know what was stored before they cast
         * the elements.
         */
        public List<?> getFileIds() {
            return fileIds;
        }

        public void setFileIds(List<?> fileIds) {
            this.fileIds = fileIds;
        }

        private List<?> fileIds;

    }


    /**
     * Describes one attachment file: server fields, storage keys, local paths and flags. The same
     * object can cross a parcel, be Java-serialized and be handed to camera code as a
     * PhotoInterface. To camera code, localPath is the photo path and fileName is the photo name.
     */
    public static class AttachmentInfo implements Parcelable, PhotoInterface, Serializable {

        /**
         * Used directly here and through createTypedArrayList by MatAttrsBean, SampleListBean and
         * SetsChksBean whenever they read their attachment lists.
         */
        public static final Parcelable.Creator<AttachmentInfo> CREATOR = new Parcelable.Creator<AttachmentInfo>() {
            @Override
            public AttachmentInfo createFromParcel(Parcel source) {
                return new AttachmentInfo(source);
            }

            @Override
            public AttachmentInfo[] newArray(int size) {
                return new AttachmentInfo[size];
            }
        };

        private String id;
        private String bussiness;
        private String fileName;
        private String fileType;
        private String savePath;
        private String localSavePath;
        private String localPath;
        private boolean oss;
        private String ossKey;
        private String bucketName;
        private String saveName;
        private String ossUrl;
        private String businessCode;
        private int source;
        private String bussinessId;
        private boolean delete;
        private String createUser;
        private double fileSize;
        private String isDownload;
        private boolean deleteFlag;
        private String duration;
        private String createDate;
        private String updateDate;
        private String updateUser;
        /**
         * isPicture and picture are separate fields. isPicture() and setPicture() use isPicture,
         * while picture is only carried through the parcel.
         */
        private boolean isPicture;
        private String fileExtension;
        private String dmsKey;
        private String error;
        private String isBody;
        private String base64;
        private String parentId;
        private boolean picture;

        /**
         * Builds an upload description from bussiness, fileName, fileType, fileSize, ossKey and
         * bucketName. The oss key is written as the literal true, not from the oss field. A null
         * string drops its key. A JSONException is caught and logged, and the partly built object
         * is returned. For example, a NaN fileSize makes put throw, so oss, ossKey and bucketName
         * are missing from the result.
         */
        public JSONObject getJSONParmas() {
            JSONObject attaJSONObj = new JSONObject();
            try {
                attaJSONObj.put("bussiness", bussiness);
                attaJSONObj.put("fileName", fileName);
                attaJSONObj.put("fileType", fileType);
                attaJSONObj.put("fileSize", fileSize);
                attaJSONObj.put("oss", true);
                attaJSONObj.put("ossKey", ossKey);
                attaJSONObj.put("bucketName", bucketName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return attaJSONObj;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        /**
         * Sets five of the six values that getJSONParmas sends (all except bussiness), plus
         * localPath and isPicture. id and the remaining fields stay unset until later setters run.
         */
        public AttachmentInfo(String localPath, boolean isPicture, String fileName, String fileType, double fileSize, String ossKey, String bucketName) {
            this.localPath = localPath;
            this.isPicture = isPicture;
            this.fileName = fileName;
            this.fileType = fileType;
            this.fileSize = fileSize;
            this.ossKey = ossKey;
            this.bucketName = bucketName;
        }

        /**
         * Leaves every field at its Java default: null strings, false flags, zero size and zero
         * source.
         */
        public AttachmentInfo() {
        }

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getBusinessCode() {
            return businessCode;
        }

        public void setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
        }

        public String getBussiness() {
            return bussiness;
        }

        public void setBussiness(String bussiness) {
            this.bussiness = bussiness;
        }

        public String getBussinessId() {
            return bussinessId;
        }

        public void setBussinessId(String bussinessId) {
            this.bussinessId = bussinessId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public boolean isDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(boolean deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getDmsKey() {
            return dmsKey;
        }

        public void setDmsKey(String dmsKey) {
            this.dmsKey = dmsKey;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getFileExtension() {
            return fileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public double getFileSize() {
            return fileSize;
        }

        public void setFileSize(double fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsBody() {
            return isBody;
        }

        public void setIsBody(String isBody) {
            this.isBody = isBody;
        }

        public String getIsDownload() {
            return isDownload;
        }

        public void setIsDownload(String isDownload) {
            this.isDownload = isDownload;
        }

        public boolean isPicture() {
            return isPicture;
        }

        public void setPicture(boolean picture) {
            isPicture = picture;
        }

        public String getSaveName() {
            return saveName;
        }

        public void setSaveName(String saveName) {
            this.saveName = saveName;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public String getLocalSavePath() {
            return localSavePath;
        }

        public void setLocalSavePath(String localSavePath) {
            this.localSavePath = localSavePath;
        }

        public boolean isOss() {
            return oss;
        }

        public void setOss(boolean oss) {
            this.oss = oss;
        }

        public String getOssKey() {
            return ossKey;
        }

        public void setOssKey(String ossKey) {
            this.ossKey = ossKey;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }


        /**
         * The photo path maps onto localPath, so setPhotoPath and setLocalPath write the same
         * field.
         */
        @Override
        public String getPhotoPath() {
            return localPath;
        }

        @Override
        public void setPhotoPath(String photoPath) {
            this.localPath = photoPath;
        }

        /**
         * Returns null even when id is set, so camera code never receives an id from this class.
         */
        @Override
        public String getPhotoId() {
            return null;
        }

        /**
         * The photo name is the fileName field, so a rename through setPhotoName also changes the
         * fileName sent by getJSONParmas.
         */
        @Override
        public String getPhotoName() {
            return fileName;
        }

        @Override
        public void setPhotoName(String photoName) {
            this.fileName = photoName;
        }

        /**
         * Returns true without checking localPath or the file system.
         */
        @Override
        public boolean isExistLocal() {
            return true;
        }

        /**
         * The operate type is fixed at -1. setOperateType below ignores its argument, so this
         * value never changes.
         */
        @Override
        public int getOperateType() {
            return -1;
        }

        @Override
        public void setOperateType(int operateType) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all 32 fields, mostly in alphabetical order with localPath last. The Parcel
            // constructor must read them in this same order. Booleans become a 1 or 0 byte,
            // fileSize a double and source an int.
            dest.writeString(this.base64);
            dest.writeString(this.bucketName);
            dest.writeString(this.businessCode);
            dest.writeString(this.bussiness);
            dest.writeString(this.bussinessId);
            dest.writeString(this.createDate);
            dest.writeString(this.createUser);
            dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
            dest.writeByte(this.deleteFlag ? (byte) 1 : (byte) 0);
            dest.writeString(this.dmsKey);
            dest.writeString(this.duration);
            dest.writeString(this.error);
            dest.writeString(this.fileExtension);
            dest.writeString(this.fileName);
            dest.writeDouble(this.fileSize);
            dest.writeString(this.fileType);
            dest.writeString(this.id);
            dest.writeString(this.isBody);
            dest.writeString(this.isDownload);
            dest.writeByte(this.isPicture ? (byte) 1 : (byte) 0);
            dest.writeString(this.localSavePath);
            dest.writeByte(this.oss ? (byte) 1 : (byte) 0);
            dest.writeString(this.ossKey);
            dest.writeString(this.ossUrl);
            dest.writeString(this.parentId);
            dest.writeByte(this.picture ? (byte) 1 : (byte) 0);
            dest.writeString(this.saveName);
            dest.writeString(this.savePath);
            dest.writeInt(this.source);
            dest.writeString(this.updateDate);
            dest.writeString(this.updateUser);
            // localPath is the last slot. A new field appended after it on both sides leaves every
            // earlier position unchanged.
            dest.writeString(this.localPath);
        }

        /**
         * Reads the values back slot by slot in the order used by writeToParcel. CREATOR and the
         * enclosing beans' createTypedArrayList calls reach this constructor.
         */
        protected AttachmentInfo(Parcel in) {
            this.base64 = in.readString();
            this.bucketName = in.readString();
            this.businessCode = in.readString();
            this.bussiness = in.readString();
            this.bussinessId = in.readString();
            this.createDate = in.readString();
            this.createUser = in.readString();
            this.delete = in.readByte() != 0;
            this.deleteFlag = in.readByte() != 0;
            this.dmsKey = in.readString();
            this.duration = in.readString();
            this.error = in.readString();
            this.fileExtension = in.readString();
            this.fileName = in.readString();
            this.fileSize = in.readDouble();
            this.fileType = in.readString();
            this.id = in.readString();
            this.isBody = in.readString();
            this.isDownload = in.readString();
            this.isPicture = in.readByte() != 0;
            this.localSavePath = in.readString();
            this.oss = in.readByte() != 0;
            this.ossKey = in.readString();
            this.ossUrl = in.readString();
            this.parentId = in.readString();
            this.picture = in.readByte() != 0;
            this.saveName = in.readString();
            this.savePath = in.readString();
            this.source = in.readInt();
            this.updateDate = in.readString();
            this.updateUser = in.readString();
            this.localPath = in.readString();
        }
    }


    /**
     * A selectable problem category for a check item, with a checked flag. A SampleListBean keeps
     * one of these and uses its chkCatName when the sample has no problem value of its own.
     */
    public static class MatAcptSetsChkCatsBean implements Parcelable {

        private String chkCatId;
        private String chkCatName;
        private String matAcptSetsChkId;
        private String id;
        private boolean isChecked;

        public String getChkCatId() {
            return chkCatId;
        }

        public void setChkCatId(String chkCatId) {
            this.chkCatId = chkCatId;
        }

        public String getChkCatName() {
            return chkCatName;
        }

        public void setChkCatName(String chkCatName) {
            this.chkCatName = chkCatName;
        }

        public String getMatAcptSetsChkId() {
            return matAcptSetsChkId;
        }

        public void setMatAcptSetsChkId(String matAcptSetsChkId) {
            this.matAcptSetsChkId = matAcptSetsChkId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes five values in declaration order; the Parcel constructor reads them in the
            // same order.
            dest.writeString(this.chkCatId);
            dest.writeString(this.chkCatName);
            dest.writeString(this.matAcptSetsChkId);
            dest.writeString(this.id);
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        }

        /**
         * This class has no no-argument constructor, so an instance comes from this all-fields
         * constructor or from a parcel.
         */
        public MatAcptSetsChkCatsBean(String chkCatId, String chkCatName, String matAcptSetsChkId, String id, boolean isChecked) {
            this.chkCatId = chkCatId;
            this.chkCatName = chkCatName;
            this.matAcptSetsChkId = matAcptSetsChkId;
            this.id = id;
            this.isChecked = isChecked;
        }

        protected MatAcptSetsChkCatsBean(Parcel in) {
            this.chkCatId = in.readString();
            this.chkCatName = in.readString();
            this.matAcptSetsChkId = in.readString();
            this.id = in.readString();
            this.isChecked = in.readByte() != 0;
        }

        public static final Parcelable.Creator<MatAcptSetsChkCatsBean> CREATOR = new Parcelable.Creator<MatAcptSetsChkCatsBean>() {
            @Override
            public MatAcptSetsChkCatsBean createFromParcel(Parcel source) {
                return new MatAcptSetsChkCatsBean(source);
            }

            @Override
            public MatAcptSetsChkCatsBean[] newArray(int size) {
                return new MatAcptSetsChkCatsBean[size];
            }
        };
    }

    /**
     * One actual entry under a sample: a name, a value, an action code and reference ids. Only
     * appValue, chkActualName and id go into the request JSON; the other fields travel only
     * through the parcel.
     */
    public static class MatAcptSetsChkActuals implements Parcelable {

        private String appValue;
        private int action;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only action, chkActualName, delete, id, matAcptSetsChkId, path, refModelId and appValue
         * are parcelled, in this order. The Parcel constructor repeats this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.action);
            dest.writeString(this.chkActualName);
            dest.writeByte(this.delete ? (byte) 1 : (byte) 0);
            dest.writeString(this.id);
            dest.writeString(this.matAcptSetsChkId);
            dest.writeString(this.path);
            dest.writeString(this.refModelId);
            dest.writeString(this.appValue);
        }

        /**
         * Leaves every field unset; setters fill the entry afterwards.
         */
        public MatAcptSetsChkActuals() {
        }

        protected MatAcptSetsChkActuals(Parcel in) {
            this.action = in.readInt();
            this.chkActualName = in.readString();
            this.delete = in.readByte() != 0;
            this.id = in.readString();
            this.matAcptSetsChkId = in.readString();
            this.path = in.readString();
            this.refModelId = in.readString();
            this.appValue = in.readString();
        }

        public static final Parcelable.Creator<MatAcptSetsChkActuals> CREATOR = new Parcelable.Creator<MatAcptSetsChkActuals>() {
            @Override
            public MatAcptSetsChkActuals createFromParcel(Parcel source) {
                return new MatAcptSetsChkActuals(source);
            }

            @Override
            public MatAcptSetsChkActuals[] newArray(int size) {
                return new MatAcptSetsChkActuals[size];
            }
        };

        /**
         * Adds three keys: appValue, chkActualName and id. A null value removes its key rather
         * than sending null. SampleListBean.getJsonObjectParmas calls this once for each entry in
         * its actual list.
         */
        public JSONObject getJsonObjectParmas() throws JSONException {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appValue", appValue);
            jsonObject.put("chkActualName", chkActualName);
            jsonObject.put("id", id);
            return jsonObject;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        /**
         * These fields are declared after the methods that use them, which Java allows. Their
         * parcel positions come from writeToParcel, not from this declaration order.
         */
        private String chkActualName;
        private boolean delete;
        private String id;
        private String matAcptSetsChkId;
        private String path;
        private String refModelId;

        public String getChkActualName() {
            return chkActualName;
        }

        public void setChkActualName(String chkActualName) {
            this.chkActualName = chkActualName;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMatAcptSetsChkId() {
            return matAcptSetsChkId;
        }

        public void setMatAcptSetsChkId(String matAcptSetsChkId) {
            this.matAcptSetsChkId = matAcptSetsChkId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getRefModelId() {
            return refModelId;
        }

        public void setRefModelId(String refModelId) {
            this.refModelId = refModelId;
        }

        public String getAppValue() {
            return appValue;
        }

        public void setAppValue(String appValue) {
            this.appValue = appValue;
        }
    }

    /**
     * One sample under a check item: a name, its problem value, its actual entries and
     * attachments, and the category bean that serves as the fallback problem value.
     * getJsonObjectParmas turns the sample into one element of a check item's sampleList.
     */
    public static class SampleListBean implements Parcelable {

        private String name;
        private List<MatAcptSetsChkActuals> actualList;
        private List<AttachmentInfo> attaList;
        /**
         * fileIds is parcelled but never sent; the attaIds key in the JSON is built from attaList
         * instead.
         */
        private List<String> fileIds;
        // 问题选择值
        private String matAcptSetsChkCatValue;

        /**
         * Builds matAcptSetsChkCatValue, name and attaIds, and adds actualList when that field is
         * not null. A JSONException from an actual entry propagates to the caller.
         */
        public JSONObject getJsonObjectParmas() throws JSONException {

            JSONObject jsonObject = new JSONObject();
            // Falls back to the category bean's name when no value was chosen. For example, an
            // empty value with a category named X sends X. In that case the bean must be non-null,
            // or getChkCatName throws NullPointerException.
            jsonObject.put("matAcptSetsChkCatValue", StringUtils.isEmpty(matAcptSetsChkCatValue) ? mMatAcptSetsChkCatsBean.getChkCatName() : matAcptSetsChkCatValue);
            jsonObject.put("name", name);
            org.json.JSONArray fileIds = new org.json.JSONArray();

            // attaList is read from the field. It is non-null after getAttaList or a parcel that
            // carried a list; otherwise the loop throws NullPointerException. Only each
            // attachment's id is sent.
            for (AttachmentInfo fileId : attaList) {
                fileIds.put(fileId.getId());
            }
            // actualList is read from the field rather than through getActualList. A list that was
            // never set leaves the key out, while an empty list sends an empty array.
            if (actualList != null) {
                org.json.JSONArray actualListArray = new org.json.JSONArray();
                for (MatAcptSetsChkActuals matAcptSetsChkActuals : actualList) {
                    actualListArray.put(matAcptSetsChkActuals.getJsonObjectParmas());
                }

                jsonObject.put("actualList", actualListArray);
            }

            jsonObject.put("attaIds", fileIds);

            return jsonObject;
        }

        public MatAcptSetsChkCatsBean getMatAcptSetsChkCatsBean() {
            return mMatAcptSetsChkCatsBean;
        }

        public void setMatAcptSetsChkCatsBean(MatAcptSetsChkCatsBean matAcptSetsChkCatsBean) {
            mMatAcptSetsChkCatsBean = matAcptSetsChkCatsBean;
        }

        private MatAcptSetsChkCatsBean mMatAcptSetsChkCatsBean;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getFileIds() {
            return fileIds;
        }

        public void setFileIds(List<String> fileIds) {
            this.fileIds = fileIds;
        }

        /**
         * Creates and stores an empty list on first call. After that, the direct read of attaList
         * in getJsonObjectParmas can no longer fail on null.
         */
        public List<AttachmentInfo> getAttaList() {
            if (attaList == null) {
                attaList = new ArrayList<>();
            }
            return attaList;
        }

        public void setAttaList(List<AttachmentInfo> attaList) {
            this.attaList = attaList;
        }

        /**
         * Creates and stores an empty list on first call. After any call, getJsonObjectParmas
         * always sends an actualList key, possibly holding an empty array.
         */
        public List<MatAcptSetsChkActuals> getActualList() {
            if (actualList == null) {
                actualList = new ArrayList<>();
            }
            return actualList;
        }

        public void setActualList(List<MatAcptSetsChkActuals> actualList) {
            this.actualList = actualList;
        }

        /**
         * This is the only public constructor, and it requires the category bean. A null bean is
         * accepted, but getJsonObjectParmas then throws whenever the sample's problem value is
         * empty.
         */
        public SampleListBean(MatAcptSetsChkCatsBean mMatAcptSetsChkCatsBean) {
            this.mMatAcptSetsChkCatsBean = mMatAcptSetsChkCatsBean;
        }

        public String getMatAcptSetsChkCatValue() {
            return matAcptSetsChkCatValue;
        }

        public void setMatAcptSetsChkCatValue(String matAcptSetsChkCatValue) {
            this.matAcptSetsChkCatValue = matAcptSetsChkCatValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes six values in this order, ending with the category bean, which
            // writeParcelable stores together with its class name. The Parcel constructor reads
            // them in the same order.
            dest.writeString(this.name);
            dest.writeString(this.matAcptSetsChkCatValue);
            dest.writeStringList(this.fileIds);
            dest.writeTypedList(this.attaList);
            dest.writeTypedList(this.actualList);
            dest.writeParcelable(this.mMatAcptSetsChkCatsBean, flags);
        }

        protected SampleListBean(Parcel in) {
            this.name = in.readString();
            this.matAcptSetsChkCatValue = in.readString();
            this.fileIds = in.createStringArrayList();
            this.attaList = in.createTypedArrayList(AttachmentInfo.CREATOR);
            this.actualList = in.createTypedArrayList(MatAcptSetsChkActuals.CREATOR);
            // readParcelable uses this class loader to find the nested bean's CREATOR by the class
            // name stored in the parcel.
            this.mMatAcptSetsChkCatsBean = in.readParcelable(MatAcptSetsChkCatsBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<SampleListBean> CREATOR = new Parcelable.Creator<SampleListBean>() {
            @Override
            public SampleListBean createFromParcel(Parcel source) {
                return new SampleListBean(source);
            }

            @Override
            public SampleListBean[] newArray(int size) {
                return new SampleListBean[size];
            }
        };
    }

    /**
     * One check item of a material: counts entered as strings, problem categories, attachments and
     * samples. It validates the counts, numbers new samples, counts samples by problem value, and
     * serializes itself for submission.
     */
    public static class SetsChksBean implements Parcelable {

        /**
         * Each sample's problem value is compared against these two literals. getBuHeGeTotal
         * excludes samples equal to PROBLEM_TIPS, and getHasMatAcptSetsChkCatsBean includes
         * samples equal to PROBLEM_TIPS2.
         */
        public static final String PROBLEM_TIPS2 = "无问题";
        public static final String PROBLEM_TIPS = "请选择";

        private String matChkId;
        private String matChkName;
        private int chkNum;
        private String detailsDisplayFlg;
        private boolean isOpen;//是否展开
        private String displayFlg;
        private String chkTyp;
        private String qualifiedQuantity;//合格数量
        private String unQualifiedQuantity;//不合格数量
        private String qualificationRate;
        private String setsChkNum;//报验量
        private String id;
        private String createDate;
        private String updateDate;
        private String createUser;
        private String updateUser;
        private List<MatAcptSetsChkCatsBean> matAcptSetsChkCats;
        private List<AttachmentInfo> attaList;
        private List<SampleListBean> sampleList;

        /**
         * Prints exactly the fields that writeToParcel writes, in the same order, so maxResult,
         * result and the option and actual fields do not appear.
         */
        @Override
        public String toString() {
            return "SetsChksBean{" +
                    "matChkId='" + matChkId + '\'' +
                    ", matChkName='" + matChkName + '\'' +
                    ", chkNum=" + chkNum +
                    ", detailsDisplayFlg='" + detailsDisplayFlg + '\'' +
                    ", displayFlg='" + displayFlg + '\'' +
                    ", chkTyp='" + chkTyp + '\'' +
                    ", qualifiedQuantity='" + qualifiedQuantity + '\'' +
                    ", unQualifiedQuantity='" + unQualifiedQuantity + '\'' +
                    ", qualificationRate='" + qualificationRate + '\'' +
                    ", setsChkNum='" + setsChkNum + '\'' +
                    ", id='" + id + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", createUser='" + createUser + '\'' +
                    ", updateUser='" + updateUser + '\'' +
                    ", matAcptSetsChkCats=" + matAcptSetsChkCats +
                    ", attaList=" + attaList +
                    ", sampleList=" + sampleList +
                    ", isOpen=" + isOpen +
                    '}';
        }

        /**
         * Returns true when the reported quantity covers the qualified and unqualified counts
         * together, with empty strings counted as zero. For example, setsChkNum "5" with "3"
         * qualified and "2" unqualified gives 5 >= 5, which is true; with "3" unqualified it gives
         * 5 >= 6, which is false. A non-numeric string makes parseInt throw NumberFormatException.
         */
        public boolean hasPermissionSubmiForQuality() {
            int goodCount = StringUtils.isEmpty(getQualifiedQuantity()) ? 0 : Integer.parseInt(getQualifiedQuantity());
            int badCount = StringUtils.isEmpty(getUnQualifiedQuantity()) ? 0 : Integer.parseInt(getUnQualifiedQuantity());
            int reportCount = StringUtils.isEmpty(getSetsChkNum()) ? 0 : Integer.parseInt(getSetsChkNum());
            return reportCount >= goodCount + badCount;
        }

        /**
         * Holds the highest sample number found so far. It is not reset between calls and not
         * parcelled, so a bean restored from a parcel starts again at 0.
         */
        private int maxResult = 0;

        // 取样品名称第4位起的最大序号并加一
        public int getSapmleListBeanNameLastValue() {
            // Observable.from with no scheduler runs synchronously, so the filter and subscriber
            // finish before the increment below. The filter compares each name against maxResult
            // while the subscriber is raising it. sampleList is read directly and must be
            // non-null.
            Observable.from(sampleList)
                    .filter(new Func1<SampleListBean, Boolean>() {
                        @Override
                        public Boolean call(SampleListBean sampleListBean) {
                            // Skips null samples and names of three characters or fewer. For a
                            // longer name, the part from index 3 must be a decimal integer;
                            // otherwise parseInt throws, and with no error handler on subscribe,
                            // RxJava raises OnErrorNotImplementedException.
                            if (sampleListBean == null || StringUtils.isEmpty(sampleListBean.getName()) || sampleListBean.getName().length() <= 3) {
                                return false;
                            }
                            int nameValue = Integer.parseInt(sampleListBean.getName().substring(3));
                            return nameValue >= maxResult;
                        }
                    }).subscribe(new Action1<SampleListBean>() {
                @Override
                public void call(SampleListBean sampleListBean) {
                    maxResult = Integer.parseInt(sampleListBean.getName().substring(3));
                }
            });

            // Trace: starting from 0, names ending in 1, 3 and 2, in that order, set maxResult to
            // 1 and then 3, skip 2, and the increment returns 4. A second call on the same list
            // finds no name at or above 4 and returns 5, because the stored maximum carries over.
            maxResult++;

            return maxResult;
        }

        /**
         * Builds one setsChkList entry: id, four counts, result, and one sampleList object per
         * sample. Empty counts fall back to "100" for qualificationRate and "0" for the other
         * three, so an untouched item sends 100, 0, 0 and 0.
         */
        public JSONObject getSetsChksBeanJSONParmas() throws JSONException {

            JSONObject setsChksBeanJSON = new JSONObject();
            setsChksBeanJSON.put("id", id);
            setsChksBeanJSON.put("qualificationRate", StringUtils.isEmpty(qualificationRate) ? "100" : qualificationRate);
            setsChksBeanJSON.put("qualifiedQuantity", StringUtils.isEmpty(qualifiedQuantity) ? "0" : qualifiedQuantity);
            setsChksBeanJSON.put("setsChkNum", StringUtils.isEmpty(setsChkNum) ? "0" : setsChkNum);
            setsChksBeanJSON.put("unQualifiedQuantity", StringUtils.isEmpty(unQualifiedQuantity) ? "0" : unQualifiedQuantity);
            // A null result is replaced in the field itself, so after this call getResult returns
            // an empty string instead of null.
            if (result == null) {
                result = "";
            }
            setsChksBeanJSON.put("result", result);

            org.json.JSONArray sampleListArray = new org.json.JSONArray();

            // Reads sampleList directly. The field is non-null once getSampleList has run or a
            // list was set. Exceptions from each sample's builder propagate to the caller.
            for (SampleListBean sampleListBean : sampleList) {
                sampleListArray.put(sampleListBean.getJsonObjectParmas());
            }

            setsChksBeanJSON.put("sampleList", sampleListArray);
            return setsChksBeanJSON;
        }

        public String getSetsChkNum() {
            return setsChkNum;
        }

        public void setSetsChkNum(String setsChkNum) {
            this.setsChkNum = setsChkNum;
        }

        public String getDetailsDisplayFlg() {
            return detailsDisplayFlg;
        }

        public void setDetailsDisplayFlg(String detailsDisplayFlg) {
            this.detailsDisplayFlg = detailsDisplayFlg;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public int getMaxResult() {
            return maxResult;
        }

        /**
         * Setting 0 gives getSapmleListBeanNameLastValue the same starting point it has on a fresh
         * bean.
         */
        public void setMaxResult(int maxResult) {
            this.maxResult = maxResult;
        }

        public String getMatChkId() {
            return matChkId;
        }

        public void setMatChkId(String matChkId) {
            this.matChkId = matChkId;
        }

        public String getMatChkName() {
            return matChkName;
        }

        public void setMatChkName(String matChkName) {
            this.matChkName = matChkName;
        }

        public int getChkNum() {
            return chkNum;
        }

        public void setChkNum(int chkNum) {
            this.chkNum = chkNum;
        }

        public String getDisplayFlg() {
            return displayFlg;
        }

        public void setDisplayFlg(String displayFlg) {
            this.displayFlg = displayFlg;
        }

        public String getChkTyp() {
            return chkTyp;
        }

        public void setChkTyp(String chkTyp) {
            this.chkTyp = chkTyp;
        }

        public String getQualifiedQuantity() {
            return qualifiedQuantity;
        }

        public void setQualifiedQuantity(String qualifiedQuantity) {
            this.qualifiedQuantity = qualifiedQuantity;
        }

        public String getUnQualifiedQuantity() {
            return unQualifiedQuantity;
        }

        public void setUnQualifiedQuantity(String unQualifiedQuantity) {
            this.unQualifiedQuantity = unQualifiedQuantity;
        }

        public String getQualificationRate() {
            return qualificationRate;
        }

        public void setQualificationRate(String qualificationRate) {
            this.qualificationRate = qualificationRate;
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

        public String getUpdateUser() {
            return updateUser;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        /**
         * This list is neither parcelled nor used by the JSON builder. Samples carry their own
         * actual lists in SampleListBean.
         */
        private List<MatAcptSetsChkActuals> matAcptSetsChkActuals;

        public List<MatAcptSetsChkActuals> getMatAcptSetsChkActuals() {
            return matAcptSetsChkActuals;
        }

        public void setMatAcptSetsChkActuals(List<MatAcptSetsChkActuals> matAcptSetsChkActuals) {
            this.matAcptSetsChkActuals = matAcptSetsChkActuals;
        }

        public String getOptValue() {
            return optValue;
        }

        public void setOptValue(String optValue) {
            this.optValue = optValue;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUnits() {
            return units;
        }

        public void setUnits(String units) {
            this.units = units;
        }

        public String getActualIds() {
            return actualIds;
        }

        public void setActualIds(String actualIds) {
            this.actualIds = actualIds;
        }

        public String getActualNames() {
            return actualNames;
        }

        public void setActualNames(String actualNames) {
            this.actualNames = actualNames;
        }

        public int getActualNum() {
            return actualNum;
        }

        public void setActualNum(int actualNum) {
            this.actualNum = actualNum;
        }

        /**
         * optValue, type, units, actualIds, actualNames and actualNum are plain values that
         * neither writeToParcel nor the JSON builder uses, so they are lost in a parcel round
         * trip.
         */
        private String optValue;

        public List<MatAcptSetsChkCatsBean> getMatAcptSetsChkCats() {
            return matAcptSetsChkCats;
        }

        public void setMatAcptSetsChkCats(List<MatAcptSetsChkCatsBean> matAcptSetsChkCats) {
            this.matAcptSetsChkCats = matAcptSetsChkCats;
        }

        private String type;

        private String units;

        private String actualIds;
        private String actualNames;
        private int actualNum;


        /**
         * Sent under the result key, as an empty string when unset. This field is not parcelled.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Unlike SampleListBean.getAttaList, this getter does not create a list, so it can return
         * null.
         */
        public List<AttachmentInfo> getAttaList() {
            return attaList;
        }

        public void setAttaList(List<AttachmentInfo> attaList) {
            this.attaList = attaList;
        }

        /**
         * Creates and keeps an empty list on first call, which lets the later direct reads of
         * sampleList in this class proceed without a null check.
         */
        public List<SampleListBean> getSampleList() {

            if (sampleList == null) {
                sampleList = new ArrayList<>();
            }

            return sampleList;
        }

        /**
         * Counts the samples whose problem value differs from PROBLEM_TIPS, including those marked
         * PROBLEM_TIPS2. For example, values PROBLEM_TIPS, PROBLEM_TIPS2 and a category name give
         * 2. The list is read through getSampleList, so an unset list counts as 0.
         */
        public int getBuHeGeTotal() {
            final List<SampleListBean> sampleListBeanList = new ArrayList<>();

            // Runs synchronously, so the collecting list is complete by the time its size is
            // returned.
            Observable.from(getSampleList())
                    .filter(new Func1<SampleListBean, Boolean>() {
                        @Override
                        public Boolean call(SampleListBean sampleListBean) {
                            return !StringUtils.isEquals(sampleListBean.getMatAcptSetsChkCatValue(), PROBLEM_TIPS);
                        }
                    })
                    .subscribe(new Action1<SampleListBean>() {
                        @Override
                        public void call(SampleListBean sampleListBean) {
                            sampleListBeanList.add(sampleListBean);
                        }
                    });

            return sampleListBeanList.size();

        }

        /**
         * Collects, in list order, the samples whose value equals the literal in the condition or
         * PROBLEM_TIPS2. For example, values PROBLEM_TIPS2, PROBLEM_TIPS and a category name
         * return only the first sample. sampleList is read directly and must be non-null.
         */
        public List<SampleListBean> getHasMatAcptSetsChkCatsBean() {
            List<SampleListBean> hasMatAcptSetsChkCatsBeanList = new ArrayList<>();
            for (SampleListBean sampleListBean : sampleList) {
                if (StringUtils.isEquals(sampleListBean.getMatAcptSetsChkCatValue(), "待添加问题") || StringUtils.isEquals(sampleListBean.getMatAcptSetsChkCatValue(), PROBLEM_TIPS2)) {
                    hasMatAcptSetsChkCatsBeanList.add(sampleListBean);
                }
            }

            return hasMatAcptSetsChkCatsBeanList;
        }

        public void setSampleList(List<SampleListBean> sampleList) {
            this.sampleList = sampleList;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes nineteen values in this order, ending with three typed lists and isOpen; each
            // list nests its element class's own parcel layout. maxResult, result,
            // matAcptSetsChkActuals and the option and actual fields are not written.
            dest.writeString(this.matChkId);
            dest.writeString(this.matChkName);
            dest.writeInt(this.chkNum);
            dest.writeString(this.detailsDisplayFlg);
            dest.writeString(this.displayFlg);
            dest.writeString(this.chkTyp);
            dest.writeString(this.qualifiedQuantity);
            dest.writeString(this.unQualifiedQuantity);
            dest.writeString(this.qualificationRate);
            dest.writeString(this.setsChkNum);
            dest.writeString(this.id);
            dest.writeString(this.createDate);
            dest.writeString(this.updateDate);
            dest.writeString(this.createUser);
            dest.writeString(this.updateUser);
            dest.writeTypedList(this.matAcptSetsChkCats);
            dest.writeTypedList(this.attaList);
            dest.writeTypedList(this.sampleList);
            dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the parcel in write order. Fields absent from the parcel keep their defaults, so
         * maxResult is 0 and result is null after restore.
         */
        protected SetsChksBean(Parcel in) {
            this.matChkId = in.readString();
            this.matChkName = in.readString();
            this.chkNum = in.readInt();
            this.detailsDisplayFlg = in.readString();
            this.displayFlg = in.readString();
            this.chkTyp = in.readString();
            this.qualifiedQuantity = in.readString();
            this.unQualifiedQuantity = in.readString();
            this.qualificationRate = in.readString();
            this.setsChkNum = in.readString();
            this.id = in.readString();
            this.createDate = in.readString();
            this.updateDate = in.readString();
            this.createUser = in.readString();
            this.updateUser = in.readString();
            this.matAcptSetsChkCats = in.createTypedArrayList(MatAcptSetsChkCatsBean.CREATOR);
            this.attaList = in.createTypedArrayList(AttachmentInfo.CREATOR);
            this.sampleList = in.createTypedArrayList(SampleListBean.CREATOR);
            this.isOpen = in.readByte() != 0;
        }



        public static final Parcelable.Creator<SetsChksBean> CREATOR = new Parcelable.Creator<SetsChksBean>() {
            @Override
            public SetsChksBean createFromParcel(Parcel source) {
                return new SetsChksBean(source);
            }

            @Override
            public SetsChksBean[] newArray(int size) {
                return new SetsChksBean[size];
            }
        };
    }

    // 固定属性排在前面，其余属性依次在后
    public static List<MatAttrsBean> getRequiredMatAttrsList(MaterialReasons.AttrHolder requiredListModel, String matCatName, String inTime, String claimUnits, String batch) {
        // requiredListModel.getAttrs() must be non-null, because it is iterated directly.
        List<MatAttrsBean> matAttrsBeanList = requiredListModel.getAttrs();
        // contract and usePart start empty and take the appValue of the matching attribute. If a
        // name occurs more than once, the last match wins.
        String contract = "";
        String usePart = "";
        List<MatAttrsBean> matAttrsBeanList2 = new ArrayList<>();
        // Splits the holder's attributes. The two named entries are pulled out to fill fixed
        // slots, and all other entries keep their original order in matAttrsBeanList2.
        for (MatAttrsBean matAttrsBean : matAttrsBeanList) {
            if ("合同".equals(matAttrsBean.getMatAttrName())) {
                contract = matAttrsBean.getAppValue();
            } else if ("使用部位".equals(matAttrsBean.getMatAttrName())) {
                usePart = matAttrsBean.getAppValue();
            } else {
                matAttrsBeanList2.add(matAttrsBean);
            }
        }

        List<MatAttrsBean> requiredList = new ArrayList<>();

        // Creates six fixed entries, each with type "3", from the arguments and the two pulled
        // values. These are new objects, so any other fields on the holder's entries for those two
        // names are dropped.
        MatAttrsBean matAttrsBean1 = new MatAttrsBean("材料类别", matCatName, "3");
        MatAttrsBean matAttrsBean2 = new MatAttrsBean("进场时间", inTime, "3");
        MatAttrsBean matAttrsBean3 = new MatAttrsBean("合同", contract, "3");
        MatAttrsBean matAttrsBean4 = new MatAttrsBean("施工单位", claimUnits, "3");
        MatAttrsBean matAttrsBean5 = new MatAttrsBean("使用部位", usePart, "3");
        MatAttrsBean matAttrsBean6 = new MatAttrsBean("批次", batch, "3");

        requiredList.add(matAttrsBean1);
        requiredList.add(matAttrsBean2);
        requiredList.add(matAttrsBean3);
        requiredList.add(matAttrsBean4);
        requiredList.add(matAttrsBean5);
        requiredList.add(matAttrsBean6);

        // Trace: holder attributes A, 合同=c1, B and 使用部位=p1 give the six fixed entries, with
        // contract c1 and usePart p1, followed by A and B, for eight entries in total. An empty
        // holder list still yields the six fixed entries.
        requiredList.addAll(matAttrsBeanList2);

        return requiredList;
    }

}
