/*
 * Shows one row per MReportConstructionInfo, each with start and end dates, a checkbox, a prompt
 * icon and a warning icon, paired with the MReportConstruction whose weeklytypecode equals the
 * info's constructioncode. When no record matches and the code is not later than selectedDate,
 * listener.createConstruction builds one and it is appended to the constructions list.
 * setDateAndBeans supplies the date that codes are compared against and the BeansInfo passed, with
 * the configs, to RoomAcceptanceUtils.isConstructionOverdue. Clicks open date pickers that write
 * committime (start) and weeklynum (end), toggle inexisted, or open a delay dialog that records
 * zhyy and syxts, and edits are reported through ConstructionListener.onChanged.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.GqmbConfigMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPGqmbConfig;
import com.alrebex.roomacceptance.model.MReportConstruction;
import com.alrebex.roomacceptance.model.MReportConstructionInfo;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * 施工节点适配器，包括开始时间、结束时间以及滞后情况
 */
public class ConstructionAdapter<T extends MReportConstructionInfo> extends BaseAdapter implements View.OnClickListener
{
	/**
	 * createConstruction is called from getView and onClick whenever a row lacks a record, so an
	 * implementation must return a record without needing the list to redraw.
	 */
	public interface ConstructionListener
	{
		/**
		 * 为尚无记录的施工项创建一条记录
		 */
		public MReportConstruction createConstruction(ConstructionAdapter adapter, MReportConstructionInfo info);

		public void onChanged(ConstructionAdapter adapter);
	}

	private Context context;

	private List<T> infos;// 源数据,需要展示的信息
	/**
	 * Shared with the caller; records created by this adapter are appended to it.
	 */
	private List<MReportConstruction> constructions;// 填写的信息
	private List<IPGqmbConfig> configs;
	/**
	 * Built here from each config's vornr; nothing else in this class reads it.
	 */
	private HashSet<String> vornrs;

	/**
	 * Compared by String.compareTo against each info's constructioncode, so "later" means
	 * lexicographically greater.
	 */
	private String selectedDate = "";// 选中的日期
	private BeansInfo beansInfo = null;

	private ConstructionListener listener = null;

	public ConstructionAdapter(Context context, List<T> infos, List<MReportConstruction> constructions, ConstructionListener listener)
	{
		super();
		this.context = context;
		this.infos = infos;
		this.constructions = constructions;
		this.listener = listener;
		configs = GqmbConfigMgr.getInstance().getConfigs();
		vornrs = new HashSet<String>();
		for (IPGqmbConfig cfg : configs)
		{
			vornrs.add(cfg.getVornr());
		}
	}

	/**
	 * Replaces the date and BeansInfo together and redraws, which re-runs the matching and may
	 * create records for rows that are no longer later than the new date.
	 */
	public void setDateAndBeans(String date, BeansInfo beansinfo)
	{
		selectedDate = date;
		beansInfo = beansinfo;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getInfo(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public class ConstructionViewHolder 
	{
		public View promptView;// 提示视图
		public ImageView warningIcon;
		/**
		 * 内容名称
		 */
		public TextView stepText;
		/**
		 * 内部开始时间
		 */
		public TextView startTimeView;
		/**
		 * 内部结束时间
		 */
		public TextView endTimeView;

		public CheckBox mustInputBox;// 勾选时 inexisted 置为 X

		public ConstructionViewHolder(View itemView)
		{
			promptView = itemView.findViewById(R.id.ivInputprompt);
			warningIcon = (ImageView) itemView.findViewById(R.id.ivWarning);
			stepText = (TextView) itemView.findViewById(R.id.construct_steptext);
			startTimeView = (TextView) itemView.findViewById(R.id.start_timetext);
			endTimeView = (TextView) itemView.findViewById(R.id.end_timetext);
			mustInputBox = (CheckBox) itemView.findViewById(R.id.ckbMustInput);
			stepText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ConstructionViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_image_construct_link2, parent, false);
			holder = new ConstructionViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ConstructionViewHolder) convertView.getTag();

		}

		MReportConstructionInfo info = infos.get(position);
		// May create and append a record as a side effect of binding; it returns null only when
		// the code is later than selectedDate.
		MReportConstruction construction = this.findOrCreateConstruction(info);

		holder.stepText.setText(info.getConstructiondesc() + ":");// 必须带上:号
		holder.startTimeView.setText(construction == null ? "" : construction.getCommittime());
		holder.endTimeView.setText(construction == null ? "" : construction.getWeeklynum());

		// 勾选（X）且日期不晚于选中日期的项可以编辑
		if ((construction == null || "X".equals(construction.getInexisted())) && info.getConstructioncode().compareTo(selectedDate) <= 0)// 判断已有数据的时间与选择日期的关系
		{
			if (info.getConstructioncode().compareTo(selectedDate) == 0)
			{
				holder.startTimeView.setHint(context.getString(R.string.default_click_tips2));
				holder.endTimeView.setHint(context.getString(R.string.default_click_tips2));
				holder.startTimeView.setEnabled(true);
				holder.endTimeView.setEnabled(true);
				holder.mustInputBox.setEnabled(true);
				holder.mustInputBox.setChecked(true);
			}
			else if (info.getConstructioncode().compareTo(selectedDate) < 0)
			{
				holder.startTimeView.setHint(context.getString(R.string.default_click_tips2));
				holder.endTimeView.setHint(context.getString(R.string.default_click_tips2));
				holder.startTimeView.setEnabled(true);
				holder.endTimeView.setEnabled(true);
				holder.mustInputBox.setEnabled(true);
				holder.mustInputBox.setChecked(true);
			}

		}
		else
		{
			holder.startTimeView.setHint("");
			holder.endTimeView.setHint("");
			holder.startTimeView.setEnabled(false);
			holder.endTimeView.setEnabled(false);
			// The box stays enabled for rows not later than selectedDate, so an unticked row can
			// be ticked again.
			holder.mustInputBox.setEnabled(info.getConstructioncode().compareTo(selectedDate) > 0 ? false : true);// 晚于选中日期的不可勾选
			holder.mustInputBox.setChecked(false);

		}

		// The icon appears only for rows marked "X"; whether the record is overdue picks the
		// coloured or the gray icon.
		if (construction != null && "X".equals(construction.getInexisted()))
		{
			// 判断是是否是必须的
			boolean isNeed = RoomAcceptanceUtils.isConstructionOverdue(construction, beansInfo, configs);

			holder.warningIcon.setVisibility(View.VISIBLE);
			ImageLoader.loadImageResource(context, isNeed ? R.drawable.ic_warning : R.drawable.ic_warning_gray, holder.warningIcon);
		}
		else
		{
			holder.warningIcon.setVisibility(View.GONE);
		}

		// Only the prompt view carries the info tag; infoFromView climbs to the row root and reads
		// it, so every clickable child in the row resolves the same info.
		holder.promptView.setTag(info);
		holder.promptView.setOnClickListener(this);
		holder.warningIcon.setOnClickListener(this);
		{
			holder.startTimeView.setOnClickListener(this);
			holder.endTimeView.setOnClickListener(this);
		}
		holder.mustInputBox.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		T info = infoFromView(v);
		// A null record is possible only for rows later than selectedDate; the prompt branch does
		// not use it, the warning icon is hidden for such rows, and the date and checkbox views
		// are disabled.
		final MReportConstruction construction = findOrCreateConstruction(info);

		switch (v.getId())
		{
		case R.id.ivInputprompt://填写提示
			CustomDialogHelper.showMessageDialog(context, info.getConstructiondesc(), info.getZtxt01());
			break;
		case R.id.ivWarning:
			this.showDelayDialog(info, construction);
			break;
		case R.id.start_timetext://开始时间
			final TextView textViewStart = (TextView) v;
			SetDateSecondDialog mSecondDialog = new SetDateSecondDialog();
			mSecondDialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {

				@Override
				public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{

					Calendar calendar = DateUtils3.createCalendar(year, monthOfYear, dayOfMonth);
					String dateString = DateUtils2.formatDate(calendar.getTime());

					// A start date later than a set end date is rejected; both sides are strings
					// from DateUtils2.formatDate compared with compareTo.
					if (!StringUtils.isEmpty(construction.getWeeklynum()) && dateString.compareTo(construction.getWeeklynum()) > 0)
					{
						ToastUtils.showTip(context, "开始时间不能大于结束时间");
						return;
					}
					construction.setCommittime(dateString);
					// When the new date makes the record overdue, the delay dialog opens instead,
					// and its save or cancel button sends the onChanged notice.
					if (RoomAcceptanceUtils.isConstructionOverdue(construction, beansInfo, configs))
					{
						showDelayDialog(info, construction);
					}
					else
					{
						if (listener != null)
						{
							listener.onChanged(ConstructionAdapter.this);
						}
					}
				}
			});

			mSecondDialog.setClearListener(new SetDateSecondDialog.OnClearListener() {

				@Override
				public void onClear()
				{
					construction.setCommittime("");
					if (listener != null)
					{
						listener.onChanged(ConstructionAdapter.this);
					}
				}
			});
			mSecondDialog.show(((Activity) context).getFragmentManager(), "");
			break;
		case R.id.end_timetext://结束时间
			final TextView textViewEnd = (TextView) v;
			SetDateSecondDialog mSecondDialog2 = new SetDateSecondDialog();
			mSecondDialog2.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {

				@Override
				public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					Calendar calendar = DateUtils3.createCalendar(year, monthOfYear, dayOfMonth);
					String dateString = DateUtils2.formatDate(calendar.getTime());
					// An end date can only be set once a start date exists, and it must not be
					// earlier than that start.
					if (StringUtils.isEmpty(construction.getCommittime()))
					{
						ToastUtils.showText(context, "开始时间为空");
						return;
					}
					if (construction.getCommittime().compareTo(dateString) > 0)
					{
						ToastUtils.showTip(context, "结束时间不能小于开始时间");
						return;
					}
					construction.setWeeklynum(dateString);
					if (RoomAcceptanceUtils.isConstructionOverdue(construction, beansInfo, configs))
					{
						showDelayDialog(info, construction);
					}
					else
					{
						if (listener != null)
						{
							listener.onChanged(ConstructionAdapter.this);
						}
					}
				}
			});

			mSecondDialog2.setClearListener(new SetDateSecondDialog.OnClearListener() {

				@Override
				public void onClear()
				{
					construction.setWeeklynum("");
					if (listener != null)
					{
						listener.onChanged(ConstructionAdapter.this);
					}
				}
			});
			mSecondDialog2.show(((Activity) context).getFragmentManager(), "");
			break;
		case R.id.ckbMustInput:
			CheckBox ckbMustInput = (CheckBox) v;

			// The click arrives after the CheckBox has flipped, so isChecked is already the new
			// state; unticking clears the two dates, zhyy and syxts along with inexisted.
			if (ckbMustInput.isChecked())
			{
				construction.setInexisted("X");
			}
			else
			{
				construction.setInexisted("");
				construction.setCommittime("");
				construction.setWeeklynum("");
				construction.setZhyy("");
				construction.setSyxts("");
			}
			if (listener != null)
			{
				listener.onChanged(this);
			}
			// The redraw is needed because the enabled state of the date views depends on
			// inexisted.
			super.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	public T getInfo(int position)
	{
		return infos.get(position);
	}

	private T infoFromView(View v)
	{
		// Reads the tag of the prompt view in the same row, so any child view works as the click
		// source.
		return (T) (findRowRoot(v).findViewById(R.id.ivInputprompt)).getTag();// 取行内提示视图上的标签
	}

	private View findRowRoot(View v)
	{
		// Climbs parents until it reaches the view with id rlayRoot; the clicked view must sit
		// inside a row of that layout.
		if (v.getId() == R.id.rlayRoot)
		{
			return v;
		}
		else
		{
			return findRowRoot((View) v.getParent());
		}
	}

	/**
	 * 在已有列表中查找对应项，找到则返回；否则在编码不晚于选中日期时创建一个，其余返回 null
	 */
	private MReportConstruction findOrCreateConstruction(MReportConstructionInfo info)
	{
		// Linear search; the first record whose weeklytypecode equals the info's code wins.
		for (MReportConstruction c : constructions)
		{
			if (c.getWeeklytypecode().equals(info.getConstructioncode()))
			{
				return c;
			}
		}
		// listener must be set when this branch runs, since the new record comes only from
		// createConstruction.
		if (info.getConstructioncode().compareTo(selectedDate) <= 0)
		{
			final MReportConstruction construction = listener.createConstruction(this, info);
			constructions.add(construction);
			return construction;
		}
		return null;
	}

	private void showDelayDialog(final T info, final MReportConstruction construction)
	{
		// Only rows marked "X" have a delay dialog; other calls return without showing anything.
		if (construction == null || !"X".equals(construction.getInexisted()))
		{
			return;
		}
		final List<String> reasons = new ArrayList<>();
		// The empty first entry lets the user pick no reason.
		reasons.add("");
		reasons.add("进度慢");
		reasons.add("停工缓建");
		reasons.add("阻工");
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ip_gqmb, null, false);
		final EditText daysEdit = (EditText) contentView.findViewById(R.id.etDays);
		// The days field accepts only values within 0 to 100000 through RangeInputFilter.
		daysEdit.setFilters(new InputFilter[] { new ViewUtils2.RangeInputFilter(0, 100000) });
		final CustomSpinner reasonSpinner = (CustomSpinner) contentView.findViewById(R.id.etLagReason);
		reasonSpinner.setAdapter(new ArrayAdapter<String>(context, R.layout.item_popupwindow_lv, R.id.tv_item, reasons));
		reasonSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				reasonSpinner.setText(reasons.get(position));
				reasonSpinner.dismissPopup();
			}
		});
		daysEdit.setText(construction.getSyxts());
		reasonSpinner.setText(construction.getZhyy());
		// Puts the cursor after the existing days text.
		if (!TextUtils.isEmpty(construction.getSyxts()))
		{
			daysEdit.setSelection(construction.getSyxts().length());
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(info.getConstructiondesc() + "滞后情况");
		builder.setContentView(contentView);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Overdue status is worked out again at save time, so a reason is required only if
				// the record is overdue now.
				boolean isNeed = RoomAcceptanceUtils.isConstructionOverdue(construction, beansInfo, configs);
				String reasonStr = reasonSpinner.getText().toString().trim();
				String daysStr = daysEdit.getText().toString().trim();
				if (isNeed && TextUtils.isEmpty(reasonStr))
				{
					ToastUtils.showTip(context, "请先完善滞后原因！");
				}
				else if (("停工缓建".equals(reasonStr) || "阻工".equals(reasonStr)) && TextUtils.isEmpty(daysStr))
				{
					ToastUtils.showTip(context, "请先完善受影响天数！");
				}
				else
				{
					// Values are written to the record only when both checks pass; after a failed
					// check the dialog stays open for correction.
					construction.setSyxts(daysStr);
					construction.setZhyy(reasonStr);
					if (listener != null)
					{
						listener.onChanged(ConstructionAdapter.this);
					}
					dialog.dismiss();
					return;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if (listener != null)
				{
					listener.onChanged(ConstructionAdapter.this);
				}
			}
		});
		CustomDialog dialog = builder.create();
		// Not cancelable, so it closes only through save or cancel, and both notify the listener.
		dialog.setCancelable(false);
		// Hides three icons of the shared dialog layout that this dialog does not use.
		dialog.findViewById(R.id.iv_upload).setVisibility(View.INVISIBLE);
		dialog.findViewById(R.id.iv_add).setVisibility(View.INVISIBLE);
		dialog.findViewById(R.id.iv_dismiss).setVisibility(View.INVISIBLE);
		dialog.show();
	}
}
