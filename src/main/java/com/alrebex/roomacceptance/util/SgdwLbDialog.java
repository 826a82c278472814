/*
 * Shows a multi-select dialog of construction unit categories and hands the chosen ones to a
 * callback. Each showDialog call inflates a fresh view and wires the select-all, invert, cancel
 * and confirm buttons to a new adapter. The shown dialog is stored in a field that the cancel and
 * confirm handlers dismiss. The category list is read from SgdwLbMgr once and then cached
 * statically for the rest of the process.
 */
package com.alrebex.roomacceptance.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.SgdwLbDialogListViewAdapter;
import com.alrebex.roomacceptance.mgr.SgdwLbMgr;
import com.alrebex.roomacceptance.model.SgdwLb;

import java.util.List;

/**
 * 施工单位类别对话框工具类
 * 
 */
public class SgdwLbDialog {

	private static SgdwLbDialog instance = null;
	/**
	 * Static cache, loaded on the first showDialog and reused afterwards, so later changes in what
	 * SgdwLbMgr returns are not seen.
	 */
	private static List<SgdwLb> sgdwLbList = null;

	private TextView titleView;
	private LinearLayout titleLayout;
	private ListView listView;
	private Button selectAllButton, invertButton, cancelButton, confirmButton;
	private SgdwLbDialogListViewAdapter adapter = null;
	// 施工类别选择对话框
	private AlertDialog dialog = null;

	public static SgdwLbDialog getInstance() {
		if (instance == null) {
			instance = new SgdwLbDialog();
		}
		return instance;
	}

	public void showDialog(final Context context, String selectedSgdwLbDms,
			final SelectCallback callback) {
		// Without a callback, no dialog is shown at all.
		if (callback == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.ban_list_dialog, null);
		titleLayout = (LinearLayout) dialogView.findViewById(android.support.v4.R.id.title);
		titleLayout.setVisibility(View.VISIBLE);
		titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
		titleView.setText("选择施工类别:");
		listView = (ListView) dialogView.findViewById(R.id.opplistallcusdialog_list);
		selectAllButton = (Button) dialogView.findViewById(R.id.btn_quanxuan);
		invertButton = (Button) dialogView.findViewById(R.id.btn_fanxuan);
		cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
		confirmButton = (Button) dialogView.findViewById(R.id.btn_confirm);

		
		
		adapter = new SgdwLbDialogListViewAdapter(context);
		// 获取所有施工单位类别
		if (sgdwLbList == null) {
			sgdwLbList = new SgdwLbMgr(context).findAll();
		}
		// The previously selected category codes are passed to the adapter as one string,
		// unchanged.
		adapter.setSelectedCategories(selectedSgdwLbDms);
		adapter.setItems(sgdwLbList);
		listView.setAdapter(adapter);

		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adapter.selectAll();
			}
		});

		invertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				adapter.invertSelection();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismisses whichever dialog the last showDialog call stored, which is the one on
				// screen when only one is open.
				dialog.dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<SgdwLb> selectedSgdwLbList = adapter.getSelectedItems();
				if (selectedSgdwLbList == null
						|| selectedSgdwLbList.size() == 0) {
					ViewUtils.showToastMessage(context, Gravity.CENTER, "必须选择施工单位类别");
				} else {
					callback.onSelected(selectedSgdwLbList);
					dialog.dismiss();
				}
			}
		});

		// show() builds and displays the dialog in one step. The field is set before any click
		// handler can run, because clicks arrive later on the UI thread.
		dialog = new AlertDialog.Builder(context).setView(dialogView).show();

	}

	public interface SelectCallback {
		void onSelected(List<SgdwLb> selectedSgdwLbList);
	}
}
