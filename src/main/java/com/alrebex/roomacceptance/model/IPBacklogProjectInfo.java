/*
 * ORMLite row of hd_rc_IP_BACKLOG_PROJECT_INFO recording one project's part in a backlog item,
 * linked to IPBacklogInfo through headid. Some values are filled on demand: getProjectDesc caches
 * a ProjectInfo looked up by zproj_no, and getMansion loads the linked mansion rows through
 * IPBacklogMansionInfoMgr on the first call. getShowColor picks a green, red or yellow resource
 * color from status and from the planned date of the attached IPBacklogInfo, so for an unfinished
 * entry setmBacklogInfo must be called first. t_mansion, the cache, mBacklogInfo, showColor and
 * itemType are not columns.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.IPBacklogMansionInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.util.DateUtils3;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_IP_BACKLOG_PROJECT_INFO")
public class IPBacklogProjectInfo implements Serializable {
    /**
     * Compared by equals with the status column, which stores these strings, not numbers.
     */
    public static final String STATUS_UNFINISHED = "0";//未完成
    public static final String STATUS_FINISHED = "1";//已完成


    @DatabaseField(id = true)
    private String id;//ID
    @DatabaseField
    private String zitemid;//项目ID
    @DatabaseField
    private String headid; //对应IPBacklogInfo.id
    /**
     * Several user ids in one string, separated by commas. Callers must split it themselves.
     */
    @DatabaseField
    private String users;//userId,多个按逗号分隔
    @DatabaseField
    private String zou_regional;//区域
    @DatabaseField
    private String zproj_no;//项目ID
    @DatabaseField
    private String status;//状态 1、已完结; 0-未完成
    @DatabaseField
    private String updateUser;
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String createUser;


    /**
     * Not persisted. It stays null until getMansion or setT_mansion fills it.
     */
    private List<IPBacklogMansionInfo> t_mansion;//楼栋


    /**
     * Cache for getProjectDesc. It is valid only while its project code equals zproj_no.
     */
    private ProjectInfo mProjectInfo = null;

    private IPBacklogInfo mBacklogInfo;//代办信息
    private int showColor;
    private int itemType;

    /**
     * Reuses the cache when the cached code still equals zproj_no. For example, with "P1" cached
     * and zproj_no changed to "P2", the check fails and a new lookup runs. When the lookup finds
     * nothing, mProjectInfo becomes null, the method returns "", and every later call queries
     * again.
     */
    public String getProjectDesc() {
        //如果项目信息已经加载过并且id没有改变,则返回上次的值
        if (mProjectInfo != null && mProjectInfo.getProjectCode().equals(zproj_no)) {
            return mProjectInfo.getProjectDesc();
        }
        mProjectInfo = new ProjectInfoMgr().getByProjectCode(zproj_no);
        return mProjectInfo == null ? "" : mProjectInfo.getProjectDesc();
    }

    /**
     * Loads once by this row's id, then returns the same list on later calls. If the finder
     * returns null, each call queries again. A list passed to setT_mansion replaces the loaded one
     * and is never refreshed from the database.
     */
    public List<IPBacklogMansionInfo> getMansion() {
        if (t_mansion == null)
            t_mansion = new IPBacklogMansionInfoMgr().findListById(id);
        return t_mansion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZou_regional() {
        return zou_regional;
    }

    public void setZou_regional(String zou_regional) {
        this.zou_regional = zou_regional;
    }

    public String getZproj_no() {
        return zproj_no;
    }

    public void setZproj_no(String zproj_no) {
        this.zproj_no = zproj_no;
    }

    public String getZitemid() {
        return zitemid;
    }

    public void setZitemid(String zitemid) {
        this.zitemid = zitemid;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getHeadid() {
        return headid;
    }

    public void setHeadid(String headid) {
        this.headid = headid;
    }

    public List<IPBacklogMansionInfo> getT_mansion() {
        return t_mansion;
    }

    public void setT_mansion(List<IPBacklogMansionInfo> t_mansion) {
        this.t_mansion = t_mansion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public IPBacklogInfo getmBacklogInfo() {
        return mBacklogInfo;
    }

    public void setmBacklogInfo(IPBacklogInfo mBacklogInfo) {
        this.mBacklogInfo = mBacklogInfo;
    }

    /**
     * Computes the color on every call from status and the planned date. The showColor field set
     * by setShowColor is not used here. A finished entry is green. Otherwise today's formatted
     * date is compared with getmBacklogInfo().getZdate_p(): a plan date that sorts before today
     * gives red for overdue, and the same day or later gives yellow. Unfinished entries need
     * mBacklogInfo set before this call.
     */
    public int getShowColor() {
        if (STATUS_FINISHED.equals(getStatus())) {
            return BaseApplication.getInstance().getResources().getColor(R.color.green_09b536);
        } else {
            String today = DateUtils3.formatDefault2(new Date());
            if (today.compareTo(getmBacklogInfo().getZdate_p()) > 0) {// 逾期(计划时间早于今天)
                return BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18);
            } else if (today.compareTo(getmBacklogInfo().getZdate_p()) <= 0) {
                return BaseApplication.getInstance().getResources().getColor(R.color.yellow_f7af31);
            }
        }
        return 0;
    }

    public void setShowColor(int showColor) {
        this.showColor = showColor;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Two function kinds: image progress follow-up and warning follow-up.
     */
    public enum BacklogFunctionType{
        ImageProgress,//形象进度跟进
        WarningFollow,//预警跟进
    }
}
