/*
 * Holds one result envelope for the data acceptance detail: a success flag, error code and message
 * around a DataBean payload. The payload carries the record's header fields, its check items, its
 * approval list and its attachment lists. Nesting follows the payload: DataCheckDetail wraps
 * DataBean, DataBean holds a list of SetsChksBean, and each SetsChksBean holds category,
 * actual-value and sample lists, with each sample again holding actual values and files. Every
 * class here is a plain holder whose setters store and whose getters return the given reference,
 * with no validation, copying or derived value. DataBean and all of its nested classes declare
 * Serializable, while the outer wrapper does not.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

/**
 * 资料验收-详细信息
 */
public class DataCheckDetail {

    /**
     * Outcome flag of the envelope; as a primitive it reads false until set, so an instance that
     * was never filled in looks like a failure rather than a success.
     */
    private boolean success;

    /**
     * Payload, null until setData is called; nothing ties it to success, so a caller reading
     * fields through getData() should test for null whatever the flag says.
     */
    private DataBean data;
    /**
     * Reads 0 when never set, and this class gives no meaning to any code, so a missing code and a
     * code of 0 cannot be told apart here.
     */
    private int errCode;
    /**
     * Text that accompanies errCode; stored as given and null until set.
     */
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
     * Detail record carried in data. It implements Serializable so the payload can go through Java
     * serialization apart from the envelope; at runtime that only succeeds if every element held
     * in its lists is serializable as well.
     */
    public static class DataBean implements Serializable {

        /**
         * Record key as a string, stored as given with no format check.
         */
        private String id;

        /**
         * Dates here, like signDate, censorshipDate, appearanceDate and operateDate, are kept as
         * text; nothing in this class parses them, so their format is whatever the producer
         * supplied.
         */
        private String createDate;
        private String createUser;

        /**
         * Approval entries; the getter hands back the stored list itself, so adding to or clearing
         * the returned list changes this bean.
         */
        private List<CommonApproveDetailBean> approveDetails;
        /**
         * Reuses the entry type from DataCheckAttr, so attribute entries share one shape with that
         * model; matAttrJson and matAttrEncrypt are separate strings that nothing here derives
         * from or keeps in step with this list.
         */
        private List<DataCheckAttr.DataBean.ListBean> matAttrs;

        /**
         * Check items of the record; each element carries its own categories, actual values,
         * samples and files, so reading the whole record can mean walking several nested lists,
         * any of which may be null.
         */
        private List<SetsChksBean> setsChks;
        private String reasonTxt;
        private String censorshipDesc;
        private String configReason;
        /**
         * Status kept as a string code, with statusText as its display text; no method keeps the
         * two in step, so whoever sets one must set the other.
         */
        private String status;
        private String appearanceDate;

        private String companyId;
        private String companyName;
        private String projectId;
        private String projectName;
        private String signDate;
        private String censorshipDate;
        /**
         * Numeric result paired with inspectResultText; as a primitive int it reads 0 both when
         * unset and when 0 was given.
         */
        private int inspectResult;

        private String statusText;

        /**
         * Primitive, so it reads 0 if never set.
         */
        private int batch;
        private String chkFlg;
        /**
         * Opaque string kept exactly as received; this class neither encodes nor decodes it, and
         * the same holds for matAttrEncrypt.
         */
        private String chkCatEncrypt;
        /**
         * Primitive int, 0 until set; no ordering among approval entries is worked out from it
         * here.
         */
        private int approveSequence;
        private String handleRole;
        private String approveId;
        private String operateDate;
        private String matCatName;
        private String matAcptSetsMatCatId;
        private String matAttrJson;
        /**
         * The "is" prefix belongs to the field name, so the accessors are isIsAcceptanceMat and
         * setIsAcceptanceMat; JavaBeans introspection derives the property isAcceptanceMat from
         * them, matching the field. isSubmitReport follows the same pattern.
         */
        private boolean isAcceptanceMat;
        private boolean isSubmitReport;

        /**
         * sceneAttaList and reportAttaList share DataCheckCommonFilesBean as element type; which
         * list a file ends up in depends only on which setter is called.
         */
        private List<DataCheckCommonFilesBean> sceneAttaList;
        private String matAttrEncrypt;
        private String taskType;

        private List<DataCheckCommonFilesBean> reportAttaList;
        /**
         * Int flag read through getShowChkCat; this class attaches no meaning to any of its values
         * and it reads 0 if unset.
         */
        private int showChkCat;
        private String acptType;
        private String acptDesc;

        public String getReasonTxt() {
            return reasonTxt;
        }

        public void setReasonTxt(String reasonTxt) {
            this.reasonTxt = reasonTxt;
        }

        public String getCensorshipDesc() {
            return censorshipDesc;
        }

        public void setCensorshipDesc(String censorshipDesc) {
            this.censorshipDesc = censorshipDesc;
        }

        public String getConfigReason() {
            return configReason;
        }

        public void setConfigReason(String configReason) {
            this.configReason = configReason;
        }

        public List<DataCheckCommonFilesBean> getSceneAttaList() {
            return sceneAttaList;
        }

        public void setSceneAttaList(List<DataCheckCommonFilesBean> sceneAttaList) {
            this.sceneAttaList = sceneAttaList;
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

        public String getChkFlg() {
            return chkFlg;
        }

        public void setChkFlg(String chkFlg) {
            this.chkFlg = chkFlg;
        }


        public int getBatch() {
            return batch;
        }

        public void setBatch(int batch) {
            this.batch = batch;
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

        public String getMatCatName() {
            return matCatName;
        }

        public void setMatCatName(String matCatName) {
            this.matCatName = matCatName;
        }


        public String getMatAttrJson() {
            return matAttrJson;
        }

        public void setMatAttrJson(String matAttrJson) {
            this.matAttrJson = matAttrJson;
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

        public String getHandleRole() {
            return handleRole;
        }

        public void setHandleRole(String handleRole) {
            this.handleRole = handleRole;
        }

        public int getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(int approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getMatAttrEncrypt() {
            return matAttrEncrypt;
        }

        public void setMatAttrEncrypt(String matAttrEncrypt) {
            this.matAttrEncrypt = matAttrEncrypt;
        }

        public String getChkCatEncrypt() {
            return chkCatEncrypt;
        }

        public void setChkCatEncrypt(String chkCatEncrypt) {
            this.chkCatEncrypt = chkCatEncrypt;
        }

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public boolean isIsAcceptanceMat() {
            return isAcceptanceMat;
        }

        public void setIsAcceptanceMat(boolean isAcceptanceMat) {
            this.isAcceptanceMat = isAcceptanceMat;
        }

        public boolean isIsSubmitReport() {
            return isSubmitReport;
        }

        public void setIsSubmitReport(boolean isSubmitReport) {
            this.isSubmitReport = isSubmitReport;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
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


        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }


        public List<CommonApproveDetailBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<CommonApproveDetailBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        public List<DataCheckAttr.DataBean.ListBean> getMatAttrs() {
            return matAttrs;
        }

        public void setMatAttrs(List<DataCheckAttr.DataBean.ListBean> matAttrs) {
            this.matAttrs = matAttrs;
        }

        public List<SetsChksBean> getSetsChks() {
            return setsChks;
        }

        public void setSetsChks(List<SetsChksBean> setsChks) {
            this.setsChks = setsChks;
        }

        public List<DataCheckCommonFilesBean> getReportAttaList() {
            return reportAttaList;
        }

        public void setReportAttaList(List<DataCheckCommonFilesBean> reportAttaList) {
            this.reportAttaList = reportAttaList;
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

        public int getInspectResult() {
            return inspectResult;
        }

        public void setInspectResult(int inspectResult) {
            this.inspectResult = inspectResult;
        }

        /**
         * Reads a field declared further down the class; Java lets methods use fields declared
         * after them, so where inspectResultText and isReport sit has no effect on behaviour.
         */
        public String getInspectResultText() {
            return inspectResultText;
        }

        public void setInspectResultText(String inspectResultText) {
            this.inspectResultText = inspectResultText;
        }

        /**
         * For the boolean field isReport the pair isReport/setReport gives the bean property
         * report, while a mapper that reads fields sees the name isReport; renaming either the
         * field or the accessors can change which key is read or written.
         */
        public boolean isReport() {
            return isReport;
        }

        public void setReport(boolean report) {
            isReport = report;
        }

        public int getShowChkCat() {
            return showChkCat;
        }

        public void setShowChkCat(int showChkCat) {
            this.showChkCat = showChkCat;
        }

        public String getAcptType() {
            return acptType;
        }

        public void setAcptType(String acptType) {
            this.acptType = acptType;
        }

        public String getAcptDesc() {
            return acptDesc;
        }

        public void setAcptDesc(String acptDesc) {
            this.acptDesc = acptDesc;
        }


        /**
         * 单户资料验收状态文本
         */
        private String inspectResultText;
        /**
         * Primitive flag, false until setReport(true) is called.
         */
        private boolean isReport;

        /**
         * One check item of the record: counters, quantity and rate text, display flags, and lists
         * of categories, actual values, samples and files.
         */
        public static class SetsChksBean implements Serializable {

            private String id;
            private String createDate;
            private String updateDate;
            private String createUser;
            private String updateUser;
            private String matChkId;
            private String matChkName;
            /**
             * chkNum and actualNum are ints while the quantities and qualificationRate are
             * strings; no method relates them, so chkNum 10 with quantities "8" and "2" is
             * consistent only because the producer made it so.
             */
            private int chkNum;
            /**
             * Kept as text, so a value such as "8" must be parsed before any arithmetic, and
             * qualificationRate is not computed here from the two quantities.
             */
            private String qualifiedQuantity;
            private String unQualifiedQuantity;
            private String qualificationRate;
            private List<MatAcptSetsChkCatsBean> matAcptSetsChkCats;
            /**
             * Element type is DataBean.MatAcptSetsChkActuals, reachable by its simple name because
             * it is a member of the enclosing DataBean.
             */
            private List<MatAcptSetsChkActuals> matAcptSetsChkActuals;
            /**
             * Each sample carries its own actual values and files, kept apart from the item-level
             * lists above.
             */
            private List<SampleListBean> sampleList;

            private List<DataCheckCommonFilesBean> attaList;
            private String optValue;
            private String type;

            /**
             * setsChkNum is a string separate from the int chkNum; neither accessor reads or
             * updates the other.
             */
            public String getSetsChkNum() {
                return setsChkNum;
            }

            public void setSetsChkNum(String setsChkNum) {
                this.setsChkNum = setsChkNum;
            }

            private String setsChkNum;
            /**
             * The pair isChecked/setChecked gives the bean property checked while the field is
             * named isChecked; the flag lives only in this object and is false until set.
             */
            private boolean isChecked;

            /**
             * actualIds and actualNames are single strings beside the matAcptSetsChkActuals list
             * and the int actualNum; nothing here splits or counts them, so keeping all of them
             * consistent is up to the caller.
             */
            private String actualIds;
            private String actualNames;


            private int actualNum;

            private String units;


            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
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


            public String getDetailsDisplayFlg() {
                return detailsDisplayFlg;
            }

            public void setDetailsDisplayFlg(String detailsDisplayFlg) {
                this.detailsDisplayFlg = detailsDisplayFlg;
            }

            /**
             * The display flags and chkTyp are strings whose accepted values are not checked here;
             * any text, or null, is stored as given.
             */
            private String detailsDisplayFlg;

            private String displayFlg;

            private String chkTyp;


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
             * Returns the stored list or null, with no defensive copy, so callers share the list
             * with this bean.
             */
            public List<MatAcptSetsChkCatsBean> getMatAcptSetsChkCats() {
                return matAcptSetsChkCats;
            }

            public void setMatAcptSetsChkCats(List<MatAcptSetsChkCatsBean> matAcptSetsChkCats) {
                this.matAcptSetsChkCats = matAcptSetsChkCats;
            }

            public List<MatAcptSetsChkActuals> getMatAcptSetsChkActuals() {
                return matAcptSetsChkActuals;
            }

            public void setMatAcptSetsChkActuals(List<MatAcptSetsChkActuals> matAcptSetsChkActuals) {
                this.matAcptSetsChkActuals = matAcptSetsChkActuals;
            }

            public List<SampleListBean> getSampleList() {
                return sampleList;
            }

            public void setSampleList(List<SampleListBean> sampleList) {
                this.sampleList = sampleList;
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
             * File descriptor holding a path pair, savePath and saveName, beside an isOss flag
             * with ossKey, bucketName and ossUrl; this class does not choose between them, so a
             * reader has to branch on isIsOss itself.
             */
            public static class AttaListBean implements Serializable {
                private String id;
                private String bussiness;
                private String bussinessId;
                private String fileName;
                private String fileType;
                /**
                 * Double, so a size may be fractional; no unit is fixed by this code.
                 */
                private double fileSize;
                private String savePath;
                private String saveName;
                private boolean isOss;
                private String ossKey;
                private String bucketName;
                private String ossUrl;
                /**
                 * Like isOss, the accessors keep the prefix as isIsPicture and setIsPicture.
                 */
                private boolean isPicture;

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

                public double getFileSize() {
                    return fileSize;
                }

                public void setFileSize(double fileSize) {
                    this.fileSize = fileSize;
                }

                public String getSavePath() {
                    return savePath;
                }

                public void setSavePath(String savePath) {
                    this.savePath = savePath;
                }

                public String getSaveName() {
                    return saveName;
                }

                public void setSaveName(String saveName) {
                    this.saveName = saveName;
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

                public boolean isIsPicture() {
                    return isPicture;
                }

                public void setIsPicture(boolean isPicture) {
                    this.isPicture = isPicture;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }

            /**
             * Pairs a category, chkCatId and chkCatName, with a check item through
             * matAcptSetsChkId; the link is a plain string, so nothing here makes it match the id
             * of the enclosing SetsChksBean.
             */
            public static class MatAcptSetsChkCatsBean implements Serializable {

                private String id;
                private String matAcptSetsChkId;
                private String chkCatId;
                private String chkCatName;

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
            }

            /**
             * One sample within a check item: a name, a value string, and its own lists of actual
             * values and files.
             */
            public static class SampleListBean implements Serializable {

                /**
                 * Stored text only; no link to a MatAcptSetsChkCatsBean entry is resolved from it
                 * here.
                 */
                private String matAcptSetsChkCatValue;
                private List<MatAcptSetsChkActuals> actualList;
                private List<DataCheckCommonFilesBean> attaList;

                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<DataCheckCommonFilesBean> getAttaList() {
                    return attaList;
                }

                public void setAttaList(List<DataCheckCommonFilesBean> attaList) {
                    this.attaList = attaList;
                }

                public String getMatAcptSetsChkCatValue() {
                    return matAcptSetsChkCatValue;
                }

                public void setMatAcptSetsChkCatValue(String matAcptSetsChkCatValue) {
                    this.matAcptSetsChkCatValue = matAcptSetsChkCatValue;
                }

                public List<MatAcptSetsChkActuals> getActualList() {
                    return actualList;
                }

                public void setActualList(List<MatAcptSetsChkActuals> actualList) {
                    this.actualList = actualList;
                }
            }


        }

        /**
         * Actual-value entry used by both SetsChksBean and SampleListBean; declaring it at
         * DataBean level lets both refer to it by simple name.
         */
        public static class MatAcptSetsChkActuals implements Serializable {

            private String matAcptSetsChkId;
            private String chkActualName;
            private String path;
            private String refModelId;
            /**
             * Int code with no meaning attached in this class; it reads 0 when unset, just as
             * delete reads false.
             */
            private int action;

            private String id;
            /**
             * Plain field named delete; the accessors isDelete and setDelete give the bean
             * property delete, matching the field.
             */
            private boolean delete;

            /**
             * String value stored as given; not parsed or checked against chkActualName.
             */
            private String appValue;


            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }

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
    }
}
