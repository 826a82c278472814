/*
 * Wraps one visa record, a DataBean, together with a success flag, an integer error code and a
 * message. DataBean holds the record as strings, two flags and lists of YSQZBean nested types for
 * files and approvals. It also adds static helpers that turn single-letter visa type codes,
 * turn-buckle codes and numeric work category codes into Chinese labels and, for visa type and
 * category, back again. Both classes implement Parcelable by hand, so each Parcel constructor must
 * read values in exactly the order its writeToParcel writes them.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.util.StringUtils;

import java.util.List;

public class Visa implements Parcelable {

    /**
     * The record; nothing in this class sets it except setData.
     */
    private DataBean data;
    private String message;
    /**
     * errCode and success are stored independently; the class keeps no link between them, so each
     * holds whatever was set.
     */
    private int errCode;
    private boolean success;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * One visa record. Codes such as visaType, turnBuckle and workscategory are stored raw, and
     * the static helpers below convert them for display. The helpers read no instance state, so
     * they can be called on any string.
     */
    public static class DataBean implements Parcelable {

        private String roleType;
        private String projectId;//项目ID
        private String status;
        private String workLetterId;
        private String company;
        private String visacontant;
        private String presenterUnit;
        private String approveSequence;
        private String evidencesName;
        private String gcName;
        private String projectName;//项目名称
        private String evidencesobj;
        private String contractName;// 合同名称
        private String id;
        private String contractId;//合同ID
        private String serialNumber;
        private String turnBuckle;
        private String zlifnr1;
        private String workLetterName;
        private String createDate;
        private String evidencesId;
        private String createUser;// 签发人
        private String enddata;
        private String workscategory;
        private String visaType;
        private String turnBuckleInfo;
        private String datecommenced;
        private String projectManagerId;
        private String projectManager;
        private boolean isApproveing;
        //是否是项目经理
        private boolean isPm;
        /**
         * The three attachment lists reuse element types nested in YSQZBean and are parcelled with
         * writeList and readArrayList, unlike approves and approveDetails, which use typed lists.
         */
        private List<YSQZBean.DataBean.FilesBean> files;
        private List<YSQZBean.DataBean.PcFilesBean> pcFiles;
        private List<YSQZBean.DataBean.AppFilesBean> appFiles;

        public boolean isPm() {
            return isPm;
        }

        public void setPm(boolean pm) {
            isPm = pm;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        /**
         * Declared among the methods but still parcelled: approveDetails sits between createUser
         * and enddata in the parcel, and approves comes last.
         */
        private List<YSQZBean.DataBean.ApprovesBean> approves;
        private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;

        public boolean isApproveing() {
            return isApproveing;
        }

        public void setApproveing(boolean approveing) {
            isApproveing = approveing;
        }


        public List<YSQZBean.DataBean.FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<YSQZBean.DataBean.FilesBean> files) {
            this.files = files;
        }

        public List<YSQZBean.DataBean.PcFilesBean> getPcFiles() {
            return pcFiles;
        }

        public void setPcFiles(List<YSQZBean.DataBean.PcFilesBean> pcFiles) {
            this.pcFiles = pcFiles;
        }

        public String getProjectManagerId() {
            return projectManagerId;
        }

        public void setProjectManagerId(String projectManagerId) {
            this.projectManagerId = projectManagerId;
        }

        public String getProjectManager() {
            return projectManager;
        }

        public void setProjectManager(String projectManager) {
            this.projectManager = projectManager;
        }

        public String getDatecommenced() {
            return datecommenced;
        }

        public void setDatecommenced(String datecommenced) {
            this.datecommenced = datecommenced;
        }

        public String getTurnBuckleInfo() {
            return turnBuckleInfo;
        }

        public String getVisaType() {
            return visaType;
        }

        /**
         * Expands a sequence of visa type codes into a comma-separated label list. After trimming,
         * every comma and space is removed and each remaining character is looked up on its own
         * with getVisaTypeParseData, so only single-character codes work. For example, "a, c"
         * becomes "ac" and then "现场管理, 合同原因", and an unknown letter such as "z" yields "其他".
         * Returns an empty string when StringUtils.isEmpty reports the input empty.
         */
        public static String getParseSquenceToString(String squence) {
            if (StringUtils.isEmpty(squence))
                return "";
            squence = squence.trim();
            StringBuilder stringBuilder = new StringBuilder();
            // Only commas and ordinary spaces are stripped; tabs or other separators left inside
            // the string would be looked up as codes too.
            String newData = squence.replaceAll(",", "");
            newData = newData.replaceAll(" ", "");
            for (int i = 0; i < newData.length(); i++) {
                // Every label, including the last, gets a trailing ", " that is cut off below.
                stringBuilder.append(getVisaTypeParseData(newData.charAt(i) + "") + ", ");
            }
            // The check is needed because input made only of commas and spaces, such as " , ",
            // leaves newData empty. The loop then never runs, there is no separator to remove, and
            // the result is an empty string.
            if (stringBuilder.toString().endsWith(", ")) {
                return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 2);
            } else
                return stringBuilder.toString();
        }


        /**
         * Maps one visa type code, "a" to "h" in lower case, to its Chinese label by exact,
         * case-sensitive comparison; an empty input gives an empty string.
         */
        public static String getVisaTypeParseData(String visaType) {
            if (StringUtils.isEmpty(visaType))
                return "";
            if (visaType.equals("a"))
                return "现场管理";
            if (visaType.equals("b"))
                return "设计变更";
            if (visaType.equals("c"))
                return "合同原因";
            if (visaType.equals("d"))
                return "工程维修";
            if (visaType.equals("e"))
                return "配合营销";
            if (visaType.equals("f"))
                return "配合开发";
            if (visaType.equals("g"))
                return "委托类签证";
            if (visaType.equals("h"))
                return "合同内工程量确认";
            // Any other non-empty code, including upper-case "A", falls back to "其他".
            return "其他";
        }

        /**
         * Maps a turn-buckle code to its label: "a" gives "全部转扣" and "b" gives "部分转扣". Empty
         * input, "c" or any other value gives "非转扣", so the result is never empty.
         */
        public static String getTurnBuckleInfoParse(String turnBuckle) {
            if (StringUtils.isEmpty(turnBuckle))
                return "非转扣";
            if (turnBuckle.equals("a"))
                return "全部转扣";
            if (turnBuckle.equals("b"))
                return "部分转扣";
            if (turnBuckle.equals("c"))
                return "非转扣";
            return "非转扣";
        }

        /**
         * Inverse of getVisaTypeParseData for the eight named labels, matched exactly. Any other
         * text, including "其他", gives an empty string rather than a code.
         */
        public static String getVisaTypeParmas(String visaType) {
            if (StringUtils.isEmpty(visaType))
                return "";
            if (visaType.equals("现场管理"))
                return "a";
            if (visaType.equals("设计变更"))
                return "b";
            if (visaType.equals("合同原因"))
                return "c";
            if (visaType.equals("工程维修"))
                return "d";
            if (visaType.equals("配合营销"))
                return "e";
            if (visaType.equals("配合开发"))
                return "f";
            if (visaType.equals("委托类签证"))
                return "g";
            if (visaType.equals("合同内工程量确认"))
                return "h";
            return "";
        }

        public String getEnddata() {
            return enddata;
        }

        public void setEnddata(String enddata) {
            this.enddata = enddata;
        }

        public String getWorkscategory() {
            return workscategory;
        }

        public void setWorkscategory(String workscategory) {

        }

        /**
         * Maps the work category codes "10" to "50" to their labels by exact string comparison.
         * Values such as "5" or " 10" with a space match nothing and give an empty string, as does
         * empty input.
         */
        public static String getWorkscategoryParseData(String category) {
            if (StringUtils.isEmpty(category))
                return "";
            if (category.equals("10"))
                return "主体";
            if (category.equals("20"))
                return "装修";
            if (category.equals("30"))
                return "配套";
            if (category.equals("40"))
                return "园林建设";
            if (category.equals("50"))
                return "其他";
            return "";
        }

        /**
         * Inverse of getWorkscategoryParseData: each of the five labels maps back to its code, so
         * the pair round-trips, and any other text gives an empty string.
         */
        public static String getWorkcategoryParmas(String category) {
            if (StringUtils.isEmpty(category))
                return "";
            if (category.equals("主体"))
                return "10";
            if (category.equals("装修"))
                return "20";
            if (category.equals("配套"))
                return "30";
            if (category.equals("园林建设"))
                return "40";
            if (category.equals("其他"))
                return "50";
            return "";
        }

        public List<YSQZBean.DataBean.ApprovesBean> getApproves() {
            return approves;
        }

        public void setApproves(List<YSQZBean.DataBean.ApprovesBean> approves) {
            this.approves = approves;
        }

        public List<YSQZBean.DataBean.ApproveDetailsBean> getApproveDetails() {
            return approveDetails;
        }

        public void setApproveDetails(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails) {
            this.approveDetails = approveDetails;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setVisaType(String visaType) {

        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWorkLetterId() {
            return workLetterId;
        }

        public void setWorkLetterId(String workLetterId) {
            this.workLetterId = workLetterId;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getVisacontant() {
            return visacontant;
        }

        public void setVisacontant(String visacontant) {
            this.visacontant = visacontant;
        }

        public String getPresenterUnit() {
            return presenterUnit;
        }

        public void setPresenterUnit(String presenterUnit) {
            this.presenterUnit = presenterUnit;
        }

        public String getApproveSequence() {
            return approveSequence;
        }

        public void setApproveSequence(String approveSequence) {
            this.approveSequence = approveSequence;
        }

        public String getEvidencesName() {
            return evidencesName;
        }

        public void setEvidencesName(String evidencesName) {
            this.evidencesName = evidencesName;
        }

        public String getGcName() {
            return gcName;
        }

        public void setGcName(String gcName) {
            this.gcName = gcName;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getEvidencesobj() {
            return evidencesobj;
        }

        public void setEvidencesobj(String evidencesobj) {
            this.evidencesobj = evidencesobj;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getTurnBuckle() {
            return turnBuckle;
        }

        public void setTurnBuckle(String turnBuckle) {
            this.turnBuckle = turnBuckle;
        }

        public String getZlifnr1() {
            return zlifnr1;
        }

        public void setZlifnr1(String zlifnr1) {
            this.zlifnr1 = zlifnr1;
        }

        public String getWorkLetterName() {
            return workLetterName;
        }

        public void setWorkLetterName(String workLetterName) {
            this.workLetterName = workLetterName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getEvidencesId() {
            return evidencesId;
        }

        public void setEvidencesId(String evidencesId) {
            this.evidencesId = evidencesId;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setTurnBuckleInfo(String turnBuckleInfo) {

        }


        public void setAppFiles(List<YSQZBean.DataBean.AppFilesBean> appFiles) {
            this.appFiles = appFiles;
        }

        public List<YSQZBean.DataBean.AppFilesBean> getAppFiles() {
            return appFiles;
        }


        /**
         * Rebuilds a record from a Parcel. Reads must follow writeToParcel field for field: the 22
         * strings from roleType to createUser, then approveDetails, seven more strings, the two
         * flag bytes, the three untyped lists and finally approves. Moving or adding a field on
         * one side only shifts every later read onto the wrong value.
         */
        protected DataBean(Parcel in) {
            roleType = in.readString();
            projectId = in.readString();
            status = in.readString();
            workLetterId = in.readString();
            company = in.readString();
            visacontant = in.readString();
            presenterUnit = in.readString();
            approveSequence = in.readString();
            evidencesName = in.readString();
            gcName = in.readString();
            projectName = in.readString();
            evidencesobj = in.readString();
            contractName = in.readString();
            id = in.readString();
            contractId = in.readString();
            serialNumber = in.readString();
            turnBuckle = in.readString();
            zlifnr1 = in.readString();
            workLetterName = in.readString();
            createDate = in.readString();
            evidencesId = in.readString();
            createUser = in.readString();
            // createTypedArrayList needs ApproveDetailsBean.CREATOR to build each element; a list
            // written as null comes back as null, not empty.
            approveDetails = in.createTypedArrayList(YSQZBean.DataBean.ApproveDetailsBean.CREATOR);
            enddata = in.readString();
            workscategory = in.readString();
            visaType = in.readString();
            turnBuckleInfo = in.readString();
            datecommenced = in.readString();
            projectManagerId = in.readString();
            projectManager = in.readString();
            // Each flag is one byte written as 1 or 0; any non-zero byte reads as true.
            isApproveing = in.readByte() != 0;
            isPm = in.readByte() != 0;
            // readArrayList reads values written by writeList, which tags each element with its
            // type, and the class loader lets the parcel find the YSQZBean element classes. The
            // result is assigned unchecked, so element types are not verified against the declared
            // generic type.
            files = in.readArrayList(YSQZBean.DataBean.FilesBean.class.getClassLoader());
            pcFiles = in.readArrayList(YSQZBean.DataBean.PcFilesBean.class.getClassLoader());
            appFiles = in.readArrayList(YSQZBean.DataBean.AppFilesBean.class.getClassLoader());
            // Read last because writeToParcel writes it last.
            approves = in.createTypedArrayList(YSQZBean.DataBean.ApprovesBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roleType);
            dest.writeString(projectId);
            dest.writeString(status);
            dest.writeString(workLetterId);
            dest.writeString(company);
            dest.writeString(visacontant);
            dest.writeString(presenterUnit);
            dest.writeString(approveSequence);
            dest.writeString(evidencesName);
            dest.writeString(gcName);
            dest.writeString(projectName);
            dest.writeString(evidencesobj);
            dest.writeString(contractName);
            dest.writeString(id);
            dest.writeString(contractId);
            dest.writeString(serialNumber);
            dest.writeString(turnBuckle);
            dest.writeString(zlifnr1);
            dest.writeString(workLetterName);
            dest.writeString(createDate);
            dest.writeString(evidencesId);
            dest.writeString(createUser);
            // approveDetails goes here, between createUser and enddata, to match its read
            // position. writeTypedList requires Parcelable ApproveDetailsBean elements.
            dest.writeTypedList(approveDetails);
            dest.writeString(enddata);
            dest.writeString(workscategory);
            dest.writeString(visaType);
            dest.writeString(turnBuckleInfo);
            dest.writeString(datecommenced);
            dest.writeString(projectManagerId);
            dest.writeString(projectManager);
            dest.writeByte((byte) (isApproveing ? 1 : 0));
            dest.writeByte((byte) (isPm ? 1 : 0));
            // writeList stores each element with a type tag, so elements must be types a Parcel
            // can write, such as Parcelable objects; otherwise writing throws at runtime.
            dest.writeList(files);
            dest.writeList(pcFiles);
            dest.writeList(appFiles);
            dest.writeTypedList(approves);
        }


        /**
         * Lets Parcel and typed-list readers rebuild DataBean instances; newArray returns an array
         * of nulls of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * 0 means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Rebuilds only message, errCode and success. data is not part of this parcel, so a Visa read
     * back from a Parcel has null data.
     */
    protected Visa(Parcel in) {
        message = in.readString();
        errCode = in.readInt();
        success = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(errCode);
        dest.writeByte((byte) (success ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to recreate a Visa from a Parcel. It calls the protected constructor,
     * which is the only constructor the class declares.
     */
    public static final Creator<Visa> CREATOR = new Creator<Visa>() {
        @Override
        public Visa createFromParcel(Parcel in) {
            return new Visa(in);
        }

        @Override
        public Visa[] newArray(int size) {
            return new Visa[size];
        }
    };

}
