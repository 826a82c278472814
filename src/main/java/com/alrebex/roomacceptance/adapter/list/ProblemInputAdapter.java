/*
 * A list adapter that shows one editable row per major-problem record and writes each user edit
 * straight back through IPProjectProblemMgr. The constructor loads the big-type options (type code
 * "ZZDWTFL") and every little type once, so all rows share them. getView binds a problem into a
 * recycled row and stores that problem as the delete icon's tag. The click, check and focus
 * handlers climb from the touched view to the row root, read the tag back to find the problem,
 * validate, stamp the change with the user id and save. Some of them then call
 * notifyDataSetChanged so that getView rebinds the rows.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.ProblemLittleTypeMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPProblemLittleTypeInfo;
import com.alrebex.roomacceptance.model.IPProjectProblem;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.SelectDialog;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 重大问题录入适配器，目前只适用于IPProjectProblem及其子类
 * 
 * @param <T>
 *            IPProjectProblem的子类
 */
public class ProblemInputAdapter<T extends IPProjectProblem> extends BaseAdapter implements OnClickListener, OnFocusChangeListener, CustomCheckBox.OnCheckChangedListener {

	private final String TAG = this.getClass().getSimpleName();

	private Context context;
	private List<ConstructProcessInfo> constructInfos;
	private List<String> constructNames;
	private List<IPProblemLittleTypeInfo> littleTypes;//所有重大问题小类
	private List<T> problems;
	private IPProjectProblemMgr problemMgr;
	private String userKey;

	/**
	 * Shared by every row: the text watchers save only while this is true, and getView clears it
	 * before its setText calls so that binding text into a row is not saved as a user edit.
	 */
	boolean bindingDone;

	/**
	 * The user id is read once here and then stamped on every change; both option lists are copied
	 * into new ArrayLists that this adapter keeps.
	 */
	public ProblemInputAdapter(Context context, List<T> problems) {
		bindingDone = false;
		this.context = context;
		this.problems = problems;
		problemMgr = new IPProjectProblemMgr(context);
		userKey = UserSession.getUserId(context);

		constructInfos = new ArrayList<>();
		constructInfos.addAll(new ConstructProcessInfoMgr(context).listByTypeCode("ZZDWTFL"));
		constructNames = ConstructProcessInfoMgr.extractTexts(constructInfos);

		littleTypes = new ArrayList<>();
		littleTypes.addAll(new ProblemLittleTypeMgr().findAll());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bindingDone = false;
		final T problem = problems.get(position);
		final ViewHolder holder;
		// Listeners are attached only when a row is inflated, because a recycled row is told apart
		// by its tag rather than by the listener, so it needs no new registration.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_project_input_problem, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

			holder.bigType.setOnClickListener(this);
			holder.littleType.setOnClickListener(this);
			holder.isResolve.setOnCheckChangeListener(this);
			holder.findTime.setOnClickListener(this);
			holder.resolveTime.setOnClickListener(this);
			holder.deleteBtn.setOnClickListener(this);
			// Captured for the watchers below, which read the problem from the delete icon's tag
			// at edit time; the 'problem' variable of this call would stay pinned to the first
			// record this view ever showed.
			final ViewHolder itemHolder = holder;
			holder.problemDesc.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (bindingDone) {
						IPProjectProblem problem = (IPProjectProblem) itemHolder.deleteBtn.getTag();
						problem.setProblemDesc(s.toString().trim());
						RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
						problemMgr.save(problem);
						Log.i(TAG, "s:" + s.toString() + "   tvProblemDesc.getText():" + s.toString().trim());
					}
				}
			});
			// Same save-on-edit path as the description, for the zdqjzTxt field.
			holder.zdqjzTxt.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (bindingDone) {
						IPProjectProblem problem = (IPProjectProblem) itemHolder.deleteBtn.getTag();
						problem.setZdqjzTxt(s.toString().trim());
						RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
						problemMgr.save(problem);
						Log.i(TAG, "s:" + s.toString() + "   tvZdqjzTxt.getText():" + s.toString().trim());
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//重大问题大小类
		ConstructProcessInfo bt = ConstructProcessInfoMgr.findByValue(problem.getZzdwtfl(), constructInfos);
		IPProblemLittleTypeInfo lt = ProblemLittleTypeMgr.findByLittleType(problem.getZzdwtxl(), littleTypes);
		// An empty list means the chosen big type has no little types, so the little-type field is
		// disabled with a hint saying no input is needed.
		List<IPProblemLittleTypeInfo> _littleTypes = ProblemLittleTypeMgr.filterByBigType(problem.getZzdwtfl(), littleTypes);

		// The normalised dates are written back into the model, not only shown, so the date
		// pickers and checkAllComplete see the same values.
		problem.setFindDate(RoomAcceptanceUtils.toNullIfDefaultDate(problem.getFindDate()));
		problem.setResolveDate(RoomAcceptanceUtils.toNullIfDefaultDate(problem.getResolveDate()));
		// The row number is a 1-based hint; position 0 shows "1".
		holder.num.setHint(String.valueOf(position + 1));
		holder.findTime.setText(problem.getFindDate());
		holder.problemDesc.setText(problem.getProblemDesc());
		holder.zdqjzTxt.setText(problem.getZdqjzTxt());
		// Puts the cursor at the end of the bound text.
		holder.zdqjzTxt.setSelection(holder.zdqjzTxt.getText().toString().length());

		holder.bigType.setText(bt == null || StringUtils.isBlank(bt.getText()) ? "" : bt.getText());
		holder.littleType.setText(lt == null || StringUtils.isBlank(lt.getZzdwtxl_txt()) ? "" : lt.getZzdwtxl_txt());
		if (_littleTypes.isEmpty()) {
			holder.littleType.setEnabled(false);
			holder.littleType.setHint("无需录入");
		} else {
			holder.littleType.setEnabled(true);
			holder.littleType.setHint("请点击选择");
		}

		// "X", in any case, marks a resolved problem. Otherwise the resolve date is cleared in the
		// model but not saved here; it reaches storage only with the next save of that record.
		if ("X".equalsIgnoreCase(problem.getIsResolve())) {
			holder.isResolve.setCheck(true);
			holder.resolveTime.setClickable(true);
			holder.resolveTime.setText(problem.getResolveDate());
		} else {
			holder.isResolve.setCheck(false);
			holder.resolveTime.setClickable(false);
			problem.setResolveDate("");
			holder.resolveTime.setText("");
		}
		// Set last, because every handler finds its problem through this tag.
		holder.deleteBtn.setTag(problem);

		bindingDone = true;
		return convertView;
	}

	/**
	 * Holds the views of one row; it is stored as the row's tag and read back in getView and
	 * onCheckChanged.
	 */
	public class ViewHolder {
		public TextView num;// 编号
		public TextView bigType;// 大类
		public TextView littleType;// 小类
		public TextView findTime;// 发现时间
		public EditText problemDesc;// 问题描述
		public EditText zdqjzTxt;
		public CustomCheckBox isResolve;// 是否已解决
		public TextView resolveTime;// 解决时间
		public ImageView deleteBtn;// 删除按钮

		public ViewHolder(View root) {
			num = (TextView) root.findViewById(R.id.tvNum);
			bigType = (TextView) root.findViewById(R.id.tvBigType);
			littleType = (TextView) root.findViewById(R.id.tvLittleType);
			findTime = (TextView) root.findViewById(R.id.tvFindTime);
			problemDesc = (EditText) root.findViewById(R.id.tvProblemDesc);
			zdqjzTxt = (EditText) root.findViewById(R.id.tvZdqjzTxt);
			isResolve = (CustomCheckBox) root.findViewById(R.id.isResolve);
			resolveTime = (TextView) root.findViewById(R.id.tvResolveTime);
			deleteBtn = (ImageView) root.findViewById(R.id.ivDelete);
		}
	}

	@Override
	public void onClick(View v) {
		// The row's problem is found before the switch, so every branch and its callbacks act on
		// the record bound at click time.
		final T problem = getProblemOf(v);
		switch (v.getId()) {
		case R.id.ivDelete:
			findRowView(v).findViewById(R.id.tvProblemDesc).clearFocus();//退出输入状态
			CustomDialogHelper.showConfirmDialog(context, context.getString(R.string.title), "确定删除该内容?", "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The record is deleted from storage, then removed from the backing list, and
					// the list is refreshed so the row disappears.
					problemMgr.delete(problem);
					problems.remove(problem);
					notifyDataSetChanged();
				}
			}, null);
			break;
		case R.id.tvFindTime:
			// parts holds year, month and day; the month is lowered by one because
			// DatePickerDialog counts months from zero, so a parsed month of 3 opens the picker on
			// index 2.
			int[] parts = DateUtils2.parseDateParts(problem.getFindDate());
			new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					Calendar selectCal = DateUtils3.createCalendar(year, month, dayOfMonth);
					String dateStr = DateUtils2.formatDate(selectCal.getTime());

					// The formatted strings are compared lexicographically; a rejected date leaves
					// the model and the field unchanged.
					if (dateStr.compareTo(DateUtils3.getToday()) > 0) {
						ViewUtils2.showToastMessage(context, Gravity.CENTER, "发现时间不能大于当前时间");
						return;
					}
					// The order against the resolve date is checked only when one is set.
					if (!StringUtils.isBlank(problem.getResolveDate()) && dateStr.compareTo(problem.getResolveDate()) > 0) {
						ViewUtils2.showToastMessage(context, Gravity.CENTER, "发现时间不能大于解决时间");
						return;
					}
					((TextView) v).setText(dateStr);
					problem.setFindDate(dateStr);
					RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
					problemMgr.save(problem);
				}
			}, parts[0], parts[1] - 1, parts[2]).show();
			break;
		case R.id.tvResolveTime:
			// Reuses parts for the resolve date; the same zero-based month rule applies.
			parts = DateUtils2.parseDateParts(problem.getResolveDate());
			new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					Calendar calendar = DateUtils3.createCalendar(year, month, day);
					String cStr = DateUtils2.formatDate(calendar.getTime());

					if (cStr.compareTo(DateUtils3.getToday()) > 0) {
						ViewUtils2.showToastMessage(context, Gravity.CENTER, "解决时间不能大于当前时间");
						return;
					}
					// A resolve date can only be chosen after a find date exists.
					if (StringUtils.isBlank(problem.getFindDate())) {
						ViewUtils2.showToastMessage(context, Gravity.CENTER, "发现时间为空");
						return;
					}
					if (problem.getFindDate().compareTo(cStr) > 0) {
						ViewUtils2.showToastMessage(context, Gravity.CENTER, "解决时间不能小于发现时间");
						return;
					}

					((TextView) v).setText(DateUtils2.formatDate(calendar.getTime()));
					problem.setResolveDate(DateUtils2.formatDate(calendar.getTime()));
					RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
					problemMgr.save(problem);
				}
			}, parts[0], parts[1] - 1, parts[2]).show();
			break;
		case R.id.tvBigType:
			SelectDialog sd1 = new SelectDialog(context, (TextView) v, 1);
			sd1.setItems(constructNames);
			sd1.setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(SelectDialog selectDialog, String uiValue, int itemRealValue) {
					// The chosen label is mapped back to its item by text; the little type is
					// reset and the list refreshed, so the little-type field rebinds with the new
					// big type's enabled state and hint.
					ConstructProcessInfo item = ConstructProcessInfoMgr.findByText(uiValue, constructInfos);
					if (item != null) {
						problem.setZzdwtfl(item.getValue());
						problem.setZzdwtxl("");//刚选择大类的时候，小类为空
						RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
						problemMgr.save(problem);
						notifyDataSetChanged();
					}
				}
			});
			sd1.show();
			break;
		case R.id.tvLittleType:
			// Without a big type the little-type list cannot be filtered, so the dialog is not
			// opened.
			if (TextUtils.isEmpty(problem.getZzdwtfl())) {
				ToastUtils.showShort(context, "请先选择重大问题大类");
				return;
			}
			// itemRealValue is later used as an index into this list, the same one whose names are
			// given to the dialog.
			final List<IPProblemLittleTypeInfo> _littleTypes = ProblemLittleTypeMgr.filterByBigType(problem.getZzdwtfl(), ProblemInputAdapter.this.littleTypes);
			SelectDialog sd2 = new SelectDialog(context, (TextView) v, 1);
			sd2.setItems(ProblemLittleTypeMgr.allLittleTypeNames(_littleTypes));
			sd2.setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(SelectDialog selectDialog, String uiValue, int itemRealValue) {
					IPProblemLittleTypeInfo item = _littleTypes.get(itemRealValue);
					if (item != null) {
						problem.setZzdwtxl(item.getZzdwtxl());
						RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
						problemMgr.save(problem);
						notifyDataSetChanged();
					}
				}
			});
			sd2.show();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final T problem = getProblemOf(v);
		switch (v.getId()) {
		case R.id.tvProblemDesc:
			// Leaving the description field saves its trimmed text; the size check skips the save
			// when the list has no records.
			if (!hasFocus && problems.size() > 0) {//失去焦点后保存问题描述
				problem.setProblemDesc(((TextView) v).getText().toString().trim());
				RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
				problemMgr.save(problem);
			}
			break;
		}
	}

	@Override
	public void onCheckChanged(CustomCheckBox cb, boolean currentState) {
		// The holder is read from the row's tag so the resolve-date view of that same row can be
		// changed.
		ViewHolder holder = (ViewHolder) findRowView(cb).getTag();
		final T problem = getProblemOf(cb);
		switch (cb.getId()) {
		case R.id.isResolve:
			// Unchecking clears both the flag (to null) and the resolve date, and the date field
			// becomes clickable only while the box is checked.
			if (currentState) {//已解决
				problem.setIsResolve("X");
			} else {
				problem.setIsResolve(null);
				problem.setResolveDate("");
				holder.resolveTime.setText("");
			}
			holder.resolveTime.setClickable(currentState);
			RoomAcceptanceUtils.stampProblemChanged(problem, userKey);
			problemMgr.save(problem);
			break;
		}
	}

	/**
	 * Stops at the first incomplete record, shows one toast and returns false. Required are the
	 * big type, the little type when that big type has any, the find date, the description,
	 * zdqjzTxt, and a resolve date when the problem is resolved. An empty list returns true.
	 */
	public boolean checkAllComplete() {
		for (T p : problems) {
			List<IPProblemLittleTypeInfo> _littleTypes = ProblemLittleTypeMgr.filterByBigType(p.getZzdwtfl(), ProblemInputAdapter.this.littleTypes);
			if (TextUtils.isEmpty(p.getZzdwtfl()) || (!_littleTypes.isEmpty() && TextUtils.isEmpty(p.getZzdwtxl())) || TextUtils.isEmpty(p.getFindDate()) || TextUtils.isEmpty(p.getProblemDesc())
					|| TextUtils.isEmpty(p.getZdqjzTxt()) || ("X".equalsIgnoreCase(p.getIsResolve()) && TextUtils.isEmpty(p.getResolveDate()))) {
				ToastUtils.showShort(context, "请先完善重大问题必填内容。");
				return false;
			}
		}
		return true;
	}

	/**
	 * An unchecked cast of the delete icon's tag, which getView sets to the bound problem.
	 */
	private T getProblemOf(View v) {
		return (T) findRowView(v).findViewById(R.id.ivDelete).getTag();
	}

	/**
	 * Walks up the parent chain recursively until it reaches the view with id rlayRoot, the row
	 * root.
	 */
	private View findRowView(View v) {
		if (v.getId() == R.id.rlayRoot) {
			return v;
		} else {
			return findRowView((View) v.getParent());
		}
	}

	@Override
	public int getCount() {
		return problems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the same record as getProblem.
		return getProblem(position);
	}

	public T getProblem(int position) {
		return problems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

}
