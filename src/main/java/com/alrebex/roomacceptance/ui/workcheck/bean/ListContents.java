/*
 * Stores twenty loosely named text values for one list entry, each read and written through its
 * own accessor, with no checks on input. Getters for value1 to value13 turn null or empty text
 * into "", while getters for value14 to value20 return the field as stored, which may be null.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import android.text.TextUtils;

public class ListContents {

    /**
     * The fields have package access, so classes in this package can read or write them directly
     * and skip the empty-string defaults the getters apply.
     */
    String value1;
    String value2;
    String value3;
    String value4;
    String value5;   //钢筋套筒

    //自测评分
    String value6;
    //总包检查评分
    String value7;
    //监理检查评分
    String value8;
    //企业检查评分
    String value9;
    String value10;//总包问题
    String value11;//监理问题
    String value12;//自测问题   (备用：存储模板绑定事项的值)
    String value13;//企业问题
    String value14;
    String value15;//自测运算后得分（备用：桌面版存储评分方式为“扣分”，则需要桌面版再提交时保存运算后的得分值）

    //问题 处理意见 处理结果（单项工程）
    String value16;
    String value17;
    String value18;
    String value19; //问题所在楼层房间查看照片问题id
    String value20; //问题所在楼层房间查看照片具体描述

    /**
     * Like every getter from value14 to value20, this returns the raw field, so a caller that
     * needs text must handle null itself.
     */
    public String getValue15() {
        return value15;
    }

    public void setValue15(String value15) {
        this.value15 = value15;
    }

    public String getValue16() {
        return value16;
    }

    public void setValue16(String value16) {
        this.value16 = value16;
    }

    public String getValue17() {
        return value17;
    }

    public void setValue17(String value17) {
        this.value17 = value17;
    }

    public String getValue18() {
        return value18;
    }

    public void setValue18(String value18) {
        this.value18 = value18;
    }

    public String getValue19() {
        return value19;
    }

    public void setValue19(String value19) {
        this.value19 = value19;
    }

    public String getValue20() {
        return value20;
    }

    public void setValue20(String value20) {
        this.value20 = value20;
    }

    public String getValue14() {
        return value14;
    }

    public void setValue14(String value14) {
        this.value14 = value14;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as "". A
     * string of spaces such as " " is not empty and is returned unchanged.
     */
    public String getValue12() {
        return TextUtils.isEmpty(value12)?"":value12;
    }

    /**
     * Setters store whatever is passed, including null or "". The default to "" is applied only on
     * read, so the field itself keeps the null.
     */
    public void setValue12(String value12) {
        this.value12 = value12;
    }

    public String getValue13() {
        return TextUtils.isEmpty(value13)?"":value13;
    }

    public void setValue13(String value13) {
        this.value13 = value13;
    }

    public String getValue5() {
        return TextUtils.isEmpty(value5)?"":value5;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public String getValue6() {
        return TextUtils.isEmpty(value6)?"":value6;
    }

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    public String getValue7() {
        return TextUtils.isEmpty(value7)?"":value7;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    public String getValue8() {
        return TextUtils.isEmpty(value8)?"":value8;
    }

    public void setValue8(String value8) {
        this.value8 = value8;
    }

    public String getValue9() {
        return TextUtils.isEmpty(value9)?"":value9;
    }

    public void setValue9(String value9) {
        this.value9 = value9;
    }

    public String getValue10() {
        return TextUtils.isEmpty(value10)?"":value10;
    }

    public void setValue10(String value10) {
        this.value10 = value10;
    }

    public String getValue11() {
        return TextUtils.isEmpty(value11)?"":value11;
    }

    public void setValue11(String value11) {
        this.value11 = value11;
    }

    /**
     * value1 to value4 follow the same rule as the other getters up to value13. For example, a
     * null value1 reads as "", and "12" reads as "12".
     */
    public String getValue1() {
        return TextUtils.isEmpty(value1)?"":value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return TextUtils.isEmpty(value2)?"":value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return TextUtils.isEmpty(value3)?"":value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getValue4() {
        return TextUtils.isEmpty(value4)?"":value4;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

}
