/*
 * Shows inspection records as an expandable list: each group is one CheckConstructionData
 * summarized in a header row, and each child is one of its ConstructionItemData items with counts,
 * problem rows and, on the last child, three photos. A child's expanded state is the item's own
 * select flag, toggled on tap and followed by notifyDataSetChanged so both row types are rebound.
 * Photo sources are resolved the same way in loadImage and openImagePreview: the local file from
 * CheckListSyncUtil.buildLocalPath when it exists, otherwise imageBaseUrl followed by the stored
 * name. The constructor copies the incoming list, while setData keeps the caller's list by
 * reference.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.model.CheckConstructionData;
import com.alrebex.roomacceptance.model.ConstructionItemData;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.date.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckConstructionAdapter extends BaseExpandableListAdapter {

	private Context context;
	
	/**
	 * Group records; the constructor holds its own copy, but setData replaces it with the caller's
	 * list.
	 */
	private List<CheckConstructionData> groupData;
	
	private ExpandableListView listView;
	
	/**
	 * Prefix for remote photos, chosen once at construction by environment; stored names are
	 * appended to it directly.
	 */
	private String imageBaseUrl;
	
	public CheckConstructionAdapter(Context context, List<CheckConstructionData> groupData, ExpandableListView listView) {
		this.context = context;
		// Copying means later edits to the caller's list do not change what the adapter shows; a
		// null list gives zero groups.
		this.groupData = new ArrayList<>();
		if (groupData != null) {
			this.groupData.addAll(groupData);
		}
		this.listView = listView;
		if(EnvUtils.isProduction(BaseApplication.getInstance())) {
			//正式环境
			this.imageBaseUrl = "http://oss.example/";
		} else {
			//测试环境
			this.imageBaseUrl = "http://oss-test.example/";
		}
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose item list is null reports zero children.
		if(groupData.get(groupPosition).getItemDataList() != null) {
			return groupData.get(groupPosition).getItemDataList().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupData.get(groupPosition).getItemDataList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CheckGroupViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_checklist_heard, parent, false);
			vh = new CheckGroupViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (CheckGroupViewHolder) convertView.getTag();
		}
		
		final CheckConstructionData data = groupData.get(groupPosition);
		// Header text joins the location fields with no separator, then a single space, then the
		// three remaining fields in order.
		String str = data.getZinstal_name() + data.getZmansion_name() + 
				data.getZunit_name() + data.getZjcbw() + " " + 
				data.getZzfbid_t() + data.getZfxid_t() + data.getZjypbid_t();
		vh.areaText.setText(str);
		
		String finishdate = "";
		// The submit time goes through DateUtils.formatDate(2, ...) to a yyyyMMddHHmmss string and
		// is then rewritten as yyyy-MM-dd HH:mm; any exception leaves the field blank.
		if(!TextUtils.isEmpty(data.getZdate_ts_tjsj())) {
			try {
				finishdate = DateUtils.convertFormat(
						DateUtils.formatDate(2, data.getZdate_ts_tjsj()), 
						"yyyyMMddHHmmss", 
						"yyyy-MM-dd HH:mm");
			} catch (Exception e) {}
		}
		vh.finishDateText.setText(finishdate);
		vh.companyNameText.setText(data.getZsgdwqc());
		vh.statusText.setText(data.getZjypzt_t());
		// The arrow follows the isExpanded argument supplied by the list, not any stored state.
		vh.rightIcon.setImageResource(isExpanded ? R.drawable.gray_common_down : R.drawable.gray_common_right);
		
		// Only the value "2" shows the proactive-acceptance icon; the listener is set in either
		// case.
		if("2".equals(data.getZsfzdys())) {
			vh.initiativeIcon.setVisibility(View.VISIBLE);
		} else {
			vh.initiativeIcon.setVisibility(View.GONE);
		}
		// Re-attached on every bind so a recycled header opens the reason text of the group it now
		// shows.
		vh.initiativeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomDialogHelper.showMessageDialog(context, "主动验收原因", data.getZzdys_txt());
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		CheckChildViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_construction_inspection_list_child, parent, false);
			vh = new CheckChildViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (CheckChildViewHolder) convertView.getTag();
		}
		
		final CheckConstructionData data = groupData.get(groupPosition);
		
		final ConstructionItemData item = data.getItemDataList().get(childPosition);
		
		vh.titleText.setText(item.getZjcxid_t());
		vh.statusIcon.setVisibility(View.GONE);
		
		// The item's select flag doubles as its expanded state, driving both the arrow and the
		// content visibility.
		boolean isSelect = item.isSelect();
		vh.itemIcon.setBackgroundResource(isSelect ? R.drawable.icon_main_down : R.drawable.icon_main_right);
		vh.contentContainer.setVisibility(isSelect ? View.VISIBLE : View.GONE);
		vh.itemContainer.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Flipping the flag alone does not redraw; notifyDataSetChanged makes the list
				// rebind so the arrow and content pick up the new value.
				item.setSelect(!item.isSelect());
				notifyDataSetChanged();
			}
		});
		
		vh.itemRow.setVisibility(View.VISIBLE);
		vh.gdjcslText.setText(item.getZgdjcsl());
		String zjcsl="";
		// A zero inspected count is shown as blank, while the qualified, rate and unqualified
		// values show 0 as "0".
		if(item.getZjcsl()!=0)zjcsl=item.getZjcsl()+"";
		vh.inspectedCountText.setText(zjcsl);
		vh.qualifiedCountText.setText(String.valueOf(item.getZhgsl()));
		vh.qualifiedRateText.setText(String.valueOf(item.getZhgl()));
		vh.unqualifiedCountText.setText(String.valueOf(item.getZbhgsl()));
		
		// Cleared first because a recycled view still holds the problem rows of the item it showed
		// before.
		vh.problemsContainer.removeAllViews();
		// A fresh ConstructionProblemAdapter is built per bind, and its rows are created with no
		// recycled view or parent and added straight into the container.
		ConstructionProblemAdapter problemAdapter = new ConstructionProblemAdapter(context, data, item);
		int count = problemAdapter.getCount();
		for(int i=0; i<count; i++) {
			vh.problemsContainer.addView(problemAdapter.getView(i, null, null));
		}
		
		// Hidden by default so a recycled view does not keep a footer; it shows only on the last
		// child and only when all three photo names are non-empty, e.g. in a group of 3 items only
		// child index 2 can show it.
		vh.footContainer.setVisibility(View.GONE);
		if(childPosition == groupData.get(groupPosition).getItemDataList().size() - 1 
				&& !TextUtils.isEmpty(data.getZobject_name7()) 
				&& !TextUtils.isEmpty(data.getZobject_name8()) 
				&& !TextUtils.isEmpty(data.getZobject_name9())) {
			vh.footContainer.setVisibility(View.VISIBLE);
			loadImage(data.getZobject_name7(), vh.photo1);
			loadImage(data.getZobject_name8(), vh.photo2);
			loadImage(data.getZobject_name9(), vh.photo3);
		}
		// Listeners pass the 1-based index of the tapped photo (1, 2 or 3) to the preview.
		vh.photo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePreview(data, 1);
			}
		});
		vh.photo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePreview(data, 2);
			}
		});
		vh.photo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImagePreview(data, 3);
			}
		});
		return convertView;
	}
	
	/**
	 * Makes the view visible, resolves the path, and loads without caching using the loading
	 * drawable as both placeholder and error image; an empty name hides the view instead. For a
	 * name "a/b.jpg" with no local file, the URL is imageBaseUrl + "a/b.jpg".
	 */
	private void loadImage(String imgPath, ImageView img) {
		img.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(imgPath)) {
			//首先检查是否已经存在本地图片
			String localPath = CheckListSyncUtil.buildLocalPath(imgPath);
			File f = new File(localPath);
			if(!f.exists()) {
				//如果本地不存在，那么从远程加载
				localPath = imageBaseUrl + imgPath;
			}
			ImageLoader.loadImageNoCache(context, localPath, R.drawable.common_picture_loading, R.drawable.common_picture_loading, img);
		} else {
			img.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each iconN extra is added when its name is non-empty: the local path when the file exists,
	 * else the base URL plus the name.
	 */
	private void openImagePreview(CheckConstructionData data, int clickIndex) {
		Intent intent = new Intent(context, ImageViewPageActivity.class);
		
		String zobject_name7 = data.getZobject_name7();
		if (!TextUtils.isEmpty(zobject_name7)) {
			//首先检查是否已经存在本地图片
			String localPath = CheckListSyncUtil.buildLocalPath(zobject_name7);
			File f = new File(localPath);
			if(!f.exists()) {
				//如果本地不存在，那么从远程加载
				localPath = imageBaseUrl + zobject_name7;
			}
			intent.putExtra("icon1", localPath);
		}
		
		String zobject_name8 = data.getZobject_name8();
		if (!TextUtils.isEmpty(zobject_name8)) {
			//首先检查是否已经存在本地图片
			String localPath = CheckListSyncUtil.buildLocalPath(zobject_name8);
			File f = new File(localPath);
			if(!f.exists()) {
				//如果本地不存在，那么从远程加载
				localPath = imageBaseUrl + zobject_name8;
			}
			intent.putExtra("icon2", localPath);
		}
		
		String zobject_name9 = data.getZobject_name9();
		if (!TextUtils.isEmpty(zobject_name9)) {
			//首先检查是否已经存在本地图片
			String localPath = CheckListSyncUtil.buildLocalPath(zobject_name9);
			File f = new File(localPath);
			if(!f.exists()) {
				//如果本地不存在，那么从远程加载
				localPath = imageBaseUrl + zobject_name9;
			}
			intent.putExtra("icon3", localPath);
		}
		
		// Photos open from the visible footer only when all three names are non-empty, so in that
		// case all three icon extras are present alongside this index.
		intent.putExtra("index", clickIndex);
		context.startActivity(intent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Stores the list by reference with no copy or null check, and does not call
	 * notifyDataSetChanged itself.
	 */
	public void setData(List<CheckConstructionData> groupData) {
		this.groupData = groupData;
	}
	
	/**
	 * Caches the header's views, looked up once when a header row is inflated and reused through
	 * the view tag.
	 */
	private static class CheckGroupViewHolder {
		TextView areaText;
		TextView companyNameText;
		TextView finishDateText;
		TextView statusText;
		ImageView rightIcon;
		ImageView initiativeIcon;
		
		CheckGroupViewHolder(View view) {
			areaText = (TextView) view.findViewById(R.id.danyuan);
			companyNameText = (TextView) view.findViewById(R.id.conpenyname);
			finishDateText = (TextView) view.findViewById(R.id.finishdate);
			statusText = (TextView) view.findViewById(R.id.jyp_states);
			rightIcon = (ImageView) view.findViewById(R.id.lv_item_right_icon);
			initiativeIcon = (ImageView) view.findViewById(R.id.initiative_acceptance_iv);
		}
	}
	
	/**
	 * Caches the child row's views, looked up once per inflated row and reused through the view
	 * tag.
	 */
	public static class CheckChildViewHolder {
		RelativeLayout itemContainer;
		TextView titleText;
		ImageView itemIcon;
		ImageView statusIcon;
		LinearLayout contentContainer;
		View itemRow;
		LinearLayout gdjcslContainer;
		TextView gdjcslText;
		TextView inspectedCountText;
		TextView qualifiedCountText;
		TextView unqualifiedCountText;
		TextView qualifiedRateText;
		LinearLayout problemsContainer;
		LinearLayout footContainer;
		ImageView photo1;
		ImageView photo2;
		ImageView photo3;
		TextView qualifiedRemarkText;
		
		CheckChildViewHolder(View view) {
			itemContainer = (RelativeLayout) view.findViewById(R.id.item_check_zx_ll);
			itemIcon = (ImageView) view.findViewById(R.id.item_check_zx_iv);
			titleText = (TextView) view.findViewById(R.id.tvTitle);
			statusIcon = (ImageView) view.findViewById(R.id.title_states_iv);
			contentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container);
			itemRow = view.findViewById(R.id.item_check_zx_rl);
			gdjcslContainer = (LinearLayout) view.findViewById(R.id.ll_gdjcsl_container);
			gdjcslText = (TextView) view.findViewById(R.id.tv_gdjcsl);
			qualifiedRemarkText = (TextView) view.findViewById(R.id.tv_hgbz);
			inspectedCountText = (TextView) view.findViewById(R.id.tv_jcsl);
			qualifiedCountText = (TextView) view.findViewById(R.id.tv_hgsl);
			unqualifiedCountText = (TextView) view.findViewById(R.id.tv_bhgsl);
			qualifiedRateText = (TextView) view.findViewById(R.id.tv_hgl);
			problemsContainer = (LinearLayout) view.findViewById(R.id.ll_problems);
			footContainer = (LinearLayout) view.findViewById(R.id.ll_foot);
			photo1 = (ImageView) view.findViewById(R.id.iv1);
			photo2 = (ImageView) view.findViewById(R.id.iv2);
			photo3 = (ImageView) view.findViewById(R.id.iv3);
		}
		
	}
}
