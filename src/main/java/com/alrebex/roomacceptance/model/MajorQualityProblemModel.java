/*
 * Models a response envelope made of a success flag, an integer error code, a message and a
 * DataBean payload. The payload carries three descriptive strings and three lists: recheck records
 * typed as ProjectImportantRecheckInfo, picture attachments, and code entries. Each nested class
 * stores values through setters and hands them back through getters, so the objects do nothing
 * until something fills them. RecheckInfosBean is the one exception: four of its methods turn
 * stored code strings into Chinese display labels. Those methods match codes exactly and return a
 * fixed fallback for null or unknown codes instead of throwing.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.util.StringUtils;

import java.util.List;

/**
 * Fields start as Java defaults: data and message are null, errCode is 0 and success is false
 * until the setters run. Nothing here ties success to errCode, so a caller that checks only one of
 * them may get a different answer than one that checks the other.
 */
public class MajorQualityProblemModel {

    /**
     * Stays null unless setData is called, so chained reads such as getData().getCodeInfos() need
     * a null check first.
     */
    private DataBean data;
    private int errCode;
    private String message;
    private boolean success;

    /**
     * The boolean getter uses the isX form rather than getX, so code that looks up properties by
     * getter name must expect isSuccess.
     */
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
     * Each field here starts as null. The list setters assign the reference they receive without
     * copying, so the getters return that same list object, and changes a caller makes to it show
     * through this bean.
     */
    public static class DataBean {
        /**
         * Kept as raw text; no date parsing or format check happens in this class.
         */
        private String syncDateStr;
        /**
         * Like syncDateStr, this and messageString are plain strings that no method in this file
         * reads or interprets.
         */
        private String typeString;
        private String messageString;

        public String getSyncDateStr() {
            return syncDateStr;
        }

        public void setSyncDateStr(String syncDateStr) {
            this.syncDateStr = syncDateStr;
        }

        public String getTypeString() {
            return typeString;
        }

        public void setTypeString(String typeString) {
            this.typeString = typeString;
        }

        public String getMessageString() {
            return messageString;
        }

        public void setMessageString(String messageString) {
            this.messageString = messageString;
        }

        /**
         * The element type is ProjectImportantRecheckInfo, which is declared outside this file,
         * not the nested RecheckInfosBean further down; code reading this list works with that
         * outside type.
         */
        private List<ProjectImportantRecheckInfo> recheckInfos;

        /**
         * Picture entries described by RecheckPicInfosBean; nothing here links them to entries of
         * recheckInfos.
         */
        private List<RecheckPicInfosBean> recheckPicInfos;

        /**
         * Code entries described by CodeInfosBean; the list order is kept exactly as set, and no
         * sorting is done here.
         */
        private List<CodeInfosBean> codeInfos;

        public List<CodeInfosBean> getCodeInfos() {
            return codeInfos;
        }

        public void setCodeInfos(List<CodeInfosBean> codeInfos) {
            this.codeInfos = codeInfos;
        }

        public List<ProjectImportantRecheckInfo> getRecheckInfos() {
            return recheckInfos;
        }

        public void setRecheckInfos(List<ProjectImportantRecheckInfo> recheckInfos) {
            this.recheckInfos = recheckInfos;
        }

        public List<RecheckPicInfosBean> getRecheckPicInfos() {
            return recheckPicInfos;
        }

        public void setRecheckPicInfos(List<RecheckPicInfosBean> recheckPicInfos) {
            this.recheckPicInfos = recheckPicInfos;
        }


        /**
         * id and sortNo are int, so they read as 0 when never set, while the nine String fields
         * read as null. Nothing in this class orders entries by sortNo; any ordering has to happen
         * in the caller.
         */
        public static class CodeInfosBean {

            private int id;
            private String name;
            private String value;
            private String text;
            private String type;
            /**
             * syncDate is stored as text, just like syncDateStr on the enclosing DataBean.
             */
            private String syncDate;
            private int sortNo;
            private String createUser;
            private String ext1;
            private String ext2;
            private String ext3;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getSyncDate() {
                return syncDate;
            }

            public void setSyncDate(String syncDate) {
                this.syncDate = syncDate;
            }

            public int getSortNo() {
                return sortNo;
            }

            public void setSortNo(int sortNo) {
                this.sortNo = sortNo;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            /**
             * The return type is Object although the field and setter use String, so callers get
             * the same String back but must cast it or call toString to use it as text; the same
             * holds for getExt2 and getExt3 here.
             */
            public Object getExt1() {
                return ext1;
            }

            public void setExt1(String ext1) {
                this.ext1 = ext1;
            }

            public Object getExt2() {
                return ext2;
            }

            public void setExt2(String ext2) {
                this.ext2 = ext2;
            }

            public Object getExt3() {
                return ext3;
            }

            public void setExt3(String ext3) {
                this.ext3 = ext3;
            }
        }

        /**
         * All 37 fields are Strings that default to null. Besides plain getters and setters, four
         * methods (getExt3Content, getProblemStatusContent, getReinspectorRoleContent,
         * getEx1Content) map raw codes to Chinese display labels. The raw getters still return the
         * codes unchanged, so storing a label through a setter would break the mapping.
         */
        public static class RecheckInfosBean {

            private String id;
            private String problemcode;
            private String sap_problemcode;
            private String projectcode;
            private String projectproblem;
            private String rectify_plantime;
            private String rectify_measures;
            private String check_condition;
            private String whether_finish;
            private String whether_submit;
            private String construction_unitcode;
            private String construction_unitdesc;
            private String edituser;
            private String createuser;
            private String status;
            private String synctime;
            private String createdate;
            private String createtime;
            private String updatedate;
            private String updatetime;
            private String checkdate;
            private String zapptimes;
            private String catid;
            private String zdlid;
            private String ext1;
            private String ext2;
            private String ext3;
            private String ext4;
            private String ext5;
            private String ext6;
            private String importantCode;
            private String reinspectorCode;
            private String reinspectorName;
            private String reinspectorRole;
            private String problemStatus;
            private String netWorkId;
            private String isCheckPass;

            /**
             * Maps the severity code in ext3 to a label: "01" gives general problem, "02" gives
             * relatively major problem, "03" gives major problem. Null and any other value give an
             * empty string.
             */
            public String getExt3Content() {
                // The null check must come before the switch, because switching on a null String
                // throws NullPointerException.
                if (ext3 == null) {
                    return "";
                }
                // Matching uses String equality, so it is exact: "02" gives the relatively-major
                // label, but "2" or "02 " fall to default and give "".
                switch (ext3) {
                    case "01":
                        return "一般问题";
                    case "02":
                        return "较重大问题";
                    case "03":
                        return "重大问题";
                    default:
                        return "";
                }
            }

            /**
             * Maps problemStatus to one of six workflow labels: 100 awaiting submission, 200 under
             * approval, 300 awaiting assignment, 400 awaiting rectification, 500 awaiting
             * re-inspection, 600 passed. Null or any other code gives "".
             */
            public String getProblemStatusContent() {
                if (problemStatus == null) {
                    return "";
                }
                // For example, "500" returns the awaiting re-inspection label; an integer-like
                // value with extra characters, such as "500.0", returns "". Adding a new status
                // means adding a case here, because otherwise it shows as blank.
                switch (problemStatus) {
                    case "100":
                        return "待提交";
                    case "200":
                        return "审批中";
                    case "300":
                        return "待指派";
                    case "400":
                        return "待整改";
                    case "500":
                        return "待复验";
                    case "600":
                        return "已通过";
                    default:
                        return "";
                }
            }

            /**
             * Maps reinspectorRole "1" to resident engineer and "2" to headquarters quality
             * engineer. Any other value gives "".
             */
            public String getReinspectorRoleContent() {
                // The guard here is StringUtils.isEmpty instead of the plain null check used
                // above. Whatever that helper accepts, a null that reached the switch would throw
                // NullPointerException, so this guard is what keeps the switch safe.
                if (StringUtils.isEmpty(reinspectorRole)) {
                    return "";
                }
                switch (reinspectorRole) {
                    case "1":
                        return "驻地工程师";
                    case "2":
                        return "总部质量工程师";
                    default:
                        return "";
                }
            }


            /**
             * Returns the String id typed as Object, which differs from the String setter; callers
             * comparing ids need to cast or call toString.
             */
            public Object getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProblemcode() {
                return problemcode;
            }

            public void setProblemcode(String problemcode) {
                this.problemcode = problemcode;
            }

            public String getSap_problemcode() {
                return sap_problemcode;
            }

            public void setSap_problemcode(String sap_problemcode) {
                this.sap_problemcode = sap_problemcode;
            }

            public String getProjectcode() {
                return projectcode;
            }

            public void setProjectcode(String projectcode) {
                this.projectcode = projectcode;
            }

            public String getProjectproblem() {
                return projectproblem;
            }

            public void setProjectproblem(String projectproblem) {
                this.projectproblem = projectproblem;
            }

            public String getRectify_plantime() {
                return rectify_plantime;
            }

            public void setRectify_plantime(String rectify_plantime) {
                this.rectify_plantime = rectify_plantime;
            }

            public String getRectify_measures() {
                return rectify_measures;
            }

            public void setRectify_measures(String rectify_measures) {
                this.rectify_measures = rectify_measures;
            }

            public String getCheck_condition() {
                return check_condition;
            }

            public void setCheck_condition(String check_condition) {
                this.check_condition = check_condition;
            }

            public String getWhether_finish() {
                return whether_finish;
            }

            public void setWhether_finish(String whether_finish) {
                this.whether_finish = whether_finish;
            }

            /**
             * Same Object return over a String field as getId. getCreatedate, getUpdatedate,
             * getUpdatetime, getExt2, getExt4 and getIsCheckPass follow this pattern, while the
             * other getters return String.
             */
            public Object getWhether_submit() {
                return whether_submit;
            }

            public void setWhether_submit(String whether_submit) {
                this.whether_submit = whether_submit;
            }

            public String getConstruction_unitcode() {
                return construction_unitcode;
            }

            public void setConstruction_unitcode(String construction_unitcode) {
                this.construction_unitcode = construction_unitcode;
            }

            public String getConstruction_unitdesc() {
                return construction_unitdesc;
            }

            public void setConstruction_unitdesc(String construction_unitdesc) {
                this.construction_unitdesc = construction_unitdesc;
            }

            public String getEdituser() {
                return edituser;
            }

            public void setEdituser(String edituser) {
                this.edituser = edituser;
            }

            public String getCreateuser() {
                return createuser;
            }

            public void setCreateuser(String createuser) {
                this.createuser = createuser;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSynctime() {
                return synctime;
            }

            public void setSynctime(String synctime) {
                this.synctime = synctime;
            }

            public Object getCreatedate() {
                return createdate;
            }

            public void setCreatedate(String createdate) {
                this.createdate = createdate;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public Object getUpdatedate() {
                return updatedate;
            }

            public void setUpdatedate(String updatedate) {
                this.updatedate = updatedate;
            }

            public Object getUpdatetime() {
                return updatetime;
            }

            public void setUpdatetime(String updatetime) {
                this.updatetime = updatetime;
            }

            public String getCheckdate() {
                return checkdate;
            }

            public void setCheckdate(String checkdate) {
                this.checkdate = checkdate;
            }

            public String getZapptimes() {
                return zapptimes;
            }

            public void setZapptimes(String zapptimes) {
                this.zapptimes = zapptimes;
            }

            public String getCatid() {
                return catid;
            }

            public void setCatid(String catid) {
                this.catid = catid;
            }

            public String getZdlid() {
                return zdlid;
            }

            public void setZdlid(String zdlid) {
                this.zdlid = zdlid;
            }

            public String getExt1() {
                return ext1;
            }

            /**
             * Unlike the other label methods, this one never returns an empty string: null, "T007"
             * and every unrecognised code all give the other label, so a blank ext1 and an unknown
             * category look the same on screen.
             */
            public String getEx1Content() {
                if (ext1 == null) {
                    return "其他";
                }
                // For example, "T003" returns the anti-leakage label and "T005" the label about
                // irregular sizes. A lowercase "t003" matches no case and falls to default, which
                // returns the other label.
                switch (ext1) {
                    case "T001":
                        return "装修细部处理";
                    case "T002":
                        return "防结构安全";
                    case "T003":
                        return "防渗漏水";
                    case "T004":
                        return "防空鼓开裂发霉";
                    case "T005":
                        return "防大小头及尺寸不规整";
                    case "T006":
                        return "防假次材料";
                    // T007 is mapped explicitly even though default returns the same text, so
                    // removing this case would not change the output.
                    case "T007":
                        return "其他";
                    default:
                        return "其他";
                }
            }

            public void setExt1(String ext1) {
                this.ext1 = ext1;
            }

            public Object getExt2() {
                return ext2;
            }

            public void setExt2(String ext2) {
                this.ext2 = ext2;
            }

            /**
             * Returns the raw severity code; use getExt3Content to get the label derived from it.
             */
            public String getExt3() {
                return ext3;
            }

            public void setExt3(String ext3) {
                this.ext3 = ext3;
            }

            public Object getExt4() {
                return ext4;
            }

            public void setExt4(String ext4) {
                this.ext4 = ext4;
            }

            public String getExt5() {
                return ext5;
            }

            public void setExt5(String ext5) {
                this.ext5 = ext5;
            }

            public String getExt6() {
                return ext6;
            }

            public void setExt6(String ext6) {
                this.ext6 = ext6;
            }

            public String getImportantCode() {
                return importantCode;
            }

            public void setImportantCode(String importantCode) {
                this.importantCode = importantCode;
            }

            public String getReinspectorCode() {
                return reinspectorCode;
            }

            public void setReinspectorCode(String reinspectorCode) {
                this.reinspectorCode = reinspectorCode;
            }

            public String getReinspectorName() {
                return reinspectorName;
            }

            public void setReinspectorName(String reinspectorName) {
                this.reinspectorName = reinspectorName;
            }

            public String getReinspectorRole() {
                return reinspectorRole;
            }

            public void setReinspectorRole(String reinspectorRole) {
                this.reinspectorRole = reinspectorRole;
            }

            /**
             * Raw status code, for example "400"; getProblemStatusContent turns it into the label
             * that is shown, and the two can be read independently.
             */
            public String getProblemStatus() {
                return problemStatus;
            }

            public void setProblemStatus(String problemStatus) {
                this.problemStatus = problemStatus;
            }

            public String getNetWorkId() {
                return netWorkId;
            }

            public void setNetWorkId(String netWorkId) {
                this.netWorkId = netWorkId;
            }

            /**
             * isCheckPass is a String, not a boolean, and it is returned as Object, so a truth
             * test needs a string comparison after a cast.
             */
            public Object getIsCheckPass() {
                return isCheckPass;
            }

            public void setIsCheckPass(String isCheckPass) {
                this.isCheckPass = isCheckPass;
            }
        }

        /**
         * A holder with ten String fields, all null until set, and no derived methods.
         * sap_problemcode is the only field whose name matches one in RecheckInfosBean, and
         * nothing in this class joins the two; any matching of pictures to problems is done by
         * whatever calls these getters.
         */
        public static class RecheckPicInfosBean {

            /**
             * The getter and setter for this field sit at the end of the class rather than
             * following the field order, but they behave like the others.
             */
            private String ext_obj_key;
            private String javaId;
            private String code;
            private String url;
            private String type;
            private String createUser;
            private String sap_problemcode;
            private String accessoryName;
            private String accessoryDesc;
            private String zplattachid;

            public String getJavaId() {
                return javaId;
            }

            public void setJavaId(String javaId) {
                this.javaId = javaId;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * Returned exactly as stored; no URL validation or resolution is done here.
             */
            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getCreateUser() {
                return createUser;
            }

            public void setCreateUser(String createUser) {
                this.createUser = createUser;
            }

            public String getSap_problemcode() {
                return sap_problemcode;
            }

            public void setSap_problemcode(String sap_problemcode) {
                this.sap_problemcode = sap_problemcode;
            }

            public String getAccessoryName() {
                return accessoryName;
            }

            public void setAccessoryName(String accessoryName) {
                this.accessoryName = accessoryName;
            }

            public String getAccessoryDesc() {
                return accessoryDesc;
            }

            public void setAccessoryDesc(String accessoryDesc) {
                this.accessoryDesc = accessoryDesc;
            }

            public String getZplattachid() {
                return zplattachid;
            }

            public void setZplattachid(String zplattachid) {
                this.zplattachid = zplattachid;
            }

            public String getExt_obj_key() {
                return ext_obj_key;
            }

            public void setExt_obj_key(String ext_obj_key) {
                this.ext_obj_key = ext_obj_key;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
