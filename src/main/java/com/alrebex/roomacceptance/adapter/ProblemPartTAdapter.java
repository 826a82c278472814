/*
 * Backs a list of inspection problem rows for one room. The constructor or updateRoom loads the
 * rows, and each bind fills in the check item, construction unit, level, location, result and
 * photos. Row controls store the clicked row in the shared position field, then show a dialog or
 * start an activity. The public result methods later write into items.get(position), so they must
 * run after the matching click. validateAndSave stops at the first incomplete row, records its
 * one-based index and a PROBLEM kind so the next bind outlines that field, and otherwise saves
 * photos, headers and then all details.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonConfigInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCommonOptionInfoMgr;
import com.alrebex.roomacceptance.mgr.QmConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmCommonConfigInfo;
import com.alrebex.roomacceptance.model.QmCommonOptionInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.CheckItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.FloorActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 检查问题列表适配器
 */
public class ProblemPartTAdapter extends CachedHolderAdapter<QmCheckDetail> {
	/**
	 * Names the row field that failed validation; bindViewHolder outlines the matching view for
	 * every value except SGDW, which has no case in its switch.
	 */
	public enum PROBLEM {
		SGDW, PART, RESULT, LEVEL, CHECKITEM,CHECKCONSTRUCTION
	};
	/**
	 * Used for inflation, resources and managers, and cast to BaseDecorationActivity or Activity
	 * whenever a picker is started for a result.
	 */
	private Context context;

	/**
	 * Spinner labels; choosing index 1 ("重大") stores zwtfl "01" and index 0 stores "02", while
	 * bindLevel shows "重大" only for "01".
	 */
	private String[] levelNames = { "一般", "重大" };
	/**
	 * Set only by showProblemError and cleared to null once the flagged field is edited, a result
	 * arrives or a row is added; while non-null, bindViewHolder outlines one field of the row at
	 * position - 1.
	 */
	private PROBLEM problemType;
	/**
	 * Row index shared between clicks and later results. Click handlers store the zero-based tag
	 * here, while showProblemError stores a one-based row number, which is why the highlight test
	 * compares i with position - 1.
	 */
	private int position = 0;

	private OnDataChangedListener listener;
	/**
	 * Memoises config lookups under checkCode + zzlid + checkProjectCode; a cached null does not
	 * block a later query for the same key.
	 */
	private HashMap<String, QmCommonConfigInfo> configCache;
	private boolean isDarkTheme;
	/**
	 * History for the result field, reloaded from HistoryCacheUtil on every result click and
	 * handed to the picker.
	 */
	private ArrayList<BaseCommonInfo> baseHistory;
	/**
	 * Options of the result config read by the most recent getConfig call; overwritten each time.
	 */
	private List<QmCommonOptionInfo> optionInfos;
	/**
	 * The two kept managers serve row deletion and saving; other methods create a manager per
	 * call.
	 */
	private QmCheckPhotoMgr photoMgr;
	private QmCheckDetailMgr detailMgr;
	/**
	 * Supplies the project, building, unit, floor and room values copied into new rows and the
	 * keys for construction-unit queries.
	 */
	private QmRoom room;
	/**
	 * Handed to the check-item and floor pickers and supplies the project code for captured
	 * photos.
	 */
	private CheckEntryInfo entryInfo;

	public ProblemPartTAdapter(List list, Context context, QmRoom room, CheckEntryInfo entryInfo) {
		super(list);
		this.room = room;
		this.context = context;
		configCache = new HashMap<>();
		baseHistory = new ArrayList<>();
		photoMgr = new QmCheckPhotoMgr(context);
		detailMgr = new QmCheckDetailMgr(context);
		this.entryInfo = entryInfo;
		// Selects which of the two background drawable sets the location and result fields use.
		isDarkTheme = UiUtils.isBetaOrFinalPad(context);

		//获取问题列表
		QmCheckDetailMgr mgr = new QmCheckDetailMgr(context);
		// Loads this room's rows for the current user and category "07", passing the status array
		// {0, 9}; the list is then changed in place by deletes and additions.
		items = mgr.findByRoomCategoryUser(room.getZfjNo(), new int[]{0,9}, UserSession.getUserId(context), "07");
		notifyDataSetChanged();
	}

	public void setListener(OnDataChangedListener listener) {
		this.listener = listener;
	}
	/**
	 * Switches to another room. The current list is cleared and then replaced by a fresh query,
	 * and the entry info later handed to the check-item and floor pickers is swapped too.
	 */
	public void updateRoom(QmRoom room,CheckEntryInfo checkEntryInfo){
		this.room=room;
		this.entryInfo=checkEntryInfo;
		items.clear();
		//获取问题列表
		QmCheckDetailMgr mgr = new QmCheckDetailMgr(context);
		items = mgr.findByRoomCategoryUser(room.getZfjNo(), new int[]{0,9}, UserSession.getUserId(context), "07");
		notifyDataSetChanged();
	}

	@Override
	public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
		// All view lookups in bindViewHolder depend on the ids in item_problem_part.
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_problem_part, parent, false);
		SparseHolder viewHolder = new ItemViewHolder(rootView);
		return viewHolder;
	}

	@Override
	public void bindViewHolder(SparseHolder holder, final int i) {

		// The project info is looked up on every bind and may be null; then the question icon does
		// nothing and the location picker is not opened.
		final QmCheckDetail detail = items.get(i);
		final QmCheckProjectInfo info = new QmCheckProjectInfoMgr(context)
				.findByCodeAndFl(detail.getCheckProjectcode(), "07");
		// 检查结果
		final TextView jcxView = (TextView) holder.getItemView()
				.findViewById(R.id.cs_company_result);
		// 问号检查项
		final ImageView questionView = (ImageView) holder.getItemView()
				.findViewById(R.id.iv_question);
		// 位置
		final TextView postionView = (TextView) holder.getItemView()
				.findViewById(R.id.cs_company_part);
		// 等级
		final CustomSpinner levelView = (CustomSpinner) holder.getItemView()
				.findViewById(R.id.cs_company_level);
		// 删除
		final ImageView deleteView = (ImageView) holder.getItemView()
				.findViewById(R.id.iv_delete);
		// 照相
		final ImageView pictureView = (ImageView) holder.getItemView()
				.findViewById(R.id.iv_photo);

		// 显示照片
		final GridViewChild photoGridView = (GridViewChild) holder
				.getItemView().findViewById(R.id.gvc_pic);
		final TextView tvPostion = (TextView) holder.getItemView()
				.findViewById(R.id.tv_postion);
		// The index label is optional in the layout; when present it shows the one-based row
		// number, so row 0 shows "1".
		if (null != tvPostion) {
			tvPostion.setText(Integer.toString(i + 1));
		}

		final TextView ConstructionUnitView = (TextView) holder.getItemView().findViewById(R.id.cs_company_jcx);
		final TextView SgdwView = (TextView) holder.getItemView().findViewById(R.id.cs_company_construction); //施工单位

		// 设置tag
		ConstructionUnitView.setTag(i);
		// Each view carries its row index as a tag, and the click handlers read that tag rather
		// than the bound index.
		postionView.setTag(i);
		jcxView.setTag(i);
		deleteView.setTag(i);

		// The binders run before the highlight block below because some set their own backgrounds.
		// That block then overrides the flagged field, or resets only the check item, unit and
		// level views.
		bindCheckItem(detail, ConstructionUnitView);
		SgdwView.setTag(i);
		bindConstructionUnit(detail, SgdwView);
		bindLevel(detail, levelView);
		bindPart(detail, postionView, info);
		bindResult(detail, jcxView);
		bindActions(info, questionView, deleteView);
		bindPhotos(i, detail, pictureView, photoGridView);

		// Highlighting applies only while validation has flagged a field and this is the flagged
		// row. For example, a failure in the second row stores position 2, so row i = 1 is
		// outlined.
		if (
				this.problemType != null && i == position - 1) {
			switch (problemType) {
				case CHECKITEM:
					ConstructionUnitView.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.shape_bg_red_bold_stroke));
					break;
				case CHECKCONSTRUCTION:
					SgdwView.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.shape_bg_red_bold_stroke));
					break;
				case PART:
					postionView.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.shape_bg_red_bold_stroke));
					break;
				case RESULT:
					jcxView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.shape_bg_red_bold_stroke));
					break;
				case LEVEL:
					levelView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.shape_bg_red_bold_stroke));
					break;
			}
		} else {
			// Location and result keep the backgrounds their binders chose; only these three views
			// return to the default.
			ConstructionUnitView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.selctor_bag_dark_8));
			SgdwView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.selctor_bag_dark_8));
			levelView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.selctor_bag_dark_8));
		}

	}

	private void bindPhotos(final int i, final QmCheckDetail detail, ImageView pictureView,
							GridViewChild photoGridView) {
		// The grid and the removal handler share the detail's own photo list, so a removal changes
		// the detail directly.
		final List<QmCheckPhoto> photos = detail.getPhotoList();

		photoGridView.setAdapter(new ProblemImageAdapter(context, photos,
				true, true, false, new ProblemImageAdapter.OnActionListener() {

			@Override
			public void onAction(boolean isSucc, Object data) {
				if (isSucc) {
					// On a successful action, the returned object is removed from the detail's
					// photo list if present, and the whole list is rebound.
					if (photos.contains(data)) {
						photos.remove(data);
					}
					notifyDataSetChanged();
				}
			}
		}));
		pictureView.setTag(i);
		pictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position = (Integer) v.getTag();
				// A row holds at most three photos, and the selector is also given
				// maxTakePhotoCount 3.
				if (photos.size() >= 3) {
					ViewUtils2.showToastMessage(context,
							Gravity.CENTER, "拍照图片不可超过3张");
				} else {
					launchPhotoSelector(photos);
				}
			}
		});
	}

	private void bindActions(final QmCheckProjectInfo info, final ImageView questionView, final ImageView deleteView) {
		questionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The info captured at bind time may be null, and then the icon does nothing.
				if (info != null)
					showTipDialog(info);
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomDialogHelper.showTwoButtonDialog(
						context,
						context.getString(R.string.title),
						"确定要删除该条检查点问题吗?",
						context.getString(R.string.ys_sure),
						context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								// The row comes from the delete icon's tag when the user confirms.
								// Linked photos are removed by the detail's javaid first, then the
								// detail record, then the list entry, and the listener is told
								// before the rebind.
								position = (Integer) deleteView.getTag();
								// 删除图片
								photoMgr.removeByRelDetailId(items.get(
										position).getJavaid());
								detailMgr.deleteDetail(items.get(position));
								items.remove(position);
								if (listener != null)
									listener.onDataChanged();
								notifyDataSetChanged();

							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						});
			}
		});
	}

	/**
	 * The result field has three states. A stored zjcjg is shown as is. With a config, the default
	 * is copied into the detail (an empty default leaves a hint) and the row becomes
	 * result-editable. Without one, a fixed label is shown and isCanEditResult becomes false, so
	 * validateAndSave skips the result check for that row.
	 */
	private void bindResult(final QmCheckDetail detail,final TextView resultView) {
		final QmCommonConfigInfo config = getConfig("ZJCJG", false,
				detail.getZzlid(), detail.getCheckProjectcode());

		if (!TextUtils.isEmpty(detail.getZjcjg())) {
			resultView.setText(detail.getZjcjg());
			if (isDarkTheme) {
				resultView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.selctor_bag_dark));
			} else {
				resultView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.selctor_bag_dark_8));
			}
		}else {
			if (config != null) {
				if (!TextUtils.isEmpty(detail.getZjcjg())) {
					resultView.setText(detail.getZjcjg());
					resultView.setTextColor(context.getResources().getColor(
							R.color.black_common));
				} else {
					if (!TextUtils.isEmpty(config.getDefaultValue())) {
						resultView.setText(config.getDefaultValue());
						detail.setZjcjg(config.getDefaultValue());
						resultView.setTextColor(context.getResources()
								.getColor(R.color.black_common));
					} else {
						resultView.setHint(context.getString(R.string.select_himt));
						resultView.setText("");
						detail.setZjcjg(config.getDefaultValue());
					}
				}
				detail.setCanEditResult(true);
				if (isDarkTheme) {
					resultView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_dark));
				} else {
					resultView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_dark_8));
				}
			} else {
				resultView.setText("不可点击状态");
				detail.setCanEditResult(false);
				if (isDarkTheme) {
					resultView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_unclick));
				} else {
					resultView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_unclick_8));
				}
			}
		}

		// set events
		resultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A click does nothing without a config; otherwise the picker gets edit mode 1, or
				// 2 when the config's uneditable-qualified value is "1".
				if (config != null) {
					int editFlag=1;
					if("1".equals(config.getUneditableQualified())){  //不可编辑
						editFlag=2;
					}
					position = (Integer) view.getTag();
					// History is keyed by the project code, or by "commontent" when the detail has
					// none, combined with "ZJCJG".
					String key = HistoryCacheUtil.buildKey(
							TextUtils.isEmpty(detail.getCheckProjectcode()) ? "commontent" : detail.getCheckProjectcode(), "ZJCJG");
					baseHistory = HistoryCacheUtil.loadHistory(context, key);
					Intent intent = ProblemPartActivity.createIntent(
							context, 2);
					intent.putParcelableArrayListExtra("basecommon",
							config.getBaseListCommon());
					intent.putParcelableArrayListExtra("basehistory",
							baseHistory);
					// The picker starts from the text shown in the field and falls back to the
					// config default when the field is empty, as it is when only a hint is shown.
					if (!TextUtils.isEmpty(resultView.getText().toString())) {
						intent.putExtra("defaultvalue", resultView.getText()
								.toString());
					} else {
						intent.putExtra("defaultvalue", config.getDefaultValue());
					}
					intent.putExtra("inputprompt", config.getInputprompt());
					intent.putExtra("isEdit",editFlag);
					intent.putExtra("title", context.getResources().getString(
							R.string.ys_zxgzm));
					intent.putExtra("zxlid", detail.getCheckProjectcode());
					intent.putExtra("zzlid", detail.getZzlid());
					intent.putExtra("isresult", 2);
					intent.putExtra("zjcjg", "ZJCJG");
					// The result is requested with code 10005; the context must be a
					// BaseDecorationActivity or the cast below throws.
					intent.putExtra("position",position);
					((BaseDecorationActivity) context).startActivityForResult(intent,
							10005);
				}

			}
		});
	}

	/**
	 * Location uses the flag-only lookup, so no option list is attached. A stored zjcdbw is shown
	 * directly. Otherwise the field is editable only when a config exists with an editable or
	 * multi-key value; then the default is copied into the detail or a hint is shown. In every
	 * other case the fixed label is shown and isNotEdit is set, so validateAndSave skips the
	 * location check.
	 */
	private void bindPart(final QmCheckDetail detail, final TextView postionView, final QmCheckProjectInfo info) {
		final QmCommonConfigInfo config = getConfigFlag("ZJCDBW", true,
				detail.getZzlid(),detail.getCheckProjectcode());

		if (!TextUtils.isEmpty(detail.getZjcdbw())) {
			postionView.setText(detail.getZjcdbw());
			if (isDarkTheme) {
				postionView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.selctor_bag_dark));
			} else {
				postionView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.selctor_bag_dark_8));
			}
		} else {
			if (config != null) {
				if (TextUtils.isEmpty(config.getEditable()) && TextUtils.isEmpty(config.getMultiKey())) {
					if (isDarkTheme) {
						postionView.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.selctor_bag_unclick));
					} else {
						postionView.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.selctor_bag_unclick_8));
					}
					postionView.setText("不可点击状态");
					detail.setIsNotEdit(true);
				} else {

					if (!TextUtils.isEmpty(detail.getZjcdbw())) {
						postionView.setText(detail.getZjcdbw());
					} else {
						if (!TextUtils.isEmpty(config.getDefaultValue())) {
							postionView.setText(config.getDefaultValue());
							detail.setZjcdbw(config.getDefaultValue());
						} else {
							postionView.setText("");
							postionView.setHint(context.getString(R.string.select_himt));
						}
					}

					detail.setIsNotEdit(false);
					if (isDarkTheme) {
						postionView.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.selctor_bag_dark));
					} else {
						postionView
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.selctor_bag_dark_8));
					}
				}
			} else {
				postionView.setText("不可点击状态");
				detail.setIsNotEdit(true);
				if (isDarkTheme) {
					postionView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_unclick));
				} else {
					postionView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selctor_bag_unclick_8));
				}
			}
		}

		postionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is updated even when the click opens nothing, so the next location
				// result goes to this row.
				position = (Integer) view.getTag();
				if (config != null) {
					if (!TextUtils.isEmpty(config.getEditable()) || !TextUtils.isEmpty(config.getMultiKey())) {
						// The bind-time project info is updated with this row's codes and passed
						// to the floor picker with the current text as its default; the result is
						// requested with code 10010.
						if (info != null) {
							info.setProjectclassifycode(detail.getZzlid());
							info.setCheckProjectcode(detail.getCheckProjectcode());

							Intent intent;
							intent = FloorActivity.newIntentWithDefault(context, entryInfo, info,
									postionView.getText().toString());
							((BaseDecorationActivity) context).startActivityForResult(intent, 10010);

						}
					}
				}
			}
		});
	}

	/**
	 * Shows jcx or a blank. A click records the row and opens the check-item picker with request
	 * code 10003, and applyProjectSelection writes such a choice into items.get(position).
	 */
	private void bindCheckItem(final QmCheckDetail detail, TextView itemView) {
		if (!TextUtils.isEmpty(detail.getJcx())) {
			itemView.setText(detail.getJcx());
		} else {
			itemView.setText("");
		}

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position = (Integer) v.getTag();
				((BaseDecorationActivity) context).startActivityForResult(
						CheckItemActivity.createIntent(context, entryInfo), 10003);
			}
		});

	}
	private void bindConstructionUnit(final QmCheckDetail detail, final TextView unitView) {

		unitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is read from the tag at click time. When it has a project code, its
				// classify info is looked up and the unit list reloaded before the dialog opens. A
				// missing classify info shows an error toast and stops.
				int index = (Integer) unitView.getTag();
				QmCheckDetail detail =items.get(index);
				if (detail != null && !TextUtils.isEmpty(detail.getCheckProjectcode())) {
					QmProjectclassifyInfo info = new QmProjectclassifyInfoMgr(context).findByCheckProjectCode(
							detail.getCheckProjectcode(),"07");
					if (info != null) {
						loadConstructionUnits(info, detail);
					} else {
						ToastUtils.showShort(context,"数据出错，请删除重新录入");
						return;
					}
					showConstructionUnitDialog(detail, unitView);
				}
			}
		});
		// When no unit is stored but exactly one candidate is loaded, that unit is applied during
		// bind, which also fills the detail and its header.
		if (!TextUtils.isEmpty(detail.getConstructionUnitQc())){
			unitView.setText(detail.getConstructionUnitQc());
		}else {
			unitView.setText("");
			if (detail.getQmConstructionUnitInfos() != null && !detail.getQmConstructionUnitInfos().isEmpty() && detail.getQmConstructionUnitInfos().size()==1) {
				applyConstructionUnit(0, detail, unitView);
			}
		}

	}

	/**
	 * 加载施工单位之后弹出选择框
	 */
	private void showConstructionUnitDialog(final QmCheckDetail detail, final TextView unitView) {
		// Lists the loaded units with nothing preselected (-1). With no units, the toast asks for
		// a check item when jcx is empty, and otherwise shows the room_no_constrction message.
		if (detail.getQmConstructionUnitInfos() != null && !detail.getQmConstructionUnitInfos().isEmpty()) {
			new ChoiceDialog.Builder(context).setTitle("请选择施工单位")
					.setSingleChoiceItems(detail.getQmConstructionUnitInfos().toArray(new Object[detail.getQmConstructionUnitInfos().size()]), -1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							applyConstructionUnit(which, detail, unitView);
							// Choosing a unit clears any validation highlight and resets only this
							// view's background, without a full rebind.
							if (problemType != null) {
							problemType = null;
							unitView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selctor_bag_dark_8));

							}
						}
					}).create().show();

		} else {
			if (TextUtils.isEmpty(detail.getJcx())) {
				ToastUtils.showShort(context, context.getString(R.string.add_checlitem));
			} else {
				ToastUtils.showShort(context, context.getString(R.string.room_no_constrction));
			}
		}
	}

	private void bindLevel(final QmCheckDetail detail, final CustomSpinner spinner) {
		// An empty zwtfl shows a hint; any non-empty value other than "01" is displayed as "一般".
		if (StringUtils.isEmpty(detail.getZwtfl())) {
			spinner.setHint(context.getString(R.string.select_himt));
			spinner.setText("");
		} else {
			spinner.setHint("");
			spinner.setText(detail.getZwtfl().equals("01") ? "重大" : "一般");
		}
		ArrayAdapter<String> levels_Adapter = new ArrayAdapter<>(
				context, android.R.layout.simple_list_item_1,
				android.R.id.text1, levelNames);
		spinner.setAdapter(levels_Adapter);

		spinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				spinner.setText(levelNames[i]);
				// Only "重大" maps to "01"; the other label stores "02".
				detail.setZwtfl(levelNames[i].equals("重大") ? "01" : "02");
				spinner.dismissPopup();
				if (problemType != null) {
					problemType = null;
					spinner.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selctor_bag_dark_8));
				}
			}
		});
	}

	/**
	 * Writes the chosen unit into the view, the detail's id and name, and the header's zsgdwid.
	 * validateAndSave checks the header field, so setting the detail alone would not pass.
	 */
	private void applyConstructionUnit(int which, QmCheckDetail detail, TextView unitView) {
		QmConstructionUnitInfo info = detail.getQmConstructionUnitInfos().get(which);
		unitView.setText(info.getConstructionUnitQc());
		detail.setConstructionUnitId(info.getConstructionUnitId());
		detail.setConstructionUnitQc(info.getConstructionUnitQc());
		detail.getQmCheckHeader().setZsgdwid(info.getConstructionUnitId());
	}

	public void launchPhotoSelector(List<QmCheckPhoto> photos) {
		// Photos can be chosen only while external storage is mounted; otherwise a toast is shown
		// and no selector starts.
		String status = Environment.getExternalStorageState();
		ImageNamedUtil.PhotoParams params ;
		params = new ImageNamedUtil.PhotoParams();
		// The check date is today's date and feeds the folder path built below.
		params.setCheckDate(DateUtils3.toDateString(new Date()));

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// The local paths of the row's existing photos go to the selector under
			// PASSEXISTPHOTOS, together with the root folder, the sub folder and a limit of three.
			ArrayList<String> imageUrls = new ArrayList<>();
			for (QmCheckPhoto photo : photos) {
				imageUrls.add(photo.getLocalPath());
			}
			String folderPath = ImageNamedUtil.buildDecorationFolderPath("装修工作面", params, UserSession.getUserId(context), false ,false);
			Intent intent = new Intent(context, SelectFilesDialogActivity.class);
			String rootPath = C.StoragePaths.IMG_DIR;

			intent.putExtra("ROOTPATH", rootPath);
			intent.putExtra("SUBPATH", folderPath);
			intent.putExtra("PHOTONAMEPREFIX", "");
			intent.putExtra("PASSEXISTPHOTOS", imageUrls);
			intent.putExtra("isSelectFile", false);
			// The context is cast to Activity and the result is requested with code 10007.
			intent.putExtra("maxTakePhotoCount", 3);

			((Activity) context).startActivityForResult(intent, 10007);
		} else {
			ToastUtils.showLong(context, "请确认已经插入SD卡");
			return;
		}
	}

	/**
	 * 在列表头部新增一条空的问题记录
	 */
	public void addNewDetail() {
		// Builds a header and a detail together. Both get ids from generateId, the same timestamp
		// and the room's project, building, unit and floor values. The detail links to the header
		// by rel_zjavaid and holds the header object, which validateAndSave saves separately.
		final QmCheckHeader header = new QmCheckHeader();
		Date date = new Date();
		header.setZjavaid(StringUtils.generateId());
		header.setCreated_on(DateUtils3.formatDateTime(date));
		header.setCreated_ts(DateUtils3.formatDefault(date));
		header.setChanged_on(DateUtils3.formatDateTime(date));
		header.setChanged_ts(DateUtils3.formatDefault(date));
		header.setZjcrq(DateUtils3.formatDateTime(date));
		header.setCreateUserName(UserSession.getUserName(context));
		header.setProjectCode(room.getProjectCode());
		header.setZfj_no(room.getZfjNo());
		header.setZlc_num(room.getZlc());
		header.setZfj_num(room.getZfjName());
		header.setZfl("07");
		header.setZmansion_no(room.getBanCode());
		header.setZunit_no(room.getZunitNo());
		header.setExt3("GZYJ");
		header.setCreated_by(UserSession.getUserId(context));
		header.setUserid(UserSession.getUserId(context));
		header.setCreateUserName(UserSession.getUserName(context));
		header.setUserDepartment("工程部");

		final QmCheckDetail detail = new QmCheckDetail();
		detail.setRel_zjavaid(header.getZjavaid());
		detail.setJavaid(StringUtils.generateId());
		detail.setZsfhg(String.valueOf(0));
		detail.setZjcrq(header.getZjcrq());
		detail.setQmCheckHeader(header);
		detail.setProjectCode(room.getProjectCode());
		detail.setZfj_no(room.getZfjNo());
		detail.setZmansion_no(room.getBanCode());
		detail.setProjectCode(room.getProjectCode());
		detail.setZunit_no(room.getZunitNo());
		detail.setUserid(UserSession.getUserId(context));
		detail.setZlc(room.getZlc());
		detail.setZfh(room.getZfjNo());
		detail.setZfl("07");
		detail.setCreateUserName(header.getCreateUserName());
		detail.setUserDepartment(header.getUserDepartment());

		// The new row goes in at index 0 and any validation highlight is dropped before the
		// rebind.
		items.add(0, detail);
		position = getCount() - 1;

		this.problemType = null;
		notifyDataSetChanged();
	}

	/**
	 * Returns the cached or freshly queried config, then rebuilds its option list. The options
	 * come from the cached config under "ZJCJG" with the same zzlid and project code, which for
	 * the call from bindResult is the config just found. Each option becomes a BaseCommonInfo with
	 * select "1" or "0" and the option value as content.
	 */
	public QmCommonConfigInfo getConfig(final String checkCode, boolean singleSelect, String zzlid, String checkProjectCode) {
		ArrayList<BaseCommonInfo> baseCommonInfos = new ArrayList<>();
		QmCommonConfigInfo config;
		// Keys are plain concatenations: "ZJCJG" + "A1" + "B2" gives "ZJCJGA1B2", and a null part
		// is appended as "null".
		String key = checkCode + zzlid+checkProjectCode;
		if (!configCache.containsKey(key)) {
			config = new QmCommonConfigInfoMgr(context).findFirstConfigInfo("07",checkProjectCode,
					zzlid, null, checkCode, singleSelect);
			configCache.put(key, config);
		} else {
			config = configCache.get(key);
			// A cached null leads to a fresh query and a new cache entry on each call until a
			// config is found.
			if (config == null) {

				config = new QmCommonConfigInfoMgr(context)
						.findFirstConfigInfo("07", checkProjectCode,zzlid, null, checkCode,
								singleSelect);

				configCache.put(key, config);
			}
		}

		QmCommonConfigInfo analyseConfig=configCache.get("ZJCJG"+zzlid+checkProjectCode);
		optionInfos = new QmCommonOptionInfoMgr(context).listOptionsForConfig(analyseConfig, false);
		for ( QmCommonOptionInfo option : optionInfos) {
			BaseCommonInfo info = new BaseCommonInfo();
			String select = option.isSelect() ? "1" : "0";
			info.setSelect(select);
			info.setCommontent(option.getOptionValue());
			baseCommonInfos.add(info);
		}
		// When no config is found, the option list is still built but discarded, and null is
		// returned.
		if (config != null) {
			config.setBaseListCommon(baseCommonInfos);
		}
		return config;
	}

	/**
	 * Same cached lookup as getConfig but without building an option list; it shares configCache,
	 * so a config first fetched here has no base list until getConfig runs for the same key.
	 */
	public QmCommonConfigInfo getConfigFlag(final String checkCode, boolean singleSelect, String zzlid, String checkProjectCode) {
		QmCommonConfigInfo config;
		String key = checkCode + zzlid+checkProjectCode;
		if (!configCache.containsKey(key)) {
			config = new QmCommonConfigInfoMgr(context).findFirstConfigInfo("07",checkProjectCode,
					zzlid, null, checkCode, singleSelect);
			configCache.put(key, config);
		} else {
			config = configCache.get(key);
			if (config == null) {

				config = new QmCommonConfigInfoMgr(context)
						.findFirstConfigInfo("07", checkProjectCode,zzlid, null, checkCode,
								singleSelect);

				configCache.put(key, config);
			}
		}

		return config;
	}

	public void setResultValue(String result, int position) {
		// A null or empty result is ignored and leaves the row and any highlight unchanged.
		if (result == null || TextUtils.isEmpty(result)) {
			return;
		}
		// The result goes to the row whose tag was stored in the shared position by the last
		// result click, and any highlight is cleared.
		QmCheckDetail detail = items.get(this.position);
		detail.setZjcjg(result);
		this.problemType = null;
		notifyDataSetChanged();

	}

	public void onPhotoResult(Intent data) {
		// Reads the photo list serialized under "mPicInfo"; a null intent, a null list or an empty
		// list changes nothing.
		if (null != data) {
			// 保存检查照片
			List<QmCheckPhoto> photos = (List<QmCheckPhoto>) data
					.getSerializableExtra("mPicInfo");
			if (photos == null || photos.isEmpty()) {
				return;
			}
			attachPickedPhotos(photos);
		}
	}
	/**
	 * Returns early without a current row. Otherwise each photo gets the stored bucket, sync flag
	 * "0", the current time, the row's project code, type "1", checked "1", the row's javaid as
	 * link and a fresh javaid. The row's old list is cleared before this list replaces it.
	 */
	public void attachPickedPhotos(List<QmCheckPhoto> photos) {
		QmCheckDetail detail = getCurrentDetail();
		if (null == photos || detail == null) {
			return;
		}
		for (QmCheckPhoto photo : photos) {

			photo.setZbucket(SharedPrefsUtils.getValue(context.getApplicationContext(), "bunket", ""));
			photo.setAlreadySyncFlag("0");
			photo.setPhotoDate(DateUtils3.formatDateTime(new Date()));
			photo.setProjectCode(detail.getProjectCode());
			photo.setPhototype("1");
			photo.setIsChecked("1");
			photo.setRel_detailid(detail.getJavaid());
			photo.setJavaid(StringUtils.generateId());
		}
		detail.getPhotoList().clear();
		detail.setPhotoList(photos);
		notifyDataSetChanged();
	}

	public void attachCapturedPhotos(List<QmCheckPhoto> photos) {
		QmCheckDetail detail = getCurrentDetail();

		// Stored records are deleted by the photos' current javaids before the loop, because the
		// loop replaces those ids.
		deletePhotoRecords(photos);
		for (QmCheckPhoto item : photos) {
			String javaId = StringUtils.generateId();
			item.setJavaid(javaId);

			String buket = SharedPrefsUtils.getValue(context, "bunket", "");
			StringBuffer stringBuffer = new StringBuffer();
			String bunketName = entryInfo.getProjectCode();

			// The object name becomes img/<userid>/<project code without
			// slashes>/3/07/<javaid>.jpg; for user U1 and project "P/1" that gives
			// img/U1/P1/3/07/<new id>.jpg.
			stringBuffer.append("img/");
			stringBuffer.append(detail.getUserid() + "/");
			stringBuffer.append(bunketName.replace("/", "") + "/");
			stringBuffer.append("3" + "/");
			stringBuffer.append("07" + "/");
			stringBuffer.append(javaId + ".jpg");


			item.setZbucket(buket);
			item.setZobject_name(stringBuffer.toString());

			item.setProjectCode(entryInfo.getProjectCode());
			item.setAlreadySyncFlag("0");
			item.setPhotoDate(DateUtils3.formatDateTime(new Date()));
			item.setPhototype("1");
			item.setIsChecked("1");
			item.setRel_detailid(detail.getJavaid());
		}
		detail.setPhotoList(photos);
		notifyDataSetChanged();
	}
	public void deletePhotoRecords(List<QmCheckPhoto> photos) {
		// Deletes each photo's stored record by javaid, creating one manager per photo.
		for (QmCheckPhoto item : photos) {
			new QmCheckPhotoMgr(context).deleteByJavaId(item.getJavaid());
		}
	}

	public QmCheckDetail getCurrentDetail() {
		// Clamps position to the last row when it points past the end; position 5 with three rows
		// becomes 2. An empty list returns null.
		if (items.size() != 0) {
			if (position > items.size() - 1) {
				position = items.size() - 1;
			}
			return items.get(position);
		} else {
			return null;
		}
	}
	public void onPointResult(Intent data) {
		// Applies the location picker's text and point coordinates to the row at position, with
		// coordinates defaulting to 0. The highlight is cleared only when text came back, but
		// zjcdbw is overwritten even when none did.
		QmCheckDetail detail = items.get(position);
		String changeData=data.getStringExtra("qmCommonOptionInfo");
		if(!TextUtils.isEmpty(changeData)) {
			problemType = null;
		}
		detail.setZjcdbw(changeData);
		detail.setZxzb(data.getFloatExtra("PointFX", 0f));
		detail.setZyzb(data.getFloatExtra("PointFY", 0f));
		notifyDataSetChanged();
	}

	// 校验
	public boolean validateAndSave() {
		// An empty or null list fails without a message. Rows are checked in list order: check
		// item, construction unit, location, result, level, then photos. Location and result are
		// skipped when their binders marked them uneditable.
		if (items == null || items.isEmpty() || items.size() <= 0) {
			return false;
		}
		int i=0;
		for (QmCheckDetail detail : items) {
			// i is one-based, so messages and showProblemError both see row numbers starting at 1.
			i = i + 1;

				// 检查项
				if (StringUtils.isEmpty(detail.getQmCheckHeader().getZxlid())) {
					showProblemError(
							i,
							String.format(
									context.getString(R.string.new_problem_checkitem),
									i), PROBLEM.CHECKITEM);
					return false;
				}
				// 施工单位
				if (StringUtils.isEmpty(detail.getQmCheckHeader().getZsgdwid())) {
					showProblemError(i,
							String.format(context.getString(R.string.new_problem_construction),
									i), PROBLEM.CHECKCONSTRUCTION);
					return false;
				}

				// 位置
				if (StringUtils.isEmpty(detail.getZjcdbw()) && !detail.isNotEdit()) {
					showProblemError(i, String.format(
							context.getString(R.string.new_problem_data), i),
							PROBLEM.PART);
					return false;
				}
				// 检查结果
				if (StringUtils.isEmpty(detail.getZjcjg()) && detail.isCanEditResult()) {
					showProblemError(i, String.format(
							context.getString(R.string.new_problem_part), i),
							PROBLEM.RESULT);
					return false;
				}
				// 等级
				if (StringUtils.isEmpty(detail.getZwtfl())) {
					showProblemError(i, String.format(
							context.getString(R.string.new_problem_level), i),
							PROBLEM.LEVEL);
					return false;
				}
				// A row without photos shows a message but sets no highlight.
				if (detail.getPhotoList().size() < 1) {
					CustomDialogHelper.showMessageDialog(context,
							context.getString(R.string.title),
							String.format(
									context.getString(R.string.new_problem_pic), i));
					return false;
				}
				List<QmCheckPhoto> photos = detail.getPhotoList();
				// Photos marked checked "1" are flagged for upload. Each passing row's photos and
				// header are saved inside the loop, so a failure in a later row leaves earlier
				// rows' photos and headers stored while no detail has been saved.
				for (QmCheckPhoto p : photos) {
					if (p.getIsChecked().equals("1")) {
						p.setUpload(true);
					}
				}
				// save photos
				photoMgr.savePhotos(photos);

				// save header
				detail.getQmCheckHeader().setExt1("0");
				new QmCheckHeaderMgr(context).saveHeader(detail.getQmCheckHeader());

		}

		// save detail
		if (new QmCheckDetailMgr(context).saveAll2(items)) {
			// Details are saved together only after every row has passed, and the result of
			// saveAll2 decides the return value.
			notifyDataSetChanged();
			return true;
		}

		return false;
	}

	private void showProblemError(int i, String text, PROBLEM type) {
		// Stores the one-based row and the field kind, shows the message and rebinds so
		// bindViewHolder can outline that field.
		this.position = i;
		this.problemType = type;

		CustomDialogHelper.showMessageDialog(context,
				context.getString(R.string.title), text);
		notifyDataSetChanged();
	}

	/**
	 * Returns the photos stored for a detail javaid without touching the adapter's rows.
	 */
	public List<QmCheckPhoto> loadPhotos(String javaid) {
		QmCheckPhotoMgr mgr = new QmCheckPhotoMgr(context);
		List<QmCheckPhoto> photoList = mgr.listByRelDetailId(javaid);
		return photoList;
	}
	/**
	 * Adds nothing to SparseHolder; views are looked up by id on every bind.
	 */
	class ItemViewHolder extends SparseHolder {
		public ItemViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Called after a row is deleted and before the list is rebound.
	 */
	public interface OnDataChangedListener {
		void onDataChanged();
	}
	/**
	 * Shows the project's frequency, standard and method in a custom dialog whose positive button
	 * only dismisses it.
	 */
	private void showTipDialog(QmCheckProjectInfo info) {
		final CustomDialog dialog = new CustomDialog(context, R.style.AlertDialogStyle);
		View packdateicker = View.inflate(context, R.layout.view_check_project_fhys_dialog,
				null);

		TextView tv_fre = (TextView) packdateicker.findViewById(R.id.tv_check_frequency);
		TextView tv_standard = (TextView) packdateicker.findViewById(R.id.tv_check_standard);
		TextView tv_method = (TextView) packdateicker.findViewById(R.id.tv_check_method);

		TextView tvTitle = (TextView) packdateicker.findViewById(R.id.tv_title);
		tvTitle.setText("温馨提示");
		tv_fre.setText(info.getZjcpl());
		tv_standard.setText(info.getCheck_standard());
		tv_method.setText(info.getCheck_method());

		dialog.setContentView(packdateicker);
		packdateicker.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setupWindow();
		dialog.show();
	}


	public void applyProjectSelection(QmCheckProjectInfo info, QmProjectclassifyInfo projectclassifyInfo) {

		// A new check item makes the dependent fields stale. Location, result and construction
		// unit, including the header's zsgdwid, are cleared before the new text "<classify
		// desc>>><project desc>", the codes and the header's zxlid are set.
		QmCheckDetail detail = items.get(position);
		detail.setZjcdbw(null);
		detail.setZjcjg(null);

		//施工单位
		detail.setConstructionUnitQc(null);
		detail.setConstructionUnitId(null);
		detail.getQmCheckHeader().setZsgdwid(null);

		detail.setJcx(projectclassifyInfo.getProjectclassifydesc() + ">>" + info.getCheckProjectdesc());
		detail.setCheckProjectcode(info.getCheckProjectcode());
		detail.setZzlid(projectclassifyInfo.getProjectclassifycode());
		detail.getQmCheckHeader().setZxlid(info.getCheckProjectcode());

		//加载施工单位
		loadConstructionUnits(projectclassifyInfo, detail);

		notifyDataSetChanged();
	}

	/***
	 *   加载施工单位
	 */
	private void loadConstructionUnits(QmProjectclassifyInfo projectclassifyInfo, QmCheckDetail detail) {
		// Units come from the room's project and building with the code array {"007"}. For
		// classification code "0003", a second query with {"014"} is appended and duplicate unit
		// ids are removed. The list then replaces the detail's candidates.
		List<QmConstructionUnitInfo> unitInfos = null;
		if (room != null) {
			unitInfos = new QmConstructionUnitInfoMgr(context).
					findUnitsMergedByIds("01", room.getProjectCode(), room.getBanCode(), new String[] { "007"});
		}
		if (projectclassifyInfo != null
				&& !StringUtils.isEmpty(projectclassifyInfo.getProjectclassifycode())
				&& projectclassifyInfo.getProjectclassifycode().equals("0003")) {
			unitInfos.addAll(new QmConstructionUnitInfoMgr(context)
					.findUnitsMergedByIds("01", room.getProjectCode(), room.getBanCode(),
							new String[] { "014" }));
			removeDuplicateUnits(unitInfos);
		}

		detail.setQmConstructionUnitInfos(unitInfos);
	}

	private void removeDuplicateUnits(List<QmConstructionUnitInfo> units) {
		if (units == null || units.isEmpty())
			return;
		// Keeps the first occurrence of each unit id. For each i, j scans from the end down to i +
		// 1, so a removal at j shifts only entries already visited; ids [A, B, A, B] become [A,
		// B].
		for (int i = 0; i < units.size() - 1; i++) {
			for (int j = units.size() - 1; j > i; j--) {
				if (units.get(j).getConstructionUnitId()
						.equals(units.get(i).getConstructionUnitId()))
					units.remove(j);
			}
		}
	}

}
