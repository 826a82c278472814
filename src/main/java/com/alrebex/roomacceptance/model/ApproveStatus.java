/*
 * Holds one approval record and builds a display label from its codes in getName. When zspzt is
 * "100" the label depends only on zsqlx; otherwise it is a title chosen by zspzt joined to a
 * result chosen by zspjg.
 */
package com.alrebex.roomacceptance.model;

public class ApproveStatus {
    private String zindex;
    private String zmobileno;
    public String getZindex() {
        return zindex;
    }

    public void setZindex(String zindex) {
        this.zindex = zindex;
    }

    public String getZmobileno() {
        return zmobileno;
    }

    public void setZmobileno(String zmobileno) {
        this.zmobileno = zmobileno;
    }



    public String getZsqlx() {
        return zsqlx;
    }

    public void setZsqlx(String zsqlx) {
        this.zsqlx = zsqlx;
    }

    private String zsqlx;
    private String zitem;
    private String zspzt;
    private String zspjg;
    private String zsprq;
    private  String name;

    public String getZitem() {
        return zitem;
    }

    public void setZitem(String zitem) {
        this.zitem = zitem;
    }

    public String getZspzt() {
        return zspzt;
    }

    public void setZspzt(String zspzt) {
        this.zspzt = zspzt;
    }

    public String getZspjg() {
        return zspjg;
    }

    public void setZspjg(String zspjg) {
        this.zspjg = zspjg;
    }

    public String getZsprq() {
        return zsprq;
    }

    public void setZsprq(String zsprq) {
        this.zsprq = zsprq;
    }


    /**
     * Computes the label on each call and stores it in name, so a value given to setName is
     * replaced whenever the label is built this way. zspzt must be non-null, and so must whichever
     * of zsqlx or zspjg its branch switches on. For example, zspzt "300" with zspjg "200" gives
     * the two labels joined with no separator. A code with no matching case adds an empty string,
     * and zspzt "100" with a zsqlx other than A, B or C gives an empty name.
     */
    public String getName() {
        String title = "";
        String result = "";
        if (zspzt.equals("100")){
            // These early returns skip the assignment to name below.
            switch (zsqlx){
                case "A":
                    return "注册";
                case "B":
                    return "修改手机号码";
                case "C":
                    return "权限变更";
            }
        }else {
            switch (zspzt){
                case "200":
                    title = "施工单位项目经理";
                    break;
                case "300":
                    title = "工程部关键用户";
                    break;
                case "400":
                    title = "工程部项目经理";
                    break;
                case "500":
                    title = "工程部经理";
                    break;
            }
            switch (zspjg){
                case "100":
                    result = "审批中";
                    break;
                case "200":
                    result = "审批通过";
                    break;
                case "300":
                    result = "审批拒绝";
                    break;
            }

        }

        name = title + result;
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
