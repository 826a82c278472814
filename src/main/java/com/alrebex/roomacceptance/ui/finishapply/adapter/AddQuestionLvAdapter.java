/*
 * Binds each FinishApplyQuestion into a reused list row, using the holder cycle in
 * FinishApplyBaseAdapter. A row is editable only when the question's creator equals the session
 * user. In that case its department, rectify date, checkboxes, text fields and photos write
 * straight back into the question object; other users' questions are shown read-only. Many edits
 * call notifyDataSetChanged, so every visible row is rebound from the model afterwards. Photo
 * capture and row deletion go to listeners set by the host, and validateQuestions checks the
 * user's own questions field by field.
 */
package com.alrebex.roomacceptance.ui.finishapply.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.FinishApplyQuestion;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyHttp;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.finishapply.common.UploadResultCallback;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.PhotoSelector;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonChoiceDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.SingleChoiceDialogAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.util.ArrayList;
import java.util.List;

public class AddQuestionLvAdapter extends FinishApplyBaseAdapter<FinishApplyQuestion> {
	

	/**
	 * When true, the rectify/fee checkbox panel is hidden in every row, the rectify date and
	 * opinion panels are always shown, and validation no longer requires either box to be ticked.
	 */
	private boolean hideCheckboxPanel;
	private boolean editing;
	/**
	 * Choices offered by the department dialog; the dialog adapter is filled from this list when a
	 * department button is tapped.
	 */
	private List<CcEmsOrgInfo> departments;
	private long lastClickTime;
	
	private OnTakePhotoListener takePhotoListener;
	private OnDeleteListener deleteListener;
	
	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public AddQuestionLvAdapter(Context context, List<FinishApplyQuestion> items, int layoutId) {
		super(context, items, layoutId);
	}
	
	@Override
	public CommonViewHolder createHolder(View view) {
		return new CommonViewHolder(view, this.context);
	}
	
	/**
	 * Uses the question row layout and a fresh mutable list, so addItems and addItemFirst can
	 * append to it.
	 */
	public AddQuestionLvAdapter(Context context) {
		super(context, new ArrayList<FinishApplyQuestion>(), R.layout.adapter_firstcheck_question);
	}

	public void setHideCheckboxPanel(boolean hideCheckboxPanel) {
		this.hideCheckboxPanel = hideCheckboxPanel;
	}

	public void setDepartments(List<CcEmsOrgInfo> departments) {
		this.departments = departments;
	}

	private boolean canClick() {
		
		if(System.currentTimeMillis() - lastClickTime > 500){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Binding writes into the holder's views in place, so the recycled convertView is returned
	 * unchanged.
	 */
	@Override
	public View bindView(final int position, View convertView, CommonViewHolder holder) {
		
		bindItem(holder, items.get(position), position);
		return convertView;
	}
	
	public void bindItem(final CommonViewHolder holder, final FinishApplyQuestion question, final int position){
		
		// The label is one-based, so position 0 is shown as 问题1:.
		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_index_tv, "问题"+(position+1)+":");
		holder.findView(R.id.adapter_firstcheck_question_checkbox_panel).setVisibility(hideCheckboxPanel?View.GONE:View.VISIBLE);
		
		// Ownership compares the creator with the session user ID; TextUtils.equals also counts
		// two nulls as equal.
		boolean isSelfCreate = TextUtils.equals(question.getCreateUser(), UserSession.getUserId());
		bindExpand(holder, question);
		if(isSelfCreate){
			
			holder.findView(R.id.adapter_firstcheck_question_delete_btn).setVisibility(View.VISIBLE);
			holder.findView(R.id.adapter_firstcheck_question_delete_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(deleteListener != null){
						// Reports the bound position, not the question, so the listener has to
						// resolve it against the current list.
						deleteListener.onDelete(position);
					}
				}
			});
			bindRectifyDate(holder, question);
			bindDepartment(holder, question);
			bindCheckboxes(holder, question, true);
			bindInputs(holder, question, position, true);
			bindPhotos(holder, question, true);

		}
		else{
			holder.findView(R.id.adapter_firstcheck_question_delete_btn).setVisibility(View.GONE);
			// For other users' questions the department and date are only displayed;
			// setInputsEnabled below disables these views, so click listeners left from an earlier
			// bind of this row do not fire.
			setTextOrEmpty(holder, R.id.adapter_firstcheck_question_department_btn, question.getDiscoveryDepartName());
			setTextOrEmpty(holder, R.id.adapter_firstcheck_question_rectifyDate_tv, question.getRectifyDate());
			bindInputs(holder, question, position, false);
			bindCheckboxes(holder, question, false);
			bindPhotos(holder, question, false);
		}
		
		// Runs after both branches, so a recycled row never keeps the enabled state of the
		// question it showed before.
		setInputsEnabled(holder, isSelfCreate);
	}
	
	private void bindExpand(final CommonViewHolder holder, final FinishApplyQuestion question) {
		
		holder.findView(R.id.adapter_firstcheck_question_expand_btn).setOnClickListener(null);
		// Expanded rows show the content panel and blank the title; collapsed rows hide it and
		// show the remarks as the title instead.
		holder.findView(R.id.adapter_firstcheck_question_content_panel).setVisibility(question.isExpand() ? View.VISIBLE:View.GONE);
		if(question.isExpand()){
			setTextOrEmpty(holder, R.id.adapter_firstcheck_question_title_tv, "");
		}
		else{
			setTextOrEmpty(holder, R.id.adapter_firstcheck_question_title_tv, question.getRemarks());
		}
		holder.findView(R.id.adapter_firstcheck_question_expand_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The flag lives on the question, so the state survives row recycling;
				// notifyDataSetChanged rebinds every row to apply it.
				question.setExpand(!question.isExpand());
				notifyDataSetChanged();
			}
		});
	}

	private void setInputsEnabled(CommonViewHolder holder, boolean isSelfCreate) {
		holder.findView(R.id.adapter_firstcheck_question_department_btn).setEnabled(isSelfCreate);
		holder.findView(R.id.adapter_firstcheck_question_position_et).setEnabled(isSelfCreate);
		holder.findView(R.id.adapter_firstcheck_question_remarks_et).setEnabled(isSelfCreate);
		holder.findView(R.id.adapter_firstcheck_question_opinion_et).setEnabled(isSelfCreate);
		holder.findView(R.id.adapter_firstcheck_question_rectifyDate_tv).setEnabled(isSelfCreate);
	}

	private void bindRectifyDate(final CommonViewHolder holder, final FinishApplyQuestion question) {
		
		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_rectifyDate_tv, question.getRectifyDate());
		holder.findView(R.id.adapter_firstcheck_question_rectifyDate_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetDateDialog dialog=new SetDateDialog();
				// Casting context to Activity requires the adapter to be built with an Activity
				// context.
				dialog.show(((Activity)context).getFragmentManager(),"tag");
				dialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
					
					@Override
					public void onDatePicked(DatePicker datePicker, int year, int month, int dayOfMonth) {
						
						// DatePicker months are zero-based, so month is shifted by one and padded
						// when below 9: month 2, day 5 gives year-03-05, while month 9 gives 10
						// unpadded.
						String mo=(month+1)+"";
						String da=dayOfMonth+"";
						String date=year+"-"+(month<9?"0"+mo:mo)+"-"+(dayOfMonth<10?"0"+da:da);
						question.setRectifyDate(date);
						setTextOrEmpty(holder, R.id.adapter_firstcheck_question_rectifyDate_tv, question.getRectifyDate());
					}
				});
			}
		});
	}
	
	private void bindDepartment(final CommonViewHolder holder, final FinishApplyQuestion question) {

		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_department_btn, question.getDiscoveryDepartName());
		holder.findView(R.id.adapter_firstcheck_question_department_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showDepartmentDialog((TextView) v, question);
			}
		});
	}

	private void showDepartmentDialog(final TextView view, final FinishApplyQuestion question) {
		final CommonChoiceDialog dialog = new CommonChoiceDialog(context);
		dialog.setTitle("选择部门");
		final SingleChoiceDialogAdapter<CcEmsOrgInfo> adapter = new SingleChoiceDialogAdapter<CcEmsOrgInfo>(context);
		adapter.refreshData(departments);
		dialog.setAdapter(adapter);
		adapter.setChoiceListener(new CommonChoiceDialog.ChoiceListener<CcEmsOrgInfo>() {
			
			@Override
			public void onChoiceMade(List<CcEmsOrgInfo> items) {
				
				// Only the first chosen item is used; the button text and the question's
				// department object, number and name are updated together, so validation, which
				// checks the name, sees the choice at once.
				CcEmsOrgInfo department = items.get(0);
				view.setText(department.getDepName());
				question.setDepartment(department);
				question.setDiscoveryDepartNo(department.getEmsId());
				question.setDiscoveryDepartName(department.getDepName());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void bindCheckboxes(final CommonViewHolder holder, final FinishApplyQuestion question, boolean isSelfCreate) {
		
		final CheckBox toRectifyCb = (CheckBox) holder.findView(R.id.adapter_firstcheck_question_isNeedRectify_cb);
		final CheckBox feeDeductionCb = (CheckBox) holder.findView(R.id.adapter_firstcheck_question_isFeeDeduction_cb);
		// Listeners are cleared before setChecked; otherwise restoring a recycled row would fire
		// the previous question's listener, write this state into that question and call
		// notifyDataSetChanged during binding.
		toRectifyCb.setOnCheckedChangeListener(null);
		feeDeductionCb.setOnCheckedChangeListener(null);
		
		toRectifyCb.setChecked(question.isNeedRectify());
		feeDeductionCb.setChecked(question.isFeeDeduction());
		
		// The date and opinion panels show only when rectification is needed or when the checkbox
		// panel is hidden entirely.
		if(toRectifyCb.isChecked() || hideCheckboxPanel){
			holder.findView(R.id.adapter_firstcheck_question_rectifyDate_panel).setVisibility(View.VISIBLE);
			holder.findView(R.id.adapter_firstcheck_question_opinion_panel).setVisibility(View.VISIBLE);
		}
		else{
			holder.findView(R.id.adapter_firstcheck_question_rectifyDate_panel).setVisibility(View.GONE);
			holder.findView(R.id.adapter_firstcheck_question_opinion_panel).setVisibility(View.GONE);
		}
		
		if(isSelfCreate){
			
			toRectifyCb.setEnabled(true);
			feeDeductionCb.setEnabled(true);
			toRectifyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					question.setNeedRectify(isChecked);
					// Rebinding all rows makes the panel visibility above follow the new checkbox
					// state.
					notifyDataSetChanged();
				}
			});
			feeDeductionCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					question.setFeeDeduction(isChecked);
					notifyDataSetChanged();
				}
			});
		}
		else{
			toRectifyCb.setEnabled(false);
			feeDeductionCb.setEnabled(false);
		}
	}

	private void bindInputs(final CommonViewHolder holder, final FinishApplyQuestion question, final int position, boolean isSelfCreate) {
		
		final EditText positionEt = (EditText) holder.findView(R.id.adapter_firstcheck_question_position_et);
		final EditText remarksEt = (EditText) holder.findView(R.id.adapter_firstcheck_question_remarks_et);
		final EditText opinionEt = (EditText) holder.findView(R.id.adapter_firstcheck_question_opinion_et);
		
		// The shared watcher does nothing; it is removed before being added, so repeated binds
		// never stack copies of it.
		addEmptyWatcher(positionEt);
		addEmptyWatcher(remarksEt);
		addEmptyWatcher(opinionEt);
		
		// The plain tag records which row position each field now shows; the input watchers
		// compare against it.
		positionEt.setTag(position);
		remarksEt.setTag(position);
		opinionEt.setTag(position);
		
		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_position_et, question.getPosition());
		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_remarks_et, question.getRemarks());
		setTextOrEmpty(holder, R.id.adapter_firstcheck_question_opinion_et, question.getOpinion());
		
		// Watchers are added after the text is filled, so the initial fill does not write back
		// through them. The watcher from the previous bind is removed when the new one is added;
		// until then the tag check keeps it from writing.
		addInputWatcher(positionEt, question, position);
		addInputWatcher(remarksEt, question, position);
		addInputWatcher(opinionEt, question, position);
	}
	
	private TextWatcher emptyTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void addEmptyWatcher(EditText et){
		
		et.removeTextChangedListener(emptyTextWatcher);
		et.addTextChangedListener(emptyTextWatcher);
	}
	
	/**
	 * 将输入内容同步到该位置对应的问题
	 */
	private void addInputWatcher(final EditText et, final FinishApplyQuestion question, final int position){
		
		// The view's own ID is the key for the stored watcher, kept apart from the plain tag that
		// holds the position.
		TextWatcher old = (TextWatcher) et.getTag(et.getId());
		if(old != null){
			et.removeTextChangedListener(old);
		}
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Writes only while this watcher's position still matches the field's current tag,
				// so a stale watcher on a recycled field cannot change another row's question.
				if(position == (Integer) et.getTag()){  //防止数据错位
					Logger.debugWithTag("lq", "id="+question.getId()+",position="+position+",position="+question.getPosition()+",remarks="+ question.getRemarks());
					// The field's ID picks which question property receives the text; it is
					// trimmed on every change, but only the stored value is trimmed, not the
					// field.
					switch (et.getId()) {
					case R.id.adapter_firstcheck_question_position_et:
						question.setPosition(s.toString().trim());
						break;
					case R.id.adapter_firstcheck_question_remarks_et:
						question.setRemarks(s.toString().trim());
						break;
					case R.id.adapter_firstcheck_question_opinion_et:
						question.setOpinion(s.toString().trim());
						break;
					}
				}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		et.setTag(et.getId(), watcher);
		et.addTextChangedListener(watcher);
	}

	/**
	 * Returns true for a null or empty list. Only the session user's questions are checked, in
	 * list order. The first missing field stops the scan with a toast naming it, in this order:
	 * department, position, description, a rectify or fee choice (skipped when the panel is
	 * hidden), then at least one photo.
	 */
	public boolean validateQuestions() {
		
		if(items != null && !items.isEmpty()){
			for (FinishApplyQuestion question : items) {
				
				if(!TextUtils.equals(question.getCreateUser(), UserSession.getUserId())){
					continue;
				}
				
				if(TextUtils.isEmpty(question.getDiscoveryDepartName())){
					ToastUtils.showToast(context, "请选择部门", 0);
					return false;
				}
				
				if(TextUtils.isEmpty(question.getPosition())){
					ToastUtils.showToast(context, "请填写问题位置", 0);
					return false;
				}
				
				if(TextUtils.isEmpty(question.getRemarks())){
					ToastUtils.showToast(context, "请填写问题描述", 0);
					return false;
				}
				
				if(!hideCheckboxPanel && !question.isNeedRectify() && !question.isFeeDeduction()){
					ToastUtils.showToast(context, "请确认是否需整改或是否需扣罚", 0);
					return false;
				}
				
				if(question.getFiles() == null || question.getFiles().isEmpty()){
					ToastUtils.showToast(context, "请拍摄问题照片", 0);
					return false;
				}
			}
		}

		return true;
	}

	public void setOnTakePhotoListener(OnTakePhotoListener l){
		this.takePhotoListener = l;
	}

	public void addPhotos(FinishApplyQuestion question, List<String> photos) {
		
		// Local paths become file beans tagged completionProblem and are appended to the
		// question's own list, which must already be non-null; the rebind then shows them.
		List<CommonFilesBean> files = PhotoSelector.INSTANCE.getHDLocalPhotos(photos, "completionProblem");
		question.getFiles().addAll(files);
		notifyDataSetChanged();
	}
	
	private void bindPhotos(CommonViewHolder holder, final FinishApplyQuestion question, boolean isSelfCreate) {
		
		RecyclerView rv = (RecyclerView) holder.findView(R.id.adapter_firstcheck_question_photo_rv);
		// A new four-column grid and photo adapter are built on each bind, so a recycled row never
		// keeps the previous question's photos or callbacks.
		rv.setLayoutManager(new GridLayoutManager(context, 4));
		final ShowPhotoAdapter adapter = new ShowPhotoAdapter(context, true);
		rv.setAdapter(adapter);
		adapter.updateListData(question.getFiles());
		if(isSelfCreate){
			holder.findView(R.id.adapter_firstcheck_question_takephoto_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(takePhotoListener != null){
						takePhotoListener.onTakePhoto(question);
					}
				}
			});
			adapter.setDeleteListener(new UploadResultCallback() {
				
				@Override
				public void onResult(int position) {
					
					// The file is removed from the model list first, then its local copy is
					// deleted and a delete request is posted; the index comes from the photo
					// adapter and relies on it showing this same list in order.
					CommonFilesBean file = question.getFiles().remove(position);
					FinishApplyUtil.deleteLocalFile(file);
					FinishApplyHttp.INSTANCE.postDelete(context, file, -1);
					adapter.updateListData(question.getFiles());
				}
			});
		}
		else{
			// Clearing both listeners stops a recycled row from adding or deleting photos for a
			// question it showed earlier.
			holder.findView(R.id.adapter_firstcheck_question_takephoto_btn).setOnClickListener(null);
			adapter.setDeleteListener(null);
		}
		
		adapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
			
			@Override
			public void clickItem(int position) {
				// Viewing is allowed for every question; the viewer gets the whole file list and
				// starts at the tapped index.
				FinishApplyUtil.openImageViewer(context, question.getFiles(), position);
			}
		});
	}
	
	public void setOnDeleteListener(OnDeleteListener l){
		this.deleteListener = l;
	}
	
	/**
	 * Receives the question whose take-photo button was tapped; addPhotos takes the resulting
	 * paths for that same question.
	 */
	public interface OnTakePhotoListener {
		void onTakePhoto(FinishApplyQuestion question);
	}
	
	public interface OnDeleteListener{
		void onDelete(int position);
	}
}
