/*
 * Models a reply whose data block describes one task record: ids, status and names for the
 * project, contract, work letter and work item, the people assigned to it, and several attachment
 * and approval lists. Most values have getters only and are filled by deserialization. The
 * appFiles, pcFiles and gcbFiles lists also have setters, so callers can swap them after parsing.
 * ApprovesBean and ApproveDetailsBean are both Serializable and Parcelable, so they can also
 * travel as Android parcels, each writing and reading its strings in one fixed order. AppFilesBean
 * and PcFilesBean take their core file details through a nine-argument constructor and get OSS
 * details later through setters.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class YSQZBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the payload has no data block; getData returns this reference as is, so callers
     * check it before reading.
     */
    private DataBean data;

    /**
     * A primitive, so a missing flag and a reported failure both read false.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean implements Serializable {

        /**
         * Attachments in FilesBean form, which carries source, showPmName and createDate besides
         * the file details it shares with AppFilesBean and PcFilesBean.
         */
        private List<FilesBean> files;

        /**
         * Reuses the evidence type nested in WorkerFlowDetail, so both replies parse evidence
         * entries into one class and a change to that type affects both.
         */
        private List<WorkerFlowDetail.DataBean.EvidencesListBean> evidencesList;

        /**
         * This list and pcFiles have setters, so the list a caller reads may have been replaced
         * after parsing rather than come from the payload.
         */
        private List<AppFilesBean> appFiles;

        private List<PcFilesBean> pcFiles;

        /**
         * Approval entries in the short ApprovesBean form; approveDetails holds ApproveDetailsBean
         * entries that add node type, time and description.
         */
        private List<ApprovesBean> approves;

        private List<ApproveDetailsBean> approveDetails;

        /**
         * An int, so a missing value reads as 0; no constants for its values appear here.
         */
        private int taskType;

        private String approveSequence;

        private String id;

        private String projectId;

        private String roleType;

        /**
         * This flag, turnOthers and confirm are primitives that read false when absent, the same
         * as an explicit false, so the two cases can't be told apart.
         */
        private boolean pm;

        private String workLetterId;

        private String workItemId;

        private String status;

        private String remarks;

        private String projectName;

        private String contractName;

        private String workLetterName;

        private String companyName;

        private String sendTime;

        private String proManagerName;

        private String workItemName;

        private String proManagerId;

        private boolean turnOthers;

        private boolean confirm;

        private String serialNumber;

        /**
         * Elements are GCQZAttachment objects, a type separate from the other attachment beans
         * here, and the list can be replaced through setGcbFiles.
         */
        private List<GCQZAttachment> gcbFiles;

        /**
         * Kept as a String, so any arithmetic on it needs parsing by the caller.
         */
        private String workload;

        /**
         * Names and ids for the two engineers and the manager sit in separate fields; nothing in
         * this class keeps a name and its id in step.
         */
        private String engineer1Name;

        private String engineer2Name;

        private String engineerManagerName;

        private String engineerId1;

        private String engineerId2;

        private String engineerManagerId;

        /**
         * Returns the stored list itself, so changes made through it show up in this bean; the
         * other list getters here behave the same way.
         */
        public List<FilesBean> getFiles() {
            return files;
        }

        public List<WorkerFlowDetail.DataBean.EvidencesListBean> getEvidencesList() {
            return evidencesList;
        }

        public List<AppFilesBean> getAppFiles() {
            return appFiles;
        }

        public List<PcFilesBean> getPcFiles() {
            return pcFiles;
        }

        public void setAppFiles(List<AppFilesBean> appFiles) {
            this.appFiles = appFiles;
        }

        public void setPcFiles(List<PcFilesBean> pcFiles) {
            this.pcFiles = pcFiles;
        }

        public List<ApprovesBean> getApproves() {
            return approves;
        }

        public List<ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public int getTaskType() {
            return taskType;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public String getId() {
            return id;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getRoleType() {
            return roleType;
        }

        public boolean isPm() {
            return pm;
        }

        public String getWorkLetterId() {
            return workLetterId;
        }

        public String getWorkItemId() {
            return workItemId;
        }

        public String getStatus() {
            return status;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getContractName() {
            return contractName;
        }

        public String getWorkLetterName() {
            return workLetterName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getProManagerName() {
            return proManagerName;
        }

        public String getWorkItemName() {
            return workItemName;
        }

        public String getProManagerId() {
            return proManagerId;
        }

        public boolean isTurnOthers() {
            return turnOthers;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setGcbFiles(List<GCQZAttachment> gcbFiles) {
            this.gcbFiles = gcbFiles;
        }

        public List<GCQZAttachment> getGcbFiles() {
            return gcbFiles;
        }

        public String getWorkload() {
            return workload;
        }

        public String getEngineer1Name() {
            return engineer1Name;
        }

        public String getEngineer2Name() {
            return engineer2Name;
        }

        public String getEngineerManagerName() {
            return engineerManagerName;
        }

        public String getEngineerId1() {
            return engineerId1;
        }

        public String getEngineerId2() {
            return engineerId2;
        }

        public String getEngineerManagerId() {
            return engineerManagerId;
        }

        /**
         * The nine-argument constructor fills business, ids, names, type, size, save location and
         * picture flag, while ossUrl and isOss stay unset until their setters run and
         * pmsUploadFlag has no setter at all.
         */
        public static class AppFilesBean implements Serializable {

            private String bussinessId;

            private String savePath;

            private String saveName;

            private String fileName;

            private long fileSize;

            private String fileType;

            private String pmsUploadFlag;

            /**
             * Stored as isPicture, so its getter is isIsPicture; a mapper keyed on field names
             * sees the key isPicture here but picture in PcFilesBean.
             */
            private boolean isPicture;

            private String id;

            private String ossUrl;

            private String bussiness;

            private boolean isOss;

            public String getFileName() {
                return fileName;
            }

            public long getFileSize() {
                return fileSize;
            }

            public String getFileType() {
                return fileType;
            }

            public String getPmsUploadFlag() {
                return pmsUploadFlag;
            }

            public boolean isIsPicture() {
                return isPicture;
            }

            public String getId() {
                return id;
            }

            public String getOssUrl() {
                return ossUrl;
            }

            public String getBussiness() {
                return bussiness;
            }

            public void setIsOss(boolean isOss) {
                this.isOss = isOss;
            }

            public void setOssUrl(String ossUrl) {
                this.ossUrl = ossUrl;
            }

            /**
             * Leaves every field at its default: null for strings, 0 for fileSize and false for
             * the flags.
             */
            public AppFilesBean() {
            }

            /**
             * Argument order differs from field order: bussiness, bussinessId, fileName, fileType,
             * fileSize, savePath, saveName, picture, id. PcFilesBean takes the same order, so a
             * call can switch between the two types unchanged.
             */
            public AppFilesBean(String bussiness, String bussinessId, String fileName, String fileType, long fileSize,
                    String savePath, String saveName, boolean picture, String id) {
                this.bussiness = bussiness;
                this.bussinessId = bussinessId;
                this.fileName = fileName;
                this.fileType = fileType;
                this.fileSize = fileSize;
                this.savePath = savePath;
                this.saveName = saveName;
                this.isPicture = picture;
                this.id = id;
            }

        }

        /**
         * One approval history step with result, node type, sequence text, user, time, description
         * and id; it can be serialized or written to a parcel.
         */
        public static class ApproveDetailsBean implements Parcelable, Serializable {

            private String approveResult;

            private String nodeTypeText;

            private String approveSequenceText;

            private String approveUserName;

            private String approveTime;

            private String description;

            private String id;

            public String getApproveResult() {
                return approveResult;
            }

            public String getNodeTypeText() {
                return nodeTypeText;
            }

            public String getApproveSequenceText() {
                return approveSequenceText;
            }

            public void setApproveResult(String approveResult) {
                this.approveResult = approveResult;
            }

            public String getApproveUserName() {
                return approveUserName;
            }

            public String getApproveTime() {
                return approveTime;
            }

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setApproveTime(String approveTime) {
                this.approveTime = approveTime;
            }

            public void setApproveUserName(String approveUserName) {
                this.approveUserName = approveUserName;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setApproveSequenceText(String approveSequenceText) {
                this.approveSequenceText = approveSequenceText;
            }

            public ApproveDetailsBean() {
            }

            /**
             * Reads strings in exactly the order writeToParcel writes them, which differs from the
             * declaration order. A parcel carries no field names, so reordering either side alone
             * would put each value into the wrong field.
             */
            protected ApproveDetailsBean(Parcel in) {
                approveResult = in.readString();
                approveSequenceText = in.readString();
                approveTime = in.readString();
                approveUserName = in.readString();
                description = in.readString();
                id = in.readString();
                nodeTypeText = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeString accepts null, so a field that was never set comes back as null after
                // the round trip.
                dest.writeString(approveResult);
                dest.writeString(approveSequenceText);
                dest.writeString(approveTime);
                dest.writeString(approveUserName);
                dest.writeString(description);
                dest.writeString(id);
                dest.writeString(nodeTypeText);
            }

            @Override
            public int describeContents() {
                // Returns 0 because only strings are written and no file descriptors.
                return 0;
            }

            /**
             * Android looks up this static CREATOR to rebuild the bean: createFromParcel calls the
             * protected constructor, and newArray returns a typed array of the given size whose
             * entries are null.
             */
            public static final Creator<ApproveDetailsBean> CREATOR = new Creator<ApproveDetailsBean>() {
                @Override
                public ApproveDetailsBean createFromParcel(Parcel in) {
                    return new ApproveDetailsBean(in);
                }

                @Override
                public ApproveDetailsBean[] newArray(int size) {
                    return new ApproveDetailsBean[size];
                }
            };

        }

        /**
         * A shorter approval record that adds a handle id; approveResult is the only field with a
         * setter.
         */
        public static class ApprovesBean implements Parcelable, Serializable {

            private String approveResult;

            private String approveSequenceText;

            private String approveUserName;

            private String approveHandleId;

            public String getApproveResult() {
                return approveResult;
            }

            public void setApproveResult(String approveResult) {
                this.approveResult = approveResult;
            }

            public String getApproveSequenceText() {
                return approveSequenceText;
            }

            public String getApproveUserName() {
                return approveUserName;
            }

            public String getApproveHandleId() {
                return approveHandleId;
            }

            public ApprovesBean() {
            }

            /**
             * Order is approveHandleId, approveResult, approveSequenceText, approveUserName,
             * matching writeToParcel; a new field must go in at the same position on both sides.
             */
            protected ApprovesBean(Parcel in) {
                approveHandleId = in.readString();
                approveResult = in.readString();
                approveSequenceText = in.readString();
                approveUserName = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(approveHandleId);
                dest.writeString(approveResult);
                dest.writeString(approveSequenceText);
                dest.writeString(approveUserName);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Rebuilds the bean through the protected constructor; newArray returns an array of
             * nulls of the given size.
             */
            public static final Creator<ApprovesBean> CREATOR = new Creator<ApprovesBean>() {
                @Override
                public ApprovesBean createFromParcel(Parcel in) {
                    return new ApprovesBean(in);
                }

                @Override
                public ApprovesBean[] newArray(int size) {
                    return new ApprovesBean[size];
                }
            };

        }

        /**
         * Read-only file record: every field has a getter and none has a setter, so values come
         * only from deserialization.
         */
        public static class FilesBean implements Serializable {

            /**
             * A primitive, so 0 when absent; PcFilesBean carries the same field with a setter.
             */
            private int source;

            private String fileType;

            private String id;

            private String bussiness;

            private String bussinessId;

            private String fileName;

            private String ossUrl;

            private String pmsUploadFlag;

            private boolean isPicture;

            private long fileSize;

            private String saveName;

            private String savePath;

            private String showPmName;

            private boolean isOss;

            private String createDate;

            public int getSource() {
                return source;
            }

            public String getFileType() {
                return fileType;
            }

            public String getId() {
                return id;
            }

            public String getBussiness() {
                return bussiness;
            }

            public String getBussinessId() {
                return bussinessId;
            }

            public String getFileName() {
                return fileName;
            }

            public String getOssUrl() {
                return ossUrl;
            }

            public String getPmsUploadFlag() {
                return pmsUploadFlag;
            }

            public boolean isIsPicture() {
                return isPicture;
            }

            public long getFileSize() {
                return fileSize;
            }

            public String getSaveName() {
                return saveName;
            }

            public String getSavePath() {
                return savePath;
            }

            public String getShowPmName() {
                return showPmName;
            }

            public boolean isIsOss() {
                return isOss;
            }

            public String getCreateDate() {
                return createDate;
            }

        }

        /**
         * File record that can be changed after parsing, since source, showPmName, oss and ossUrl
         * have setters. Its flags are named picture and oss, not isPicture and isOss as in
         * AppFilesBean and FilesBean, so mapping by field name treats them as different keys.
         */
        public static class PcFilesBean implements Serializable {

            private String bussinessId;

            private String savePath;

            private String saveName;

            private int source;

            private boolean picture;

            private String id;

            private String ossUrl;

            private String showPmName;

            private String bussiness;

            private String fileType;

            private String fileName;

            private long fileSize;

            private String pmsUploadFlag;

            private boolean oss;

            public void setSource(int source) {
                this.source = source;
            }

            public boolean isPicture() {
                return picture;
            }

            public String getId() {
                return id;
            }

            public String getOssUrl() {
                return ossUrl;
            }

            public int getSource() {
                return source;
            }

            public String getShowPmName() {
                return showPmName;
            }

            public String getBussiness() {
                return bussiness;
            }

            public String getFileType() {
                return fileType;
            }

            public String getFileName() {
                return fileName;
            }

            public long getFileSize() {
                return fileSize;
            }

            public String getPmsUploadFlag() {
                return pmsUploadFlag;
            }

            public void setShowPmName(String showPmName) {
                this.showPmName = showPmName;
            }

            public void setOss(boolean oss) {
                this.oss = oss;
            }

            public void setOssUrl(String ossUrl) {
                this.ossUrl = ossUrl;
            }

            public PcFilesBean() {
            }

            /**
             * Same argument order as the AppFilesBean constructor; source, showPmName, ossUrl, oss
             * and pmsUploadFlag keep their defaults, and all but pmsUploadFlag can be set
             * afterwards.
             */
            public PcFilesBean(String bussiness, String bussinessId, String fileName, String fileType, long fileSize,
                    String savePath, String saveName, boolean picture, String id) {
                this.bussiness = bussiness;
                this.bussinessId = bussinessId;
                this.fileName = fileName;
                this.fileType = fileType;
                this.fileSize = fileSize;
                this.savePath = savePath;
                this.saveName = saveName;
                this.picture = picture;
                this.id = id;
            }

        }

    }

}
