/*
 * Shows one row per project with its name, the current reporting cycle, the last submission date
 * if it falls in that cycle, and a risk level chosen from a spinner. A new risk level is checked
 * against the highest minimum level among the project's buildings, then submitted to the server.
 * Only on success is it written to the project, saved locally and redrawn. dataChangedFlag lets
 * the owner ask afterwards whether such a change happened.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList.ZFXDJ;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.mgr.MansionRiskMgr;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**呈现/交楼清单列表-项目列表 Adapter*/
public class ProjectListAdapter<T extends IPContractHandedProjectList> extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	
	private Context mContext;
	/**
	 * Items are the caller's objects. A successful risk update changes the item's level in place.
	 */
	private List<T> mList;
	
	/** 表示项目列表中数据源是否有修后的标记，0：无修改；1：有修改；*/
	private String dataChangedFlag;

	public ProjectListAdapter(Context context, List<T> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder viewHolder = null;
		if (convertView != null){
			viewHolder = (ProjectViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract_handed_list2, parent, false);
			
			viewHolder = new ProjectViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		
		final IPContractHandedProjectList project = mList.get(position);
		
		String projectDesc = project.getProjectDesc() + "-" + project.getLddy();
		viewHolder.projectText.setText(projectDesc);
		
		// 周期
		if (TextUtils.isEmpty(project.getZgxsjNext())) {
			viewHolder.cycleText.setText("-");
			viewHolder.lastSubmitText.setText(!TextUtils.isEmpty(project.getZgxsj()) ? DateUtils3.trimToDate(project.getZgxsj()) : "未提交");
		} else {
			// The cycle ends at zgxsjNext and starts getZgxzq() days earlier. For example, day 20
			// with a 7-day period gives day 13 to day 20. add() changes calendarNext itself, so
			// endDate must be taken before it.
			Calendar calendarNext = DateUtils3.parseToCalendar(project.getZgxsjNext());
			String endDate = DateUtils3.toDateString(calendarNext);
			calendarNext.add(Calendar.DAY_OF_MONTH, -project.getZgxzq());
			String startDate = DateUtils3.toDateString(calendarNext);
			
			viewHolder.cycleText.setText(startDate + " 到 " + endDate);
			
			// 已提交
			if (!TextUtils.isEmpty(project.getZgxsj())) {
				String submitDate = DateUtils3.trimToDate(project.getZgxsj());
				// Both bounds are inclusive, so a submission on the start day or the end day is
				// shown. The check uses StringUtils.compare on the formatted date strings.
				if (StringUtils.compare(startDate, submitDate) <= 0 && StringUtils.compare(endDate, submitDate) >= 0) {
					viewHolder.lastSubmitText.setText(submitDate);
				} else {
					viewHolder.lastSubmitText.setText("未提交");
				}
			} else {
				viewHolder.lastSubmitText.setText("未提交");
			}
		}
		
		// 风险等级
		IPContractHandedProjectList.ZFXDJ zfxdj = IPContractHandedProjectList.ZFXDJ.value2Enum(project.getZfxdj());
		if (IPContractHandedProjectList.ZFXDJ.GENERAL == zfxdj) {
			viewHolder.riskIcon.setBackgroundColor(mContext.getResources().getColor(R.color.E2F227));
		} else if (IPContractHandedProjectList.ZFXDJ.LARGER == zfxdj) {
			viewHolder.riskIcon.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
		} else if (IPContractHandedProjectList.ZFXDJ.MAIN == zfxdj) {
			viewHolder.riskIcon.setBackgroundColor(mContext.getResources().getColor(R.color.red_e83a18));
		} else {
			viewHolder.riskIcon.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		
		viewHolder.riskSpinner.setText(zfxdj.text());
		
		// Choices are in rising order, with eNULL first for no level. levels[position] relies on
		// the adapter listing them in exactly this order.
		final IPContractHandedProjectList.ZFXDJ[] levels = new IPContractHandedProjectList.ZFXDJ[] {IPContractHandedProjectList.ZFXDJ.eNULL, IPContractHandedProjectList.ZFXDJ.GENERAL, IPContractHandedProjectList.ZFXDJ.LARGER, IPContractHandedProjectList.ZFXDJ.MAIN};
		final ArrayAdapter<IPContractHandedProjectList.ZFXDJ> adapterPtjd = new ArrayAdapter<IPContractHandedProjectList.ZFXDJ>(mContext, R.layout.item_popupwindow_lv, R.id.tv_item, levels);
		viewHolder.riskSpinner.setAdapter(adapterPtjd);
		final ProjectViewHolder spinnerHolder = viewHolder;
		viewHolder.riskSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZFXDJ level = levels[position];
				List<String> zldbmList = new ArrayList<String>();
				// Building codes are joined with "@". Empty pieces, from leading, trailing or
				// doubled separators, are skipped.
				for (String zldbm : project.getZldbm().split("@")) {
					if (!TextUtils.isEmpty(zldbm)) {
						zldbmList.add(zldbm);
					}
				}
				String maxKey = MansionRiskMgr.getInstance().getMaxFxdjMin(zldbmList);
				// A choice whose code compares below the highest minimum among the buildings is
				// refused with a dialog, and the popup stays open. An equal or higher choice goes
				// on to the server.
				if (StringUtils.compare(level.value(), maxKey) < 0) {
					ZFXDJ maxLevel = ZFXDJ.value2Enum(maxKey);
					String msg = "您选择的楼栋为" + maxLevel.text() + "风险，不能选择低于该风险，请重新选择";
					CustomDialogHelper.showMessageDialog(mContext, mContext.getString(R.string.title), msg);
					return;
				}
				
				spinnerHolder.riskSpinner.dismissPopup();
				
				updateRisk((T) project,level.value(), zldbmList);
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * Submits the level for every listed building behind a loading dialog. On error the project
	 * keeps its old level and only the server's message is shown.
	 */
	private void updateRisk(final T project, final String level, final List<String> zldbmList){
		final MyDialog dialog = MyDialog.showLoading(mContext, "修改风险等级...",false,null);
		AcceptanceApi.submitHandedMansion(level,zldbmList,new StringCallBack.ResponseListener() {
			
			@Override
			public void onSuccess(String response, Object tag) {
				dialog.dismiss();
				project.setZfxdj(level);
				ContractHandedProjectMgr.getInstance().save(project);
				notifyDataSetChanged();  
				// Set after notifyDataSetChanged, which resets the flag to "0". In the other order
				// the change would be lost at once.
				dataChangedFlag = "1";
				ToastUtils.showShort(mContext, "修改成功！");
			}
			
			@Override
			public void onError(String msg, int errorCode, String errorString) {
				dialog.dismiss();
                ToastUtils.showShort(mContext,msg);
				
			}
		});
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		dataChangedFlag = "0";
	}
	
	/**
	 * "1" only between a successful risk update and the next redraw, "0" after any redraw, and
	 * null before either.
	 */
	public String getDataFlag() {
		return dataChangedFlag;
	}

	class ProjectViewHolder {
		public TextView projectText;
		public TextView cycleText;
		public TextView lastSubmitText;
		public ImageView riskIcon;
		public CustomSpinner riskSpinner;
		
		public ProjectViewHolder(View view) {
			projectText = (TextView)view.findViewById(R.id.tvProject);
			cycleText = (TextView)view.findViewById(R.id.tvCycle);
			lastSubmitText = (TextView)view.findViewById(R.id.tvLastSubmit);
			riskIcon = (ImageView)view.findViewById(R.id.ivRisk);
			riskSpinner = (CustomSpinner)view.findViewById(R.id.csRisk);
		}
	}
	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	public T getItemAt(int position) {
		return this.mList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
