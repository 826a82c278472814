/*
 * Describes one procedure item and classifies it by combining a procedure kind with a user role
 * into one integer key. The int constants give the procedure kinds (1 to 6) and the roles (300,
 * 400, 500). The static getType(int, int) multiplies the procedure by 1000, adds the role, and
 * switches on the sum to pick a Type. Each Type constant carries that same sum as its value. An
 * instance holds a chosen Type next to plain text fields and an untyped payload, reached through
 * getters and setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;

public class ProcedureModel implements Serializable{

    private long id;

    /**
     * Stays null until setType is called, because the constructor assigns nothing; the static
     * getType is the shown way to compute a value for it.
     */
    private Type type;

    private String title;

    private String mobile;

    private String zspsj;

    private String zsgdwid;

    private int position;

    /**
     * Dates here are kept as raw strings; nothing in this class parses or checks their format.
     */
    private String signDate;
    private String siteReceiptNo;
    private String signType;
    private String createdate;

    private String projectName;

    /**
     * Untyped payload. The class is Serializable, so Java serialization of a ProcedureModel throws
     * NotSerializableException if this holds a non-serializable object.
     */
    private Object object;

    /**
     * 注册
     */
    public static final int REGISTER = 1;
    /**
     * 权限
     */
    public static final int PERMISSION = 2;
    /**
     * 变更
     */
    public static final int MOBILE_CHANGE = 3;
    /**
     * 工单审核调整
     */
    public static final int GDSHDTZ = 4;
    /**
     * 考题复归零
     */
    public static final int KTFGL = 5;
    /**
     * 指令管理
     */
    public static final int ZLGL = 6;

    /**
     * KeyUser角色
     */
    public static final int KEY_USER = 300;

    /**
     * 项目经理
     */
    public static final int REGISTER_PROJECT_MANAGER = 400;

    /**
     * 我的经理
     */
    public static final int MANAGER = 500;

    /**
     * Builds the key procedure*1000 + user, so a user code must stay below 1000 for the two parts
     * not to collide. Example: PERMISSION (2) with MANAGER (500) gives 2500, which matches the
     * PERMISSION_MANAGER case. A key with no case, including any key with procedure KTFGL or ZLGL,
     * keeps the preset REGISTER_KEY_USER, so the result is never null.
     */
    public static Type getType(int procedure, int user){
        int totalType = procedure*1000 + user;
        // Value returned when no case below matches the combined key.
        Type type = Type.REGISTER_KEY_USER;
        switch (totalType){
            // 注册
            case REGISTER*1000 + KEY_USER :{
                type = Type.REGISTER_KEY_USER;
            } break;
            case REGISTER*1000 + REGISTER_PROJECT_MANAGER :{
                type = Type.REGISTER_PROJECT_MANAGER;
            } break;
            case REGISTER*1000 + MANAGER :{
                type = Type.REGISTER_MANAGER;
            } break;

            // 权限
            case PERMISSION*1000 + KEY_USER :{
                type = Type.PERMISSION_KEY_USER;
            } break;
            case PERMISSION*1000 + REGISTER_PROJECT_MANAGER :{
                type = Type.PERMISSION_PROJECT_MANAGER;
            } break;
            case PERMISSION*1000 + MANAGER :{
                type = Type.PERMISSION_MANAGER;
            } break;

            // 变更
            case MOBILE_CHANGE*1000 + KEY_USER :{
                type = Type.MOBILE_CHANGE_KEY_USER;
            } break;
            case MOBILE_CHANGE*1000 + REGISTER_PROJECT_MANAGER :{
                type = Type.MOBILE_CHANGE_PROJECT_MANAGER;
            } break;
            case MOBILE_CHANGE*1000 + MANAGER :{
                type = Type.MOBILE_CHANGE_MANAGER;
            } break;

            // 工单审核调整
            case GDSHDTZ*1000 + 100 : {
                // The role part here is the literal 100 or 200 rather than a named role constant.
                // For example, GDSHDTZ (4) * 1000 + 100 gives 4100, which maps to GDSHDTZ_DB.
                type = Type.GDSHDTZ_DB;
            } break;
            case GDSHDTZ*1000 + 200 : {
                type = Type.GDSHDTZ_YB;
            } break;
        }

        return type;
    }

    /**
     * Leaves every field at its Java default: null for references and 0 for id and position.
     */
    public ProcedureModel(){}

    /**
     * Each constant stores the same procedure*1000 + role key that the static getType switches on,
     * so getValue on its result returns that key for every matched pair. KTFGL and ZLGL carry only
     * the procedure part (5000 and 6000), and the static getType never returns either of them.
     */
    public enum Type{
        // 注册
        REGISTER_KEY_USER(REGISTER*1000 + KEY_USER),
        /**
         * Qualified with ProcedureModel because inside the enum the bare name
         * REGISTER_PROJECT_MANAGER means this enum constant, not the int 400; the same holds for
         * the KTFGL and ZLGL arguments below.
         */
        REGISTER_PROJECT_MANAGER(REGISTER*1000 + ProcedureModel.REGISTER_PROJECT_MANAGER),
        REGISTER_MANAGER(REGISTER*1000 + MANAGER),

        // 权限
        PERMISSION_KEY_USER(PERMISSION*1000 + KEY_USER),
        PERMISSION_PROJECT_MANAGER(PERMISSION*1000 + ProcedureModel.REGISTER_PROJECT_MANAGER),
        PERMISSION_MANAGER(PERMISSION*1000 + MANAGER),

        // 變更
        MOBILE_CHANGE_KEY_USER(MOBILE_CHANGE*1000 + KEY_USER),
        MOBILE_CHANGE_PROJECT_MANAGER(MOBILE_CHANGE*1000 + ProcedureModel.REGISTER_PROJECT_MANAGER),
        MOBILE_CHANGE_MANAGER(MOBILE_CHANGE*1000 + MANAGER),

        // 工单审核调整
        GDSHDTZ_DB(GDSHDTZ*1000 + 100),
        GDSHDTZ_YB(GDSHDTZ*1000 + 200),

        // 考题复归零
        KTFGL(ProcedureModel.KTFGL*1000),

        // 指令管理
        ZLGL(ProcedureModel.ZLGL*1000);


        /**
         * Assigned only in the constructor, so each constant's key is fixed once the enum is
         * initialised.
         */
        int value;

        Type(int value){ this.value = value; }

        public int getValue(){
            return value;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the stored Type, unlike the static overload, which computes one from two ints; null
     * until set.
     */
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getZspsj() {
        return zspsj;
    }

    public void setZspsj(String zspsj) {
        this.zspsj = zspsj;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSiteReceiptNo() {
        return siteReceiptNo;
    }

    public void setSiteReceiptNo(String siteReceiptNo) {
        this.siteReceiptNo = siteReceiptNo;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
