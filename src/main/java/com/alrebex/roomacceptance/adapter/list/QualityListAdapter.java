/*
 * Shows a flat list that mixes building header rows with quality rows, and each item's
 * getItemType() picks its layout. Tapping a header flips its own expanded flag and sets the
 * visibility flag on the quality rows after it, up to the next header. It then redraws and
 * remeasures the hosting ListView. A quality row whose item is not visible keeps its row view but
 * hides its three value sections.
 */
package com.alrebex.roomacceptance.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.AppListView;

import java.text.DecimalFormat;
import java.util.List;

/** Descriptions: 呈现/交楼质量清单列表 Adapter（为了方便在同一个列表中展示楼栋和质量两种不同属性的数据）*/
public class QualityListAdapter<T extends IPContractHandedProjectData> extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * The constants are distinct and below getViewTypeCount(). getView treats only TYPE_MANSION as a building header.
	 */
	public static final int TYPE_MANSION = 1;
	public static final int TYPE_QUALITY = 0;
	
	private Context mContext;
	private List<T> mList;
	
	private OnQualityDataChangedListener mListener = null;
	
	/** 正在加载数据的标志。当有数据变更的时候使用，当 true 时，表示当前数据变更为 Adapter 自身处理逻辑 */
	private boolean mIsBinding = false;
	
	/** 数据格式化对象 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.##");
	
	public QualityListAdapter(Context context, List<T> list){
		this.mContext = context;
		this.mList = list;
	}
	
	/**
	 * 设置数据变化事件触发时回调事件监听器
	 */
	public void setOnQualityDataChangedListener(OnQualityDataChangedListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		T pdata = mList.get(position);
		
		View dataView;
		int type = getItemViewType(position);
		if (TYPE_MANSION != type) {
			dataView = bindQualityView(pdata, convertView);
		} else {
			// The parent must be a ListView, because the header's click handler remeasures that
			// list's height.
			dataView = bindMansionView(position, convertView, (ListView)parent, pdata);
		}
		
		return dataView;
	}
	
	/**
	 * Headers keep no holder in their tag. Name, arrow and click listener are rebound on every
	 * call, and the listener captures this position and item.
	 */
	private View bindMansionView(final int position, View convertView, final ListView listView, final T data) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract_handed_quality_mansion, null);
		}
		
		((TextView)convertView.findViewById(R.id.tvMansionName)).setText(data.getMansionName());
		((ImageView)convertView.findViewById(R.id.ivMansion)).setImageResource(data.isVisibility() ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				data.setVisibility(!data.isVisibility());
				// The children take the opposite of the first following row's current state. A
				// header must therefore be followed by at least one item, or mList.get fails.
				boolean visibility = !mList.get(position + 1).isVisibility();
				int i = position + 1;
				// Stops at the next header or at the end of the list, so only this building's rows
				// change. For example, header 0, quality rows 1 to 3 and header 4 updates rows 1
				// to 3.
				for (; i < mList.size(); i++) {
					// 当遇到最后一项或者遇到另外一个楼栋的时候，则结束循环
					if (QualityListAdapter.this.getItemViewType(i) == TYPE_MANSION) {
						break;
					}
					
					getItemAt(i).setVisibility(visibility);
				}
				 
				// Redraws before remeasuring so the height is computed from the new visibility.
				notifyDataSetChanged();
				// 测量动态设置的ListView的高度
				AppListView.measureListViewHeight(listView);
			}

		});
		return convertView;
	}
	
	/**
	 * A hidden item still occupies a row view. Only its three sections are set to GONE, so every
	 * rebind must set them back to VISIBLE when the flag is on.
	 */
	private View bindQualityView(T data, View convertView) {
		QualityViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract_handed_quality, null);
			
			viewHolder = new QualityViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (QualityViewHolder)convertView.getTag();
		}
		
		mIsBinding = true;
		
		viewHolder.quality1Text.setText(data.getzFhysZtDesc());
		viewHolder.quality2Text.setText(decimalFormat.format(StringUtils.toDouble(data.getZzdwtzgl())) + "%");
		viewHolder.quality3Text.setText(decimalFormat.format(StringUtils.toDouble(data.getZybwtzgl())) + "%");
		
		mIsBinding = false;
		
		if (data.isVisibility()) {
			convertView.findViewById(R.id.layQuality1).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.layQuality2).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.layQuality3).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.layQuality1).setVisibility(View.GONE);
			convertView.findViewById(R.id.layQuality2).setVisibility(View.GONE);
			convertView.findViewById(R.id.layQuality3).setVisibility(View.GONE);
		}

		return convertView;
	}

	public class QualityViewHolder {
		public TextView quality1Text;
		public TextView quality2Text;
		public TextView quality3Text;
		
		public QualityViewHolder(View view) {
			this.quality1Text = (TextView)view.findViewById(R.id.tvQuality1);
			this.quality2Text = (TextView)view.findViewById(R.id.tvQuality2);
			this.quality3Text = (TextView)view.findViewById(R.id.tvQuality3);
			
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// The item supplies its own type, so getItemType() must return TYPE_MANSION or
		// TYPE_QUALITY.
		return mList.get(position).getItemType();
	}
	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	public T getItemAt(int position) {
		return mList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return this.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	
	public interface OnQualityDataChangedListener {
		/**
		 * 质量数据发生变更时的回调
		 */
		public void onDataChanged(QualityListAdapter source, IPContractHandedProjectData quality);
	}
}
