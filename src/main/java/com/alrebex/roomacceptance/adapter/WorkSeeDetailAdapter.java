/*
 * Backs a scrolling list of QmReViewDetail records and binds each row's texts, photo grids and
 * controls according to a numeric view mode (1 to 4) and a read-only flag. Rows come from
 * QmReViewDetailMgr through loadDetails or applyFilter. Taps on a row (pass/fail radios, the
 * select box, the construction-unit chooser) change the record in memory and save it through the
 * managers straight away. Actions that need another screen (return reason, camera, file selector,
 * photo editor) start it for a result from the hosting activity and first store the row index in
 * currentPosition. onReturnResult, savePhotos, openTuyaEditor and getCurrentDetail later read that
 * index, so they must run against the same items list.
 */
package com.alrebex.roomacceptance.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmReturnCommonLanguageMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.TuyaPhotoActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.common.BrowseImagePopActivity;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.FloorActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 装修工作面检查Adapter
 */
public class WorkSeeDetailAdapter extends CachedHolderAdapter<QmReViewDetail> {
	/**
	 * Used for inflation, resources, toasts and starting activities; several methods cast it to
	 * Activity, BaseActivity or DecorationItemActivity, so it must be such an activity.
	 */
	private Context context;
	// 拍照保存路径
	private String photoPath;
	/**
	 * Saves each row change; fillSgdwid is always called just before save on a QmReViewDetail
	 * here.
	 */
	private QmReViewDetailMgr reviewMgr;
	/**
	 * Used by collectSelected to re-check stored type-3 photos in the database instead of the
	 * in-memory list.
	 */
	private QmCheckPhotoMgr photoMgr;
	/**
	 * History entries loaded from HistoryCacheUtil and passed to the return-reason picker.
	 */
	private ArrayList<BaseCommonInfo> historyInfos;
	/**
	 * Common return reasons rebuilt from QmReturnCommonLanguageMgr on each openReturnReason call.
	 */
	private ArrayList<BaseCommonInfo> commonInfos;
	/**
	 * Supplies the unit id for filter queries and the project code and description for photo paths
	 * and camera parameters; it must be set before applyFilter, openCamera or savePhotos run.
	 */
	private CheckEntryInfo checkEntry;
	/**
	 * Set only by loadDetails; when null, bindViewHolder skips the construction-unit binding in
	 * modes 1 and 2.
	 */
	private QmRoom room;
	//是否只读
    private boolean readOnly;
    // 照片数量
 	private int photoSum;
 	/**
 	 * Index of the row that started the last external action; the result handlers read it to find
 	 * their row.
 	 */
 	private int currentPosition = 0;
    /**
     * Chooses both the query dtypes in applyFilter and the row layout in bindViewHolder; the first
     * constructor leaves it at 2.
     */
    private int viewMode = 2;
    /**
     * Three color resources held in a fixed array.
     */
    private int[] colorIds = new int[]{R.color.ys_3, R.color.ys_4, R.color.ys_5};
    /**
     * Set from applyFilter's first argument.
     */
    private boolean filterActive = false;
    /**
     * Receives the number of selected rows; loadDetails calls it without a null check, so it must
     * be set before loading.
     */
    private DecorationItemAdapter.SelectCountListener selectListener;

	/**
	 * Leaves items as the superclass sets it; loadDetails later replaces it.
	 */
	public WorkSeeDetailAdapter(Context context) {
		super(null);
		this.context = context;
		reviewMgr = new QmReViewDetailMgr(context);
		photoMgr = new QmCheckPhotoMgr(context);
		historyInfos = new ArrayList<BaseCommonInfo>();
		commonInfos = new ArrayList<BaseCommonInfo>();
	}

	/**
	 * Keeps the caller's list object itself, so a later clear() in applyFilter or loadDetails also
	 * empties the caller's list.
	 */
	public WorkSeeDetailAdapter(Context context, List items, boolean readOnly, int viewMode, CheckEntryInfo checkEntry) {
		super(null);
		this.context = context;
		reviewMgr = new QmReViewDetailMgr(context);
		photoMgr = new QmCheckPhotoMgr(context);
		historyInfos = new ArrayList<BaseCommonInfo>();
		commonInfos = new ArrayList<BaseCommonInfo>();
		this.items = items;
        this.readOnly = readOnly;
		this.viewMode = viewMode;
		this.checkEntry = checkEntry;
	}

	// 按过滤条件加载数据
	public void applyFilter(boolean active, FilterBean bean){
		// Clears the current list, then replaces it with a query for zfl "07" narrowed by rooms,
		// check project, construction units and level. The dtype set depends on the mode: 1 gives
		// {10, 11, 12}, 2 gives {5}, 3 gives {3, 4}. In mode 4 no query runs, so items stays the
		// just-cleared list and the empty-result toast shows.
		this.filterActive = active;
		QmReViewDetailMgr reVeiwMgr = new QmReViewDetailMgr(this.context);
		List<String> roomCodes = collectRoomCodes(bean.getListQmRoom());
		ArrayList<String> unitIds = collectUnitIds(bean.getQmConstructionUnitInfos());
		this.items.clear();
		if (1 == this.viewMode){
			this.items = reVeiwMgr.queryWithFilters("07", this.checkEntry.getQmUnitId(),
					roomCodes, bean.getQmCheckProjectInfo(), unitIds, bean.getLevel(), new int[] { 10,11, 12 });
		}else if (2 == this.viewMode){
			this.items = reVeiwMgr.queryWithFilters("07", this.checkEntry.getQmUnitId(),
					roomCodes, bean.getQmCheckProjectInfo(), unitIds, bean.getLevel(), new int[] { 5 });
		}else if (3 == this.viewMode){
			this.items = reVeiwMgr.queryWithFilters("07", this.checkEntry.getQmUnitId(),
					roomCodes, bean.getQmCheckProjectInfo(), unitIds, bean.getLevel(), new int[] { 3, 4 });
		}

		// A null or empty result only shows a toast; the adapter still rebinds.
		if (this.items == null || this.items.isEmpty()){
			ToastUtils.showShort(context, context.getResources().getString(R.string.zxgzm_filter_null));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The listener type belongs to DecorationItemAdapter and is shared with that adapter.
	 */
	public void setSelectListener(DecorationItemAdapter.SelectCountListener selectListener) {
		this.selectListener = selectListener;
	}

	/**
	 * Resets currentPosition to 0 so that stale result handlers cannot address a row index from
	 * the old list. It then loads pending details for the room, floor number, dtypes and status,
	 * sorts them by mode and reports how many loaded rows are already selected. It returns the new
	 * row count.
	 */
	public int loadDetails(final int mode, CheckEntryInfo checkEntry, QmRoom room, String flNum, int[] dtypes, String status){
		this.currentPosition = 0;
		this.viewMode = mode;
		this.checkEntry = checkEntry;
		this.room = room;
		this.room = room;
		items.clear();
		items = reviewMgr.queryPendingDetails(room, flNum, dtypes, status);
		// Modes 2 and 3 order by checkDate and mode 1 by registerTime. Mode 4 swaps the arguments,
		// so registerTime runs in the reverse of mode 1's order, and it falls back to checkDate
		// when either value is empty. Any other mode compares equal, and Collections.sort is
		// stable, so the query order stays.
		Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object o, Object o1) {
				return compareDetails((QmReViewDetail)o, (QmReViewDetail)o1);
			}

			public int compareDetails(QmReViewDetail myInstance, QmReViewDetail otherInstance){
				if (mode == 3 || mode == 2) {
					return StringUtils.compareDateStrings(myInstance.getCheckDate(), otherInstance.getCheckDate());
				} else if (mode == 4){
					if (TextUtils.isEmpty(myInstance.getRegisterTime()) || TextUtils.isEmpty(otherInstance.getRegisterTime())){
						return StringUtils.compareDateStrings(myInstance.getCheckDate(), otherInstance.getCheckDate());
					}
					return StringUtils.compareDateStrings(otherInstance.getRegisterTime(), myInstance.getRegisterTime());
				} else if (mode == 1){
					return StringUtils.compareDateStrings(myInstance.getRegisterTime(), otherInstance.getRegisterTime());
				}
				return 0;
			}
		});
		this.notifyDataSetChanged();
		// Selection flags survive the reload because they live on the records, so the count is
		// taken from the loaded list rather than reset to zero.
		int checkCount = 0;
		for (int i = 0; i < items.size(); i++) {
			QmReViewDetail detail = items.get(i);
			if (detail.isSelect()){
				checkCount++;
			}
		}
		selectListener.onCheckCountChanged(checkCount);
		return items.size();
	}

	/**
	 * Every row uses the same layout; bindViewHolder shows or hides its parts.
	 */
	@Override
	public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_work_see_detail, parent, false);
		return new ItemViewHolder(view);
	}

	/**
	 * Adds nothing to SparseHolder; bindViewHolder looks up every view again with findViewById on
	 * each bind.
	 */
	class ItemViewHolder extends CachedHolderAdapter.SparseHolder {

		public ItemViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * Binds one row in four steps. It looks up every view, fills the mode-independent texts, then
	 * calls setPanelVisibility from the showAll flag. Last, a per-mode branch overrides panel
	 * visibility. Because that branch runs after setPanelVisibility, a panel it hides stays hidden
	 * even when showAll is on. Listeners close over this row's detail and position, so they are
	 * set again on every bind of a recycled view.
	 */
	@Override
	public void bindViewHolder(SparseHolder holder, final int position) {
		final QmReViewDetail detail = items.get(position);
		TextView pointText = (TextView) holder.getItemView().findViewById(
				R.id.tv_point);
		RelativeLayout contentAll = (RelativeLayout) holder.getItemView().findViewById(
				R.id.re_content_all);
		LinearLayout contentOne = (LinearLayout) holder.getItemView().findViewById(
				R.id.re_conent_one);
		RelativeLayout contentTwo = (RelativeLayout) holder.getItemView().findViewById(
				R.id.re_content_two);
		RadioGroup radioGroup2 = (RadioGroup) holder.getItemView().findViewById(
				R.id.rg_content_rg_two);
		TextView pointPosition = (TextView) holder.getItemView().findViewById(
				R.id.tv_point_postion);
		//退回原因
		final TextView returnMsgText = (TextView) holder.getItemView().findViewById(
				R.id.tv_return_backmsg);

		TextView roomText = (TextView) holder.getItemView().findViewById(
				R.id.tv_room);
		TextView problemPartText = (TextView) holder.getItemView().findViewById(
				R.id.tv_problem_part);
		TextView titleText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_adpter_title);
		RelativeLayout radioButtonLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_radio_button);
		//复查信息
		RelativeLayout fcLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_fc);
		RelativeLayout beforeLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_before);
		//整改信息
		RelativeLayout zghLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_zgh);
		RelativeLayout selectParentLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.ll_select_parent);

		//提报信息
		final RelativeLayout reportRectifyDateLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_tibao_zgdate);
		final RelativeLayout reportFindLayout1 = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_tibao_find1);
		//复查通过信息
		final RelativeLayout fcPassLayout = (RelativeLayout) holder.getItemView()
				.findViewById(R.id.re_fc_pass);
		final TextView fcPassTbrText = (TextView) holder.getItemView().findViewById(
				R.id.tv_fc_pass_tbr);
		final TextView fcPassTbrLandText = (TextView) holder.getItemView().findViewById(
				R.id.tv_fc_pass_tbr_land);
		final TextView fcPassDateText = (TextView) holder.getItemView().findViewById(
				R.id.tv_fc_pass_date);
		final TextView fcPassDateLandText = (TextView) holder.getItemView().findViewById(
				R.id.tv_fc_pass_date_land);



		TextView itemRoomText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_room);

		final RadioButton sureRadio = (RadioButton) holder.getItemView()
				.findViewById(R.id.rg_sure);
		final RadioButton goBackRadio = (RadioButton) holder.getItemView()
				.findViewById(R.id.rg_gobakc);

		final RadioButton visaRadio = (RadioButton) holder.getItemView().findViewById(
				R.id.rg_visi2);

		final RadioButton passRadio = (RadioButton) holder.getItemView().findViewById(
				R.id.rg_pass);
		final RadioButton notPassRadio= (RadioButton) holder.getItemView().findViewById(
				R.id.rg_not_pass);
		final RadioButton notPassRadio1= (RadioButton) holder.getItemView().findViewById(
				R.id.rg_not_pass1);
		final ImageView checkImage = (ImageView) holder.getItemView()
				.findViewById(R.id.iv_check);

		final TextView descText = (TextView) holder.getItemView().findViewById(
				R.id.tv_desc);

		final TextView checkItemText = (TextView) holder.getItemView().findViewById(
				R.id.tv_checkitem);

		TextView tbrText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_tbr);

		final TextView findDateZeroText = (TextView) holder.getItemView().findViewById(
				R.id.tv_find_date_zero);
		final TextView tbrZeroText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_tbr_zero);

		TextView unitText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_dw);

		ImageView photoImage = (ImageView) holder.getItemView().findViewById(
				R.id.iv_photo);
		final View afterView = holder.getItemView().findViewById(
				R.id.view_after);

		final View fcView = holder.getItemView().findViewById(
				R.id.view_fc);

		final GridViewChild picGrid = (GridViewChild) holder.getItemView()
				.findViewById(R.id.gvc_pic);

		final GridViewChild picAfterGrid = (GridViewChild) holder.getItemView().findViewById(
				R.id.gvc_pic_after);
		final GridViewChild fcPicGrid = (GridViewChild) holder.getItemView().findViewById(
				R.id.gvc__fc_pic_fc);
		final GridViewChild fcPassPicGrid = (GridViewChild) holder.getItemView().findViewById(
				R.id.gvc__fc_pic_fc_pass);

		final RelativeLayout reportDateLayout = (RelativeLayout) holder.getItemView().findViewById(
				R.id.re_tibao_date);
		final RelativeLayout reportFindLayout = (RelativeLayout) holder.getItemView().findViewById(
				R.id.re_tibao_find);

		TextView sgdwText = (TextView) holder.getItemView().findViewById(
				R.id.tv_sgdw);
		TextView findDateText = (TextView) holder.getItemView().findViewById(
				R.id.tv_find_date);
		TextView zgDateText = (TextView) holder.getItemView().findViewById(
				R.id.tv_zg_date);

		final TextView distanceText = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_distance);
		final TextView zgDateText1 = (TextView) holder.getItemView().findViewById(
				R.id.tv_zg_date1);

		final TextView distanceText1 = (TextView) holder.getItemView().findViewById(
				R.id.tv_item_distance1);
		//复查是否通过
		final RelativeLayout passLayout = (RelativeLayout) holder.getItemView().findViewById(
				R.id.re_pass);
		LinearLayout sgdwLayout = (LinearLayout) holder.getItemView().findViewById(
				R.id.ll_sgdw);
		// Opens the floor-plan screen at the problem's x/y point. ext1 is chosen from dtype and
		// status in order: "3" gives "3"; dtype "5" with status "0", dtype "1", or dtype "11" with
		// isUpdate gives "1"; then 10/11/12 without isUpdate gives "10"; dtype "5" with status "1"
		// gives "11". For example, dtype "11" with isUpdate true matches the second test first and
		// sends "1", not "10". No match leaves ext1 unset.
		problemPartText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QmCheckDetail checkDetail = new QmCheckDetail();
				checkDetail.setZxzb(detail.getX());
				checkDetail.setZyzb(detail.getY());
				String dtype = detail.getDtype() == null ? "" : detail.getDtype();
				String status = detail.getStatus() == null ? "" : detail.getStatus();
				if (dtype.equals("3")){
					checkDetail.setExt1("3");
				}else if ((dtype.equals("5") && status.equals("0")) || dtype.equals("1") || (dtype.equals("11") && detail.isUpdate())){
					checkDetail.setExt1("1");
				}else if ((dtype.equals("10") || dtype.equals("11") || dtype.equals("12")) && !detail.isUpdate()){
					checkDetail.setExt1("10");
				}else if(dtype.equals("5") && status.equals("1")){
					checkDetail.setExt1("11");
				}
				// Writes the row's room number into the shared checkEntry, which the next
				// FloorActivity intent carries.
				checkEntry.setZfjNo(detail.getZfjNo());
				context.startActivity(FloorActivity.newIntentWithDetail(context, checkEntry, checkDetail, new QmCheckProjectInfo()));
			}
		});

		//整改日期
		final TextView zghDateText = (TextView) holder.getItemView().findViewById(
				R.id.tv_zgh_date);
		//整改工程师
		final TextView zgTbrText = (TextView) holder.getItemView().findViewById(
				R.id.tv_zg_tbr);

		// The rectify date shows only when both the raw value and its extracted date part are
		// non-empty; otherwise the label is shown with no value, which also clears text left from
		// a recycled row.
		if (!TextUtils.isEmpty(detail.getRectifyTime()) && !TextUtils.isEmpty(DateUtils3.extractDatePart(detail.getRectifyTime())))
		{
			zghDateText.setText(String.format("整改日期：%s", DateUtils3.extractDatePart(detail.getRectifyTime())));
		}else {
			zghDateText.setText("整改日期：");
		}

		if (!TextUtils.isEmpty(detail.getRectifyUsername()))
		{
			zgTbrText.setText(String.format("整改工程师：%s", detail.getRectifyUsername()));
		}else {
			zgTbrText.setText("整改工程师：");
		}


		//复查
		final TextView fcText = (TextView) holder.getItemView().findViewById(
				R.id.tv_fc);
		final ImageView showAllImage = (ImageView) holder.getItemView().findViewById(R.id.iv_show_all);
		final ImageView fcPhotoImage = (ImageView) holder.getItemView().findViewById(R.id.iv_fc_photo_fc);
		final RelativeLayout contentLayout = (RelativeLayout) holder.getItemView().findViewById(R.id.re_content);
		final RelativeLayout fcPassLandLayout = (RelativeLayout) holder.getItemView().findViewById(R.id.re_fc_pass_land);
		final RelativeLayout fcPassPassLayout = (RelativeLayout) holder.getItemView().findViewById(R.id.re_fc_pass_pass);

		// The row number is 1-based: position 0 shows "1".
		pointPosition.setText((position+1)+"");

		// A wtfl of "01" gets a different background color; any other or empty value gets the
		// default.
		if(!TextUtils.isEmpty(detail.getWtfl()) &&
				detail.getWtfl().equals("01")){
			contentAll.setBackgroundColor(context.getResources().getColor(R.color.translation_main));
		}else{
			contentAll.setBackgroundColor(context.getResources().getColor(R.color.white2));
		}

		// Marks the review passed and saves at once. Unlike the fail radio, it keeps the selection
		// flag and does not rebind the list.
		passRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					detail.setStatus("1");
					detail.setCheckTime(DateUtils3.toDateString(new Date()));
					reviewMgr.fillSgdwid(detail);
					reviewMgr.save(detail);
					//记录数量
					if (selectListener != null) {
						int checkCount = countSelected();
						selectListener.onCheckCountChanged(checkCount);
					}
			}
		});

		// Photos of type 3 captured at bind time; the select-box listener below tests this list,
		// not a fresh one.
		List<QmCheckPhoto> photos = getPhotosByType(detail, 3);
		// Stays null when the row has no room number or no room is found, so the room labels below
		// then show the text "null".
		String roomName = null;
		if (!TextUtils.isEmpty(detail.getZfjNo())){
			 QmRoom qmRoom = (new QmRoomMgr(context)).findByZfjNo(detail.getZfjNo());
			if (qmRoom != null){
				roomName = qmRoom.getZfjName();
			}
		}
		pointText.setText(detail.getPosition());
		// Restores the radio from the saved status: "1" pass, "0" first fail radio, "-1" second
		// fail radio; any other value leaves the radios as the recycled view had them.
		if (!TextUtils.isEmpty(detail.getStatus())){
			if (detail.getStatus().equals("1")){
				passRadio.setChecked(true);
			}else if(detail.getStatus().equals("0")){
				notPassRadio.setChecked(true);
			}else if(detail.getStatus().equals("-1")){
				notPassRadio1.setChecked(true);
			}
		}

		//不通过
		notPassRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fail is accepted only if the row already has at least one type-3 photo; it then
				// also clears the row's selection. Without a photo the status is set back to its
				// current value, the list is rebound so the radio shows the stored state again,
				// and a toast explains.
				List<QmCheckPhoto> photos = getPhotosByType(detail, 3);
				if(photos != null && !photos.isEmpty()){
					detail.setStatus("0");
					detail.setSelect(false);
					reviewMgr.fillSgdwid(detail);
					reviewMgr.save(detail);
					//记录数量
					if (selectListener != null) {
						int checkCount = countSelected();
						selectListener.onCheckCountChanged(checkCount);
					}
					notifyDataSetChanged();
				}else{
					String status = detail.getStatus();
					detail.setStatus(status);
					notifyDataSetChanged();
					ToastUtils.showShort(context, context.getString(R.string.zg_no_pass));
				}
			}
		});

		// A value with exactly one space, such as "date time", shows only the part before the
		// space; a value with no space or with several shows whole.
		if(!TextUtils.isEmpty(detail.getRegisterTime())){
			String datetime[] = detail.getRegisterTime().split(" ");
			if(datetime != null && 2 == datetime.length){
				findDateText.setText(String.format("发现日期：%s", datetime[0]));
				findDateZeroText.setText(String.format("发现日期：%s", datetime[0]));
			}else {
				findDateText.setText(String.format("发现日期：%s", detail.getRegisterTime()));
				findDateZeroText.setText(String.format("发现日期：%s", detail.getRegisterTime()));
			}
		}

		if(!TextUtils.isEmpty(detail.getCheckDate())){
			String datetime[] = detail.getCheckDate().split(" ");
			if(datetime != null && 2 == datetime.length){
				zgDateText.setText(String.format("应完成日期：%s", datetime[0]));
				zgDateText1.setText(String.format("应完成日期：%s", datetime[0]));
			}else{
				zgDateText.setText(String.format("应完成日期：%s", detail.getCheckDate()));
				zgDateText1.setText(String.format("应完成日期：%s", detail.getCheckDate()));
			}
		}

		QmConstructionUnitInfo qmConstructionUnitInfo = null;
		// The unit looked up here is also handed to bindConstructionUnit as the row's current unit
		// in modes 1 and 2.
		if(!TextUtils.isEmpty(detail.getZsgdwid())){
			qmConstructionUnitInfo = new QmConstructionUnitInfoMgr(context).findByConstructionUnitId(detail.getZsgdwid());
			if(qmConstructionUnitInfo  != null &&
					!TextUtils.isEmpty(qmConstructionUnitInfo.getConstructionUnitQc())){
				sgdwText.setText(String.format("施工单位：%s", qmConstructionUnitInfo.getConstructionUnitQc()));
			}else {
				sgdwText.setText("施工单位：");
			}
		}else {
			sgdwText.setText("施工单位：");
		}

		photoImage.setVisibility(View.GONE);

		// The tag and selected state follow the detail, so a recycled view shows this row's own
		// expand state.
		showAllImage.setSelected(detail.isShowALL());
		showAllImage.setTag(detail);
		showAllImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only flips the flag and rebinds; setPanelVisibility applies it on the next bind.
				detail.setShowALL(!detail.isShowALL());
				notifyDataSetChanged();
			}
		});

		//设置面板的显示和隐藏
		setPanelVisibility(detail, fcLayout, beforeLayout, zghLayout,
				reportDateLayout, passLayout, reportRectifyDateLayout, reportFindLayout, fcPassLandLayout, fcPassPassLayout, fcPassLayout);

		fcPhotoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored so that savePhotos, which runs on the selector's result, writes to this
				// row.
				currentPosition = position;
                List<QmCheckPhoto> photos = getPhotosByType(detail, 3);
                // Allows adding while fewer than 3 type-3 photos exist; at 3 the selector is not
                // opened.
                if(photos != null && photos.size() < 3){
					openFileSelector(detail.getPhotos(), detail, Integer
                            .toString(3));
                }else {
                    ToastUtils.showShort(context, context.getString(R.string.not_more_3));
                }
			}
		});

		QmConstructionUnitInfo registerConstructionUnitInfo = null;
		if(!TextUtils.isEmpty(detail.getRegisterSgdwid())){
			registerConstructionUnitInfo = new QmConstructionUnitInfoMgr(context).findByConstructionUnitId(detail.getRegisterSgdwid());
		}
		// Uses the stored register name when present; otherwise the name comes from the
		// QmCheckDetail whose javaid equals this row's sourceId.
		if(!TextUtils.isEmpty(detail.getRegisterUsername())){
			if(registerConstructionUnitInfo  != null &&
					!TextUtils.isEmpty(registerConstructionUnitInfo.getConstructionUnitQc())){
				tbrText.setText(String.format("提报工程师：%s", detail.getRegisterUsername()));
				tbrZeroText.setText(String.format("提报工程师：%s", detail.getRegisterUsername()));
			}else {
				tbrText.setText(String.format("提报工程师：%s", detail.getRegisterUsername()));
				tbrZeroText.setText(String.format("提报工程师：%s", detail.getRegisterUsername()));
			}
		}else{
			QmCheckDetail registerDetail = (new QmCheckDetailMgr(context)).findFirstByJavaId(detail.getSourceId());
			if (registerDetail != null && !TextUtils.isEmpty(registerDetail.getCreateUserName())){
				tbrText.setText(String.format("提报工程师：%s", registerDetail.getCreateUserName()));
				tbrZeroText.setText(String.format("提报工程师：%s", registerDetail.getCreateUserName()));
			}
		}
		if (!TextUtils.isEmpty(detail.getProblemDesc())){
			descText.setText(String.format("实测数据/检查结果：%s", detail.getProblemDesc()));
		}
		if (!TextUtils.isEmpty(detail.getCheckitem())){
			checkItemText.setText(String.format("检查项：%s", detail.getCheckitem()));
		}
		// In mode 3, a row whose status is "0" and that had no type-3 photo when bound cannot be
		// toggled; every other case flips the selection, saves it and reports the new count.
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (3 == viewMode && !TextUtils.isEmpty(detail.getStatus()) && detail.getStatus().equals("0") && (photos == null || photos.isEmpty())) {
					ToastUtils.showShort(context, context.getString(R.string.zg_no_pass));
				} else if (1 == viewMode){
					toggleSelect(detail);
				} else {
					toggleSelect(detail);
				}
			}
		});

		if(detail.isSelect()){
			checkImage.setSelected(true);
		}else
			checkImage.setSelected(false);

		// Type-1 photos are shown in every mode.
		setupGrid(true, picGrid, detail, 1, false);
		// Mode 1 layout: radio choice per row, unit chooser, and the room name beside the row
		// number or in its own label.
		if(1 == viewMode){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// On the pad layout, a 2dp top margin is set on the select area; other layouts keep
			// their XML params.
			if(UiUtils.isBetaOrFinalPad(context)){
				layoutParams.setMargins(0, ViewUtils2.dpToPx(context, 2), 0, 0);
				selectParentLayout.setLayoutParams(layoutParams);
			}

			tbrText.setVisibility(View.VISIBLE);
			// Status "2" hides the unit chooser and clears the in-memory unit id;
			// bindConstructionUnit below runs after this and may set it again.
			if (!TextUtils.isEmpty(detail.getStatus()) && detail.getStatus().equals("2")){
				sgdwLayout.setVisibility(View.GONE);
				detail.setZsgdwid("");
			}else{
				sgdwLayout.setVisibility(View.VISIBLE);
			}
			// Candidate units come from type "007" units for the room's project and building;
			// bindConstructionUnit may add more and auto-assign a single match.
			if (this.room != null) {
				bindConstructionUnit(detail, unitText, qmConstructionUnitInfo,
						(new QmConstructionUnitInfoMgr(context)).findUnitsMergedByIds(
								"01", this.room.getProjectCode(), this.room.getBanCode(), new String[]{"007"}));

			}

			checkImage.setVisibility(View.VISIBLE);
			passLayout.setVisibility(View.GONE);
			zghLayout.setVisibility(View.GONE);
			fcLayout.setVisibility(View.GONE);
			reportRectifyDateLayout.setVisibility(View.GONE);
			fcText.setVisibility(View.GONE);

			zgDateText.setVisibility(View.GONE);
			reportFindLayout.setVisibility(View.GONE);
			fcPassLandLayout.setVisibility(View.GONE);
			fcPassPassLayout.setVisibility(View.GONE);

			if (afterView != null){
				afterView.setVisibility(View.GONE);
				fcView.setVisibility(View.GONE);
			}

			//施工单位
			sgdwText.setVisibility(View.GONE);
			radioButtonLayout.setVisibility(View.VISIBLE);

			// The radio follows dtype: "11" sure, "12" returned (with its reason shown when
			// stored), "10" visa; other dtypes leave the radios untouched.
			if (detail.getDtype().equals("11")) {
				sureRadio.setChecked(true);
				returnMsgText.setVisibility(View.GONE);
			}else if (detail.getDtype().equals("12")){
				goBackRadio.setChecked(true);
				returnMsgText.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(detail.getReturnMsg())){
					returnMsgText.setText(String.format("退回原因：%s", detail.getReturnMsg()));
				}
			}else if(detail.getDtype().equals("10")){
				visaRadio.setChecked(true);
				returnMsgText.setVisibility(View.GONE);
			}

			// The position travels in the tag and is read back on click to set currentPosition
			// before the return-reason screen opens, so onReturnResult updates this row.
			goBackRadio.setTag(position);
			goBackRadio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPosition = (Integer) v.getTag();
					// Clears the unit before the return flow, matching the cleared unit that
					// updateStatus sets on selected rows when returning.
					detail.setZsgdwid(null);
					openReturnReason(detail);
				}
			});
			sureRadio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					markPassed(detail);
				}
			});

			fcPassLayout.setVisibility(View.GONE);

			// Read-only hides every editing control and puts the number and room name together in
			// the room label.
			if(readOnly){
				radioButtonLayout.setVisibility(View.GONE);
				checkImage.setVisibility(View.GONE);
				sgdwLayout.setVisibility(View.GONE);

				// The three &#160; entities become non-breaking spaces between the row number and
				// the room name.
				roomText.setText(Integer.toString((position + 1)) + Html.fromHtml("&#160;&#160;&#160;") + roomName);

			}else{
				// On the pad layout the number and room name share the position label and the room
				// label is hidden; otherwise the room label shows the name alone.
				if(UiUtils.isBetaOrFinalPad(context)){
					pointPosition.setText("" + (position + 1) + Html.fromHtml("&#160;&#160;&#160;") + roomName);
					roomText.setVisibility(View.GONE);
				}else{
					roomText.setText(roomName);
				}
			}

			problemPartText.setVisibility(View.VISIBLE);
		}else if(2 == viewMode){
			roomText.setText(Integer.toString((position + 1)) + Html.fromHtml("&#160;&#160;&#160;") + roomName);
			pointPosition.setVisibility(View.GONE);
			checkImage.setVisibility(View.VISIBLE);
			passLayout.setVisibility(View.GONE);
			zghLayout.setVisibility(View.GONE);
			fcLayout.setVisibility(View.GONE);
			reportRectifyDateLayout.setVisibility(View.GONE);
            distanceText.setVisibility(View.VISIBLE);
			fcPassLandLayout.setVisibility(View.GONE);
			fcPassPassLayout.setVisibility(View.GONE);
			if (afterView != null){
				afterView.setVisibility(View.GONE);
				fcView.setVisibility(View.GONE);
			}

			sgdwText.setVisibility(View.GONE);

            //距离还有多少天
            distanceText.setVisibility(View.VISIBLE);
            // daysBetween(checkDate, today) at or below zero is shown as days remaining using its
            // absolute value; above zero is shown as days overdue. For example, -3 shows 3 days
            // remaining and 2 shows 2 days overdue.
            if (!TextUtils.isEmpty(detail.getCheckDate())) {
                int days = DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date()));
                if (days <= 0) {
                    distanceText.setText(String.format("剩余%d天", Math.abs(DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date())))));
                    distanceText1.setText(String.format("剩余%d天", Math.abs(DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date())))));
                } else {
                    distanceText.setText(String.format("逾期%d天", DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date()))));
                    distanceText1.setText(String.format("逾期%d天", DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date()))));
                }
            }


			fcPassLayout.setVisibility(View.GONE);
			reportFindLayout.setVisibility(View.GONE);

			// Both branches show the same layout, so pad and phone match here.
			if (UiUtils.isBetaOrFinalPad(context)){
				reportFindLayout1.setVisibility(View.VISIBLE);
			}else{
				reportFindLayout1.setVisibility(View.VISIBLE);
			}

			problemPartText.setVisibility(View.VISIBLE);

			sgdwLayout.setVisibility(View.VISIBLE);
			if (this.room != null) {
				bindConstructionUnit(detail, unitText, qmConstructionUnitInfo,
						(new QmConstructionUnitInfoMgr(context)).findUnitsMergedByIds(
								"01", this.room.getProjectCode(), this.room.getBanCode(), new String[]{"007"}));
			}
		}else if(3 == viewMode){
			roomText.setText(Integer.toString((position + 1)) + Html.fromHtml("&#160;&#160;&#160;") + roomName);
			sgdwText.setVisibility(View.VISIBLE);
			sgdwLayout.setVisibility(View.GONE);
			reportFindLayout.setVisibility(View.VISIBLE);
			passLayout.setVisibility(View.VISIBLE);
			fcLayout.setVisibility(View.VISIBLE);
			checkImage.setVisibility(View.VISIBLE);
			radioGroup2.setVisibility(View.VISIBLE);

			distanceText.setVisibility(View.VISIBLE);

			if(UiUtils.isBetaOrFinalPad(context)){
				reportFindLayout1.setVisibility(View.VISIBLE);
				reportFindLayout.setVisibility(View.GONE);
			}

			fcPassLandLayout.setVisibility(View.GONE);
			fcPassPassLayout.setVisibility(View.GONE);

			setupGrid(true, picAfterGrid, detail, 2, false);
			// Only this grid passes true as setupGrid's flag.
			setupGrid(true, fcPicGrid, detail, 3, true);
			List<QmCheckPhoto> fcPics =  getPhotosByType(detail, 3);
			// isShown also depends on the parent views being visible, so the grid is hidden for
			// lack of photos only when it would otherwise be on screen.
			if(fcPicGrid.isShown()){
				if(fcPics != null && !fcPics.isEmpty())
					fcPicGrid.setVisibility(View.VISIBLE);
				else
					fcPicGrid.setVisibility(View.GONE);
			}
			contentLayout.setVisibility(View.GONE);

			//计算距离
			if (DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date())) <= 0){
				distanceText.setText(String.format("剩余%d天", Math.abs(DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date())))));
				distanceText1.setText(String.format("剩余%d天", Math.abs(DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date())))));
			} else{
				distanceText.setText(String.format("逾期%d天", DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date()))));
				distanceText1.setText(String.format("逾期%d天", DateUtils3.daysBetween(detail.getCheckDate(), DateUtils3.toDateString(new Date()))));
			}

			fcPassLayout.setVisibility(View.GONE);

			// Read-only hides the pass/fail and selection controls and keeps only the report
			// summary block.
			if (readOnly){
				passLayout.setVisibility(View.GONE);
				fcLayout.setVisibility(View.GONE);
				checkImage.setVisibility(View.GONE);
				reportFindLayout.setVisibility(View.GONE);
				reportFindLayout1.setVisibility(View.VISIBLE);
			}

			problemPartText.setVisibility(View.VISIBLE);
		}else if( 4 == viewMode){
			roomText.setText(Integer.toString((position + 1)) + Html.fromHtml("&#160;&#160;&#160;") + roomName);
			sgdwText.setVisibility(View.VISIBLE);
			passLayout.setVisibility(View.GONE);
			distanceText.setVisibility(View.VISIBLE);
			sgdwLayout.setVisibility(View.GONE);
			checkImage.setVisibility(View.GONE);
			radioGroup2.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			reportFindLayout1.setVisibility(View.GONE);
			fcPhotoImage.setVisibility(View.GONE);

			if (readOnly){
				problemPartText.setVisibility(View.GONE);
			}else {
				problemPartText.setVisibility(View.VISIBLE);
			}

			//复查通过的时间
			String[] fcDate = null;
			// fcDate stays null when the review date is empty; the early/late text below then is
			// not set.
			if (!TextUtils.isEmpty(detail.getFcDate())) {
				fcDate = detail.getFcDate().split(" ");
				if (fcDate != null && fcDate.length == 2) {
					fcPassDateText.setText(String.format("复查通过日期：%s", fcDate[0]));
					fcPassDateLandText.setText(String.format("复查通过日期：%s", fcDate[0]));
				} else {
					fcPassDateText.setText(String.format("复查通过日期：%s", detail.getFcDate()));
					fcPassDateLandText.setText(String.format("复查通过日期：%s", detail.getFcDate()));
				}
			}

			//复查工程师
			if (!TextUtils.isEmpty(detail.getUserName())){
					fcPassTbrText.setText(String.format("复查工程师：%s", detail.getUserName()));
					fcPassTbrLandText.setText(String.format("复查工程师：%s", detail.getUserName()));
			}

			setupGrid(true, picAfterGrid, detail, 2, false);
			setupGrid(true, fcPicGrid, detail, 3, false);
			setupGrid(true, fcPassPicGrid, detail, 3, false);

			// Compares the due date with the review date: at or below zero shows how many days
			// early, above zero how many days late. For example, -2 shows 2 days early.
			if (!TextUtils.isEmpty(detail.getCheckDate()) && fcDate != null && !TextUtils.isEmpty(fcDate[0])){
				// 按复查通过日期计算提前或逾期完成的天数
				if (DateUtils3.daysBetween(detail.getCheckDate(), fcDate[0]) <= 0){
					distanceText.setText(String.format("提前%d天完成", Math.abs(DateUtils3.daysBetween(detail.getCheckDate(), fcDate[0]))));
				} else{
					distanceText.setText(String.format("逾期%d天完成", DateUtils3.daysBetween(detail.getCheckDate(), fcDate[0])));
				}
			}

			// The pad layout keeps the pass-pass panel and hides the other two review panels; the
			// phone layout hides only the pass-pass panel.
			if (UiUtils.isBetaOrFinalPad(context)){
				fcPassLayout.setVisibility(View.GONE);
				fcLayout.setVisibility(View.GONE);
			}else{
				fcPassPassLayout.setVisibility(View.GONE);
			}
		}

		// Tapping the position only records the row index; it opens nothing.
		pointText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = position;
			}
		});
		final TextView checkItemView = checkItemText;
		// Shows the full check-item label text in a transparent dialog, which helps when the row
		// truncates it.
		checkItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPosition = position;
				View view = LayoutInflater.from(context).inflate(R.layout.view_text_content, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_content);
				textView.setText(checkItemView.getText());
				DialogHelper.showTransparentViewDialog(context, view);
			}
		});

		final TextView descView = descText;
		descText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(R.layout.view_text_content, null);
				TextView textView = (TextView) view.findViewById(R.id.tv_content);
				textView.setText(descView.getText());
				DialogHelper.showTransparentViewDialog(context, view);
			}
		});

		// dtype "9" switches to the alternate content block and shows only the room line.
		if (!TextUtils.isEmpty(detail.getDtype()) && detail.getDtype().equals("9")){
			contentOne.setVisibility(View.VISIBLE);
			contentTwo.setVisibility(View.GONE);
			itemRoomText.setText("房间 : " + roomName);
		}
	}

	/**
	 * Flips the selection, saves the record so that the flag persists, reports the new count, and
	 * rebinds.
	 */
	private void toggleSelect(QmReViewDetail detail){
		detail.setSelect(!detail.isSelect());
		reviewMgr.fillSgdwid(detail);
		reviewMgr.save(detail);
		//记录数量
		if (selectListener != null) {
			int checkCount = countSelected();
			selectListener.onCheckCountChanged(checkCount);
		}
		this.notifyDataSetChanged();
	}

	//设置面板的显示和隐藏
	private void setPanelVisibility(QmReViewDetail detail, RelativeLayout fcLayout, RelativeLayout beforeLayout, RelativeLayout zghLayout,
								   RelativeLayout reportDateLayout, RelativeLayout passLayout, RelativeLayout reportRectifyDateLayout, RelativeLayout reportFindLayout,
									RelativeLayout fcPassLandLayout, RelativeLayout fcPassPassLayout, RelativeLayout fcPassLayout){
		// One flag drives all ten panels together; bindViewHolder's mode branches run after this
		// and may hide some again.
		if(detail.isShowALL()){
			fcLayout.setVisibility(View.VISIBLE);
			beforeLayout.setVisibility(View.VISIBLE);
			zghLayout.setVisibility(View.VISIBLE);
			reportDateLayout.setVisibility(View.VISIBLE);
			passLayout.setVisibility(View.VISIBLE);

			reportRectifyDateLayout.setVisibility(View.VISIBLE);
			reportFindLayout.setVisibility(View.VISIBLE);
			fcPassLandLayout.setVisibility(View.VISIBLE);
			fcPassPassLayout.setVisibility(View.VISIBLE);
			fcPassLayout.setVisibility(View.VISIBLE);
		}else{
			fcLayout.setVisibility(View.GONE);
			beforeLayout.setVisibility(View.GONE);
			zghLayout.setVisibility(View.GONE);
			reportDateLayout.setVisibility(View.GONE);
			passLayout.setVisibility(View.GONE);

			reportRectifyDateLayout.setVisibility(View.GONE);
			reportFindLayout.setVisibility(View.GONE);
			fcPassLandLayout.setVisibility(View.GONE);
			fcPassPassLayout.setVisibility(View.GONE);
			fcPassLayout.setVisibility(View.GONE);
		}
	}


	/***
	 * 获取当前条件下的照片集合
	 */
	private List<QmCheckPhoto> getPhotosByType(QmReViewDetail detail,
			int photoType) {
		// Returns a new list, empty when the detail or its photo list is null or empty. Phototype
		// is compared as a string, so type 3 matches "3". A photo with a null phototype would
		// throw.
		List<QmCheckPhoto> photos = new ArrayList<QmCheckPhoto>();

		if (detail != null && detail.getPhotos() != null
				&& !detail.getPhotos().isEmpty())
			for (QmCheckPhoto photo : detail.getPhotos()) {
				if (photo.getPhototype().equals(Integer.toString(photoType)))
					photos.add(photo);
			}

		return photos;
	}

	/***
	 * 获取选择的数据集合
	 */
	public List<QmReViewDetail> collectSelected() {
		// Besides collecting, it changes every row, selected or not: dtype "12" gets status "2",
		// and the current user's name and id are written to the row. In mode 3 it returns null
		// instead of a list when a selected row has status "0" with no type-3 photo stored in the
		// database, or status "-1" (the toast names the 1-based row). Callers must treat null as
		// "not ready to submit".
		List<QmReViewDetail> details = new ArrayList<QmReViewDetail>();
		for (int i = 0; i < items.size(); i++) {
			QmReViewDetail detail = items.get(i);
			if(!TextUtils.isEmpty(detail.getDtype()) && detail.getDtype().equals("12"))
				detail.setStatus("2");

			detail.setUserName(UserSession.getUserName(context));
			detail.setUserid(UserSession.getUserId(context));
			if (detail.isSelect()) {
				details.add(detail);
				if (3 == viewMode) {
					if ("0".equals(detail.getStatus())) {
						List<QmCheckPhoto> photos = photoMgr
								.listByDetailAndType(detail.getSourceId(), 3);
						if (photos.size() == 0) {
							ToastUtils.showShort(context, context.getString(R.string.zg_no_pass));
							return null;
						}
					} else if("-1".equals(detail.getStatus())){
						ToastUtils.showShort(context, String.format("请完善第%d条的复查是否通过", i + 1));
						return null;
					}
				}
			}
		}
		return details;
	}

	/**
	 * =====================================================
	 * 整改通过
	 * =====================================================
	 */
	public void markPassed(QmReViewDetail detail) {
		// Passing uses status "1", an empty reason and dtype "11"; through updateStatus it affects
		// only this row, even when the row is selected.
		updateStatus("1", "","11", detail);
	}

	/**
	 * =====================================================
	 * 整改不通过，选择退回原因
	 * =====================================================
	 */
	public void openReturnReason(QmReViewDetail detail) {
		// Rebuilds the common-reason list from zfl "07" each time, loads the history under a fixed
		// cache key, and opens the reason picker for result code 10011. The host activity must
		// hand that result to onReturnResult.
		if (commonInfos != null) {
			commonInfos.clear();
		}

		List<SelectItem> selectItems = (new QmReturnCommonLanguageMgr(context)).listSelectItemsByZfl("07");
		addSelectItems(selectItems);
		Intent intent = ProblemPartActivity.createIntent(context, 1);
		intent.putExtra("title", context.getResources().getString(R.string.ys_zxgzm));
		String cacheKey = HistoryCacheUtil.buildKey("commontent", "tackback");
		historyInfos = HistoryCacheUtil.load(context, cacheKey);
		intent.putParcelableArrayListExtra("basecommon", commonInfos);
		intent.putParcelableArrayListExtra("basehistory", historyInfos);
		intent.putExtra("zjcjg", "tackback");
		intent.putExtra("isEdit", false);
		intent.putExtra("type", 2);
		((DecorationItemActivity)context).startActivityForResult(intent, 10011);
	}

	/**
	 * Each reason enters unselected ("0"), so the picker starts with nothing chosen.
	 */
	private void addSelectItems(List<SelectItem> selectItems) {
		for (int i = 0; i < selectItems.size(); i++) {
			BaseCommonInfo baseCommonInfo = new BaseCommonInfo();
			baseCommonInfo.setCommontent(selectItems.get(i).getStrDesc());
			baseCommonInfo.setSelect("0");
			commonInfos.add(baseCommonInfo);
		}
	}

	// 设置公共状态
	private void updateStatus(String status, String retuenFlag, final String dType,
			QmReViewDetail detail) {
		// An unselected row gets the change alone. For a selected row, status "2" is applied to
		// every selected row, each with its unit cleared, while status "1" is applied only to the
		// given row. For example, returning row 2 while rows 1, 2 and 4 are selected marks all
		// three as returned; passing row 2 marks only row 2. Any other status on a selected row
		// changes nothing, but the list still rebinds.
		if (!detail.isSelect())
			applyStatus(status, retuenFlag, dType, detail);
		else {
			if (!TextUtils.isEmpty(status) && "2".equals(status)) {
				if (items != null && !items.isEmpty()) {
					for (QmReViewDetail qmReViewDetail : items) {
						if (qmReViewDetail.isSelect()) {
							qmReViewDetail.setZsgdwid("");
							applyStatus(status, retuenFlag, dType,
									qmReViewDetail);
						}
					}
				}
			} else if (!TextUtils.isEmpty(status) && "1".equals(status)) {
				applyStatus(status, retuenFlag, dType, detail);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 设置详情的具体数据
	 */
	private void applyStatus(String status, String returnMsg, String dType, QmReViewDetail detail){
		// Stamps the checking user and the current time, stores the reason (empty when passing),
		// fills the unit id and saves.
		detail.setStatus(status);
		detail.setDtype(dType);
        detail.setCheckUserid(UserSession.getUserId(context));
        detail.setCheckTime(DateUtils3.formatDateTime(new Date()));
        detail.setCheckUsername(UserSession.getUserName(context));
		detail.setReturnMsg(returnMsg);
        reviewMgr.fillSgdwid(detail);
        reviewMgr.save(detail);
	}

	
	// ----------------------------------------------------------------
	// 相机代码
	// ----------------------------------------------------------------

	/***
	 * 启动相机
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestCameraPermission(int position) {

		// The camera opens at once when permission is held; otherwise only the request is made
		// with code 1, and the camera is not opened by this call.
		if (PermissionUtil.checkCameraPermission()) {
			openCamera(position);
		} else {
			((BaseActivity) context).requestPermissions(
					new String[] { Manifest.permission.CAMERA },
					1); // 动态申请相机权限
		}
	}

	/***
	 * 打开相机
	 */
	private void openCamera(int position) {
		// Builds the photo name parameters from the row's check item and, when found, its project
		// classification for zfl "07", plus the project from checkEntry. The generated path is
		// kept in photoPath because the system camera writes to that file and openTuyaEditor later
		// passes it on.
		QmReViewDetail detail = items.get(position);
		String checkItem = null;
		String checkItemCode = null;
		String projectclassifydesc = null;
		String projectclassifycode = null;

		if (detail != null && !TextUtils.isEmpty(detail.getCheckitemid())) {
			checkItem = detail.getCheckitem();
			checkItemCode = detail.getCheckitemid();
			QmProjectclassifyInfo qmProjectclassifyInfo = (new QmProjectclassifyInfoMgr(context))
					.findByCheckProjectCode(detail.getCheckitemid(), "07");
			if(qmProjectclassifyInfo != null &&
					!TextUtils.isEmpty(qmProjectclassifyInfo.getProjectclassifycode())){
				projectclassifydesc = qmProjectclassifyInfo.getProjectclassifydesc();
				projectclassifycode = qmProjectclassifyInfo.getProjectclassifycode();
			}

		}

		// 启动相机
		String status = Environment.getExternalStorageState();
		ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
		params.setCheckDate(DateUtils3.toDateString(new Date()));
		if (!TextUtils.isEmpty(checkEntry.getProjectCode())){
			params.setProjectdesc(checkEntry.getProjectDesc());
			params.setProjectCode(checkEntry.getProjectCode());
		}
		if (!TextUtils.isEmpty(checkItemCode)){
			params.setCheckProjectcode(checkItemCode);
		}
		if (!TextUtils.isEmpty(checkItem)){
			params.setCheckProjectdesc(checkItem);
		}

		if(!TextUtils.isEmpty(projectclassifycode)){
			params.setProjectclassifycode(projectclassifycode);
		}
		if(!TextUtils.isEmpty(projectclassifydesc)){
			params.setProjectclassifydesc(projectclassifydesc);
		}

			photoPath = ImageNamedUtil.generateImagePath("装修工作面", params);
		// The capture intent runs only when external storage is mounted; otherwise a toast asks
		// the user to check the storage card. The parent folder is created first so that the
		// camera has somewhere to write.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// 定义Action字符串
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			final File out = new File(photoPath);
			File p = out.getParentFile();
			if (!p.exists()) {
				p.mkdirs();
			}
			// 指定要拍摄的文件
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			((DecorationItemActivity)context).startActivityForResult(intent, 10007);
		} else {
			ToastUtils.showLong(context, "请确认已经插入SD卡");
		}
	}

	/**
	 * Opens the in-app camera for up to 3 shots under subPath "3/07/<project code without
	 * slashes>/<yyyyMMdd>/", passing the existing photos so that they show alongside new ones. A
	 * project code of "A/B" becomes the folder "AB". It uses request code 10007, the same as
	 * openCamera and openFileSelector, so the host cannot tell these results apart by code.
	 */
	public void openCameraForPhotos(List<QmCheckPhoto> photos, QmCheckDetail detail){
		String rooPath = C.StoragePaths.IMG_DIR;
		String checkDate = DateUtils3.formatNow("yyyyMMdd");
		String subPath = "3" + File.separator + "07" + File.separator + detail.getProjectCode().replace("/", "")
				+ File.separator + checkDate + File.separator;
		int maxSelectCount = 3;

		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra("maxTakePhotoCount", maxSelectCount); //最多可拍摄张数
		intent.putExtra("tisString", "点击底部图片，进入编辑"); //提示语
		intent.putExtra("rootPath", rooPath);
		intent.putExtra("subPath", subPath);
		intent.putExtra("clone_object", new QmCheckPhoto());
        ArrayList<Object> objects = new ArrayList<Object>();

        for (QmCheckPhoto photo : photos){
            objects.add(photo);
        }
		intent.putExtra("passExistPhotos", objects);
		((Activity)context).startActivityForResult(intent,10007);
	}

	/**
	 * Sends the current row, the last camera path and photoSum to the photo editor with request
	 * code 10008; the position in the bundle lets the result find the row again.
	 */
	public void openTuyaEditor(){

		QmReViewDetail detail = items.get(currentPosition);
		Intent intent = new Intent(context,TuyaPhotoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PHOTOED_PIC_SUM", photoSum);
		bundle.putString("MENU_CATEGORY", "装修工作面移交");
		bundle.putString("CAMERA_PROJECT_CODE", detail.getZprojNo());
		bundle.putBoolean("PHOTOED_PIC_CLICKEDIT", true);
		bundle.putString("PHOTOED_PIC_ZFL", "07");
		bundle.putString("CAMERA_PHOTO_SHOW_NAME", detail.getCheckitemid());
		bundle.putInt("MAX_PHOTO", 3);
		bundle.putInt("type", 1);
		bundle.putString("photoPath", photoPath);
		bundle.putInt("position", currentPosition);
		bundle.putInt("CAMERA_PHOTO_SHOW_TYPE", 3);
		intent.putExtras(bundle);
		((DecorationItemActivity)context).startActivityForResult(intent, 10008);
	}

	/**
	 * Replaces all type-3 photos of the current row with the given list. Each new photo gets a
	 * fresh UUID as javaid and an object name "img/<register user id>/<project code without
	 * slashes>/3/<zfl>/<uuid>.jpg". It is marked not synced, typed "3" and linked to the row's
	 * sourceId. Old type-3 photos are removed from the row and the database before the new ones
	 * are saved, so the row ends with exactly the new list of that type.
	 */
	public void savePhotos(List<QmCheckPhoto> photos){
		QmReViewDetail detail = items.get(currentPosition);
		for (QmCheckPhoto photo : photos) {
			String picId = StringUtils.generateUuid();
			photo.setJavaid(picId);
			String bucket = SharedPrefsUtils.getValue(
					context.getApplicationContext(), "bunket", "");
			StringBuffer sb = new StringBuffer();
			String projectCode = checkEntry.getProjectCode();
			sb = sb.append("img/").append(detail.getRegisterUserid())
					.append("/").append(projectCode.replace("/", ""))
					.append("/").append("3")
					.append("/").append(detail.getZfl()).append("/")
					.append(picId).append(".jpg");
			photo.setZbucket(bucket);
			photo.setZobject_name(sb.toString());
			photo.setProjectCode(checkEntry.getProjectCode());
			photo.setAlreadySyncFlag("0");
			photo.setPhotoDate(DateUtils3.formatDateTime(new Date()));

			photo.setPhototype("3");
			photo.setRel_detailid(detail.getSourceId());

		}

		List<QmCheckPhoto> oldPhotos = new ArrayList<>();
		for (QmCheckPhoto photo : detail.getPhotos()){
            if (photo.getPhototype().equals("3")){
                oldPhotos.add(photo);
            }
        }
        detail.getPhotos().removeAll(oldPhotos);
		detail.getPhotos().addAll(photos);
		new QmCheckPhotoMgr(context).deletePhotoList(oldPhotos);
		new QmCheckPhotoMgr(context).saveOrUpdatePhotoList(photos);
        notifyDataSetChanged();
	}

	/**
	 * Removes the photos from the database by javaid only; detail photo lists in memory are not
	 * changed here.
	 */
	public void deletePhotos(List<QmCheckPhoto> photos){
		for (QmCheckPhoto photo : photos) {
			new QmCheckPhotoMgr(context).deleteByJavaId(photo.getJavaid());
		}
	}

    /**
     * Clamps currentPosition to the last row when the list has shrunk: with 3 rows and a stored
     * position of 5 it returns row 2 and keeps 2. It returns null for an empty list.
     */
    public QmReViewDetail getCurrentDetail(){
		if (items.size() != 0) {
			if (currentPosition > items.size() - 1) {
				currentPosition = items.size() - 1;
			}
			return items.get(currentPosition);
		}
        return null;
	}

	//每一条填充施工单位
	private void bindConstructionUnit(final QmReViewDetail reviewDetail,
									  final TextView unitText, QmConstructionUnitInfo qmConstructionUnitInfo,
									  final List<QmConstructionUnitInfo> units) {
		// When the check item's classification is "0003", the "014" units are added to the
		// candidates and duplicates are removed. This changes the list passed in, which callers
		// create new for each bind.
		QmCheckProjectInfo checkProjectInfo = new QmCheckProjectInfoMgr(context).findByCodeAndFl(reviewDetail.getCheckitemid(), "07");

		if (checkProjectInfo != null && !StringUtils.isBlank(checkProjectInfo.getProjectclassifycode())
				&& checkProjectInfo.getProjectclassifycode().equals("0003")) {
			List<QmConstructionUnitInfo> list = new QmConstructionUnitInfoMgr(context)
					.findUnitsMergedByIds("01", room.getProjectCode(), room.getBanCode(), new String[]{"014"});
			units.addAll(list);
			removeDuplicateUnits(units);
		}


			// The label shows the row's current unit if it has one. With exactly one candidate,
			// that unit is shown and written to the row in memory. Otherwise the label is empty
			// with a hint.
			if (qmConstructionUnitInfo != null && !TextUtils.isEmpty(qmConstructionUnitInfo.getConstructionUnitQc())) {
				unitText.setText(qmConstructionUnitInfo.getConstructionUnitQc());
			} else if (units != null && units.size() == 1) {
				unitText.setText(units.get(0).getConstructionUnitQc());
				reviewDetail.setZsgdwid(units.get(0).getConstructionUnitId());
			} else {
				unitText.setText("");
				unitText.setHint(context.getResources().getString(R.string.select_himt_dw));
			}

			// With no candidates, the chooser is not wired and the row's unit id is set to "-1".
			if (units != null && !units.isEmpty()) {
				unitText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ChoiceDialog.Builder(context).setIndicatorView(unitText).setTitle("请选择施工单位")
								.setSingleChoiceItems(units.toArray(new Object[units.size()]), -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								QmConstructionUnitInfo unitInfo = units.get(which);
								// For an unselected row, the chosen unit goes to this row and,
								// when the linked check detail has a header, to that detail and
								// header too.
								if (!reviewDetail.isSelect()) {
									String zsgdwid = unitInfo.getConstructionUnitId();
									reviewDetail.setZsgdwid(zsgdwid);
									reviewMgr.fillSgdwid(reviewDetail);
									QmCheckDetail rel_detail = QmCheckDetailMgr.getInstance().findFirstByJavaId(reviewDetail.getSourceId());
									if (rel_detail != null && !TextUtils.isEmpty(rel_detail.getRel_zjavaid())) {
										rel_detail.setConstructionUnitId(zsgdwid);
										rel_detail.setConstructionUnitQc(unitInfo.getConstructionUnitQc());
										QmCheckDetailMgr.getInstance().save(rel_detail);
										QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
										QmCheckHeader header = headerMgr.findByJavaId(rel_detail.getRel_zjavaid());
										if (header != null) {
											header.setZsgdwid(zsgdwid);
											header.setConstructionUnitQc(unitInfo.getConstructionUnitQc());
											headerMgr.saveHeader(header);
										}
									}
								} else if (items != null && !items.isEmpty()) {
									QmCheckHeaderMgr headerMgr = new QmCheckHeaderMgr(context);
									for (QmReViewDetail selectReviewDetail : items) {
										if (selectReviewDetail.isSelect()) {
											selectReviewDetail.setZsgdwid(unitInfo.getConstructionUnitId());
											QmCheckDetail rel_detail = QmCheckDetailMgr.getInstance().findFirstByJavaId(selectReviewDetail.getSourceId());
											if (rel_detail != null && !TextUtils.isEmpty(rel_detail.getRel_zjavaid())) {
												QmCheckHeader header = headerMgr.findByJavaId(rel_detail.getRel_zjavaid());
												if (header != null) {
													header.setZsgdwid(unitInfo.getConstructionUnitId());
													header.setConstructionUnitQc(unitInfo.getConstructionUnitQc());
													headerMgr.saveHeader(header);
												}
											}
											applyStatus("1", "", "11", selectReviewDetail);
										}
									}
								}
								notifyDataSetChanged();
							}
						}).create().show();
					}
				});
			} else {
				reviewDetail.setZsgdwid("-1");
			}
	}

/**
 * Keeps the first occurrence of each unit id. The inner loop walks backwards so a removal does not
 * shift the indices still to be checked. For example, ids [a, b, a, c, b] become [a, b, c].
 */
private void removeDuplicateUnits(List<QmConstructionUnitInfo> units){
	if (units != null && !units.isEmpty()){
		for (int i = 0; i < units.size() -1; i++){
			for (int j = units.size()-1; j > i; j--){
				if (units.get(j).getConstructionUnitId().equals(units.get(i).getConstructionUnitId())){
					units.remove(j);
				}
			}
		}
	}
}

	/**
	 * A non-empty reason returns the row: status "2", dtype "12", with the reason as return
	 * message, spread to all selected rows by updateStatus if this row is selected. A null result
	 * or an empty reason passes the row instead.
	 */
	public void onReturnResult(Intent data){
		QmReViewDetail detail = items.get(currentPosition);
		if (data != null){
			String cause = data.getStringExtra("qmCommonOptionInfo");

			if (!TextUtils.isEmpty(cause)){
				updateStatus(Integer.toString(2), cause, "12", detail);
			}else{
				markPassed(detail);
			}
		}else {
			markPassed(detail);
		}
	}

	/**
	 * Sets every row's flag without saving and without notifying the count listener; an empty list
	 * returns before rebinding.
	 */
	public void selectAll(boolean flag) {
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setSelect(flag);
			}
		} else
			return;
		this.notifyDataSetChanged();


	}

	/**
	 * With flag false it clears every row and returns 0. With flag true, dtype 10, 11 or 12 is
	 * always selected. Otherwise mode 3 selects status "1" or "-1", and selects "0" only with a
	 * type-3 photo. Mode 1 selects only "1" or "2", and mode 2 selects everything. In other modes
	 * the row keeps its current flag. For example, in mode 3 a dtype "5" row with status "0" and
	 * no photos stays unselected. The return value counts the selected rows; nothing is saved.
	 */
	public int applySelectionRule(boolean flag) {
		int checkCount = 0;
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				QmReViewDetail detail = items.get(i);
				if(flag){
					if (detail.getDtype().equals("11") || detail.getDtype().equals("12") || detail.getDtype().equals("10")){
						detail.setSelect(true);
					}else{
						String status = detail.getStatus() == null ? "" : detail.getStatus();
						if (3 == viewMode){
							if (status.equals("1") || status.equals("-1")){
								detail.setSelect(true);
							}else if (status.equals("0")) {
								List<QmCheckPhoto> photos = getPhotosByType(items.get(i), 3);
								//当有返修照片时允许提交
								if(photos != null &&
										!photos.isEmpty()){
									detail.setSelect(true);
								}else{
									detail.setSelect(false);
								}
							}else {
								detail.setSelect(false);
							}
						}else if (1 == viewMode){

							if (!status.equals("1") && !status.equals("2")){
								detail.setSelect(false);
							}else{
								detail.setSelect(true);
							}
						}else if (2 == viewMode){
							detail.setSelect(true);
						}
					}
					if (detail.isSelect()){
						checkCount ++;
					}
				}else{
					detail.setSelect(flag);
				}


			}
		} else
			return checkCount;
		this.notifyDataSetChanged();
		return checkCount;
	}

	/**
	 * Counts over the whole list, not only visible rows; returns 0 for a null or empty list.
	 */
	private int countSelected(){
		int checkCount = 0;
		if (items != null && !items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				QmReViewDetail detail = items.get(i);
				if (detail.isSelect()){
					checkCount++;
				}
			}
		}
		return checkCount;
	}


	/**
	 * The null guard applies only when isListLayout is false; every call here passes true, so
	 * detail must be non-null. The grid gets the row's photos of one type, the flag, and whether
	 * the row's status differs from "1".
	 */
	private void setupGrid(boolean isListLayout, GridView gridview,
			QmReViewDetail detail, final int photoType, final boolean flag) {
		if (!isListLayout && detail == null) {
			return;
		}
		List<QmCheckPhoto> photos = new ArrayList<QmCheckPhoto>();
		for (QmCheckPhoto photo : detail.getPhotos()) {
				if(photo.getPhototype().equals("" + photoType))
					photos.add(photo);
		}

		gridview.setAdapter(new ProblemImageAdapter(context,
				photos, flag, !"1".equals(detail.getStatus()), new ProblemImageAdapter.OnPhotoClickListener() {
			@Override
			public void onPhotoClick(List<QmCheckPhoto> views, QmCheckPhoto photo, int position) {
				List<QmCheckPhoto> photos = detail.getPhotos();
				if(photos != null){
					int index = photos.indexOf(photo);
					openBrowser(photos, index);
				}
			}

				@Override
				public boolean isUseClick() {
					// Photo taps take effect only in mode 3.
					return viewMode == 3;
				}
			},

				new ProblemImageAdapter.OnActionListener() {
					@Override
					public void onAction(boolean success, Object obj) {
						removePhoto(success, (QmCheckPhoto) obj);
					}

					// After a successful action the photo is removed from the row's list in memory
					// only, then the list rebinds.
					public void removePhoto(boolean success, QmCheckPhoto photo) {
						if (success) {
									List<QmCheckPhoto> photos = detail.getPhotos();
									if(photos != null){
										photos.remove(photo);
										notifyDataSetChanged();
									}
						}
					}
				}));
		gridview.setVisibility(View.VISIBLE);
	}

	private void openBrowser(List<QmCheckPhoto> photos,
			int index) {
		// Passes each photo's local path, bucket and object name so that the viewer can load from
		// disk or download; needDownLoad is always true here.
		Intent intent = new Intent(context,
				BrowseImagePopActivity.class);
		intent.putExtra("imageIndex", index);

		ArrayList<BrowseImagePopActivity.ImageBean> imageBeans = new ArrayList<BrowseImagePopActivity.ImageBean>();
		for (QmCheckPhoto photo : photos) {
			imageBeans.add(new BrowseImagePopActivity.ImageBean(photo.getImgpath(), photo.getZbucket(), photo.getZobject_name(), ""));
		}
		intent.putExtra("imageBeanDate", imageBeans);
		intent.putExtra("needDownLoad", true);
		context.startActivity(intent);

	}

	/**
	 * 打开照片选择器
	 *
	 * @param detail 整改记录
     */
	public void openFileSelector(List<QmCheckPhoto> photos, QmReViewDetail detail, String photoType){

		// Opens the file selector under "3/<zfl>/<project number without slashes>/<yyyyMMdd>/",
		// pre-filling the local paths of the photos of the given type, with at most 3. Its result
		// also uses request code 10007.
		String rootPath = C.StoragePaths.IMG_DIR;
		String checkDate = DateUtils3.formatNow("yyyyMMdd");
		String subPath = "3" + File.separator + detail.getZfl() +
				File.separator + detail.getZprojNo().replace("/", "")+File.separator + checkDate + File.separator;
		ArrayList<String> photosPath = new ArrayList<>();

		for (QmCheckPhoto photo : photos){
			if(photoType.equals(photo.getPhototype())){
				photosPath.add(photo.getLocalPath());
			}
		}

		String photoNamePrefix = "";
		Intent intent = new Intent(context, SelectFilesDialogActivity.class);
		intent.putExtra("ROOTPATH", rootPath);
		intent.putExtra("SUBPATH", subPath);
		intent.putExtra("PHOTONAMEPREFIX", photoNamePrefix);
		intent.putExtra("PASSEXISTPHOTOS", photosPath);
		intent.putExtra("isSelectFile", false);
		intent.putExtra("maxTakePhotoCount", 3);
		((Activity)context).startActivityForResult(intent,10007);

	}

	/**
	 * Returns an empty list for null or empty input, so the filter query always gets a list.
	 */
	private ArrayList<String> collectUnitIds(List<QmConstructionUnitInfo> units){
		ArrayList<String> unitIds = new ArrayList<>();
		if(units != null && !units.isEmpty()){
			for (QmConstructionUnitInfo qmConstructionUnitInfo : units){
				unitIds.add(qmConstructionUnitInfo.getConstructionUnitId());
			}
		}
		return unitIds;
	}

	/**
	 * Collects room numbers (zfjNo) for the filter query; null or empty input gives an empty list.
	 */
	private List<String> collectRoomCodes(List<QmRoom> listQmRoom) {
			List<String>strings = new ArrayList<>();
			if (listQmRoom != null && !listQmRoom.isEmpty()){
				for (QmRoom room : listQmRoom){
					strings.add(room.getZfjNo());
				}
			}
			return strings;
	}
}
