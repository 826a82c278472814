/*
 * Models one plan-tracking row per project and building, stored in hd_rc_IP_PLAN_FOLLOW_INFO, and
 * classifies it for display. getStatus reads the plan, actual and expected dates plus the ztqts
 * day count and returns one of five status codes or -1. getShowColor turns that code into a color,
 * and isEmpty treats null, empty and 0000-00-00 alike. ZJHGZLX lists four tracking kinds, and
 * clone copies only part of the fields.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 计划跟踪表实体类
 */
@DatabaseTable(tableName = "hd_rc_IP_PLAN_FOLLOW_INFO")
public class IPPlanFollowInfo implements Serializable {

     /**
      * Generated by ORMLite on insert; with no getter it is never copied, so a clone keeps id 0.
      */
     @DatabaseField(generatedId = true)
     private int id;

     /**
      * 项目编码
      */
     @DatabaseField
     @Expose
     private String zproj_no;

     /*
      *项目名称
      */
     @OnlyQueryField
     private String projectDesc;


     /**
      * 计划日期
      */
     @OnlyQueryField
     private String zdate_plan;

     /**
      * 楼栋编码
      */
     @DatabaseField
     @Expose
     private String zmansion_no;

     /*
     *楼栋描述
     */
     @OnlyQueryField
     private String zmansion_desc;

     /*
     *楼栋面积
     */
     @OnlyQueryField
     private String zmansion_area;

     /**
      * 累计开工到当期预计工作量（单位：万平米）
      */
     @DatabaseField
     @Expose
     private String zycdl;

     /**
      * 当期预计工作量（单位：万平米）
      */
     @DatabaseField
     @Expose
     private String zycxl;

     /**
      * 当期预计工作量完成情况（单位：万平米）
      */
     @DatabaseField
     @Expose
     private String zycqk;

     /**
      * 实际日期
      */
     @DatabaseField
     @Expose
     private String zdate_ac;

     /**
      * 预计日期
      */
     @DatabaseField
     @Expose
     private String zdate_pre;

     /**
      * 是否编辑
      */
     @DatabaseField
     private String isEdit;

     /**
      * 计划跟踪种类
      */
     @DatabaseField
     @Expose
     private String zjhgzlx;

     /**
      * 同期天数：
      */
     @OnlyQueryField
     private int ztqts;

     /**
      * 实际上传日期
      */
     @DatabaseField
     @Expose
     private String zdate_up;


     /**
      * Not annotated, so no column backs it; it defaults to 0 and clone does not copy it.
      */
     private int itemType;  //0:一般项，1:标题项（月份）

     public String getProjectDesc() {
          return projectDesc;
     }

     /**
      * Selection flag held only in memory; it starts true on every new instance, clones included.
      */
     private boolean isCheck = true;

     public String getZdate_up() {
          return zdate_up;
     }

     public void setZdate_up(String zdate_up) {
          this.zdate_up = zdate_up;
     }

     public String getZjhgzlx() {
          return zjhgzlx;
     }

     public void setZjhgzlx(String zjhgzlx) {
          this.zjhgzlx = zjhgzlx;
     }

     public String getZproj_no() {
          return zproj_no;
     }

     public void setZproj_no(String zproj_no) {
          this.zproj_no = zproj_no;
     }

     public String getZmansion_no() {
          return zmansion_no;
     }

     public void setZmansion_no(String zmansion_no) {
          this.zmansion_no = zmansion_no;
     }

     public String getZdate_ac() {
          return zdate_ac;
     }

     public void setZdate_ac(String zdate_ac) {
          this.zdate_ac = zdate_ac;
     }

     public String getZdate_pre() {
          return zdate_pre;
     }

     public void setZdate_pre(String zdate_pre) {
          this.zdate_pre = zdate_pre;
     }

     public String getZycdl() {
          return zycdl;
     }

     public void setZycdl(String zycdl) {
          this.zycdl = zycdl;
     }

     public String getZycxl() {
          return zycxl;
     }

     public void setZycxl(String zycxl) {
          this.zycxl = zycxl;
     }

     public String getZycqk() {
          return zycqk;
     }

     public void setZycqk(String zycqk) {
          this.zycqk = zycqk;
     }

     public int getItemType() {
          return itemType;
     }

     public void setItemType(int itemType) {
          this.itemType = itemType;
     }

     /**
      * zdate_plan and ztqts carry OnlyQueryField rather than DatabaseField, yet getStatus depends
      * on both and clone copies neither.
      */
     public String getZdate_plan() {
          return zdate_plan;
     }

     public void setZdate_plan(String zdate_plan) {
          this.zdate_plan = zdate_plan;
     }

     /**
      * 获取计划跟踪的状态
      *
      * @return 256 计划执行中，512 进度滞后，1024 已完成，2048 延期，4096 不在当期内，-1 无效数据
      */
     public int getStatus() {
          // Today at midnight, so every comparison below works on whole days.
          Calendar today = Calendar.getInstance(); // 当前日期
          today.set(Calendar.HOUR_OF_DAY, 0);
          today.set(Calendar.MINUTE, 0);
          today.set(Calendar.SECOND, 0);
          today.set(Calendar.MILLISECOND, 0);
          // Today shifted by ztqts days and then cut to midnight closes the current window: on the
          // 15th with ztqts 10 it ends on the 25th, and with ztqts 0 it ends today.
          Calendar tqDate = Calendar.getInstance(); // 当前日期加同期天数
          tqDate.add(Calendar.DATE, getZtqts());
          tqDate.set(Calendar.HOUR_OF_DAY, 0);
          tqDate.set(Calendar.MINUTE, 0);
          tqDate.set(Calendar.SECOND, 0);
          tqDate.set(Calendar.MILLISECOND, 0);

          // Cut to midnight as well, so a plan dated today compares equal to today.
          Calendar planDate = DateUtils3.parseToCalendar(getZdate_plan());
          planDate.set(Calendar.HOUR_OF_DAY, 0);
          planDate.set(Calendar.MINUTE, 0);
          planDate.set(Calendar.SECOND, 0);
          planDate.set(Calendar.MILLISECOND, 0);

          // Midnight on the first of this month opens the window; a plan date before it counts as
          // outside the current period.
          Calendar monthFirstDate = Calendar.getInstance(); // 本月第一天
          monthFirstDate.set(Calendar.DATE, 1);
          monthFirstDate.set(Calendar.HOUR_OF_DAY, 0);
          monthFirstDate.set(Calendar.MINUTE, 0);
          monthFirstDate.set(Calendar.SECOND, 0);
          monthFirstDate.set(Calendar.MILLISECOND, 0);

          // 没有计划日期的为无效数据
          if (!isEmpty(getZdate_plan())) {
               // A recorded actual date overrides every date check, so a finished row returns 1024
               // even if its plan date is in another month.
               if (!isEmpty(getZdate_ac())) // 有实际日期
                    return 1024;
               else if(planDate.compareTo(tqDate)>0 || planDate.compareTo(monthFirstDate)<0) { //不在当期内
                    // With today the 15th and ztqts 10, a plan on the 28th or in any earlier month
                    // gives 4096.
                    return 4096;
               }
               else if(planDate.compareTo(monthFirstDate)>=0 && planDate.compareTo(today)<0) { //计划日期在本月且小于当前日期
                    // 没有预计日期为进度滞后，有预计日期为延期
                    if (isEmpty(getZdate_pre()))
                         return 512;
                    // Plan dated from the 1st up to yesterday: 512 without an expected date, 2048
                    // with one, e.g. a plan on the 10th with zdate_pre set.
                    return 2048;
               }

               else if(planDate.compareTo(today)>=0 && planDate.compareTo(tqDate)<=0) {//计划日期在当前至同期天数内

                    // 没有预计日期为执行中，有预计日期为延期
                    if (isEmpty(getZdate_pre()))
                         return 256;
                    // Plan dated from today through the window end, e.g. the 20th in the same
                    // example: 256 without an expected date, 2048 with one.
                    return 2048;
               }

          }
          return -1;
     }

     /**
      * 根据不同的状态，显示不同的颜色
      * @return 颜色值，无匹配状态时为0
      */
     public int getShowColor() {
          // Stays 0 for status -1, so rows without a plan date get no color.
          int color = 0;
          switch (getStatus()) {
               case 256: //计划执行中
                    // Each case looks up a color resource through BaseApplication's resources;
                    // since getStatus is called on every call, the color follows the current date.
                    color = BaseApplication.getInstance().getResources().getColor(R.color.yellow_f7af31);
                    break;

               case 512:  //进度滞后
                    color = BaseApplication.getInstance().getResources().getColor(R.color.red_e83a18);
                    break;
               case 1024: //计划完成
                    color = BaseApplication.getInstance().getResources().getColor(R.color.green_09b536);
                    break;
               case 2048: //计划延期
                    color = BaseApplication.getInstance().getResources().getColor(R.color.purple_8418E8);
                    break;
               // Rows outside the current window, status 4096, are shown in the tab gray color.
               case 4096: //计划未开始(即置灰)
                    color = BaseApplication.getInstance().getResources().getColor(R.color.tab_gray);
                    break;
          }
          return color;
     }


     /**
      * 参考  {@link #getStatus()}
      * 字段为空判断
      * @param date
      * @return true 无效数据 false 有效数据
      */
     private boolean isEmpty(String date){
          // TextUtils.isEmpty is true both for null and for a zero-length string.
          if(TextUtils.isEmpty(date)){
               return true;
          }
          // The all-zero date is treated like a missing one, so an actual date stored that way
          // does not count as finished.
          if("0000-00-00".equals(date)){
               return true;
          }
          return false;
     }


     /**
      * value() returns the code string "1" to "4" and text() the matching label; nothing in this
      * class compares zjhgzlx with these codes.
      */
     public enum ZJHGZLX {
          STARTING("1", "开工计划跟踪"),
          OPENING("2", "预售证计划跟踪"),
          NEW_OPENING("3", "新开盘项目跟踪"),
          CONTRACT_HANDED("4", "合同交楼跟踪");

          private final String value;
          private final String text;

          private ZJHGZLX(String value, String text) {
               this.value = value;
               this.text = text;
          }

          public String value() {
               return value;
          }

          public String text() {
               return text;
          }
     }

     public String getZmansion_desc() {
          return zmansion_desc;
     }

     public void setZmansion_desc(String zmansion_desc) {
          this.zmansion_desc = zmansion_desc;
     }

     public String getZmansion_area() {
          return zmansion_area;
     }

     public void setZmansion_area(String zmansion_area) {
          this.zmansion_area = zmansion_area;
     }

     public String getIsEdit() {
          return isEdit;
     }

     public void setIsEdit(String isEdit) {
          this.isEdit = isEdit;
     }

     public boolean getIsCheck() {
          return isCheck;
     }

     public void setIsCheck(boolean check) {
          isCheck = check;
     }

     public int getZtqts() {
          return ztqts;
     }

     public void setZtqts(int ztqts) {
          this.ztqts = ztqts;
     }

     /**
      * Builds a new instance and copies ten fields: the actual, expected and upload dates,
      * tracking kind, project and building codes, the three workload values and isEdit. Plan date,
      * ztqts, descriptions, area, itemType and id stay at their defaults, so the copy's getStatus
      * returns -1 and its isCheck is true.
      */
     @Override
     public IPPlanFollowInfo clone() {
          IPPlanFollowInfo temp = new IPPlanFollowInfo();
          temp.setZdate_ac(this.zdate_ac);
          temp.setZdate_pre(this.zdate_pre);
          temp.setZdate_up(this.zdate_up);
          temp.setZjhgzlx(this.zjhgzlx);
          temp.setZmansion_no(this.zmansion_no);
          temp.setZproj_no(this.zproj_no);
          temp.setZycdl(this.zycdl);
          temp.setZycxl(this.zycxl);
          temp.setZycqk(this.zycqk);
          temp.setIsEdit(this.isEdit);
          return temp;
     }
}
