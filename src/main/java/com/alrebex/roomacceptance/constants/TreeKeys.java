/*
 * Keys and code strings passed to the tree menu control. The codes are compared as text, so the
 * leading zero in 01 to 10 is part of each value.
 */
package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 树形菜单控件的Key
 */
public class TreeKeys {
    //通用
    public final static String zflKey = "zfl";
    public final static String titleKey = "title";

    //层级关系树用到的参数
    public final static String hierarchiesKey = "hierarchies";
    public final static String code01 = "01";//从工程 -> [01,02,03,04,06]
    public final static String code02 = "02";//子工程 -> [01,02,03,04,06]
    public final static String code03 = "03";//单位工程 -> [01,02,03,04,06]
    public final static String code04 = "04";//分部工程 -> [01,02,03,04,06]
    public final static String code05 = "05";//子分部 -> [01,02,03,04,06]
    public final static String code06 = "06";//分项工程 -> [01,02,03,04,06]
    public final static String code07 = "07";//检验批 -> [01,02,03,04]
    public final static String code08 = "08";//楼栋 -> [ 01,02,03,04,07,08 ]
    public final static String code09 = "09";//单元 -> [ 01,02,03,04,07,08,09 ]
    public final static String code10 = "10";//户室 -> [ 01,02,03,04,07,08,09,(10) ]
    public final static String zjcdbwCode = "ZJCDBW";//桩基础楼层部位 -> [01,02,03,04,06,07,(08)]
    public final static String tackbackKey = "tackback";

    //工程形象
    public final static String positionKey = "POSITION";//楼栋类型

    //分包管理
    public final static String zwtmsCode = "ZWTMS";
    /**
     * These letter codes are used exactly as written, and case matters whenever they are compared
     * with other strings.
     */
    public final static String zjcjgCode = "ZJCJG";
    public final static String zfhCode = "ZFH";
    public final static String zysqkCode = "ZYSQK";

    //实测实量
    public final static String code1 = "1";
    public final static String zhuCode = "ZHU";
}
