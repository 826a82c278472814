/*
 * Holds one item of the completion pre-acceptance spot-check application list: eleven strings for
 * name, type, scope, dates, status and four counts. Instances pass between Android components as a
 * Parcelable. The public constructor sets all eleven at once. writeToParcel writes them in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类名: JgysCCApplyListModel  </br>
 * 包名: com.alrebex.roomacceptance.model  </br>
 * 备注: 竣工预验-抽查申请-列表item </br>
 *
 */

    public class JgysCCApplyListModel implements Parcelable {

    private String name; // 名称
    private String type; // 类型
    private String range; // 适用范围
    private String firstDate; // 首次创建日期
    private String planDate; // 计划抽查日期
    private String status; // 状态
    private String statusDate; // 状态持续日期
    /**
     * The four counts are held as strings exactly as given, so callers must parse them before
     * doing arithmetic; a null count survives parcelling as null.
     */
    private String dfyCount; // 待复验数量
    private String yfcCount; // 已复查数量
    private String xkfCount; // 限期复查数量
    private String yyqCount; // 预约抽查数量

    /**
     * There is no no-arg constructor, so every instance is built either here with all eleven
     * values or from a Parcel; null for any of them is stored as is.
     */
    public JgysCCApplyListModel(String name, String type, String range, String firstDate,  String planDate, String status, String statusDate, String dfyCount, String yfcCount, String xkfCount, String yyqCount) {
        this.name = name;
        this.type = type;
        this.range = range;
        this.firstDate = firstDate;
        this.planDate = planDate;
        this.status = status;
        this.statusDate = statusDate;
        this.dfyCount = dfyCount;
        this.yfcCount = yfcCount;
        this.xkfCount = xkfCount;
        this.yyqCount = yyqCount;
    }

    /**
     * Eleven readString calls in the same order as the eleven writeString calls in writeToParcel.
     * A Parcel is positional, so adding, removing or reordering a field on only one side would
     * shift every later value into the wrong field.
     */
    protected JgysCCApplyListModel(Parcel in) {
        name = in.readString();
        type = in.readString();
        range = in.readString();
        firstDate = in.readString();
        planDate = in.readString();
        status = in.readString();
        statusDate = in.readString();
        dfyCount = in.readString();
        yfcCount = in.readString();
        xkfCount = in.readString();
        yyqCount = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(String firstDate) {
        this.firstDate = firstDate;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getDfyCount() {
        return dfyCount;
    }

    public void setDfyCount(String dfyCount) {
        this.dfyCount = dfyCount;
    }

    public String getYfcCount() {
        return yfcCount;
    }

    public void setYfcCount(String yfcCount) {
        this.yfcCount = yfcCount;
    }

    public String getXkfCount() {
        return xkfCount;
    }

    public void setXkfCount(String xkfCount) {
        this.xkfCount = xkfCount;
    }

    public String getYyqCount() {
        return yyqCount;
    }

    public void setYyqCount(String yyqCount) {
        this.yyqCount = yyqCount;
    }

    /**
     * Writes the fields in declaration order; flags is not used because every field is a plain
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(range);
        dest.writeString(firstDate);
        dest.writeString(planDate);
        dest.writeString(status);
        dest.writeString(statusDate);
        dest.writeString(dfyCount);
        dest.writeString(yfcCount);
        dest.writeString(xkfCount);
        dest.writeString(yyqCount);
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this to recreate instances; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<JgysCCApplyListModel> CREATOR = new Creator<JgysCCApplyListModel>() {
        @Override
        public JgysCCApplyListModel createFromParcel(Parcel dest) {
            return new JgysCCApplyListModel(dest);
        }

        @Override
        public JgysCCApplyListModel[] newArray(int size) {
            return new JgysCCApplyListModel[size];
        }
    };
}
