/*
 * Holds the five string values that go with a house post request: a project number, the changing
 * user, a network type, an upload version id and a protocol version number. It has no no-argument
 * constructor, so every instance gets all five values at creation.
 */
package com.alrebex.roomacceptance.model;

public class HousePostDateBean {

   private String zchangeBy;

    //网络类型
    private String znettype;

    //带整改CheckList上传版本
    private String zuploadVerId;

    //协议版本号
    private String zxbbh;

    private String zprojNo;


    /**
     * Arguments come in a different order from the field declarations: zprojNo first, then
     * zchangeBy, znettype, zuploadVerId and zxbbh. Passing them in declaration order would
     * silently swap values.
     */
    public HousePostDateBean(String zprojNo,String zchangeBy,String znettype,String zuploadVerId,String zxbbh){
        this.zprojNo = zprojNo;
        this.zchangeBy = zchangeBy;
        this.znettype = znettype;
        this.zuploadVerId = zuploadVerId;
        this.zxbbh = zxbbh;
    }

    public String getZchangeBy() {
        return zchangeBy;
    }

    public void setZchangeBy(String zchangeBy) {
        this.zchangeBy = zchangeBy;
    }

    public String getZnettype() {
        return znettype;
    }

    public void setZnettype(String znettype) {
        this.znettype = znettype;
    }

    public String getZuploadVerId() {
        return zuploadVerId;
    }

    public void setZuploadVerId(String zuploadVerId) {
        this.zuploadVerId = zuploadVerId;
    }

    public String getZxbbh() {
        return zxbbh;
    }

    public void setZxbbh(String zxbbh) {
        this.zxbbh = zxbbh;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }
}
