/*
 * Shows the image progress of one building in a project. It takes the project from the intent,
 * picks the project's first building from local storage, then asks the server for that building's
 * attachment images and its per-unit progress entries. The response refills two shared lists in
 * place: picIds feeds the picture grid and progressModels feeds the horizontal unit strip. The
 * three text fields show the entry of whichever unit is selected. Tapping the building label opens
 * a single-select building picker, and its result replaces the building, clears the shown progress
 * and repeats the query.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.ClassifyListAdapter;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.ImagePreviewAdapter;
import com.alrebex.roomacceptance.ui.development.model.ImageProgressModel;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.HorizontialListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageProgressDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Required intent extra. Without it, onCreate shows an error toast and finishes before any
     * view is set up, so every later method can assume it is non-null.
     */
    private ZzProject project;
    /**
     * Building currently shown. It starts as the first building found for the project and is
     * replaced by the picker result.
     */
    private ZzMansion mansion;
    private GridViewChild pictureGrid;
    /**
     * Attachment ids from the response's fjList. This list is handed to pictureAdapter at
     * construction, then cleared and refilled in place on every successful load.
     */
    private ArrayList<String> picIds = new ArrayList<>();
    /**
     * Parsed jdList entries in response order. A unit strip position is used directly as an index
     * into this list, so it must match the data last given to unitAdapter.
     */
    private ArrayList<ImageProgressModel> progressModels = new ArrayList<>();
    private ImagePreviewAdapter pictureAdapter;
    private TextView buildingText, descText, processText, progressText;
    private HorizontialListView unitList;
    private ClassifyListAdapter unitAdapter;
    private CommonHeaderView headerView;
    private TextView noPicText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_progress_detail);
        project = getIntent().getParcelableExtra(ZzProject.class.getName());
        if (project == null) {
            ToastUtils.showShort(mContext, "出错了，请重试");
            finish();
            return;
        }
        // Views must exist before loadMansion runs, because it writes the building label and
        // starts the request whose callback fills them.
        initViews();
        loadMansion();
    }

    private void initViews() {
        headerView = (CommonHeaderView) findViewById(com.alrebex.hdproject.r.R.id.common_head);
        headerView.setTitle(project.getZprojName());

        buildingText = (TextView) findViewById(com.alrebex.hdproject.r.R.id.tv_building);
        buildingText.setOnClickListener(this);

        pictureGrid = (GridViewChild) findViewById(com.alrebex.hdproject.r.R.id.gv_picture);
        pictureAdapter = new ImagePreviewAdapter(mContext, picIds);
        pictureGrid.setAdapter(pictureAdapter);

        unitList = (HorizontialListView) findViewById(com.alrebex.hdproject.r.R.id.hl_unit);
        unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The three detail fields are read from progressModels at the tapped position. For
                // example, tapping the third unit shows entry 2's process phase, progress and
                // description.
                unitAdapter.setSelectedPosition(position);
                unitAdapter.notifyDataSetChanged();
                processText.setText(progressModels.get(position).getZprocessPhaseTxt());
                progressText.setText(progressModels.get(position).getZjdqk());
                descText.setText(progressModels.get(position).getZdqjdl());
            }
        });
        // Created after the listener is registered, which works because the listener only reads
        // unitAdapter when a click happens.
        unitAdapter = new ClassifyListAdapter(mContext, com.alrebex.hdproject.r.R.layout.horizontal_list_above_item);
        unitList.setAdapter(unitAdapter);

        processText = (TextView) findViewById(com.alrebex.hdproject.r.R.id.tv_gx);
        progressText = (TextView) findViewById(com.alrebex.hdproject.r.R.id.tv_jd);
        descText = (TextView) findViewById(com.alrebex.hdproject.r.R.id.tv_ms);

        noPicText = (TextView) findViewById(com.alrebex.hdproject.r.R.id.tv_nopic);
    }


    private void loadMansion() {
        // Only the first building returned for the project number is loaded. An empty result shows
        // a toast and closes the screen instead.
        List<ZzMansion> list = ZzMansionMgr.getInstance().findByProjNo(project.getZprojNo());
        if (list.size() > 0) {
            mansion = list.get(0);
            ZzInstal instal = ZzInstalMgr.getInstance().findByInstalNo(mansion.getZinstalNo());
            if (instal != null) {
                // When the building's installment record exists locally, the label reads
                // installment name, a dash, then building name; otherwise it shows just the
                // building name.
                buildingText.setText(instal.getZinstalName() + "-" + mansion.getZmansionName());
            } else {
                buildingText.setText(mansion.getZmansionName());
            }
            loadProgress(mansion.getZmansionNo());
        } else {
            ToastUtils.showShort(mContext, project.getZprojName() + "下没有楼栋");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.alrebex.hdproject.r.R.id.tv_building) {
            Intent intent = new Intent(mContext, SelectBuildActivity.class);
            intent.putExtra(ZzProject.class.getName(), project);
            intent.putExtra("SINGLE_SELECT", true);
            // Request code 1 is passed, but onActivityResult does not inspect it and reacts to any
            // OK result carrying a ZzMansion extra.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            if (data.getParcelableExtra(ZzMansion.class.getName()) != null) {
                mansion = data.getParcelableExtra(ZzMansion.class.getName());
                ZzInstal instal = ZzInstalMgr.getInstance().findByInstalNo(mansion.getZinstalNo());
                if (instal != null) {
                    buildingText.setText(instal.getZinstalName() + "-" + mansion.getZmansionName());
                } else {
                    buildingText.setText(mansion.getZmansionName());
                }
                // The previous building's unit texts and strip data are emptied before the new
                // request, so they are not shown while the new building loads.
                processText.setText("");
                progressText.setText("");
                descText.setText("");
                unitAdapter.setData(new ArrayList<ImageProgressModel>());
                loadProgress(mansion.getZmansionNo());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void loadProgress(String mansionNo) {
        // An empty building number stops here with a toast, so no request is sent and no loading
        // dialog is shown.
        if (TextUtils.isEmpty(mansionNo)) {
            ToastUtils.showShort(mContext, "楼栋编号为空");
            return;
        }
        AcceptanceApi.queryMansion(UserSession.getUserId(), mansionNo, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                try {
                    // Both lists are cleared before parsing, so a reload replaces the previous
                    // building's data rather than appending to it.
                    picIds.clear();
                    progressModels.clear();

                    JSONObject json = new JSONObject(response).optJSONObject("data");

                    JSONArray data = json.optJSONArray("fjList");

                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            // This inner catch skips one malformed fjList entry while the rest are
                            // still read. Failures outside it, including a missing data object,
                            // end in the outer catch, which only logs them.
                            try {
                                JSONObject jsonObject = new JSONObject(data.getString(i));
                                String plAttachid = jsonObject.opt("plAttachid").toString();
                                picIds.add(plAttachid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        pictureGrid.setVisibility(View.VISIBLE);
                        pictureAdapter.notifyDataSetChanged();
                        noPicText.setVisibility(View.GONE);

                    } else {
                        // With no attachments, the grid is hidden and the no-picture text is
                        // shown. The adapter is still notified because picIds was just cleared.
                        pictureGrid.setVisibility(View.GONE);
                        noPicText.setVisibility(View.VISIBLE);
                        pictureAdapter.notifyDataSetChanged();
                    }

                    JSONArray process = json.optJSONArray("jdList");
                    if (process != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < process.length(); i++) {
                            JSONObject object = process.getJSONObject(i);
                            // Gson converts each jdList object into an ImageProgressModel by
                            // matching its JSON keys to the model's fields.
                            ImageProgressModel progressModel = gson.fromJson(object.toString(), ImageProgressModel.class);
                            progressModels.add(progressModel);
                        }
                    }
                    if (progressModels.size() > 0) {
                        unitList.setVisibility(View.VISIBLE);
                        unitAdapter.setData(progressModels);
                        // The first unit is selected by default and its texts are shown, matching
                        // what a tap on position 0 would display.
                        unitAdapter.setSelectedPosition(0);
                        processText.setText(progressModels.get(0).getZprocessPhaseTxt());
                        progressText.setText(progressModels.get(0).getZjdqk());
                        descText.setText(progressModels.get(0).getZdqjdl());
                    } else {
                        // INVISIBLE rather than GONE keeps the strip's space in the layout when
                        // there are no progress entries.
                        unitList.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int state, String arg) {
                closeLoadDialog();
                ToastUtils.showLong(mContext, response);
            }
        });

        // The dialog is shown after the request is started, and both callbacks close it when the
        // response arrives.
        showLoadDialog();
    }
}
