/*
 * Describes one organisation group: its ids, department name, a selection flag and the list of
 * people in it. The whole object is parcelable, and the nested user list is parceled through
 * CcEmsUploadUserInfo.CREATOR. getJSONArray flattens the group into one JSON object per person.
 * Each object repeats the group's depName and emsId next to that person's own fields.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.util.ListUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CcEmsOrgInfo implements Parcelable {

    private String userEmsId;
    private String emsId;
    private boolean isSelect;
    private String zuser;
    private String nameText;
    private String depName;
    private String nameTexts;
    private List<CcEmsUploadUserInfo> userList;

    public CcEmsOrgInfo() {
    }

    /**
     * The fields are read in the order writeToParcel writes them, and isSelect arrives as one
     * byte.
     */
    protected CcEmsOrgInfo(Parcel in) {
        userEmsId = in.readString();
        emsId = in.readString();
        isSelect = in.readByte() != 0;
        zuser = in.readString();
        nameText = in.readString();
        depName = in.readString();
        nameTexts = in.readString();
        // Pairs with writeTypedList in writeToParcel. A null userList is written as a negative
        // count and comes back as null.
        userList = in.createTypedArrayList(CcEmsUploadUserInfo.CREATOR);
    }

    public static final Creator<CcEmsOrgInfo> CREATOR = new Creator<CcEmsOrgInfo>() {
        @Override
        public CcEmsOrgInfo createFromParcel(Parcel in) {
            return new CcEmsOrgInfo(in);
        }

        @Override
        public CcEmsOrgInfo[] newArray(int size) {
            return new CcEmsOrgInfo[size];
        }
    };


    public List<CcEmsUploadUserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<CcEmsUploadUserInfo> userList) {
        this.userList = userList;
    }

    public String getNameTexts() {
        return nameTexts;
    }

    public void setNameTexts(String nameTexts) {
        this.nameTexts = nameTexts;
    }

    public String getUserEmsId() {
        return userEmsId;
    }

    public void setUserEmsId(String userEmsId) {
        this.userEmsId = userEmsId;
    }

    public String getEmsId() {
        return emsId;
    }

    public void setEmsId(String emsId) {
        this.emsId = emsId;
    }

    public boolean isIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getZuser() {
        return zuser;
    }

    public void setZuser(String zuser) {
        this.zuser = zuser;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    /**
     * A group with depName "A" and two users yields two objects, each with depName "A" and one
     * user's userEmsId, nameText, zuser and realDepName. A null userList throws
     * NullPointerException, which the catch block does not handle. Android's JSONObject.put drops
     * a key whose value is null. On a JSONException the objects built so far are returned.
     */
    public JSONArray getJSONArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (CcEmsUploadUserInfo ccEmsUserInfo : userList) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("depName", depName);
                jsonObject.put("emsId", emsId);
                jsonObject.put("userEmsId", ccEmsUserInfo.getUserEmsId());
                jsonObject.put("nameText", ccEmsUserInfo.getNameText());
                jsonObject.put("zuser", ccEmsUserInfo.getZuser());
                jsonObject.put("realDepName", ccEmsUserInfo.getRealDepName());

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 该分组下的人员是否为空
     */
    public boolean isEmpty() {
        // Emptiness is decided only by ListUtil.size on userList. The other fields of the group
        // are not considered.
        return ListUtil.size(userList) == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userEmsId);
        dest.writeString(emsId);
        // The boolean is encoded as byte 1 or 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(zuser);
        dest.writeString(nameText);
        dest.writeString(depName);
        dest.writeString(nameTexts);
        dest.writeTypedList(userList);
    }

    @Override
    public String toString() {
        return "CcEmsOrgInfo{" +
                "userEmsId='" + userEmsId + '\'' +
                ", emsId='" + emsId + '\'' +
                ", isSelect=" + isSelect +
                ", zuser='" + zuser + '\'' +
                ", nameText='" + nameText + '\'' +
                ", depName='" + depName + '\'' +
                ", nameTexts='" + nameTexts + '\'' +
                ", userList=" + userList +
                '}';
    }
}
