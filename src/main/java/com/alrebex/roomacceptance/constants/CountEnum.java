/*
 * Lists five business categories, each with a business type code, a display name and a mutable
 * counter starting at 0. Each constant is one shared instance, so setNum changes the counter for
 * every reader.
 */
package com.alrebex.roomacceptance.constants;

public enum CountEnum {
    JGYS(0,"8","竣工验收"),CLYS(0, "13","乙供材验收"), SGBY(0,"16","施工报验"),PZJL(0,"15","旁站监理"),GCBZLJC(0,"12","工程部质量检查");

    private int num;
    private String businessType;
    private String name;

    private CountEnum(int num,String businessType,String name){
        this.num=num;
        this.businessType=businessType;
        this.name=name;
    }
    public void setNum(int num){
        this.num=num;
    }

    public int getNum() {
        return num;
    }

    public String getBusinessType() {
        return businessType;
    }
    public String getName() {
        return name;
    }
}
