/*
 * Holds one contract row as seven strings and moves it two ways. getJsonParmas copies the fields
 * into a JSONObject under the key constants. The Parcelable methods carry it between Android
 * components. writeToParcel and the Parcel constructor handle the same seven strings in
 * declaration order, so a new field must take the same position in both.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnBuckleContractInfo implements Parcelable {
    public static final String Contract_ID = "contract_id";
    public static final String ZHTBH = "zhtbh";
    public static final String CONTRACT_NAME = "contract_name";
    public static final String PRESENTERUNIT = "presenterUnit";
    public static final String ZLIFNR1 = "zlifnr1";
    public static final String TURNRATE = "turnrate";
    public static final String REMARK = "remark";
    public static final String ZXTHBH = "zxthtbh";

    private String contract_id;//编号
    private String zhtbh;//下发思客合同编号
    private String contract_name;//合同名称
    private String zlifnr1;//	承包厂家编号
    private String presenterUnit;//承包厂家
    private String turnrate;//下发思客合同扣款比例
    private String remark;//备注

    /**
     * Arguments follow the field and parcel order; all are strings, so swapping two still
     * compiles.
     */
    public TurnBuckleContractInfo(String contract_id, String zhtbh, String contract_name, String zlifnr1, String presenterUnit, String turnrate, String remark) {
        this.contract_id = contract_id;
        this.zhtbh = zhtbh;
        this.contract_name = contract_name;
        this.zlifnr1 = zlifnr1;
        this.presenterUnit = presenterUnit;
        this.turnrate = turnrate;
        this.remark = remark;
    }

    public String getZhtbh() {
        return zhtbh;
    }

    public void setZhtbh(String zhtbh) {
        this.zhtbh = zhtbh;
    }

    public String getContract_name() {
        return contract_name;
    }

    public void setContract_name(String contract_name) {
        this.contract_name = contract_name;
    }

    public String getZlifnr1() {
        return zlifnr1;
    }

    public void setZlifnr1(String zlifnr1) {
        this.zlifnr1 = zlifnr1;
    }

    public String getPresenterUnit() {
        return presenterUnit;
    }

    public void setPresenterUnit(String presenterUnit) {
        this.presenterUnit = presenterUnit;
    }

    public String getTurnrate() {
        return turnrate;
    }

    public void setTurnrate(String turnrate) {
        this.turnrate = turnrate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContract_id() {
        return contract_id;
    }

    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    /**
     * Each value goes in under its constant key. In org.json, putting a null value removes the
     * key, so a null field is absent from the result rather than sent as null. If a JSONException
     * is caught, the stack trace is printed and the object built so far is still returned.
     */
    public JSONObject getJsonParmas() {
        JSONObject object = new JSONObject();
        try {
            object.put(Contract_ID, getContract_id());
            object.put(ZHTBH, getZhtbh());
            object.put(CONTRACT_NAME, getContract_name());
            object.put(ZLIFNR1, getZlifnr1());
            object.put(PRESENTERUNIT, getPresenterUnit());
            object.put(TURNRATE, getTurnrate());
            object.put(REMARK, getRemark());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /*************************************
     * Parcelable接口的实现
     *************************************/


    public static final Parcelable.Creator<TurnBuckleContractInfo> CREATOR = new Creator<TurnBuckleContractInfo>() {
        // Android finds this factory through the static field named CREATOR; createFromParcel
        // hands the Parcel to the protected constructor.
        @Override
        public TurnBuckleContractInfo createFromParcel(Parcel source) {
            return new TurnBuckleContractInfo(source);
        }

        @Override
        public TurnBuckleContractInfo[] newArray(int size) {
            return new TurnBuckleContractInfo[size];
        }
    };

    /**
     * Returns 0 because none of the seven strings is a file descriptor.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them; a Parcel keeps no field names,
     * so a mismatch silently puts values into the wrong fields.
     */
    protected TurnBuckleContractInfo(Parcel in) {
        this.contract_id = in.readString();
        this.zhtbh = in.readString();
        this.contract_name = in.readString();
        this.zlifnr1 = in.readString();
        this.presenterUnit = in.readString();
        this.turnrate = in.readString();
        this.remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contract_id);
        dest.writeString(this.zhtbh);
        dest.writeString(this.contract_name);
        dest.writeString(this.zlifnr1);
        dest.writeString(this.presenterUnit);
        dest.writeString(this.turnrate);
        dest.writeString(this.remark);
    }
}
