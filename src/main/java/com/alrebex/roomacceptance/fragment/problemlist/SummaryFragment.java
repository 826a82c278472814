/*
 * Edits the good and bad site summary for one project and saves it to a ProjectCheckInfo record on
 * every keystroke. onResume loads the record for the project code from the Project argument and
 * copies its texts into the two EditTexts. Each text watcher stores its field and saves both texts
 * together. The record id is reused when one was found, and the current user id is attached.
 */
package com.alrebex.roomacceptance.fragment.problemlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

/**
 * 质量检查 整体总结fragment
 */
public class SummaryFragment extends BaseFragment {
	private Project project;

	private EditText goodEdit, badEdit;
	ProjectCheckInfo checkInfo;
	/**
	 * Stays -1 until a stored record is found. saveSites applies it only when it is positive, so a
	 * fresh record is saved without an id.
	 */
	private long checkInfoId = -1;
	/**
	 * The last known text of each field. saveSites always writes both, so a change to one field
	 * keeps the other's latest value.
	 */
	private String goodSite = "", badSite = "";


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_summary, container, false);
		bindViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		project = (Project) getArguments().getSerializable("project");
		init();
	}

	private void init() {

	}

	/**
	 * Null checks let this be called before the views exist. setText fires the watchers, but
	 * saveSites writes nothing until onResume has loaded checkInfo.
	 */
	public void setSiteTexts(String goodSite, String badSite) {
		if (goodEdit != null) {
			goodEdit.setText(goodSite);
		}
		if (badEdit != null) {
			badEdit.setText(badSite);
		}
	}

	/**
	 * Loading comes before filling because setText in fillViews fires the watchers. goodSite and
	 * badSite must already hold the stored values, or the save would blank the other field.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadCheckInfo();
		fillViews();
	}

	private void bindViews(View view) {
		goodEdit = (EditText) view.findViewById(R.id.edt_good);
		badEdit = (EditText) view.findViewById(R.id.edt_bad);

		// Saves on every character change, so the record always matches what is on screen.
		goodEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				goodSite = s.toString();
				saveSites(goodSite, badSite);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		badEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				badSite = s.toString();
				saveSites(goodSite, badSite);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void loadCheckInfo() {
		checkInfo = new ProjectCheckInfoMgr(getContext()).findOneByKeys
				("projectCode", project.getProjectCode());
		// No stored record: an empty one is used so that later calls do not hit null. goodSite,
		// badSite and checkInfoId keep their current values.
		if (checkInfo == null) {//新创建好的对象没有id
			checkInfo = new ProjectCheckInfo();// new出来后要防止空指针异常
		} else {
			checkInfoId = checkInfo.getId();
			goodSite = checkInfo.getGoodSite();
			badSite = checkInfo.getBadSite();
		}
	}

	/**
	 * Null texts leave the EditText as it is rather than setting it to "null".
	 */
	private void fillViews() {
		if (checkInfo.getGoodSite() != null) {
			goodEdit.setText(checkInfo.getGoodSite());
		}
		if (checkInfo.getBadSite() != null) {
			badEdit.setText(checkInfo.getBadSite());
		}
	}

	/**
	 * The project code and the user id are set on every save, so a new record is linked to this
	 * project and user.
	 */
	private void saveSites(String goodSite, String badSite) {
		if (checkInfo != null) {
			if (checkInfoId > 0) {
				checkInfo.setId(checkInfoId);
			}
			checkInfo.setBadSite(badSite);
			checkInfo.setGoodSite(goodSite);
			checkInfo.setProjectCode(project.getProjectCode());
			checkInfo.setUserId(UserSession.getUserId(getContext()));
			new ProjectCheckInfoMgr(getContext()).save(checkInfo);
		}
	}

	/**
	 * 自定义的点击监听，点提交时只记录日志
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.iv_upload) {
			Log.d("devlog", "质量检查小结-点提交");
		}

	}
}
