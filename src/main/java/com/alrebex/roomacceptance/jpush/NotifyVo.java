/*
 * Holds one push payload in two parts: a HeadBean with the routing values businessNo, pushType and
 * messageType, and a BodyBean with the project and business identifiers the message refers to. The
 * outer type and code fields sit beside them. Every field is a plain String written by a setter
 * and read by a getter, with no checks, so any of them stays null when the source leaves it out.
 * The static constants give business numbers in the same underscore-separated form as the
 * businessNo example noted on HeadBean.
 */
package com.alrebex.roomacceptance.jpush;

import java.io.Serializable;

/**
 * Of the three classes here, only the nested BodyBean implements Serializable, so only a BodyBean
 * can be passed where a Serializable is required.
 */
public class NotifyVo {

    private String type;

    private String code;

    private HeadBean head;

    private BodyBean body;

    /**
     * Each value follows the two-digit, underscore-separated pattern of HeadBean.businessNo. Going
     * by the HeadBean note, a leading 02 marks quality issues and a leading 01 marks effect
     * issues.
     */
    public final static String BusinessNo02_02_01 = "02_02_01";//质量问题新增整改单
    public final static String BusinessNo02_02_02 = "02_02_02";//质量问题新增复查单
    public final static String BusinessNo02_02_03 = "02_02_03";//质量问题审核整改单回复

    public final static String Development01_10_01="01_10_01";//开发商安全新增整改单
    public final static String Development01_10_02="01_10_02";//开发商安全问题是否整改通知
    public final static String businessNo01_03_01="01_03_01";//效果问题解决新增复查单
    public final static String businessNo01_03_02="01_03_02";//复查单回复
    public final static String businessNo01_03_03="01_03_03";//复查未通过回复整改
    public final static String businessNo01_03_04="01_03_04";//下发整改，施工单位
    public final static String businessNo01_03_05="01_03_05";//整改完成情况通知，开发
    public final static String businessNo01_03_06="01_03_06";//整改完成情况回复
    public final static String businessNo01_02_01="01_02_01";//选房
    public final static String businessNo01_02_02="01_02_02";//进场安排
    public final static String businessNo01_03_07="01_03_07";//通知工地施工日期
    public final static String businessNo01_03_08="01_03_08";//通知工地施工完成
    public final static String businessNo01_03_10="01_03_10";//通知开发商施工日期
    public final static String businessNo01_03_11="01_03_11";//通知开发商施工完成
    public final static String businessNo01_03_12="01_03_12";//开发商已读
    public final static String businessNo01_03_13="01_03_13";//工地已读
    public final static String businessNo01_03_14="01_03_14";//申请关闭（开发商补录）
    public final static String businessNo01_03_15="01_03_15";//通过
    public final static String businessNo01_03_16="01_03_16";//驳回(改类型后)

    public final static String BusinessNo02_01_01="02_01_01";//资料审核通知
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HeadBean getHead() {
        return head;
    }

    public void setHead(HeadBean head) {
        this.head = head;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints only head and body; type and code are not included in log output.
        return "NotifyVo{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }

    /**
     * Routing part of the payload; messageType is held as text, so values such as 2, 3 or 4 from
     * the note below are strings, not numbers.
     */
    public static class HeadBean {
        /**
         * businessNo : 01_02_02   (01 效果问题，	02 质量问题)
         * pushType : push
         * messageType : 2   (2 新增复审单 ，3 驳回后，需要进行改类型后，等4  进行回复 ，4 回复接收方式)
         */

        private String businessNo;
        private String pushType;
        private String messageType; //3 待回复，与驳回操作

        public String getBusinessNo() {
            return businessNo;
        }

        public void setBusinessNo(String businessNo) {
            this.businessNo = businessNo;
        }

        public String getPushType() {
            return pushType;
        }

        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        @Override
        public String toString() {
            return "HeadBean{" +
                    "businessNo='" + businessNo + '\'' +
                    ", pushType='" + pushType + '\'' +
                    ", messageType='" + messageType + '\'' +
                    '}';
        }
    }

    /**
     * Carries the identifiers of the record the push is about. It declares no serialVersionUID, so
     * Java derives the stream id from the class shape, and that id changes when fields are added
     * or removed.
     */
    public static class BodyBean implements Serializable {
        /**
         * projectNo : Q12015000010
         * businessType : F
         * businessId : c47e8f1c-39d3-4a68-a4ef-89cd7ae9ac42
         * businessStatus : 01
         */

        private String projectNo;
        private String businessType;
        private String businessId;
        private String businessStatus;
        /**
         * projNo is a separate field from projectNo; each has its own getter and setter, and
         * nothing here keeps the two in step.
         */
        private String projNo;

        private String zprojNo;  //项目简称
        private String  zinstalNo;  //安装地图编号

        private String zzzlx; //是否抽查
        private String zcksj;  // 抽查时间

        private String  zjsr;
        private String  msg;

        private String pageType;  //进入页面的跳转参数
        private String msgType;  //信息类型     标志 :   2  待处理 ， 3 待回复 ，4 已回复
        private String sysuuidC ;  //业务ID

        private String zzlxhz;

        /**
         * The accessors for business come before the field, which Java allows; the field itself is
         * declared just below them.
         */
        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        private String business;


        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getSysuuidC() {
            return sysuuidC;
        }

        public void setSysuuidC(String sysuuidC) {
            this.sysuuidC = sysuuidC;
        }

        public String getZzlxhz() {
            return zzlxhz;
        }

        public void setZzlxhz(String zzlxhz) {
            this.zzlxhz = zzlxhz;
        }

        public String getProjNo() {
            return projNo;
        }

        public void setProjNo(String projNo) {
            this.projNo = projNo;
        }

        public String getZprojNo() {
            return zprojNo;
        }

        public void setZprojNo(String zprojNo) {
            this.zprojNo = zprojNo;
        }

        public String getZinstalNo() {
            return zinstalNo;
        }

        public void setZinstalNo(String zinstalNo) {
            this.zinstalNo = zinstalNo;
        }

        public String getZzzlx() {
            return zzzlx;
        }

        public void setZzzlx(String zzzlx) {
            this.zzzlx = zzzlx;
        }

        public String getZcksj() {
            return zcksj;
        }

        public void setZcksj(String zcksj) {
            this.zcksj = zcksj;
        }

        public String getZjsr() {
            return zjsr;
        }

        public void setZjsr(String zjsr) {
            this.zjsr = zjsr;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getProjectNo() {
            return projectNo;
        }

        public void setProjectNo(String projectNo) {
            this.projectNo = projectNo;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getBusinessStatus() {
            return businessStatus;
        }

        public void setBusinessStatus(String businessStatus) {
            this.businessStatus = businessStatus;
        }

        @Override
        public String toString() {
            // Prints only projectNo, businessType, businessId and businessStatus; msg, pageType,
            // msgType and the other fields never appear in this output.
            return "BodyBean{" +
                    "projectNo='" + projectNo + '\'' +
                    ", businessType='" + businessType + '\'' +
                    ", businessId='" + businessId + '\'' +
                    ", businessStatus='" + businessStatus + '\'' +
                    '}';
        }
    }
}
