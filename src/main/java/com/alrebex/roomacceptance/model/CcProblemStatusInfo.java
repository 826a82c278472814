/*
 * Stores one ORMLite row that links a problem id, a project, the current user and a certificate,
 * plus an isChecked flag. The row is keyed by a generated _Id. The object is parcelable. Each of
 * the two boxed numbers, _Id and isChecked, is written behind a presence byte so that null
 * survives the round trip.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.mgr.UserSession;

/**
 * CC问题状态表
 */
@DatabaseTable(tableName = "hd_rc__CC_problem_status")
public class CcProblemStatusInfo implements Parcelable {
    /**
     * id 问题ID
     * currentUser 用户ID
     * certificate 人员选择签名id
     * isChecked 是否选中签名，0表示未选中，1表示选中
     * */

    //生成主键
    @DatabaseField(generatedId = true)
    private Long _Id;

    /**
     * This is not the table's primary key; _Id is. Several rows may therefore share the same id
     * value.
     */
    @DatabaseField
    private String id;

    @DatabaseField
    private String projectId;

    /**
     * Defaults to 0 on new objects. The five-argument constructor and setIsChecked can still set
     * it to null, which the parcel format keeps.
     */
    @DatabaseField
    private Integer isChecked = 0;

    /**
     * Starts as the session user for every instance. The five-argument constructor replaces it
     * with its currentUser argument.
     */
    @DatabaseField
    private String currentUser = UserSession.getUserId();

    @DatabaseField
    private String certificate;

    public CcProblemStatusInfo() {

    }


    /**
     * The read order mirrors writeToParcel: _Id, id, projectId, isChecked, currentUser,
     * certificate. A byte of 0 before either boxed field means null.
     */
    protected CcProblemStatusInfo(Parcel in) {
        if (in.readByte() == 0) {
            _Id = null;
        } else {
            _Id = in.readLong();
        }
        id = in.readString();
        projectId = in.readString();
        if (in.readByte() == 0) {
            isChecked = null;
        } else {
            isChecked = in.readInt();
        }
        currentUser = in.readString();
        certificate = in.readString();
    }

    public static final Creator<CcProblemStatusInfo> CREATOR = new Creator<CcProblemStatusInfo>() {
        @Override
        public CcProblemStatusInfo createFromParcel(Parcel in) {
            return new CcProblemStatusInfo(in);
        }

        @Override
        public CcProblemStatusInfo[] newArray(int size) {
            return new CcProblemStatusInfo[size];
        }
    };

    /**
     * Leaves _Id null, so ORMLite generates the key when the row is created.
     */
    public CcProblemStatusInfo(String id, String projectId, Integer isChecked, String currentUser, String certificate) {
        this.id = id;
        this.projectId = projectId;
        this.isChecked = isChecked;
        this.currentUser = currentUser;
        this.certificate = certificate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Integer isChecked) {
        this.isChecked = isChecked;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With _Id 42 this writes byte 1 and then long 42. With null it writes only byte 0.
        if (_Id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_Id);
        }
        dest.writeString(id);
        dest.writeString(projectId);
        if (isChecked == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isChecked);
        }
        dest.writeString(currentUser);
        dest.writeString(certificate);
    }

}
