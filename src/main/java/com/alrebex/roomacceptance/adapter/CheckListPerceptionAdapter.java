/*
 * Shows the questions recorded under one checklist item as rows in a list, and writes edits
 * straight back to the local question store. getView inflates or reuses a row, and bindView fills
 * it from the CheckListQuestionTypeInfo at that position. Rows whose getAddType() is not "1" are
 * read-only and show stored before and after photos. Rows with "1" are editable, and each text
 * watcher, picker or dialog saves the changed record through CheckLisJcxQuestionInfoMgr as soon as
 * it changes. Photo previews open ImageViewPageActivity. Photo deletion removes the CIProblemPhoto
 * from storage and from the row's list, then asks the outer adapter to redraw.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.callback.DeleteConfirmClickListener;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.mgr.CIBaseQryWtlxInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxQuestionInfoMgr;
import com.alrebex.roomacceptance.mgr.CiProblemPhotoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryWtlxInfo;
import com.alrebex.roomacceptance.model.CIProblemPhoto;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.MoneyEditText;
import com.alrebex.roomacceptance.wiget.RadioListDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 检查项下的问题列表适配器
 */
public class CheckListPerceptionAdapter extends BaseAdapter {
  /**
   * Must be an Activity for the finish-time picker, because that click handler casts it to
   * Activity to get the fragment manager.
   */
  private Context context;
  /**
   * Held only so the delete button can pass it back to the listener with the row's question.
   */
  private CheckListInfo checkListInfo;
  /**
   * Source of questionTypes and also passed back to the listener when the delete button is
   * pressed.
   */
  private CheckListJcxDetailInfo detailInfo;
  /**
   * Backing list for getCount, getItem and bindView, taken from detailInfo.getWtlx() in the
   * constructor.
   */
  private List<CheckListQuestionTypeInfo> questionTypes;
  /**
   * Optional; deletePhoto calls notifyDataSetChanged on it after a photo is removed, and skips the
   * call while it is null.
   */
  private CheckListAdapter2 outerAdapter;
  /**
   * May be null; the delete and zgq click handlers check for null before calling it.
   */
  private CheckListAdapter2.OnCheckItemActionListener listener;
  /**
   * Prefix for stored photo names that have no local file; loadImage appends the name to it.
   */
  private String ossBaseUrl;

  /**
   * Package-private; reads the question list from detailInfo at once, so detailInfo must not be
   * null.
   */
  CheckListPerceptionAdapter(Context context, CheckListInfo checkListInfo,
                             CheckListJcxDetailInfo detailInfo,
                             CheckListAdapter2.OnCheckItemActionListener listener) {
    this.checkListInfo = checkListInfo;
    this.context = context;
    this.detailInfo = detailInfo;
    this.listener = listener;
    this.questionTypes = detailInfo.getWtlx();
    // Chooses the remote photo prefix once, from the application-wide environment flag.
    if (EnvUtils.isProduction(BaseApplication.getInstance())) {
      ossBaseUrl = "http://files.example/";
    } else {
      ossBaseUrl = "http://files-test.example/";
    }
  }

  /**
   * Call this after construction if photo deletions should refresh the enclosing list; until then
   * deletePhoto only updates data.
   */
  public void setOuterAdapter(CheckListAdapter2 outerAdapter) {
    this.outerAdapter = outerAdapter;
  }

  /*
  * 数据显示绑定
  * */
  public void bindView(ViewHolder holder, final int position) {
    // Binds one row and is called from getView each time a row is shown, including recycled rows.
    // It first resets state left by the previous item, then follows one of two branches on
    // getAddType(). All anonymous listeners capture this row's question object, so later edits go
    // to that object and not to whatever the recycled view shows next.
    final CheckListQuestionTypeInfo checkListQuestionTypeInfo = questionTypes.get(position);
    // Watchers from the last binding still point at the previous question; removing them before
    // any setText keeps that text from being written into the wrong record.
    holder.placeEdit.removeTextChangedListener(holder.placeWatcher);
    holder.descriptionEdit.removeTextChangedListener(holder.descriptionWatcher);
    holder.costEdit.removeTextChangedListener(holder.costWatcher);
    holder.typeEdit.removeTextChangedListener(holder.typeWatcher);
    // Photo delete icons and the free-text type field start hidden; only the editable branch turns
    // them back on.
    holder.frontDeleteLeftImage.setVisibility(View.GONE);
    holder.frontDeleteCenterImage.setVisibility(View.GONE);
    holder.frontDeleteRightImage.setVisibility(View.GONE);
    holder.typeEdit.setVisibility(View.GONE);
    // A non-empty getZsfclz() shows the quantity row: label, unit and cost field. Otherwise all
    // three are hidden and the unit text is cleared.
    if (!TextUtils.isEmpty(checkListQuestionTypeInfo.getZsfclz())) {
      holder.itemContainer.setVisibility(View.VISIBLE);
      holder.clText.setVisibility(View.VISIBLE);
      holder.clUnitText.setVisibility(View.VISIBLE);
      holder.costEdit.setVisibility(View.VISIBLE);
      // Replaces an empty unit with "" on the model so that the setText below never receives null.
      String zcldw = checkListQuestionTypeInfo.getZcldw();
      if (!TextUtils.isEmpty(zcldw)) {
        checkListQuestionTypeInfo.setZcldw(zcldw);
      } else {
        checkListQuestionTypeInfo.setZcldw("");
      }
      holder.clUnitText.setText(checkListQuestionTypeInfo.getZcldw());
      // Limits the cost field to six characters, so "1234.5" fits but a seventh character is
      // rejected.
      holder.costEdit.setFilters(new InputFilter[]{
        new InputFilter.LengthFilter(6)
      });
    } else {
      holder.itemContainer.setVisibility(View.GONE);
      holder.clText.setVisibility(View.GONE);
      holder.clUnitText.setVisibility(View.GONE);
      holder.clUnitText.setText("");
      holder.costEdit.setVisibility(View.GONE);
    }
    // Any addType other than "1" (null included) takes the read-only branch: controls are
    // disabled, the delete and zgq buttons are hidden and stored photos load by name.
    if (!"1".equals(checkListQuestionTypeInfo.getAddType())) {
      setItemEditable(holder.finishTimeText, holder.placeEdit, holder.descriptionEdit,
        holder.costEdit, holder.levelEdit, holder.typeSelectEdit, holder.zgqImage, false);
      holder.deleteButton.setVisibility(View.GONE);
      holder.zgqImage.setVisibility(View.GONE);
      holder.frontLeftImage.setVisibility(View.VISIBLE);
      holder.frontCenterImage.setVisibility(View.VISIBLE);
      holder.frontRightImage.setVisibility(View.VISIBLE);
      holder.typeEdit.setVisibility(View.GONE);
      holder.typeSelectEdit.setVisibility(View.VISIBLE);
      // A stored value of 0 shows as an empty field; any other value shows as
      // String.valueOf(double), so 12 appears as "12.0".
      String douzero = "";
      if (checkListQuestionTypeInfo.getZclz() != 0) {
        douzero = String.valueOf(checkListQuestionTypeInfo.getZclz());
      }
      holder.costEdit.setText(douzero);
      holder.typeSelectEdit.setText(checkListQuestionTypeInfo.getZwtlxid_t());
      if (!checkListQuestionTypeInfo.getZyqwcsj_ts().isEmpty()) {
        String finishTime = checkListQuestionTypeInfo.getZyqwcsj_ts();
        // Stored times use yyyyMMddHHmmss; only the day part is shown, as yyyy-MM-dd.
        holder.finishTimeText.setText(DateUtils.convertFormat(finishTime, "yyyyMMddHHmmss", "yyyy-MM-dd"));
      } else {
        holder.finishTimeText.setText("");
      }
      holder.placeEdit.setText(checkListQuestionTypeInfo.getZwtbw());
      holder.descriptionEdit.setText(checkListQuestionTypeInfo.getZwt_des());
      holder.typeSelectEdit.setText(checkListQuestionTypeInfo.getZwtlxid_t());
      holder.levelEdit.setText(checkListQuestionTypeInfo.getZwtjb_t());
      // Before photos come from stored object names 1 to 3; loadImage hides any slot whose name is
      // empty.
      loadImage(checkListQuestionTypeInfo.getZobject_name1(), holder.frontLeftImage);
      loadImage(checkListQuestionTypeInfo.getZobject_name2(), holder.frontCenterImage);
      loadImage(checkListQuestionTypeInfo.getZobject_name3(), holder.frontRightImage);
      // Only status "300", "400" or "500" shows the after photos and the date line under
      // oftenText; any other status hides that whole section.
      if (!checkListQuestionTypeInfo.getZwtlxzt().equals("300")
        && !checkListQuestionTypeInfo.getZwtlxzt().equals("400")
        && !checkListQuestionTypeInfo.getZwtlxzt().equals("500")) {
        holder.afterLeftImage.setVisibility(View.GONE);
        holder.afterCenterImage.setVisibility(View.GONE);
        holder.afterRightImage.setVisibility(View.GONE);
        holder.oftenText.setVisibility(View.GONE);
        holder.oftenDateText.setVisibility(View.GONE);
        holder.oftenDateLabel.setVisibility(View.GONE);
        holder.ysDateText.setVisibility(View.GONE);
        holder.ysDateLabel.setVisibility(View.GONE);
      } else {
        // Status "500" also shows the ys date, formatted from getChanged_ts().
        if (checkListQuestionTypeInfo.getZwtlxzt().equals("500")) {
          holder.ysDateText.setVisibility(View.VISIBLE);
          holder.ysDateLabel.setVisibility(View.VISIBLE);
          holder.ysDateText.setText(DateUtils.formatTimestamp(checkListQuestionTypeInfo.getChanged_ts(), "yyyyMMddHHmmss"));
        } else {
          holder.ysDateText.setVisibility(View.GONE);
          holder.ysDateLabel.setVisibility(View.GONE);
        }
        holder.afterLeftImage.setVisibility(View.VISIBLE);
        holder.afterCenterImage.setVisibility(View.VISIBLE);
        holder.afterRightImage.setVisibility(View.VISIBLE);
        holder.oftenText.setVisibility(View.VISIBLE);
        holder.oftenDateText.setVisibility(View.VISIBLE);
        holder.oftenDateLabel.setVisibility(View.VISIBLE);
        // The date under oftenText comes from getZzgsj_ts(), and after photos come from object
        // names 4 to 6.
        holder.oftenDateText.setText(DateUtils.formatTimestamp(checkListQuestionTypeInfo.getZzgsj_ts(),
          "yyyyMMddHHmmss"));

        loadImage(checkListQuestionTypeInfo.getZobject_name4(), holder.afterLeftImage);
        loadImage(checkListQuestionTypeInfo.getZobject_name5(), holder.afterCenterImage);
        loadImage(checkListQuestionTypeInfo.getZobject_name6(), holder.afterRightImage);
      }
    } else {
      // Editable branch. Controls are enabled and the delete and zgq buttons shown. The after
      // section and both date lines are hidden, since those belong only to status-driven rows.
      setItemEditable(holder.finishTimeText, holder.placeEdit, holder.descriptionEdit,
        holder.costEdit, holder.levelEdit, holder.typeSelectEdit, holder.zgqImage, true);
      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.zgqImage.setVisibility(View.VISIBLE);
      holder.afterLeftImage.setVisibility(View.GONE);
      holder.afterCenterImage.setVisibility(View.GONE);
      holder.afterRightImage.setVisibility(View.GONE);
      holder.oftenText.setVisibility(View.GONE);
      holder.oftenDateText.setVisibility(View.GONE);
      holder.oftenDateLabel.setVisibility(View.GONE);
      holder.ysDateText.setVisibility(View.GONE);
      holder.ysDateLabel.setVisibility(View.GONE);
      // Names 1 to 3 are cleared here and filled again further down from getCiProblemPhotos(), so
      // the stored names always match the current photo list.
      checkListQuestionTypeInfo.setZobject_name1("");
      checkListQuestionTypeInfo.setZobject_name2("");
      checkListQuestionTypeInfo.setZobject_name3("");
      // Set again after setItemEditable so the picker field is always active in this branch.
      holder.finishTimeText.setEnabled(true);
      holder.finishTimeText.setBackgroundResource(R.drawable.bg_white_corner);
      String yqfinishtime = "";
      if (!TextUtils.isEmpty(checkListQuestionTypeInfo.getZyqwcsj_ts())) {
        yqfinishtime = DateUtils.convertFormat(checkListQuestionTypeInfo.getZyqwcsj_ts(), "yyyyMMddHHmmss", "yyyy-MM-dd");
      }
      holder.finishTimeText.setText(yqfinishtime);
      // Opens the date dialog. If the dialog cannot be shown, for example when context is not an
      // Activity, the catch below logs the error and nothing else happens.
      holder.finishTimeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          try {
            // With no due time yet, the model gets today at 235959 before the dialog opens. This
            // is not saved and not shown in the field unless a date is then chosen.
            if (checkListQuestionTypeInfo.getZyqwcsj_ts() == null || checkListQuestionTypeInfo.getZyqwcsj_ts().isEmpty()) {
              checkListQuestionTypeInfo.setZyqwcsj_ts(DateUtils3.formatNow("yyyyMMdd") + "235959");
            }
            // Listeners are attached after show(); they are only used once the user acts in the
            // dialog.
            SetDateSecondDialog setDateSecondDialog = new SetDateSecondDialog();
            setDateSecondDialog.show(((Activity) context).getFragmentManager(), "abc");
            setDateSecondDialog.setDateChangeListener(
              new SetDateSecondDialog.OnDateChosenListener() {
                @Override
                public void onDateChosen(DatePicker view, int year, int month, int day) {
                  // nowTime is today as yyyyMMdd, taken before the calendar is moved to the chosen
                  // day.
                  Calendar calendar = Calendar.getInstance();
                  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                  String nowTime = simpleDateFormat.format(calendar.getTime());
                  // Month goes straight to Calendar.set, which counts months from zero.
                  calendar.set(year, month, day);
                  calendar.set(Calendar.HOUR_OF_DAY, 23);
                  calendar.set(Calendar.MINUTE, 59);
                  calendar.set(Calendar.SECOND, 59);
                  String manHours = simpleDateFormat.format(calendar.getTime());
                  // Only the day strings are compared, so choosing today passes (equal strings
                  // give 0) and any earlier day is refused with a toast and no change.
                  if (manHours.compareTo(nowTime) < 0) {
                    ToastUtils.showShort(context, "要求完成时间不能早于当前时间");
                    return;
                  }
                  // A valid choice updates the field as yyyy-MM-dd, stores the end of that day as
                  // yyyyMMddHHmmss and saves the record.
                  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                  String yearText = dateFormat.format(calendar.getTime());
                  holder.finishTimeText.setText(yearText);
                  SimpleDateFormat zmanHours = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                  String zyqwcsj_ts = zmanHours.format(calendar.getTime());
                  checkListQuestionTypeInfo.setZyqwcsj_ts(zyqwcsj_ts);
                  CheckLisJcxQuestionInfoMgr.getInstance().save(checkListQuestionTypeInfo);
                }
              });
            // Clear empties the field and the model's due time.
            setDateSecondDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
              @Override
              public void onClear() {
                holder.finishTimeText.setText("");
                checkListQuestionTypeInfo.setZyqwcsj_ts("");
              }
            });

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      // The watcher is kept in the holder so the next bindView can remove it. Every edit stores
      // the place text, or "" when empty, and saves the whole record.
      holder.placeEdit.addTextChangedListener(holder.placeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          String place;
          // An empty box stores "" rather than null; any non-empty text is stored as it is.
          if (!(s.toString().equals("")) && s.toString().length() >= 1) {
            place = s.toString();
            checkListQuestionTypeInfo.setZwtbw(place);
          } else {
            checkListQuestionTypeInfo.setZwtbw("");
          }
          CheckLisJcxQuestionInfoMgr.getInstance().save(checkListQuestionTypeInfo);
        }
      });
      // Runs after the watcher is attached, so filling the box also triggers one save with the
      // value it already holds.
      holder.placeEdit.setText(checkListQuestionTypeInfo.getZwtbw());
      // Same pattern as the place field, applied to the description.
      holder.descriptionEdit.addTextChangedListener(holder.descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

          String zwtdes;
          if (!(s.toString().equals("")) && s.toString().length() >= 1) {
            zwtdes = s.toString();
            checkListQuestionTypeInfo.setZwt_des(zwtdes);

          } else {
            checkListQuestionTypeInfo.setZwt_des("");
          }
          CheckLisJcxQuestionInfoMgr.getInstance().save(checkListQuestionTypeInfo);
        }
      });

      holder.descriptionEdit.setText(checkListQuestionTypeInfo.getZwt_des());
      // The cost watcher turns the text into a double for the model; an empty box stores 0.0,
      // which bindView later shows as an empty field.
      holder.costEdit.addTextChangedListener(holder.costWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          String zclz;
          if (!(s.toString().equals("")) && s.toString().length() >= 1) {

            zclz = s.toString();
            // Double.parseDouble takes the raw text, so "12.5" stores 12.5; text it cannot parse
            // throws here.
            checkListQuestionTypeInfo.setZclz(Double.parseDouble(zclz));

          } else {
            checkListQuestionTypeInfo.setZclz(0.0);
          }
          CheckLisJcxQuestionInfoMgr.getInstance().save(checkListQuestionTypeInfo);
        }
      });
      // Filled the same way as in the read-only branch: 0 shows empty and 12 shows "12.0".
      if (checkListQuestionTypeInfo.getZclz() != 0) {
        String zcllz = String.valueOf(checkListQuestionTypeInfo.getZclz());
        holder.costEdit.setText(zcllz);
      } else {
        holder.costEdit.setText("");
      }
      // An item id containing "zdy" or "C" gets a free-text type field, and its text is saved as
      // the type name. Any other id uses the pick-list field instead.
      if (checkListQuestionTypeInfo.getZjcxid().contains("zdy") || checkListQuestionTypeInfo.getZjcxid().contains("C")) {
        holder.typeEdit.setText(checkListQuestionTypeInfo.getZwtlxid_t());
        holder.typeEdit.setVisibility(View.VISIBLE);
        holder.typeSelectEdit.setVisibility(View.GONE);
        holder.typeEdit.addTextChangedListener(holder.typeWatcher = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {

            String mWtlx = TextUtils.isEmpty(s.toString()) ? "" : s.toString();
            checkListQuestionTypeInfo.setZwtlxid_t(mWtlx);
            CheckLisJcxQuestionInfoMgr.getInstance().save(checkListQuestionTypeInfo);
          }
        });
      } else {
        holder.typeEdit.setVisibility(View.GONE);
        holder.typeSelectEdit.setVisibility(View.VISIBLE);
        holder.typeSelectEdit.setText(checkListQuestionTypeInfo.getZwtlxid_t());
      }
      // The pick list is built at click time from the stored type records for this item id.
      holder.typeSelectEdit.setOnEditClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Skips records with an empty type name and records whose delete flag is "X".
          List<CIBaseQryWtlxInfo> wtlxInfos = CIBaseQryWtlxInfoMgr.getInstance().findList("zjcxid", checkListQuestionTypeInfo.getZjcxid());
          List<String> items = new ArrayList<>();
          for (CIBaseQryWtlxInfo wtlxInfo : wtlxInfos) {
            if (!wtlxInfo.getZwtlxid_t().isEmpty() && !wtlxInfo.getZdelflg().equals("X"))
              items.add(wtlxInfo.getZwtlxid_t());
          }
          // With no usable types, a message dialog is shown instead of the list.
          if (items.size() > 0) {
            final RadioListDialog radioListDialog = new RadioListDialog(context, holder.typeSelectEdit);
            radioListDialog.setItems(items);
            radioListDialog.show();
            radioListDialog.setOnItemSelectedListener(new RadioListDialog.OnItemSelectedListener() {
              @Override
              public void onItemSelected(RadioListDialog dialog, String item, int position) {
                // Sets the chosen name, then copies id and major fields from every stored type
                // matching both name and item id; if several match, the last one wins.
                checkListQuestionTypeInfo.setZwtlxid_t(item);
                List<CIBaseQryWtlxInfo> ciBaseQryWtlxInfos = CIBaseQryWtlxInfoMgr.getInstance().
                  findList("zwtlxid_t", checkListQuestionTypeInfo.getZwtlxid_t(), "zjcxid", checkListQuestionTypeInfo.getZjcxid());
                for (CIBaseQryWtlxInfo ciBaseQryWtlxInfo : ciBaseQryWtlxInfos) {
                  checkListQuestionTypeInfo.setZwtlxid(ciBaseQryWtlxInfo.getZwtlxid());
                  checkListQuestionTypeInfo.setZmajor(ciBaseQryWtlxInfo.getZmajor());
                  checkListQuestionTypeInfo.setZmajor_t(ciBaseQryWtlxInfo.getZmajor_t());
                }
                // The edit goes to a fresh stored copy found by network_id, zjcxid and ztask_guid.
                // If no copy is found, only the in-memory question changes.
                CheckListQuestionTypeInfo savedCheckListQuestionTypeInfo = CheckLisJcxQuestionInfoMgr.getInstance().findOneByKeyValues("network_id", checkListQuestionTypeInfo.getNetwork_id(), "zjcxid", checkListQuestionTypeInfo.getZjcxid(), "ztask_guid", checkListQuestionTypeInfo.getZtask_guid());
                if (savedCheckListQuestionTypeInfo != null) {
                  savedCheckListQuestionTypeInfo.setZwtlxid_t(checkListQuestionTypeInfo.getZwtlxid_t());
                  savedCheckListQuestionTypeInfo.setZwtlxid(checkListQuestionTypeInfo.getZwtlxid());
                  savedCheckListQuestionTypeInfo.setZmajor(checkListQuestionTypeInfo.getZmajor());
                  savedCheckListQuestionTypeInfo.setZmajor_t(checkListQuestionTypeInfo.getZmajor_t());
                  CheckLisJcxQuestionInfoMgr.getInstance().save(savedCheckListQuestionTypeInfo);
                }
              }
            });
          } else {
            CustomDialogHelper.showMessageDialog(context, "提示", "无对应的问题类型");
          }
        }
      });
      // Two fixed levels map to codes: "一般问题" gives "01" and "重大问题" gives "02".
      final List<String> levels = new ArrayList<>();
      levels.add("一般问题");
      levels.add("重大问题");
      holder.levelEdit.setText(checkListQuestionTypeInfo.getZwtjb_t());
      holder.levelEdit.setOnEditClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          final RadioListDialog radioListDialog = new RadioListDialog(context, holder.levelEdit);
          radioListDialog.setItems(levels);
          radioListDialog.show();
          radioListDialog.setOnItemSelectedListener(new RadioListDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RadioListDialog dialog, String item, int position) {
              // Any other item would keep the previous code while the label changes; only these
              // two labels are offered.
              checkListQuestionTypeInfo.setZwtjb_t(item);
              if (item.equals("一般问题")) {
                checkListQuestionTypeInfo.setZwtjb("01");
              } else if (item.equals("重大问题")) {
                checkListQuestionTypeInfo.setZwtjb("02");
              }
              // Same lookup and partial save as for the type: only the level code and label are
              // copied to the stored copy.
              CheckListQuestionTypeInfo quetiontypes =
                CheckLisJcxQuestionInfoMgr.getInstance().
                  findOneByKeyValues("network_id", checkListQuestionTypeInfo.getNetwork_id(), "zjcxid", checkListQuestionTypeInfo.getZjcxid(), "ztask_guid", checkListQuestionTypeInfo.getZtask_guid());
              if (quetiontypes != null) {
                quetiontypes.setZwtjb(checkListQuestionTypeInfo.getZwtjb());
                quetiontypes.setZwtjb_t(checkListQuestionTypeInfo.getZwtjb_t());
                CheckLisJcxQuestionInfoMgr.getInstance().save(quetiontypes);
              }
            }
          });
        }
      });
      // Hands the item, the detail and this question to the listener, which decides what deleting
      // means.
      holder.deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onQuestionTypeSelected(checkListInfo, detailInfo, checkListQuestionTypeInfo);
          }
        }
      });
      // Passes only this question to the listener's onQuestionTypeChanged.
      holder.zgqImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onQuestionTypeChanged(checkListQuestionTypeInfo);
          }
        }
      });
      // pic init
      if (checkListQuestionTypeInfo.getCiProblemPhotos() != null &&
        checkListQuestionTypeInfo.getCiProblemPhotos().size() > 0) {
        // Every photo slot filled below is tagged with the bucket value read from shared
        // preferences under "bunket", or "" if none is saved.
        String bucket = SharedPrefsUtils.getValue(context, "bunket", "");
        // The cases fall through on purpose. With three photos, case 3 fills the right slot and
        // then runs cases 2 and 1, so all three slots, names and buckets are set. With two photos,
        // only the center and left slots are set. Lists longer than three match no case and fill
        // nothing.
        switch (checkListQuestionTypeInfo.getCiProblemPhotos().size()) {
          case 3:
            String rightImgPath = checkListQuestionTypeInfo.getCiProblemPhotos().get(2).getSavePath();
            Glide.with(context).load(rightImgPath).into(holder.frontRightImage);
            checkListQuestionTypeInfo.setZobject_name3(rightImgPath);
            checkListQuestionTypeInfo.setZbucket3(bucket);
            holder.frontDeleteRightImage.setVisibility(View.VISIBLE);
          case 2:
            String centerImgPath = checkListQuestionTypeInfo.getCiProblemPhotos().get(1).getSavePath();
            Glide.with(context).load(centerImgPath).into(holder.frontCenterImage);
            checkListQuestionTypeInfo.setZobject_name2(centerImgPath);
            checkListQuestionTypeInfo.setZbucket2(bucket);
            holder.frontDeleteCenterImage.setVisibility(View.VISIBLE);
          case 1:
            String leftImgPath = checkListQuestionTypeInfo.getCiProblemPhotos().get(0).getSavePath();
            Glide.with(context).load(leftImgPath).into(holder.frontLeftImage);
            checkListQuestionTypeInfo.setZobject_name1(leftImgPath);
            checkListQuestionTypeInfo.setZbucket1(bucket);
            holder.frontDeleteLeftImage.setVisibility(View.VISIBLE);
        }
        // Recycled views may still hold a picture from another row, so unused slots are painted
        // transparent. One photo clears center and right; two photos clear right.
        if (checkListQuestionTypeInfo.getCiProblemPhotos().size() == 2) {
          ImageLoader.loadImageResource(context, R.color.transparent, holder.frontRightImage);
        } else if (checkListQuestionTypeInfo.getCiProblemPhotos().size() == 1) {
          ImageLoader.loadImageResource(context, R.color.transparent, holder.frontCenterImage);
          ImageLoader.loadImageResource(context, R.color.transparent, holder.frontRightImage);
        }
        // All three before slots stay visible when there is at least one photo, so empty slots
        // still take up space.
        holder.frontLeftImage.setVisibility(View.VISIBLE);
        holder.frontCenterImage.setVisibility(View.VISIBLE);
        holder.frontRightImage.setVisibility(View.VISIBLE);
      } else {
        // With no photos, the whole before-photo row is hidden.
        holder.frontLeftImage.setVisibility(View.GONE);
        holder.frontCenterImage.setVisibility(View.GONE);
        holder.frontRightImage.setVisibility(View.GONE);
      }
    }
    // Front slots open the preview only when their object name is set, so tapping an empty slot
    // does nothing.
    holder.frontLeftImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!checkListQuestionTypeInfo.getZobject_name1().isEmpty()) {
          openImagePreview(checkListQuestionTypeInfo, 1, true);
        }
      }
    });
    holder.frontCenterImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!checkListQuestionTypeInfo.getZobject_name2().isEmpty()) {
          openImagePreview(checkListQuestionTypeInfo, 2, true);
        }
      }
    });
    holder.frontRightImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!checkListQuestionTypeInfo.getZobject_name3().isEmpty()) {
          openImagePreview(checkListQuestionTypeInfo, 3, true);
        }
      }
    });
    // Opens the after-photo preview at slot 1 with no check on object name 4.
    holder.afterLeftImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openImagePreview(checkListQuestionTypeInfo, 1, false);
      }
    });

    holder.afterCenterImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!checkListQuestionTypeInfo.getZobject_name5().isEmpty()) {
          openImagePreview(checkListQuestionTypeInfo, 2, false);
        }
      }
    });

    holder.afterRightImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!checkListQuestionTypeInfo.getZobject_name6().isEmpty()) {
          openImagePreview(checkListQuestionTypeInfo, 3, false);
        }
      }
    });
    // Delete icons pass a zero-based index into the photo list, while preview slots use 1 to 3.
    holder.frontDeleteLeftImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deletePhoto(checkListQuestionTypeInfo.getCiProblemPhotos(), 0);
      }
    });
    holder.frontDeleteCenterImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deletePhoto(checkListQuestionTypeInfo.getCiProblemPhotos(), 1);
      }
    });
    holder.frontDeleteRightImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deletePhoto(checkListQuestionTypeInfo.getCiProblemPhotos(), 2);
      }
    });
  }
  /**
   * Asks for confirmation, then deletes the photo at index from storage and from the given list.
   * An index past the end or a null list returns at once.
   */
  private void deletePhoto(final List<CIProblemPhoto> photos,
                           final int index) {
    if (photos == null || index < 0 || index >= photos.size()) return;
    DeleteConfirmClickListener deleteConfirmClickListener = new DeleteConfirmClickListener(context, new DeleteConfirmClickListener.OnConfirmListener() {
      @Override
      public void onConfirm() {
        // The stored record is fetched again by id, and delete is skipped if it is already gone.
        // The list entry is removed either way.
        CIProblemPhoto photo = CiProblemPhotoMgr.getInstance().findById(photos.get(index).getId());
        if (photo != null) {
          CiProblemPhotoMgr.getInstance().delete(photo);
        }
        // Removes from the question's own list, so the next bindView fills one slot fewer and
        // shifts later photos left.
        photos.remove(index);
        // Redrawing through the outer adapter rebuilds this row from the shorter list.
        if (outerAdapter != null) {
          outerAdapter.notifyDataSetChanged();
        }
      }
    });
    // The listener is run by calling its onClick directly with a null view, so the confirm dialog
    // appears without any real click.
    deleteConfirmClickListener.setGuardEnabled(false);
    deleteConfirmClickListener.onClick(null);
  }
  /**
   * Shows a stored photo: a file under the local path built from the name if it exists, otherwise
   * the remote prefix plus the name. An empty name hides the view.
   */
  private void loadImage(String image, ImageView imageView) {
    imageView.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(image)) {
      String localPath = CheckListSyncUtil.buildLocalPath(image);
      String url = localPath;
      File iconFile = new File(localPath);
      // For a name such as "a/b.jpg" with no local file, the URL becomes ossBaseUrl + "a/b.jpg".
      if (!iconFile.exists()) {
        url = ossBaseUrl + image;
      }
      // The loading drawable is used both while loading and on error.
      ImageLoader.loadImageNoCache(context, url,
        R.drawable.common_picture_loading, R.drawable.common_picture_loading, imageView);
    } else {
      imageView.setVisibility(View.GONE);
    }
  }

  /**
   * Starts the image pager with up to three photo paths as icon1 to icon3 and the tapped slot, 1
   * to 3, as index. Front photos use names 1 to 3 and after photos use names 4 to 6, on the same
   * keys.
   */
  private void openImagePreview(CheckListQuestionTypeInfo question, int position, boolean isFront) {
    Intent i = new Intent(context, ImageViewPageActivity.class);
    if (isFront) {

      // A name that already contains ROOT_DIR is passed unchanged. Otherwise it is prefixed with
      // ROOT_DIR and "/", so "x.jpg" becomes ROOT_DIR + "/x.jpg". Empty names get no extra.
      if (!question.getZobject_name1().isEmpty()) {
        String iconName = question.getZobject_name1().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name1()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name1();
        i.putExtra("icon1", iconName);
      }
      if (!question.getZobject_name2().isEmpty()) {
        String iconName = question.getZobject_name2().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name2()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name2();
        i.putExtra("icon2", iconName);
      }
      if (!question.getZobject_name3().isEmpty()) {
        String iconName = question.getZobject_name3().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name3()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name3();
        i.putExtra("icon3", iconName);
      }
    } else {
      if (!question.getZobject_name4().isEmpty()) {
        String iconName = question.getZobject_name4().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name4()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name4();
        i.putExtra("icon1", iconName);
      }
      if (!question.getZobject_name5().isEmpty()) {
        String iconName = question.getZobject_name5().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name5()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name5();
        i.putExtra("icon2", iconName);
      }
      if (!question.getZobject_name6().isEmpty()) {
        String iconName = question.getZobject_name6().contains(C.StoragePaths.ROOT_DIR)
          ? question.getZobject_name6()
          : C.StoragePaths.ROOT_DIR + "/" + question.getZobject_name6();
        i.putExtra("icon3", iconName);
      }
    }
    // Index is passed as given even when an earlier slot has no extra, so the pager receives the
    // slot number and not a count.
    i.putExtra("index", position);
    context.startActivity(i);
  }

  /**
   * Turns a row's editing controls on or off together and gives them a white rounded background
   * when editable or a transparent one when not.
   */
  private void setItemEditable(TextView finishTimeText,
                               EditText placeEdit,
                               EditText descriptionEdit,
                               EditText costEdit,
                               CommonClickEditText levelEdit,
                               CommonClickEditText typeSelectEdit,
                               ImageView zgqImage,
                               boolean enable) {
    // The time, level and type fields are switched with setClickable, while the three text boxes
    // use setEnabled.
    finishTimeText.setClickable(enable);
    placeEdit.setEnabled(enable);
    descriptionEdit.setEnabled(enable);
    costEdit.setEnabled(enable);
    levelEdit.setClickable(enable);
    typeSelectEdit.setClickable(enable);

    finishTimeText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
    placeEdit.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
    descriptionEdit.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
    costEdit.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
    levelEdit.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
    typeSelectEdit.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);

    // 按tag中保存的值重置text
    finishTimeText.setText((String) finishTimeText.getTag());
    // Tags must be Strings or null, since they are cast; bindView writes the final text after this
    // call in most cases.
    levelEdit.setText((String) levelEdit.getTag());
    typeSelectEdit.setText((String) typeSelectEdit.getTag());
    // zgqImage only loses or gains clickability here; its visibility is set in bindView.
    zgqImage.setClickable(enable);
  }

  /**
   * Counts the detail's question list directly, so changes to that list show after the next
   * notify.
   */
  @Override
  public int getCount() {
    return questionTypes.size();
  }

  /**
   * Returns the question object itself, the same one bindView edits.
   */
  @Override
  public Object getItem(int position) {
    return questionTypes.get(position);
  }

  /**
   * Uses the position as the id, so ids are not stable when questions are added or removed.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Standard holder reuse: a new row is inflated only when there is no view to recycle, and the
   * holder is kept in the view's tag.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_perception, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Binding runs on every call, which is why bindView must reset all state left by an earlier
    // question.
    bindView(holder, position);
    return convertView;
  }

  /**
   * Caches the row's views so each lookup happens once per inflated row.
   */
  private static class ViewHolder {
    private TextView finishTimeText;
    private EditText placeEdit;
    private EditText descriptionEdit;
    private MoneyEditText costEdit;
    private CommonClickEditText levelEdit;
    private CommonClickEditText typeSelectEdit;
    private EditText typeEdit;
    private ImageView zgqImage;
    private ImageView deleteButton;
    private ImageView frontLeftImage;
    private ImageView frontCenterImage;
    private ImageView frontRightImage;
    private ImageView afterLeftImage;
    private ImageView afterCenterImage;
    private ImageView afterRightImage;
    private TextView oftenText;
    private TextView oftenDateText;
    private TextView ysDateText;
    private ImageView frontDeleteLeftImage, frontDeleteCenterImage, frontDeleteRightImage;
    private View itemContainer;
    private TextView zgqText, oftenDateLabel, typeLabel, ysDateLabel;
    private TextView clText, clUnitText;
    /**
     * Each watcher attached in bindView is stored here so the next binding of this view can remove
     * it; typeWatcher is set only for the free-text type case.
     */
    private TextWatcher placeWatcher, descriptionWatcher, costWatcher, typeWatcher;

    /**
     * Looks up every view by id once; the casts assume the layout uses these widget types for
     * these ids.
     */
    public ViewHolder(View view) {
      itemContainer = view.findViewById(R.id.ll_check_child_pr_cl_ltv_container);
      deleteButton = (ImageView) view.findViewById(R.id.check_child_delete_iv);
      frontLeftImage = (ImageView) view.findViewById(R.id.check_child_front_l_iv);
      frontCenterImage = (ImageView) view.findViewById(R.id.check_child_front_c_iv);
      frontRightImage = (ImageView) view.findViewById(R.id.check_child_front_r_iv);
      afterLeftImage = (ImageView) view.findViewById(R.id.check_child_after_l_iv);
      afterCenterImage = (ImageView) view.findViewById(R.id.check_child_after_c_iv);
      afterRightImage = (ImageView) view.findViewById(R.id.check_child_after_r_iv);
      oftenText = (TextView) view.findViewById(R.id.check_child_ofter_tv);
      oftenDateText = (TextView) view.findViewById(R.id.check_child_ofter_date_tv);
      ysDateText = (TextView) view.findViewById(R.id.check_child_ys_date_tv);
      frontDeleteLeftImage = (ImageView) view.findViewById(R.id.check_child_front_delete_l_iv);
      frontDeleteCenterImage = (ImageView) view.findViewById(R.id.check_child_front_delete_c_iv);
      frontDeleteRightImage = (ImageView) view.findViewById(R.id.check_child_front_delete_r_iv);
      zgqImage = (ImageView) view.findViewById(R.id.check_child_zgq_iv);
      finishTimeText = (TextView) view.findViewById(R.id.check_cs_finish_time);
      placeEdit = (EditText) view.findViewById(R.id.check_cs_pr_place);
      descriptionEdit = (EditText) view.findViewById(R.id.check_child_pr_ms_et);
      clText = (TextView) view.findViewById(R.id.check_child_pr_cl_ltv);
      clUnitText = (TextView) view.findViewById(R.id.check_child_pr_cldw_tv);
      zgqText = (TextView) view.findViewById(R.id.check_child_zgq_tv);
      oftenDateLabel = (TextView) view.findViewById(R.id.check_child_ofter_date_ltv);
      ysDateLabel = (TextView) view.findViewById(R.id.check_child_ys_date_ltv);
      typeLabel = (TextView) view.findViewById(R.id.check_child_pr_type_ltv);
      costEdit = (MoneyEditText) view.findViewById(R.id.check_child_pr_cl_et);
      typeEdit = (EditText) view.findViewById(R.id.check_et_pr_type);
      levelEdit = (CommonClickEditText) view.findViewById(R.id.check_cs_pr_level);
      typeSelectEdit = (CommonClickEditText) view.findViewById(R.id.check_cs_pr_type);
    }
  }
}
