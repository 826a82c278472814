/*
 * Collects a set of filter choices in one Serializable object: selected rooms, a project
 * classification, a check project, construction units, a level, an all flag, a time range and a
 * position. It only stores and returns values and checks no field against another, so startTime
 * need not come before endTime and no format is enforced for either.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Setters keep the given ArrayList itself and getters return that same instance, so a caller
     * that changes the returned list changes the filter.
     */
    private ArrayList<QmRoom> listQmRoom;

    private QmProjectclassifyInfo qmProjectclassifyInfo;

    private QmCheckProjectInfo qmCheckProjectInfo;

    private ArrayList<QmConstructionUnitInfo> qmConstructionUnitInfos;

    private String level;

    /**
     * Defaults to false until setAll is called.
     */
    private boolean all;

    private String startTime;

    private String endTime;

    /**
     * Kept as a String, not as a numeric index.
     */
    private String position;

    public void setListQmRoom(ArrayList<QmRoom> listQmRoom) {
        this.listQmRoom = listQmRoom;
    }

    public ArrayList<QmRoom> getListQmRoom() {
        return listQmRoom;
    }

    public QmProjectclassifyInfo getQmProjectclassifyInfo() {
        return qmProjectclassifyInfo;
    }

    public QmCheckProjectInfo getQmCheckProjectInfo() {
        return qmCheckProjectInfo;
    }

    public ArrayList<QmConstructionUnitInfo> getQmConstructionUnitInfos() {
        return qmConstructionUnitInfos;
    }

    public String getLevel() {
        return level;
    }

    public boolean isAll() {
        return all;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setQmCheckProjectInfo(QmCheckProjectInfo qmCheckProjectInfo) {
        this.qmCheckProjectInfo = qmCheckProjectInfo;
    }

    public void setQmProjectclassifyInfo(QmProjectclassifyInfo qmProjectclassifyInfo) {
        this.qmProjectclassifyInfo = qmProjectclassifyInfo;
    }

    public void setQmConstructionUnitInfos(ArrayList<QmConstructionUnitInfo> qmConstructionUnitInfos) {
        this.qmConstructionUnitInfos = qmConstructionUnitInfos;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPosition() {
        return position;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

}
