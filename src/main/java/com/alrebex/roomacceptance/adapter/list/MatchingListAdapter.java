/*
 * Shows one row per configured matching type, with position 0 always drawn as a title row, and
 * lets the user pick a progress node, a date, a risk flag and a completion flag for each type.
 * Each row looks up its saved matching record in mMatchingList and its selectable nodes in
 * mPtjdMap, both by the type code. Edits do not refresh the list here. Each edit passes a record
 * to the OnMatchingChangedListener, together with an optional node and a time string. The record
 * is either the row's existing one, possibly changed in place, or a newly built one. Click
 * handling recovers the row's type from the tag stored on the row's time view.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.List;
import java.util.Map;

/** Descriptions: 呈现/交楼配客清单-配客列表 Adapter*/
public class MatchingListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * View type codes. They must stay below getViewTypeCount(), which is 2, because ListView uses
	 * them to index its pools of recycled views.
	 */
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_ITEM = 0;
	
	private Context mContext;
	private List<IPContractHandedConfigPtlx> mPtlxList;
	private List<IPContractHandedMatching> mMatchingList;
	/**
	 * Selectable progress nodes keyed by type code (getZptlx()). A missing key or a null value
	 * leaves the row's node spinner with an empty adapter and no selection listener.
	 */
	private Map<String, List<IPContractHandedConfigPtjd>> mPtjdMap;
	/**
	 * Every handler below calls this without a null check, so it must be set before any row can be
	 * tapped.
	 */
	private MatchingListAdapter.OnMatchingChangedListener mListener = null;

	public MatchingListAdapter(Context context, List<IPContractHandedMatching> matchingList, List<IPContractHandedConfigPtlx> configList, Map<String, List<IPContractHandedConfigPtjd>> ptjdMap){
		this.mContext = context;
		this.mMatchingList = matchingList;
		this.mPtlxList = configList;
		this.mPtjdMap = ptjdMap;
	}
	
	public void setOnMatchingChangedListener(MatchingListAdapter.OnMatchingChangedListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Position 0 always gets the title layout, so the type at index 0 of mPtlxList is never
		// bound as an item row. Item rows use the list position directly as the index.
		int viewType = getItemViewType(position);
		
		if (TYPE_TITLE == viewType) {
			convertView = getTitleView(convertView);
		} else {
			IPContractHandedConfigPtlx ptlx = mPtlxList.get(position);
			convertView = getItemView(ptlx, convertView);
		}
		
		return convertView;
	}
	
	private View getTitleView(View view) {
		if (view == null) {
			// The title has no data to bind, so an inflated title view is returned unchanged on
			// reuse.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_contract_handed_matching_title, null);
		}
		
		return view;
	}
	
	private View getItemView(final IPContractHandedConfigPtlx ptlx, View view){

		MatchingViewHolder viewHolder = null;
		if (view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_contract_handed_matching, null);
			viewHolder = new MatchingViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MatchingViewHolder)view.getTag();
		}
		
		// Null when no saved record has this type yet. The time text is then empty, both flags
		// show off, and the node spinner shows no selection.
		final IPContractHandedMatching matching = findMatching(ptlx);
		
		bindTypeName(viewHolder.typeText, ptlx);

		// 关键环节
		viewHolder.keyLinkText.setText(ptlx.getZgjjdNm());
		// 进度
		viewHolder.timeText.setText(matching == null ? "" : DateUtils3.trimToDate(matching.getZyjwgPt()));
		// Reset on every bind because a recycled view may have been disabled by the last-node
		// check further down.
		viewHolder.timeText.setEnabled(true);
		viewHolder.timeText.setHint(mContext.getString(R.string.default_click_tips2));
		
		// 风险预警
		int resid = (matching != null && "X".equals(matching.getZfxys())) ? R.drawable.common_open : R.drawable.common_cut;
		// Only the value "X" shows the on drawable. Empty, null or any other value shows off.
		com.bumptech.glide.Glide.with(mContext).load(Integer.valueOf(resid)).into(viewHolder.riskIcon);
		
		// 完成确认
		resid = (matching != null && "X".equals(matching.getZjlwc())) ? R.drawable.common_open : R.drawable.common_cut;
		com.bumptech.glide.Glide.with(mContext).load(Integer.valueOf(resid)).into(viewHolder.completeIcon);
		
		// onClick reads this tag through getPtlxFromView to learn which type a tapped time, risk
		// or completion view belongs to, so it must be set on every bind.
		viewHolder.timeText.setTag(ptlx);
		viewHolder.timeText.setOnClickListener(this);
		// 风险预警
		viewHolder.riskIcon.setOnClickListener(this);
		// 完成确认
		viewHolder.completeIcon.setOnClickListener(this);
		
		// No node list for this type: the empty adapter, null listener and blank text keep a
		// recycled row from showing or firing the previous type's nodes.
		if (!mPtjdMap.containsKey(ptlx.getZptlx())) {
			viewHolder.linkSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_popupwindow_lv, R.id.tv_item, new String[] {}));
			viewHolder.linkSpinner.setOnSelectItemListener(null);
			viewHolder.linkSpinner.setText("");
			return view;
		}
		final List<IPContractHandedConfigPtjd> ptjdList = mPtjdMap.get(ptlx.getZptlx());
		if (ptjdList == null) {
			viewHolder.linkSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_popupwindow_lv, R.id.tv_item, new String[] {}));
			viewHolder.linkSpinner.setOnSelectItemListener(null);
			return view;
		}
		
		// ArrayAdapter shows each node through its toString().
		final ArrayAdapter<IPContractHandedConfigPtjd> adapterPtjd = new ArrayAdapter<IPContractHandedConfigPtjd>(mContext, R.layout.item_popupwindow_lv, R.id.tv_item, ptjdList);
		viewHolder.linkSpinner.setAdapter(adapterPtjd);
		
		final MatchingViewHolder viewHandler = viewHolder;
		viewHolder.linkSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewHandler.linkSpinner.dismissPopup();
				// With an existing record, setZjdxx below changes it in place. Otherwise a fresh
				// record is filled in and sent.
				IPContractHandedMatching matchingParam = matching != null ? matching : new IPContractHandedMatching();
				
				IPContractHandedConfigPtjd ptjd = ptjdList.get(position);
				
				// 进度信息为空时将时间置为空，否则沿用原有时间
				String strSelTime = "";
				// Choosing a node with an empty code also clears the time. Otherwise the record's
				// current time is sent back, which may be null or empty for a fresh record.
				if (TextUtils.isEmpty(ptjd.getZjdxx())) {
					strSelTime = "";
				} else {
					strSelTime = matchingParam.getZyjwgPt();
				}
				
				matchingParam.setZjdxx(ptjd.getZjdxx());
				// 配客类型、关键节点信息、是否必填
				matchingParam.setZptlx(ptlx.getZptlx());
				matchingParam.setZgjjd(ptlx.getZgjjd());
				matchingParam.setZsfbt(ptlx.getZsfbt());
				
				// 用户选择后的回调
				mListener.onMatchingChanged(MatchingListAdapter.this, matchingParam, null, strSelTime);
			}

		});

		// 获取已选择项，并设置
		for (int i = 0; i< ptjdList.size(); i++) {
			IPContractHandedConfigPtjd item = ptjdList.get(i);
			if (matching != null && StringUtils.isEqual(item.getZjdxx(), matching.getZjdxx())) {
				viewHolder.linkSpinner.setText( item.getZjdxxNm());
				
				// 如果是最后一项，则不让编辑
				if (i == ptjdList.size() - 1) {
					viewHolder.timeText.setEnabled(false);
					viewHolder.timeText.setHint(null);
				}
				break;
			} else {
				// 找不到时需要清空内容（主要是要把上一个MAPPER的进行清空）
				viewHolder.linkSpinner.setText("");
			}
		}
		
		return view;
	}
	
	/**
	 * When zsfbt is "X" the name gets a "* " prefix, and only those two characters are red and
	 * bold italic. For the name "Roof" the text is "* Roof" and the spans cover indices 0 and 1.
	 */
	public void bindTypeName(TextView typeText, IPContractHandedConfigPtlx ptlx) {
		if ("X".equals(ptlx.getZsfbt())) {
			SpannableString span = new SpannableString("* " + ptlx.getZptlxNm());
			span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
            typeText.setText(span);
		} else {
			typeText.setText(ptlx.getZptlxNm());
		}
		
	}
	
	/**
	 * Linear scan that returns the first saved record with the same type code, or null. The row's
	 * getZptlx() must not be null because equals is called on it.
	 */
	private IPContractHandedMatching findMatching(IPContractHandedConfigPtlx ptlx) {
		for (IPContractHandedMatching config : mMatchingList) {
			if (ptlx.getZptlx().equals(config.getZptlx())) {
				return config;
			}
		}
		
		return null;
	}

	/**
	 * Child views are looked up once per inflated row and kept in the view's tag.
	 */
	public class MatchingViewHolder {
		public TextView typeText;
		public CustomSpinner linkSpinner;
		public TextView keyLinkText;
		public TextView timeText;
		public ImageView typeIcon;
		public ImageView riskIcon;
		public ImageView completeIcon;
		
		public MatchingViewHolder(View view) {
			this.typeText = (TextView)view.findViewById(R.id.tvType);
			this.linkSpinner = (CustomSpinner)view.findViewById(R.id.tvLink);
			this.keyLinkText = (TextView)view.findViewById(R.id.tvKeyLink);
			this.timeText = (TextView)view.findViewById(R.id.tvTime);
			this.typeIcon = (ImageView)view.findViewById(R.id.ivType);
			this.riskIcon = (ImageView)view.findViewById(R.id.ivRisk);
			this.completeIcon = (ImageView)view.findViewById(R.id.ivComplete);
			
		}
	}
	
	@Override
	public int getCount() {
		return this.mPtlxList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getPtlxAt(position);
	}
	
	public IPContractHandedConfigPtlx getPtlxAt(int position) {
		return this.mPtlxList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	
	/**
	 * ptjd is non-null only for a date save with a non-empty time, where it is the type's last
	 * node. time is the value to store, and it is empty when the date is cleared.
	 */
	public interface OnMatchingChangedListener {
		/**
		 * 配客数据发生变更时的回调
		 */
		public void onMatchingChanged(MatchingListAdapter source, IPContractHandedMatching matching, IPContractHandedConfigPtjd ptjd, String time);
	}

	@Override
	public void onClick(View view) {
		// Works for the time view and for both icons, since all of them sit under the same row
		// root.
		final IPContractHandedConfigPtlx ptlx = getPtlxFromView(view);
		
		int viewId = view.getId();
		// 进度
		if (viewId == R.id.tvTime) {

            final TextView tv= (TextView)view;

        SetDateSecondDialog setDateDlg=new SetDateSecondDialog();

        // The cast requires mContext to be an Activity, whose fragment manager hosts the date
        // dialog.
        setDateDlg.show(((Activity) mContext).getFragmentManager(),"");
        // 数据回传
        setDateDlg.setDateChangeListener( new SetDateSecondDialog.OnDateChosenListener() {
            @Override
            public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 进度信息为空时不能选择时间
                IPContractHandedMatching matching = findMatching(ptlx);
                // The record is looked up when a date is picked, not when the dialog opens, so a
                // node chosen in between counts. No date is accepted until the record has a node
                // code.
                if (matching == null || TextUtils.isEmpty(matching.getZjdxx())) {
                    ToastUtils.showLong(mContext,"进度信息不能为空！");

                    return;
                }
                // 将时间置为选择时间
                String curSelTime=DateUtils3.formatCalendarDate(year,monthOfYear,dayOfMonth);
                // 用户选择后的处理
                saveSelection(ptlx, curSelTime);
            }
        });
        // Clearing sends an empty time, so saveSelection passes a null node.
        setDateDlg.setClearListener(new SetDateSecondDialog.OnClearListener() {// 清除时间
            @Override
            public void onClear() {
                saveSelection(ptlx, "");
            }
        });

		// 风险预警
		} else if (viewId == R.id.ivRisk) {
				IPContractHandedMatching matchingRisk = findMatching(ptlx);
				if (matchingRisk == null) {
					matchingRisk = new IPContractHandedMatching();
					matchingRisk.setZptlx(ptlx.getZptlx());
					matchingRisk.setZgjjd(ptlx.getZgjjd());
					matchingRisk.setZsfbt(ptlx.getZsfbt());
				}
			 	// Toggles the flag: empty or null becomes "X", and any other value becomes "". The
			 	// record's current time is sent back unchanged.
			 	matchingRisk.setZfxys(TextUtils.isEmpty(matchingRisk.getZfxys()) ? "X" : "");
				// 用户选择后的处理
				mListener.onMatchingChanged(this, matchingRisk, null, matchingRisk.getZyjwgPt());
			// 完成确认
		} else if (viewId == R.id.ivComplete) {
				IPContractHandedMatching matchingCom = findMatching(ptlx);
				if (matchingCom == null) {
					matchingCom = new IPContractHandedMatching();
					matchingCom.setZptlx(ptlx.getZptlx());
					matchingCom.setZgjjd(ptlx.getZgjjd());
					matchingCom.setZsfbt(ptlx.getZsfbt());
				}
				// Same toggle as the risk flag, applied to the completion field.
				matchingCom.setZjlwc(TextUtils.isEmpty(matchingCom.getZjlwc()) ? "X" : "");
				// 用户选择后的处理
				mListener.onMatchingChanged(this, matchingCom, null, matchingCom.getZyjwgPt());
		}
	}

	/**
	 * Climbs from the clicked view to the row root, then reads the type tag set on that row's time
	 * view during binding.
	 */
	private IPContractHandedConfigPtlx getPtlxFromView(View view) {
		View rootView = findRootView(view);
		View v = rootView.findViewById(R.id.tvTime);

		return (IPContractHandedConfigPtlx)v.getTag();
	}

	/**
	 * Recurses up the parent chain until it reaches the view with id rlayRoot. The row layout must
	 * have that id on an ancestor of every clickable child, or the walk runs past the row.
	 */
	private View findRootView(View view) {
		if (view.getId() == R.id.rlayRoot) {
			return view;
		} else {
			return findRootView((View)view.getParent());
		}
	}

    /**
     * A non-empty time is paired with the type's last node. For example, with nodes A, B, C and a
     * picked date, C is sent. An empty time, a missing list or an empty list sends a null node.
     * Only the record's type fields are set here, and the time travels as a separate argument.
     */
    private void saveSelection(IPContractHandedConfigPtlx ptlx, String curSelTime) {
        final List<IPContractHandedConfigPtjd> ptjdList = mPtjdMap.get(ptlx.getZptlx());
        IPContractHandedConfigPtjd ptjd = null;
        if(ptjdList!=null && !ptjdList.isEmpty() && !TextUtils.isEmpty(curSelTime))
            ptjd = ptjdList.get(ptjdList.size() - 1);

        IPContractHandedMatching matching = findMatching(ptlx);
        if (matching == null) matching = new IPContractHandedMatching();
        // 配客类型、关键节点信息、是否必填
        matching.setZptlx(ptlx.getZptlx());
        matching.setZgjjd(ptlx.getZgjjd());
        matching.setZsfbt(ptlx.getZsfbt());
        // 用户选择后的处理
        mListener.onMatchingChanged(this, matching, ptjd, curSelTime);
    }
}
