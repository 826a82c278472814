/*
 * Turns one IPNewOpenProjectData record into an ordered list of eight rows, and copies edited
 * values from such a list back into the record. parseProjectData emits rows with itemType codes 1,
 * 7, 2, 3, 6, 7, 4, 5, in that order. Codes 1, 6 and 7 carry no label or times. Codes 2 to 5 carry
 * a label, a time1 read from one record field, and a time2 chosen from one or two fields.
 * importantLink2ProjectData matches rows by itemType alone and reads only time2 of codes 2 to 5,
 * so time1, type and the blank rows never flow back.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row object used by both static methods; itemType is the only field importantLink2ProjectData
 * uses to tell rows apart.
 */
public class IPNewOpenImportantLink implements Serializable {

    private String type;
    private String time1;
    private String time2;

    private int itemType;


    /**
     * 解析项目数据成为关键环节数据
     */
    public static List<IPNewOpenImportantLink> parseProjectData(IPNewOpenProjectData data, String date) {
        // Insertion order is the order callers receive. Code 7 is added twice, so itemType is not
        // unique within the list.
        List<IPNewOpenImportantLink> keys = new ArrayList<>();
        IPNewOpenImportantLink noticeKey = new IPNewOpenImportantLink();
        noticeKey.setItemType(1);
        keys.add(noticeKey);


        IPNewOpenImportantLink checkInterval = new IPNewOpenImportantLink();
        checkInterval.setItemType(7);
        keys.add(checkInterval);


        IPNewOpenImportantLink constructionKey = new IPNewOpenImportantLink();
        constructionKey.setType("开工");
        constructionKey.setTime1(DateUtils3.trimToDate(data.getZdateFwkg()));
        // TextUtils.isEmpty treats null and "" alike, so either one makes time2 fall back to
        // zsjkgsj.
        constructionKey.setTime2(DateUtils3.trimToDate(TextUtils.isEmpty(data.getZdataYjsjZsq()) ? data.getZsjkgsj() : data.getZdataYjsjZsq()));
        constructionKey.setItemType(2);
        keys.add(constructionKey);

        IPNewOpenImportantLink presentationKey = new IPNewOpenImportantLink();
        presentationKey.setType("展示");
        presentationKey.setTime1(DateUtils3.trimToDate(data.getZdateFwzs()));
        //比较实际展示时间与传入的日期，按比较结果取实际展示时间或传入的日期
        presentationKey.setTime2(StringUtils.compareDate(data.getZsjzssj(), date) >= 0 ? data.getZsjzssj() : date);
        // The time2 set just above skips trimToDate, unlike every other date in this method, so it
        // keeps whatever format the chosen input had.
        presentationKey.setItemType(3);
        keys.add(presentationKey);





        IPNewOpenImportantLink dutyKey = new IPNewOpenImportantLink();
        dutyKey.setItemType(6);
        keys.add(dutyKey);

        IPNewOpenImportantLink dutyInterval = new IPNewOpenImportantLink();
        dutyInterval.setItemType(7);
        keys.add(dutyInterval);


        IPNewOpenImportantLink spConstructionKey = new IPNewOpenImportantLink();
        spConstructionKey.setType("开工");
        spConstructionKey.setTime1(DateUtils3.trimToDate(data.getZdateFwkg()));
        // There is no fallback here: an empty zyjkgsjHlq goes straight into trimToDate, while the
        // 开盘 row below falls back to zsjkpsj.
        spConstructionKey.setTime2(DateUtils3.trimToDate(data.getZyjkgsjHlq()));
        spConstructionKey.setItemType(4);
        keys.add(spConstructionKey);


        IPNewOpenImportantLink spOpenKey = new IPNewOpenImportantLink();
        spOpenKey.setType("开盘");
        spOpenKey.setTime1(DateUtils3.trimToDate(data.getZdateFwkp()));
        spOpenKey.setTime2(DateUtils3.trimToDate(TextUtils.isEmpty(data.getZyjkpsjHlq()) ? data.getZsjkpsj() : data.getZyjkpsjHlq()));
        spOpenKey.setItemType(5);
        keys.add(spOpenKey);
        return keys;
    }


    /**
     * 从关键环节的数据中赋值、转换回给项目数据
     */
    public static boolean importantLink2ProjectData(IPNewOpenProjectData data, List<IPNewOpenImportantLink> keys) {
        String constructionTime = "";
        String showTime = "";
        String spConstructionTime = "";
        String spOpenTime = "";

        // If several rows share an itemType, the last one in the list wins; a code with no row
        // leaves its variable at "".
        for (IPNewOpenImportantLink key : keys) {
            if (key.getItemType() == 2) {
                constructionTime = key.getTime2();
            }
            if (key.getItemType() == 3) {
                showTime = key.getTime2();
            }
            if (key.getItemType() == 4) {
                spConstructionTime = key.getTime2();
            }
            if (key.getItemType() == 5) {
                spOpenTime = key.getTime2();
            }
        }

        // All four fields are overwritten even when no matching row existed. zsjkgsj and zsjkpsj
        // are never written, so a fallback value shown in a row is saved into the planned field
        // here.
        data.setZdataYjsjZsq(DateUtils3.normalizeDate(constructionTime));
        data.setZsjzssj(DateUtils3.normalizeDate(showTime));
        data.setZyjkgsjHlq(DateUtils3.normalizeDate(spConstructionTime));
        data.setZyjkpsjHlq(DateUtils3.normalizeDate(spOpenTime));

        // No path returns false; a null data or keys argument throws instead.
        return true;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
