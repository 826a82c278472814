/*
 * Project record: one row of hd_rc_ZZ_PROJECT with a generated key, unique on the pair (zprojNo,
 * userId), so the same project number can appear once per user. As a tree node it uses zprojNo as
 * id, zprojName as label and userId as parent, so projects hang under a user. pinyinProjName,
 * check and the child installation list are kept in memory only. Parcelling writes the generated
 * id and the five stored strings, in the order CREATOR reads them.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.util.List;

@DatabaseTable(tableName = "hd_rc_ZZ_PROJECT")
public class ZzProject implements Parcelable, TreeItem {

    /**
     * Parcelled along with the other columns, so an unparcelled copy keeps its database id and can
     * be matched to its row again.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Unique only together with userId. Because of that, zprojNo alone may repeat across users,
     * and so may the tree id built from it.
     */
    @DatabaseField(uniqueCombo = true)
    @TreeNodeId
    private String zprojNo; // 项目编号
    @DatabaseField
    @TreeNodeLabel
    private String zprojName;// 项目名称
    @DatabaseField
    private String companyCode; // 公司代码
    @DatabaseField
    private String zouRegionalNm; // 地区公司
    /**
     * Serves as the tree parent, so every project sits under the node whose id equals this user
     * id.
     */
    @DatabaseField(uniqueCombo = true)
    @TreeNodePid
    private String userId;// 用户ID
    /**
     * Not a column and not parcelled, so it is null after a query or unparcelling until
     * setPinyinProjName fills it.
     */
    private String pinyinProjName;// 项目名称,拼音

    private boolean check; // 是否选中
    /**
     * Not parcelled: an unparcelled project has a null installation list until setZzInstalList is
     * called.
     */
    private List<ZzInstal> mZzInstalList;// 子安装工程列表


    public String getPinyinProjName() {
        return pinyinProjName;
    }

    public void setPinyinProjName(String pinyinProjName) {
        this.pinyinProjName = pinyinProjName;
    }
    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZprojName() {
        return zprojName;
    }

    public void setZprojName(String zprojName) {
        this.zprojName = zprojName;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getZouRegionalNm() {
        return zouRegionalNm;
    }

    public void setZouRegionalNm(String zouRegionalNm) {
        this.zouRegionalNm = zouRegionalNm;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<ZzInstal> getZzInstalList() {
        return mZzInstalList;
    }

    public void setZzInstalList(List<ZzInstal> mZzInstalList) {
        this.mZzInstalList = mZzInstalList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, zprojNo, zprojName, companyCode, zouRegionalNm, userId.
        // createFromParcel reads in the same order, and changing only one side scrambles the
        // fields.
        dest.writeLong(this.id);
        dest.writeString(this.zprojNo);
        dest.writeString(this.zprojName);
        dest.writeString(this.companyCode);
        dest.writeString(this.zouRegionalNm);
        dest.writeString(this.userId);
    }

    public static final Creator<ZzProject> CREATOR = new Creator<ZzProject>() {
        public ZzProject createFromParcel(Parcel source) {
            ZzProject mZzProject = new ZzProject();
            mZzProject.id = source.readLong();
            mZzProject.zprojNo = source.readString();
            mZzProject.zprojName = source.readString();
            mZzProject.companyCode = source.readString();
            mZzProject.zouRegionalNm = source.readString();
            mZzProject.userId = source.readString();
            return mZzProject;
        }

        public ZzProject[] newArray(int size) {
            return new ZzProject[size];
        }
    };

    /**
     * Returns only the project number. Two rows for different users therefore yield the same tree
     * id.
     */
    @Override
    public String getTreeId() {
        return zprojNo;
    }
}
