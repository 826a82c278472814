/*
 * Models a paged result and the records inside it as plain mutable holders. ResponseVisaData fixes
 * ResponseInfo's type argument to VisaData, which carries three paging integers and a list of
 * ItemsBean. ItemsBeanList, ItemsBeanProblemList and its nested FilesBean are further holders kept
 * in the same scope, and ItemsBeanList also wraps a list of ItemsBean. Every accessor reads or
 * writes a single field, except three ItemsBean getters that turn null or empty text into "". The
 * one ordering rule is inside ItemsBean: writeToParcel and the Parcel constructor must handle the
 * same fields in the same sequence, and CREATOR ties that constructor to Android's unparceling.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares no members of its own. Its only effect is to bind ResponseInfo's type parameter to
 * VisaData, so any member of ResponseInfo that uses that parameter is typed as VisaData here.
 */
public class ResponseVisaData extends ResponseInfo<ResponseVisaData.VisaData> implements Serializable {


    /**
     * Holds one page of results: three int counters and the item list. Nothing checks the counters
     * against each other or against items.size(). A page may therefore report total 45 and
     * pageSize 20 while items holds any number of entries, or none.
     */
    public static class VisaData implements Serializable {

        /**
         * All three ints start at 0 until set. A never-filled object reports zero for each, and
         * callers cannot tell an unset value from a real zero.
         */
        private int pageSize;
        private int total;
        private int currentPageNumber;
        /**
         * Null until setItems is called, so a missing list reaches callers as null rather than as
         * an empty list.
         */
        private List<ItemsBean> items;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrentPageNumber() {
            return currentPageNumber;
        }

        public void setCurrentPageNumber(int currentPageNumber) {
            this.currentPageNumber = currentPageNumber;
        }

        /**
         * Returns the stored reference, not a copy. Adding or removing elements through the result
         * changes this object's list.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Stores the caller's reference as is, unlike ItemsBeanList.setItemsBeans, which copies.
         * Later changes the caller makes to its list show up through getItems.
         */
        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }


        /**
         * Pairs a list of ItemsBean with two String fields. VisaData holds no field of this type.
         * The class implements neither Serializable nor Parcelable, so it can take part in neither
         * mechanism that the surrounding types support.
         */
        public static class ItemsBeanList {

            /**
             * These fields have no access modifier. Other classes in this package can therefore
             * read or replace them directly, bypassing the setters, including the copy made by
             * setItemsBeans.
             */
            String problemList;
            String pagecode;
            /**
             * setItemsBeans keeps an ArrayList copy of the list it is given.
             */
            ArrayList<ItemsBean> itemsBeans;

            public String getProblemList() {
                return problemList;
            }

            public void setProblemList(String problemList) {
                this.problemList = problemList;
            }

            public String getPagecode() {
                return pagecode;
            }

            public void setPagecode(String pagecode) {
                this.pagecode = pagecode;
            }

            /**
             * Returns the internal ArrayList itself, so edits through it change this object. Edits
             * to the list originally handed to setItemsBeans do not reach it. Null until
             * setItemsBeans has run.
             */
            public ArrayList<ItemsBean> getItemsBeans() {
                return itemsBeans;
            }

            /**
             * The ArrayList copy constructor throws NullPointerException for a null argument, so
             * null cannot be stored through this setter; an empty list yields an empty copy. The
             * copy is shallow: the ItemsBean objects themselves are shared with the caller's list.
             */
            public void setItemsBeans(List<ItemsBean> itemsBeans) {
                this.itemsBeans = new ArrayList<>(itemsBeans);
            }
        }

        /**
         * Flat holder for one record: scalar fields, two untyped lists and a typed list of
         * FilesBean. Each accessor moves one value with no validation or defaulting. Unset Strings
         * and lists come back null, and unset ints and booleans come back as 0 and false.
         */
        public static class ItemsBeanProblemList {

            private String completionAcceptanceId;
            private String acceptanceType;
            private String discoveryDepartName;
            private String discoveryDepartNo;
            private String rectifyDate;
            private String position;
            private String remarks;
            /**
             * Kept as an int rather than a boolean. The code gives no meaning to particular
             * values, so whatever number was set passes through unchanged.
             */
            private int isStart;
            private String projectUser;
            private String problemRectifyId;
            private String projectReviewUsers;
            private String companyId;
            private String projectId;
            /**
             * isNeedRectify and isFeeDeduction are read through isIsNeedRectify and
             * isIsFeeDeduction. Their setters are setIsNeedRectify and setIsFeeDeduction, so
             * lookups must use these exact names.
             */
            private boolean isNeedRectify;
            private boolean isFeeDeduction;
            /**
             * An int here, while ItemsBean keeps its status as a String. Values from the two types
             * cannot be compared without converting one of them.
             */
            private int status;
            /**
             * Stored and returned as given. Nothing in this class increments it or compares it.
             */
            private int version;
            private String handleUserName;
            private String projectUserName;
            private String projectReviewUserNames;
            /**
             * Stored as given; this class never filters records on it, so a record with deleteFlag
             * true is still returned and read like any other.
             */
            private boolean deleteFlag;
            private String handleUser;
            private String id;
            private String createDate;
            private String updateDate;
            private String createUser;
            /**
             * fileIds and rectifyList are untyped: their getters return List<?>, so callers can
             * read elements only as Object and must cast them. Their setters accept a list of any
             * element type.
             */
            private List<?> fileIds;
            private List<?> rectifyList;
            /**
             * The one typed list in this class. Like the other lists, it is null until set and is
             * stored by reference, not copied.
             */
            private List<FilesBean> files;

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

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public int getIsStart() {
                return isStart;
            }

            public void setIsStart(int isStart) {
                this.isStart = isStart;
            }

            public String getProjectUser() {
                return projectUser;
            }

            public void setProjectUser(String projectUser) {
                this.projectUser = projectUser;
            }

            public String getProblemRectifyId() {
                return problemRectifyId;
            }

            public void setProblemRectifyId(String problemRectifyId) {
                this.problemRectifyId = problemRectifyId;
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

            public boolean isIsNeedRectify() {
                return isNeedRectify;
            }

            public void setIsNeedRectify(boolean isNeedRectify) {
                this.isNeedRectify = isNeedRectify;
            }

            public boolean isIsFeeDeduction() {
                return isFeeDeduction;
            }

            public void setIsFeeDeduction(boolean isFeeDeduction) {
                this.isFeeDeduction = isFeeDeduction;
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

            public String getHandleUserName() {
                return handleUserName;
            }

            public void setHandleUserName(String handleUserName) {
                this.handleUserName = handleUserName;
            }

            public String getProjectUserName() {
                return projectUserName;
            }

            public void setProjectUserName(String projectUserName) {
                this.projectUserName = projectUserName;
            }

            public String getProjectReviewUserNames() {
                return projectReviewUserNames;
            }

            public void setProjectReviewUserNames(String projectReviewUserNames) {
                this.projectReviewUserNames = projectReviewUserNames;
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

            public List<?> getFileIds() {
                return fileIds;
            }

            public void setFileIds(List<?> fileIds) {
                this.fileIds = fileIds;
            }

            public List<?> getRectifyList() {
                return rectifyList;
            }

            public void setRectifyList(List<?> rectifyList) {
                this.rectifyList = rectifyList;
            }

            public List<FilesBean> getFiles() {
                return files;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list are visible through
             * getFiles.
             */
            public void setFiles(List<FilesBean> files) {
                this.files = files;
            }

            /**
             * Describes one attached file: names, type, size, storage fields and flags. As a
             * static nested class it holds no reference to an enclosing ItemsBeanProblemList
             * instance and can be created on its own.
             */
            public static class FilesBean {

                private String bussiness;
                private String bussinessId;
                private String fileName;
                private String fileType;
                /**
                 * Stored as an int, whose largest value is 2147483647. The code fixes no unit for
                 * it and accepts negative values as given.
                 */
                private int fileSize;
                /**
                 * isOss and the three String fields after it are independent. Nothing here
                 * requires ossKey, bucketName or ossUrl to be set when isOss is true, or to be
                 * null when it is false.
                 */
                private boolean isOss;
                private String ossKey;
                private String bucketName;
                private String ossUrl;
                /**
                 * pmsUploadFlag is text while mergedFlag is a number, so one compares as a String
                 * and the other as an int.
                 */
                private String pmsUploadFlag;
                private int mergedFlag;
                private boolean deleteFlag;
                private boolean isPicture;
                /**
                 * Defaults to 0. It is not tied to any list or to isPicture, and is stored exactly
                 * as set.
                 */
                private int mergeImgCount;
                private String id;
                private String createUser;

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

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                public String getFileType() {
                    return fileType;
                }

                public void setFileType(String fileType) {
                    this.fileType = fileType;
                }

                public int getFileSize() {
                    return fileSize;
                }

                public void setFileSize(int fileSize) {
                    this.fileSize = fileSize;
                }

                public boolean isIsOss() {
                    return isOss;
                }

                public void setIsOss(boolean isOss) {
                    this.isOss = isOss;
                }

                public String getOssKey() {
                    return ossKey;
                }

                public void setOssKey(String ossKey) {
                    this.ossKey = ossKey;
                }

                public String getBucketName() {
                    return bucketName;
                }

                public void setBucketName(String bucketName) {
                    this.bucketName = bucketName;
                }

                public String getOssUrl() {
                    return ossUrl;
                }

                public void setOssUrl(String ossUrl) {
                    this.ossUrl = ossUrl;
                }

                public String getPmsUploadFlag() {
                    return pmsUploadFlag;
                }

                public void setPmsUploadFlag(String pmsUploadFlag) {
                    this.pmsUploadFlag = pmsUploadFlag;
                }

                public int getMergedFlag() {
                    return mergedFlag;
                }

                public void setMergedFlag(int mergedFlag) {
                    this.mergedFlag = mergedFlag;
                }

                public boolean isDeleteFlag() {
                    return deleteFlag;
                }

                public void setDeleteFlag(boolean deleteFlag) {
                    this.deleteFlag = deleteFlag;
                }

                public boolean isIsPicture() {
                    return isPicture;
                }

                public void setIsPicture(boolean isPicture) {
                    this.isPicture = isPicture;
                }

                public int getMergeImgCount() {
                    return mergeImgCount;
                }

                public void setMergeImgCount(int mergeImgCount) {
                    this.mergeImgCount = mergeImgCount;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCreateUser() {
                    return createUser;
                }

                public void setCreateUser(String createUser) {
                    this.createUser = createUser;
                }
            }
        }

        /**
         * One list entry with many String, boolean and untyped list fields behind plain accessors,
         * plus three getters that substitute "". It implements Parcelable, but writeToParcel and
         * the Parcel constructor carry only a fixed subset of the fields. Every other field of a
         * copy rebuilt from a parcel is left at its default, null or false.
         */
        public static class ItemsBean implements Parcelable {

            /**
             * id, contractId, contractName, projectId and status are among the fields that survive
             * parceling. Several later Strings of similar meaning do not.
             */
            private String id;

            private String contractId;
            private String contractName;
            private String projectId;
            private String status;


            private String serialNumber;
            /**
             * Package-private, unlike the private fields around it, so same-package code can use
             * it without the accessor. The same holds for engineerApplyDate, isNoReceiptFlag,
             * isTimeOut, mansionNo, checkDate, appearanceDate, batch, matCatName, regionalNo,
             * mansionId, unitNo and approveStatus. Direct access to unitNo skips the "" fallback
             * in getUnitNo.
             */
            String floorName;

            private String presenterUnit;
            private String lastMarkDateByGJ;
            private String position;
            /**
             * matters and matter are separate fields with separate accessors. Setting one leaves
             * the other unchanged, and neither is written to a parcel.
             */
            private String matters;
            private String matter;
            private boolean turnBuckleFlag;
            private boolean reviewedByZG;
            private String applicantdate;
            private String marksByGJ;
            private String sendDate;
            /**
             * regionalNos is a list and is parceled. regionalNo, declared further down, is a
             * separate String and is not parceled.
             */
            private List<?> regionalNos;
            private String lastMarkByGJ;
            /**
             * reginalName is a different field from regionalName, declared near the end of the
             * class. Only reginalName is written first into the parcel, so a rebuilt item keeps
             * reginalName but has regionalName null.
             */
            private String reginalName;

            private String acceptanceName;
            private String datecommenced;
            private String enddata;
            private String visaType;
            private String workscategory;
            String engineerApplyDate;
            private String gcName;


            private String reviewedByGJDate;
            private String createdate;
            private String marksByZG;
            /**
             * submitDate and sbumitDate below carry the same inline comment, yet they are distinct
             * fields with their own accessors. Writing one does not update the other, and neither
             * is parceled.
             */
            private String submitDate;/*提交日期*/
            boolean isNoReceiptFlag;/*是否无需回执*/
            private String lastMarkByZG;

            private boolean reviewedByGJ;
            private String sbumitDate;/*提交日期*/
            private String issueIdsByGJ;
            private String reviewerByZG;

            /**
             * isTimeOut and the later timeout are two independent booleans. isTimeOut() and
             * setTimeOut touch this one; isTimeout() and setTimeout touch the other, with names
             * differing only in the case of one letter. Reading through the wrong pair returns a
             * flag that may never have been set.
             */
            boolean isTimeOut;


            private String reviewerByGJ;

            private String company;
            /**
             * Accessible through both isReviewedByZGZX and getReviewedByZGZX. It is not parceled,
             * so it is false on an item rebuilt from a parcel.
             */
            private boolean reviewedByZGZX;
            private String reviewedByZGZXDate;
            /**
             * constractName is separate from contractName. Only contractName is parceled;
             * constractName has its own getter and setter further down.
             */
            private String constractName;

            private String reviewerByZGZX;
            private String lastMarkByZGZX;

            /**
             * The field this getter reads is declared a few lines below. Java allows a field to be
             * used anywhere in the class body, so declaration order among members does not matter
             * here.
             */
            public String getWorkletterSerialNumber() {
                return workletterSerialNumber;
            }

            public void setWorkletterSerialNumber(String workletterSerialNumber) {
                this.workletterSerialNumber = workletterSerialNumber;
            }

            /**
             * Separate from workLetterId, declared later. Each has its own accessors, and neither
             * is parceled.
             */
            private String workletterSerialNumber;
            private String workItemName;

            private String workItemType;

            private String marksByZGZX;

            public String getWorkItemType() {
                return workItemType;
            }

            public void setWorkItemType(String workItemType) {
                this.workItemType = workItemType;
            }

            public String getMarksByZGZX() {
                return marksByZGZX;
            }

            public void setMarksByZGZX(String marksByZGZX) {
                this.marksByZGZX = marksByZGZX;

            }


            /**
             * Reads the same field as getReviewedByZGZX below, so the two getters always return
             * the same value. setReviewedByZGZX is the only method that changes that field.
             */
            public boolean isReviewedByZGZX() {
                return reviewedByZGZX;
            }

            public String getReviewerByZG() {
                return reviewerByZG;
            }

            public void setReviewerByZG(String reviewerByZG) {
                this.reviewerByZG = reviewerByZG;
            }


            public boolean getReviewedByZGZX() {
                return reviewedByZGZX;
            }

            public void setReviewedByZGZX(boolean reviewedByZGZX) {
                this.reviewedByZGZX = reviewedByZGZX;
            }

            public String getReviewedByZGZXDate() {
                return reviewedByZGZXDate;
            }

            public void setReviewedByZGZXDate(String reviewedByZGZXDate) {
                this.reviewedByZGZXDate = reviewedByZGZXDate;
            }

            public String getReviewerByZGZX() {
                return reviewerByZGZX;
            }

            public void setReviewerByZGZX(String reviewerByZGZX) {
                this.reviewerByZGZX = reviewerByZGZX;
            }

            public String getReviewerByGJ() {
                return reviewerByGJ;
            }

            public void setReviewerByGJ(String reviewerByGJ) {
                this.reviewerByGJ = reviewerByGJ;
            }

            public String getLastMarkByZGZX() {
                return lastMarkByZGZX;
            }

            public void setLastMarkByZGZX(String lastMarkByZGZX) {
                this.lastMarkByZGZX = lastMarkByZGZX;
            }

            public String getWorkItemName() {
                return workItemName;
            }

            public void setWorkItemName(String workItemName) {
                this.workItemName = workItemName;
            }

            /**
             * Declared in the middle of the class next to their accessors. Both are private
             * Strings that stay out of the parcel.
             */
            private String acceptanceType;
            private String statusName;

            public String getAcceptanceType() {
                return acceptanceType;
            }

            public void setAcceptanceType(String acceptanceType) {
                this.acceptanceType = acceptanceType;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            /**
             * Nine String fields with plain accessors. None of them is written to a parcel, so all
             * nine are null on an item created through CREATOR.
             */
            private String lcNo;
            private String wtsl;
            private String ybzgl;
            private String roomName;
            private String zfbId;
            private String fxId;
            private String jypbId;
            private String inspectionId;
            private String workLetterId;


            public String getLcNo() {
                return lcNo;
            }

            public void setLcNo(String lcNo) {
                this.lcNo = lcNo;
            }

            public String getWtsl() {
                return wtsl;
            }

            public void setWtsl(String wtsl) {
                this.wtsl = wtsl;
            }

            public String getYbzgl() {
                return ybzgl;
            }

            public void setYbzgl(String ybzgl) {
                this.ybzgl = ybzgl;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public String getZfbId() {
                return zfbId;
            }

            public void setZfbId(String zfbId) {
                this.zfbId = zfbId;
            }

            public String getFxId() {
                return fxId;
            }

            public void setFxId(String fxId) {
                this.fxId = fxId;
            }

            public String getJypbId() {
                return jypbId;
            }

            public void setJypbId(String jypbId) {
                this.jypbId = jypbId;
            }

            public String getInspectionId() {
                return inspectionId;
            }

            public void setInspectionId(String inspectionId) {
                this.inspectionId = inspectionId;
            }

            public String getWorkLetterId() {
                return workLetterId;
            }

            public void setWorkLetterId(String workLetterId) {
                this.workLetterId = workLetterId;
            }

            /**
             * Returns isTimeOut, not timeout. See isTimeout further down for the other flag.
             */
            public boolean isTimeOut() {
                return isTimeOut;
            }

            public void setTimeOut(boolean timeOut) {
                isTimeOut = timeOut;
            }

            public String getConstractName() {
                return constractName;
            }

            public void setConstractName(String constractName) {
                this.constractName = constractName;
            }

            private boolean timeout;

            String mansionNo;

            /**
             * Returns the field timeout, which setTimeOut never touches. It is also not parceled.
             */
            public boolean isTimeout() {
                return timeout;
            }

            public void setTimeout(boolean timeout) {
                this.timeout = timeout;
            }

            public String getMansionNo() {
                return mansionNo;
            }

            public void setMansionNo(String mansionNo) {
                this.mansionNo = mansionNo;
            }

            public String getFloorName() {
                return floorName;
            }

            public void setFloorName(String floorName) {
                this.floorName = floorName;
            }

            String checkDate;

            String appearanceDate;

            String batch;

            String matCatName;
            public String getCheckDate() {
                return checkDate;
            }

            public void setCheckDate(String checkDate) {
                this.checkDate = checkDate;
            }

            public String getAppearanceDate() {
                return appearanceDate;
            }

            public void setAppearanceDate(String appearanceDate) {
                this.appearanceDate = appearanceDate;
            }

            public String getBatch() {
                return batch;
            }

            public void setBatch(String batch) {
                this.batch = batch;
            }

            public String getMatCatName() {
                return matCatName;
            }

            public void setMatCatName(String matCatName) {
                this.matCatName = matCatName;
            }

            /**
             * Reads the String regionalNo declared just below, not the list regionalNos.
             */
            public String getRegionalNo() {
                return regionalNo;
            }

            public void setRegionalNo(String regionalNo) {
                this.regionalNo = regionalNo;
            }

            String regionalNo;

            String mansionId;
            String unitNo;

            public String getMansionId() {
                return mansionId;
            }

            public void setMansionId(String mansionId) {
                this.mansionId = mansionId;
            }

            /**
             * TextUtils.isEmpty is true for both null and a zero-length string, so null → "", "" →
             * "", and "A" → "A". A string of spaces is not empty and is returned unchanged. The
             * setter stores the raw value, so the field itself can still hold null.
             */
            public String getUnitNo() {
                return TextUtils.isEmpty(unitNo) ? "" : unitNo;
            }

            public void setUnitNo(String unitNo) {
                this.unitNo = unitNo;
            }


            public String getMatter() {
                return matter;
            }

            public void setMatter(String matter) {
                this.matter = matter;
            }


            /**
             * Accessor pair for the package-private isNoReceiptFlag field. The setter's name drops
             * the leading "is", so the pair is isNoReceiptFlag and setNoReceiptFlag.
             */
            public boolean isNoReceiptFlag() {
                return isNoReceiptFlag;
            }

            public void setNoReceiptFlag(boolean noReceiptFlag) {
                isNoReceiptFlag = noReceiptFlag;
            }

            public String getEngineerApplyDate() {
                return engineerApplyDate;
            }

            public void setEngineerApplyDate(String engineerApplyDate) {
                this.engineerApplyDate = engineerApplyDate;
            }

            public String getApplicantdate() {
                return applicantdate;
            }

            public void setApplicantdate(String applicantdate) {
                this.applicantdate = applicantdate;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public String getAcceptanceName() {
                return acceptanceName;
            }

            public void setAcceptanceName(String acceptanceName) {
                this.acceptanceName = acceptanceName;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            private String companyName;
            private String supervisionName;

            public String getSupervisionName() {
                return supervisionName;
            }

            public void setSupervisionName(String supervisionName) {
                this.supervisionName = supervisionName;
            }

            private String mansionName;

            /**
             * Returns "" when mansionName is null or zero-length, and the stored text otherwise:
             * null → "", "" → "", "B" → "B". The setter does not normalise, so the field keeps
             * whatever was set.
             */
            public String getMansionName() {
                return !TextUtils.isEmpty(mansionName) && !mansionName.equals(null) ? mansionName : "";

            }

            public void setMansionName(String mansionName) {
                this.mansionName = mansionName;
            }


            private String unitName;

            /**
             * Same fallback as getMansionName: null and "" both become "", and any other text is
             * returned as stored.
             */
            public String getUnitName() {
                return !TextUtils.isEmpty(unitName) && !unitName.equals(null) ? unitName : "";

            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            /**
             * These untyped lists, like the other parceled lists, go through writeList. Each
             * element must be a type Parcel.writeValue accepts, such as String, Integer, a
             * Parcelable or a Serializable; any other element type makes writeToParcel throw.
             */
            private List<?> contractIds;

            private List<?> proList;

            private List<?> proList0;

            private List<?> proList1;
            /**
             * 品类
             */
            private String categoryName;

            private String inspectionName;
            private String startDate;

            /**
             * approveStatus and visaKApproveStatus are separate Strings with their own accessors.
             * Neither is parceled.
             */
            String approveStatus;

            private String visaKApproveStatus;

            /**
             * turnBuckles and turnBuckleList are two separate lists with their own accessors, and
             * both are parceled. turnBuckleList is the fourth list written and turnBuckles the
             * last. turnBuckleFlag is a third, unrelated boolean.
             */
            private List<?> turnBuckles;
            private List<?> turnBuckleList;

            /**
             * Not parceled, so it is false on an item rebuilt through CREATOR even if it was true
             * on the original.
             */
            private boolean reviewedByJL;

            public boolean isReviewedByJL() {
                return reviewedByJL;
            }

            public void setReviewedByJL(boolean reviewedByJL) {
                this.reviewedByJL = reviewedByJL;
            }



            public String getSbumitDate() {
                return sbumitDate;
            }

            public void setSbumitDate(String sbumitDate) {
                this.sbumitDate = sbumitDate;
            }

            public String getVisaKApproveStatus() {
                return visaKApproveStatus;
            }

            public void setVisaKApproveStatus(String visaKApproveStatus) {
                this.visaKApproveStatus = visaKApproveStatus;
            }

            public String getMarksByZG() {
                return marksByZG;
            }

            public void setMarksByZG(String marksByZG) {
                this.marksByZG = marksByZG;
            }

            public String getLastMarkByZG() {
                return lastMarkByZG;
            }

            public void setLastMarkByZG(String lastMarkByZG) {
                this.lastMarkByZG = lastMarkByZG;
            }

            public String getReginalName() {
                return reginalName;
            }

            public void setReginalName(String reginalName) {
                this.reginalName = reginalName;
            }

            public boolean isTurnBuckleFlag() {
                return turnBuckleFlag;
            }

            public void setTurnBuckleFlag(boolean turnBuckleFlag) {
                this.turnBuckleFlag = turnBuckleFlag;
            }

            public boolean isReviewedByZG() {
                return reviewedByZG;
            }

            public void setReviewedByZG(boolean reviewedByZG) {
                this.reviewedByZG = reviewedByZG;
            }

            public boolean isReviewedByGJ() {
                return reviewedByGJ;
            }

            public void setReviewedByGJ(boolean reviewedByGJ) {
                this.reviewedByGJ = reviewedByGJ;
            }

            public String getReviewedByGJDate() {
                return reviewedByGJDate;
            }

            public void setReviewedByGJDate(String reviewedByGJDate) {
                this.reviewedByGJDate = reviewedByGJDate;
            }

            public String getLastMarkByGJ() {
                return lastMarkByGJ;
            }

            public void setLastMarkByGJ(String lastMarkByGJ) {
                this.lastMarkByGJ = lastMarkByGJ;
            }

            public String getMarksByGJ() {
                return marksByGJ;
            }

            public void setMarksByGJ(String marksByGJ) {
                this.marksByGJ = marksByGJ;
            }

            public String getIssueIdsByGJ() {
                return issueIdsByGJ;
            }

            public void setIssueIdsByGJ(String issueIdsByGJ) {
                this.issueIdsByGJ = issueIdsByGJ;
            }

            public String getLastMarkDateByGJ() {
                return lastMarkDateByGJ;
            }

            public void setLastMarkDateByGJ(String lastMarkDateByGJ) {
                this.lastMarkDateByGJ = lastMarkDateByGJ;
            }

            public String getPresenterUnit() {
                return presenterUnit;
            }

            public void setPresenterUnit(String presenterUnit) {
                this.presenterUnit = presenterUnit;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getCreatedate() {
                return createdate;
            }

            public void setCreatedate(String createdate) {
                this.createdate = createdate;
            }

            public String getContractId() {
                return contractId;
            }

            public void setContractId(String contractId) {
                this.contractId = contractId;
            }

            public String getContractName() {
                return contractName;
            }

            public void setContractName(String contractName) {
                this.contractName = contractName;
            }

            public String getDatecommenced() {
                return datecommenced;
            }

            public void setDatecommenced(String datecommenced) {
                this.datecommenced = datecommenced;
            }

            public String getEnddata() {
                return enddata;
            }

            public void setEnddata(String enddata) {
                this.enddata = enddata;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            /**
             * Reads projectName, declared further down. It is one of the 23 Strings carried
             * through the parcel.
             */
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

            public String getVisaType() {
                return visaType;
            }

            public void setVisaType(String visaType) {
                this.visaType = visaType;
            }

            public String getWorkscategory() {
                return workscategory;
            }

            public void setWorkscategory(String workscategory) {
                this.workscategory = workscategory;
            }

            public String getGcName() {
                return gcName;
            }

            public void setGcName(String gcName) {
                this.gcName = gcName;
            }

            public List<?> getProList() {
                return proList;
            }

            public void setProList(List<?> proList) {
                this.proList = proList;
            }

            public List<?> getProList0() {
                return proList0;
            }

            public void setProList0(List<?> proList0) {
                this.proList0 = proList0;
            }

            public List<?> getProList1() {
                return proList1;
            }

            public void setProList1(List<?> proList1) {
                this.proList1 = proList1;
            }

            public List<?> getTurnBuckleList() {
                return turnBuckleList;
            }

            public void setTurnBuckleList(List<?> turnBuckleList) {
                this.turnBuckleList = turnBuckleList;
            }

            public List<?> getRegionalNos() {
                return regionalNos;
            }

            public void setRegionalNos(List<?> regionalNos) {
                this.regionalNos = regionalNos;
            }

            /**
             * projectIds and workscategorys are declared after their accessors. Both are parceled,
             * as the sixth and eighth lists.
             */
            public List<?> getProjectIds() {
                return projectIds;
            }

            public void setProjectIds(List<?> projectIds) {
                this.projectIds = projectIds;
            }

            public List<?> getContractIds() {
                return contractIds;
            }

            public void setContractIds(List<?> contractIds) {
                this.contractIds = contractIds;
            }

            public List<?> getWorkscategorys() {
                return workscategorys;
            }

            public void setWorkscategorys(List<?> workscategorys) {
                this.workscategorys = workscategorys;
            }

            public List<?> getTurnBuckles() {
                return turnBuckles;
            }

            public void setTurnBuckles(List<?> turnBuckles) {
                this.turnBuckles = turnBuckles;
            }

            private List<?> projectIds;
            private List<?> workscategorys;

            private String projectName;

            public String getApproveStatus() {
                return approveStatus;
            }

            public void setApproveStatus(String approveStatus) {
                this.approveStatus = approveStatus;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }


            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getSendDate() {
                return sendDate;
            }

            public void setSendDate(String sendDate) {
                this.sendDate = sendDate;
            }

            public String getSubmitDate() {
                return submitDate;
            }

            public void setSubmitDate(String submitDate) {
                this.submitDate = submitDate;
            }

            public String getMatters() {
                return matters;
            }

            public void setMatters(String matters) {
                this.matters = matters;
            }

            /**
             * Separate from reginalName, which is the field the parcel carries. regionalName
             * itself is never written, so it is null after unparceling.
             */
            private String regionalName;

            public String getInspectionName() {
                return inspectionName;
            }

            public void setInspectionName(String inspectionName) {
                this.inspectionName = inspectionName;
            }


            public String getRegionalName() {
                return regionalName;
            }

            public void setRegionalName(String regionalName) {
                this.regionalName = regionalName;
            }

            /**
             * Returning 0 tells the Parcelable framework that this object writes no file
             * descriptors. Only Strings, bytes and lists go into the parcel.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            // the lists written at the end are read back by the Parcel constructor
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes 35 values in a fixed order: 23 Strings, three booleans as bytes and nine
                // lists. A Parcel stores values by position, not by name, so ItemsBean(Parcel)
                // must read them back in exactly this order. Fields left out of the sequence, such
                // as roomName, unitNo or timeout, are not transmitted.
                dest.writeString(this.reginalName);
                // true is written as 1 and false as 0. The reader maps any non-zero byte back to
                // true.
                dest.writeByte(this.turnBuckleFlag ? (byte) 1 : (byte) 0);
                dest.writeByte(this.reviewedByZG ? (byte) 1 : (byte) 0);
                dest.writeByte(this.reviewedByGJ ? (byte) 1 : (byte) 0);
                // writeString accepts null, and the matching readString returns null, so unset
                // String fields survive the round trip as null.
                dest.writeString(this.reviewedByGJDate);
                dest.writeString(this.lastMarkByGJ);
                dest.writeString(this.lastMarkByZG);
                dest.writeString(this.marksByGJ);
                dest.writeString(this.marksByZG);
                dest.writeString(this.issueIdsByGJ);
                dest.writeString(this.lastMarkDateByGJ);
                dest.writeString(this.presenterUnit);
                dest.writeString(this.serialNumber);
                dest.writeString(this.company);
                dest.writeString(this.createdate);
                dest.writeString(this.contractId);
                dest.writeString(this.contractName);
                dest.writeString(this.datecommenced);
                dest.writeString(this.enddata);
                dest.writeString(this.id);
                dest.writeString(this.projectId);
                dest.writeString(this.projectName);
                dest.writeString(this.status);
                dest.writeString(this.visaType);
                dest.writeString(this.workscategory);
                dest.writeString(this.gcName);
                // writeList writes each element through Parcel.writeValue. A null list is written
                // as a marker, which readArrayList turns back into null. A non-null list of any
                // List implementation comes back as an ArrayList.
                dest.writeList(this.proList);
                dest.writeList(this.proList0);
                dest.writeList(this.proList1);
                dest.writeList(this.turnBuckleList);
                dest.writeList(this.regionalNos);
                dest.writeList(this.projectIds);
                dest.writeList(this.contractIds);
                dest.writeList(this.workscategorys);
                dest.writeList(this.turnBuckles);
            }

            /**
             * Leaves every field at its Java default: Strings and lists null, booleans false.
             * getUnitNo, getMansionName and getUnitName still return "" on such an object.
             */
            public ItemsBean() {
            }

            /**
             * Mirrors writeToParcel step for step. Adding, removing or reordering a read on only
             * one side shifts every later value. For example, skipping the reginalName read would
             * make turnBuckleFlag be read from where the reginalName string begins, and every
             * field after it would be misread.
             */
            protected ItemsBean(Parcel in) {
                this.reginalName = in.readString();
                // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
                this.turnBuckleFlag = in.readByte() != 0;
                this.reviewedByZG = in.readByte() != 0;
                this.reviewedByGJ = in.readByte() != 0;
                this.reviewedByGJDate = in.readString();
                this.lastMarkByGJ = in.readString();
                this.lastMarkByZG = in.readString();
                this.marksByGJ = in.readString();
                this.marksByZG = in.readString();
                this.issueIdsByGJ = in.readString();
                this.lastMarkDateByGJ = in.readString();
                this.presenterUnit = in.readString();
                this.serialNumber = in.readString();
                this.company = in.readString();
                this.createdate = in.readString();
                this.contractId = in.readString();
                this.contractName = in.readString();
                this.datecommenced = in.readString();
                this.enddata = in.readString();
                this.id = in.readString();
                this.projectId = in.readString();
                this.projectName = in.readString();
                this.status = in.readString();
                this.visaType = in.readString();
                this.workscategory = in.readString();
                this.gcName = in.readString();
                // The class loader of ItemsBean resolves the classes of Parcelable or Serializable
                // elements. The raw ArrayList result is stored directly into the List<?> field.
                this.proList = in.readArrayList(ItemsBean.class.getClassLoader());
                this.proList0 = in.readArrayList(ItemsBean.class.getClassLoader());
                this.proList1 = in.readArrayList(ItemsBean.class.getClassLoader());
                this.turnBuckleList = in.readArrayList(ItemsBean.class.getClassLoader());
                this.regionalNos = in.readArrayList(ItemsBean.class.getClassLoader());
                this.projectIds = in.readArrayList(ItemsBean.class.getClassLoader());
                this.contractIds = in.readArrayList(ItemsBean.class.getClassLoader());
                this.workscategorys = in.readArrayList(ItemsBean.class.getClassLoader());
                this.turnBuckles = in.readArrayList(ItemsBean.class.getClassLoader());
            }

            /**
             * The Parcelable contract requires a public static field named CREATOR. Unparceling
             * looks it up by that name and calls createFromParcel, which passes the parcel to the
             * protected constructor.
             */
            public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
                @Override
                public ItemsBean createFromParcel(Parcel source) {
                    return new ItemsBean(source);
                }

                @Override
                public ItemsBean[] newArray(int size) {
                    return new ItemsBean[size];
                }
            };
        }

    }
}
