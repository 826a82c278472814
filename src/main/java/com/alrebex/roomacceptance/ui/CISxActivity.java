/*
 * Drives a screen that filters inspection-lot (检验批) records by a building/unit selection and a lot
 * selection, then shows them as an expandable list. Both selections come back from
 * CISxRightListViewActivity through onActivityResult, and the last four buildings chosen are kept
 * in SharedPreferences as quick-pick radio buttons. Picking a lot starts a chain of stages driven
 * by messages to one Handler: fetch and filter the main records, download their photos one by one,
 * fetch check-item details by network_id, download each question type's photos, and finally build
 * groupMap for CheckListAdapter3. The shared state these stages read and write is
 * checkListAllInfo, questionTypeInfos, groupMap and progressDialog.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckListAdapter3;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CIBaseQryBylbInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryFxgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CIBaseQryZfbgcInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckBulidQryListInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.CIBaseQryInfo;
import com.alrebex.roomacceptance.model.CheckBulidQryLeveltwoInfo;
import com.alrebex.roomacceptance.model.CheckListAllInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.model.ItemObject;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomFixedExpandableListView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 查询进度：按楼栋单元和检验批条件筛选查询
*/
public class CISxActivity extends BaseDecorationActivity implements CheckListAdapter3.ItemCallback,
        CustomSpinner.ItemClickListener, CustomSpinner.SpinnerClickListener {

    private Title titleBar2;

    private static final int REQUEST_QUERY = 99; // 打开筛选列表界面的请求码
    /**
     * REQUEST_BUILDING and REQUEST_BYLB are compared against resultCode, not requestCode. Both
     * pickers are started with REQUEST_QUERY, so a result of 100 updates the building selection
     * and a result of 101 updates the lot selection.
     */
    public static final int REQUEST_BUILDING = 100; // 选择楼栋单元后的返回码
    public static final int REQUEST_BYLB = 101; // 选择检验批后的返回码

    /**
     * Row types stored in each ItemObject for CheckListAdapter3. refreshFragments uses typeHeader
     * both for group headers and for each check item's title row, alongside typeDetail,
     * typeQuestion and typeObject.
     */
    private final int typeHeader = 0;
    private final int typeDetail = 1;
    private final int typeQuestion = 2;
    private final int typeObject = 3;
    private final int typeExtra = 4;
    private final int typeFooter = 5;

    // 查询条件的基础数据
    private CIBaseQryInfo queryInfo;
    private CustomFixedExpandableListView expandableListView;
    private TextView buildingTextView, bylbTextView;
    private RadioGroup radioGroup;
    private RadioButton radioLd1, radioLd2, radioLd3, radioLd4;
    private RelativeLayout emptyLayout;

    private CheckListAdapter3 adapter;
    /**
     * Flat list of every question type from the latest detail query. showUpdateDialogForIds
     * replaces it, onHide returns it, and the MSG_DOWN_XCZP_POHOTO stage walks it by index to
     * download photos.
     */
    private List<CheckListQuestionTypeInfo> questionTypeInfos = new ArrayList<>();
    /**
     * Holds the records kept by queryCheckList. queryJcxDetails later attaches details to them,
     * and refreshFragments turns them into list groups.
     */
    private CheckListAllInfo checkListAllInfo;

    /**
     * Null until the first loading dialog is shown; each network stage assigns a new dialog, and
     * dismissDialog guards against the null case.
     */
    private MyDialog progressDialog;

    /**
     * Current filter codes, all starting as "". The building codes come from the picker result or
     * from resolveSelectedBuilding, and the three lot ids come from the REQUEST_BYLB result;
     * queryCheckList receives all six.
     */
    String zzfbid="",zfxid="",jypbid="",zmansionNo="",zinstalNo="",unitNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // groupMap and the adapter are created in uploadPendingPhotos, after onReset has
        // registered the listeners that clear and redraw groupMap.
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_ci_sx);
        onReset();
        uploadPendingPhotos();
    }

    private void onReset() {
        // The title bar only shows a caption here; its menu, sync and pending indicators are
        // hidden.
        titleBar = (Title) findView(android.support.v4.R.id.title);
        titleBar.setTitle("查询进度");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);

        expandableListView = (CustomFixedExpandableListView) findViewById(R.id.ci_byjd_lv);
        //楼栋
        radioLd1 = (RadioButton) findViewById(R.id.ci_byjd_ld_rb1);
        radioLd2 = (RadioButton) findViewById(R.id.ci_byjd_ld_rb2);
        radioLd3 = (RadioButton) findViewById(R.id.ci_byjd_ld_rb3);
        radioLd4 = (RadioButton) findViewById(R.id.ci_byjd_ld_rb4);
        radioGroup = (RadioGroup) findViewById(R.id.ci_byjd_ld_rg);
        //布局
        emptyLayout = (RelativeLayout) findViewById(R.id.rlyt_empty);
        // 基础数据
        queryInfo = new CIBaseQryInfo();
        // Base lookup lists read from the local managers; they travel to the lot picker as the
        // "mciBaseQryInfo" extra.
        queryInfo.setBeansZfcgcInfo(CIBaseQryZfbgcInfoMgr.getInstance().findAll());
        queryInfo.setBeansFxgcInfo(CIBaseQryFxgcInfoMgr.getInstance().findAll());
        queryInfo.setBeansBylbInfo(CIBaseQryBylbInfoMgr.getInstance().findAll());

        //楼栋
        buildingTextView = (TextView) findViewById(R.id.ci_byjd_ld_tv);
        // Opens the picker in mode "1" with the project code from the launching intent and the
        // current building text. Its answer arrives in onActivityResult with REQUEST_BUILDING.
        buildingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CISxRightListViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectCode",getIntent().getStringExtra("projectCode"));
                bundle.putString("opertcode","1");
                bundle.putString("buildingid",buildingTextView.getText().toString());

                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_QUERY);
            }
        });

        bylbTextView = (TextView) findViewById(R.id.ci_byjd_bylb_tv);

        bylbTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lot can only be picked after a building, because the building text is what
                // resolveSelectedBuilding parses. Radio changes update only the text, so the
                // building codes are derived again here from the text before the picker opens.
                if (buildingTextView.getText().toString().isEmpty()){
                  ToastUtils.showShort(mContext,"请先选择楼栋单元");
                }else {
                    //获取选中的楼栋
                    resolveSelectedBuilding();

                    // Mode "2" opens the lot picker, narrowed by the unit code that
                    // resolveSelectedBuilding has just set.
                    Intent intent = new Intent(mContext, CISxRightListViewActivity.class);
                    intent.putExtra("mciBaseQryInfo", queryInfo);
                    intent.putExtra("unit_no", unitNo);
                    intent.putExtra("opertcode","2");
                    startActivityForResult(intent, REQUEST_QUERY);
                }
            }
        });

        //更改楼栋的时候
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Switching quick-pick buildings copies the radio label into the building text. It
            // also clears the lot text and the cached groups, so results from the previous
            // building are not left on screen; the building codes themselves are not touched here.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.ci_byjd_ld_rb1:
                        setRadioChecked(true,false,false,false);
                        buildingTextView.setText(radioLd1.getText().toString());
                        break;
                    case R.id.ci_byjd_ld_rb2:
                        setRadioChecked(false,true,false,false);
                        buildingTextView.setText(radioLd2.getText().toString());
                        break;
                    case R.id.ci_byjd_ld_rb3:
                        setRadioChecked(false,false,true,false);
                        buildingTextView.setText(radioLd3.getText().toString());
                        break;
                    case R.id.ci_byjd_ld_rb4:
                        setRadioChecked(false,false,false,true);
                        buildingTextView.setText(radioLd4.getText().toString());
                        break;
                }

                //清空已选的检验批条件
                bylbTextView.setText("");

                // 数据缓存集合清空
                groupMap.clear();
                // groupMap is empty at this point, so this call always switches to the empty
                // layout.
                submitOrComplete();
            }
        });

        // No quick-pick radio starts checked; loadRadioLabels then fills their labels from
        // SharedPreferences.
        this.setRadioChecked(false,false,false,false); //初始化Radio选中条件
        loadRadioLabels(); //初始化Radio标签

        //初始化空布局
        emptyLayout.setVisibility(View.VISIBLE);
        // The screen opens in its empty state until a lot query fills groupMap.
        expandableListView.setVisibility(View.GONE);
    }


    /**
     * 设置四个楼栋Radio的选中状态
     */
    private void setRadioChecked(boolean isRadioOne,boolean isRadioTwo,boolean isRadioThree,boolean isRadioFour) {
        // Every call sets all four buttons explicitly, so at most one of the passed flags should
        // be true.
        radioLd1.setChecked(isRadioOne); //楼栋1
        radioLd2.setChecked(isRadioTwo); //楼栋2
        radioLd3.setChecked(isRadioThree); //楼栋3
        radioLd4.setChecked(isRadioFour); //楼栋4
    }

    // 缓存父集合
    private Map<ItemObject, List<ItemObject>> groupMap;

    // 初始化列表与适配器
    private void uploadPendingPhotos() {
        // 缓存数据结构清空
        checkListAllInfo = new CheckListAllInfo();

        // Only one group can be expanded at a time.
        expandableListView.setOnlyOneGorupExpand(true);
        // 初始化适配器
        groupMap = new LinkedHashMap<>();
        // The adapter is given this same map instance. Later refreshes clear and refill it in
        // place instead of replacing it, then pass it to updateData.
        adapter = new CheckListAdapter3(this, groupMap, expandableListView);
        adapter.setListener(this);
        expandableListView.setAdapter(adapter);
    }

    // 刷新列表数据及空布局
    private void submitOrComplete() {
        adapter.updateData(groupMap);

        // Chooses between the list and the empty layout. groupMap is non-null after onCreate, so
        // the choice comes down to whether it has any groups.
        if (groupMap != null && groupMap.size() > 0) {
            //有数据的时候
            emptyLayout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        } else {
            //无数据的时候
            emptyLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
    }

    // 组装分组数据并刷新列表
    private void refreshFragments() {
        // Groups are rebuilt from scratch on every refresh, so nothing from an earlier query
        // survives.
        groupMap.clear();
        // Sorts by CheckListInfo's own natural order, which Collections.sort without a comparator
        // requires. Because groupMap is a LinkedHashMap, the groups keep this sorted order.
        Collections.sort(checkListAllInfo.getCheckListInfos());
        //遍历checkList的主数据
        for (int i = 0; i < checkListAllInfo.getCheckListInfos().size(); i++) {
            CheckListInfo checkListInfo = checkListAllInfo.getCheckListInfos().get(i);
            //取值放入ItemObject中,ItemObject是父类型
            ItemObject header = ItemObject.newInstance(typeHeader, checkListInfo);
            //创建ItemObject的子类型的集合List<ItemObject>
            List<ItemObject> childs = new ArrayList<>();

            //获取子列表的明细
            List<CheckListJcxDetailInfo> checkListJcxDetailInfos = checkListInfo.getCheckListJcxDetailInfos();
            // A record with no details still becomes a group, whose only child is the typeObject
            // row added after this block.
            if (checkListJcxDetailInfos != null && checkListJcxDetailInfos.size() > 0) {
                //检查项排序
                Collections.sort(checkListJcxDetailInfos, new Comparator() {
                    // Sorts check items by three keys in turn. Example: ids "A01" (Znum 5), "C02"
                    // (Znum 1) and "zdy1" (Znum 0), all with the same Zdisplay, sort as A01, C02,
                    // zdy1, because the id class 0 < 1 < 2 outranks Znum.
                    @Override
                    public int compare(Object o1, Object o2) {
                        {
                            String num2 = "";
                            String num1 = "";
                            String b1 = ((CheckListJcxDetailInfo) o1).getZdisplay() == null ? "" : ((CheckListJcxDetailInfo) o1).getZdisplay();
                            String b2 = ((CheckListJcxDetailInfo) o2).getZdisplay() == null ? "" : ((CheckListJcxDetailInfo) o2).getZdisplay();
                            if (b1 != null && b1.equals("X")) {//标记为X的排在前面
                                num1 = "0";
                            } else {

                                num1 = "1";
                            }

                            if (b2 != null && b2.equals("X")) {
                                num2 = "0";
                            } else {

                                num2 = "1";
                            }
                            String num4 = "";
                            String num3 = "";

                            //排序规则：含C的为1，含zdy的为2，其它的为0
                            String c1 = ((CheckListJcxDetailInfo) o1).getZjcxid();
                            String c2 = ((CheckListJcxDetailInfo) o2).getZjcxid();
                            // "C" is tested before "zdy", so an id that contains both lands in
                            // class 1.
                            if (c1.contains("C")) {
                                num3 = "1";
                            } else {
                                if (c1.contains("zdy")) {

                                    num3 = "2";
                                } else {
                                    num3 = "0";

                                }
                            }
                            if (c2.contains("C")) {
                                num4 = "1";
                            } else {
                                if (c2.contains("zdy")) {

                                    num4 = "2";
                                } else {
                                    num4 = "0";

                                }
                            }
                            // Key order is: Zdisplay "X" before everything else, then id class,
                            // then Znum ascending. Details loaded by queryJcxDetails all carry
                            // Zdisplay "Q", so for them this first key always ties.
                            if (num1.compareTo(num2) == 0) {
                                //第一个优先级Zdisplay相等
                                if (num3.compareTo(num4) == 0) {
                                    //第二个优先级Zjcxid类别相等

                                    int num5 = ((CheckListJcxDetailInfo) o1).getZnum();
                                    // When Znum is equal, ids are compared as plain strings, which
                                    // gives a total order for distinct ids.
                                    int num6 = ((CheckListJcxDetailInfo) o2).getZnum();
                                    if (num5 == num6) {
                                        // Znum相等时按ZJCXID排序
                                        return ((CheckListJcxDetailInfo) o1).getZjcxid().compareTo(((CheckListJcxDetailInfo) o2).getZjcxid());
                                    } else {

                                        //第三个优先级 Znum的排序
                                        return ((CheckListJcxDetailInfo) o1).getZnum() - (((CheckListJcxDetailInfo) o2).getZnum());
                                    }


                                } else {
                                    return num3.compareTo(num4);

                                }


                            } else {

                                return num1.compareTo(num2);


                            }


                        }
                    }
                });
                // Children are laid out per item as a title row, a detail row and one row per
                // question type, with the record itself appended last. Example: two items with one
                // and zero question types give H, D, Q, H, D, O, which is six children.
                for (int j = 0; j < checkListJcxDetailInfos.size(); j++) {
                    CheckListJcxDetailInfo detailInfo = checkListJcxDetailInfos.get(j);

                    //先放检查项标题
                    childs.add(ItemObject.newInstance(typeHeader, detailInfo.getZjcxid_t()));
                    //再放入检查项明细
                    childs.add(ItemObject.newInstance(typeDetail, detailInfo));

                    // For details built by queryJcxDetails, wtlx is always a list, possibly empty.
                    List<CheckListQuestionTypeInfo> questionTypeInfos = detailInfo.getWtlx();
                    for (int k = 0; k < questionTypeInfos.size(); k++) {
                        CheckListQuestionTypeInfo questionTypeInfo = questionTypeInfos.get(k);
                        //再放入问题类型
                        childs.add(ItemObject.newInstance(typeQuestion, questionTypeInfo));
                    }
                }
            }
            //最后放入检验批本身
            childs.add(ItemObject.newInstance(typeObject, checkListInfo));

            // The header ItemObject wrapping the record is the map key; its child rows are the
            // value.
            groupMap.put(header, childs);
        }

        submitOrComplete();
    }

    /**
     * Queries the main records for the project and the chosen lot, keeps only those that match the
     * current building codes, and hands them to the photo stage. The dialog opened by the caller
     * is closed here.
     */
    private void queryCheckList(String zzfbid, String zfxid, String jypbid, String zmansionNoValue,String zinstalNoValue,String unitNoValue) {
        // The project code is read from the intent that launched this activity; the other filter
        // values are passed in positionally.
        AcceptanceApi.uploadCheckMainData("", "", getIntent().getStringExtra("projectCode"), zfxid,
                zinstalNoValue, jypbid, "", zmansionNoValue, "", unitNoValue, zzfbid, "", new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            // When "success" is false nothing is stored and no stage starts; the
                            // dialog is still dismissed below.
                            if (json.getBoolean("success")) {
                                JSONObject data = json.getJSONObject("data");
                                JSONArray array = data.getJSONArray("basiclist");
                                List<CheckListInfo> checkListInfos = new ArrayList<>();
                                JSONObject object;
                                Gson gson = new Gson();

                                for (int i = 0; i < array.length(); i++) {
                                    object = array.getJSONObject(i);
                                    CheckListInfo checkListInfo = gson.fromJson(object.toString(), CheckListInfo.class);
                                    // Matching is exact string equality on all four codes.
                                    // Example: a building-level selection with unitNo "" keeps
                                    // only records whose zunit_no is also "".
                                    if (checkListInfo.getZmansion_no().equals(zmansionNoValue)&&
                                            checkListInfo.getZinstal_no().equals(zinstalNoValue)&&
                                            checkListInfo.getZunit_no().equals(unitNoValue)&&
                                            checkListInfo.getZjypbid().equals(jypbid)){//判断楼栋号、单元对了去添加，准备条件过滤
                                        checkListInfos.add(checkListInfo);
                                    }

                                }

                                // Replaces the previous records, even with an empty list. An empty
                                // list later ends in the "no matching data" toast through
                                // dispatchNetworkQuery.
                                checkListAllInfo.setCheckListInfos(checkListInfos);

                                // Starts the record photo stage at the first record, photo slot 1.
                                Message msg2 = new Message();
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("index", 0);
                                bundle2.putInt("object_name_index", 1);
                                msg2.setData(bundle2);
                                msg2.what = MSG_DOWN_CHECKLIST_PHOTO;
                                handler.sendMessage(msg2);
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int statusCode, String tag) {
                        progressDialog.dismiss();
                        ToastUtils.showShort(mContext, errorMsg);
                    }
                });
    }

    private static final int MSG_DOWN_CHECKLIST_PHOTO = 5;
    private static final int MSG_DOWN_CHECKLIST_SHOW = 0;
    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs on that
     * thread. Each stage posts the message for the next, which keeps downloads strictly one at a
     * time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached when record photos are done, or from the adapter callback; it starts the
                // detail query for every loaded record.
                case MSG_DOWN_CHECKLIST_SHOW:
                    dispatchNetworkQuery();
                    break;
                // The network check is repeated here because this stage can be reached long after
                // the lot was picked.
                case MSG_DOWN_FIND_TASK:
                    Bundle bundle1 = msg.getData();
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        progressDialog = MyDialog.showLoading(mContext, "查询检验批明细中...", true, null);
                        queryJcxDetails(bundle1.getStringArrayList("netword_id"));
                    } else {
                        ToastUtils.showShort(mContext, "当前网络连接不佳，请检查网络");
                        dismissDialog();
                    }
                    break;
                case MSG_DOWN_CHECKLIST_PHOTO:
                    Bundle bundle2 = msg.getData();
                    int index2 = bundle2.getInt("index", 0);
                    // Index past the end means every record's photos have been handled. Example:
                    // with 2 records, the stage stops once index reaches 2.
                    if (checkListAllInfo.getCheckListInfos() != null && checkListAllInfo.getCheckListInfos().size() > index2) {
                        loadCheckListPhoto(index2, checkListAllInfo.getCheckListInfos(), bundle2.getInt("object_name_index", 0));
                    } else {
                        // The short delay posts the next stage as a separate message instead of
                        // running it inside this one.
                        handler.sendEmptyMessageDelayed(MSG_DOWN_CHECKLIST_SHOW, 20);
                    }

                    break;
                case MSG_DOWN_XCZP_POHOTO:
                    // The question list is read again for every message, so it reflects the latest
                    // showUpdateDialogForIds call.
                    List<CheckListQuestionTypeInfo> detailInfos = onHide();
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index", 0);

                    if (detailInfos != null && detailInfos.size() > index) {
                        loadQuestionPhoto(index, detailInfos, bundle.getInt("object_name_index", 0));
                    } else {
                        dismissDialog();
                        handler.sendEmptyMessageDelayed(MSG_DOWN_WGP_SHOW, 20);
                    }
                    break;
                case MSG_DOWN_WGP_SHOW:
                    // The last stage, which turns checkListAllInfo into list groups.
                    refreshFragments();
                    break;
            }
        }
    };

    /**
     * Downloads photo slots 7, 8 and 9 of one record per call, then posts the next position. The
     * position moves (0,1) → (0,2) → (0,3) → (1,1) and so on, so 2 records take six messages
     * before the index runs out.
     */
    private void loadCheckListPhoto(int index, List<CheckListInfo> infos, int nameIndex) {
        String localPath;
        Bundle bundle;
        Message msg = new Message();
        // Local files mirror object names under ROOT_DIR, giving ROOT_DIR + separator +
        // objectName.
        String prefix = new StringBuffer().append(AppConstants.StoragePaths.ROOT_DIR)
                .append(File.separator).toString();
        CheckListInfo checkListInfo;
        String bucket = "";
        String objectName = "";
        bundle = new Bundle();
        if (infos != null && infos.size() > index) {
            checkListInfo = infos.get(index);
            switch (nameIndex) {
                case 1:
                    bucket = checkListInfo.getZbucket7();
                    // Removes a leading "ROOT_DIR/" from the stored name so it can serve both as
                    // the remote object key and as the path under the local root.
                    objectName = checkListInfo.getZobject_name7().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bucket = checkListInfo.getZbucket8();
                    objectName = checkListInfo.getZobject_name8().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 3);
                    break;
                case 3:
                    bucket = checkListInfo.getZbucket9();
                    objectName = checkListInfo.getZobject_name9().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    // Slot 9 is the last one for a record, so the next message moves to the
                    // following record and back to slot 1.
                    bundle.putInt("index", index + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
            }
            msg.setData(bundle);
            msg.what = MSG_DOWN_CHECKLIST_PHOTO;
            // If the bucket or name is empty the slot is skipped, but the next message is still
            // posted so the chain keeps going.
            if (!bucket.isEmpty() && !objectName.isEmpty()) {
                localPath = prefix + objectName;
                // Files already on disk are not downloaded again.
                if (!FileUtil.isFileExists(localPath)) {
                    // Both success and error post the same next message, so one failed download
                    // never stops the chain.
                    OSSAppUtil.downloadObjectAsync(this, bucket, objectName, localPath, new OSSAppUtil.TransferCallback() {
                        @Override
                        public void onSuccess4(String result) {
                            Logger.errorLong("================MSG_DOWN_XCZP_POHOTO====================" + result);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            Logger.errorLong("================fail====================");
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendMessage(msg);
            }
        } else {
            // Out of range: the dialog is closed and the stage moves on to the detail query.
            dismissDialog();
            handler.sendEmptyMessageDelayed(MSG_DOWN_CHECKLIST_SHOW, 20);
        }
    }

    /**
     * The message codes must stay distinct because the handler tells stages apart by what alone.
     */
    private static final int MSG_DOWN_WGP_SHOW = 3;
    private static final int MSG_DOWN_XCZP_POHOTO = 4;
    private static final int MSG_DOWN_FIND_TASK = 1;
    /**
     * 收集当前检验批的network_id，并发起检验批明细查询
     */
    private void dispatchNetworkQuery() {
        // One network_id per record, in list order; duplicates are kept as they are.
        List<String> datas = new ArrayList<>();

        for (int i = 0; i < checkListAllInfo.getCheckListInfos().size(); i++) {
            datas.add(checkListAllInfo.getCheckListInfos().get(i).getNetwork_id());
        }

        // No records means nothing to look up, so the list is cleared and the empty layout is
        // shown instead of sending a request.
        if (datas.size() > 0) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("netword_id", (ArrayList<String>) datas);
            msg.setData(bundle);
            msg.what = MSG_DOWN_FIND_TASK;
            handler.sendMessage(msg);
        } else {
            ToastUtils.showShort(mContext, "未查询到与筛选条件相符合的数据");
            groupMap.clear();
            submitOrComplete();
        }
    }

    /**
     * Same stepping scheme as loadCheckListPhoto, but over six slots per question type. Only index
     * + 1 after slot 6 moves to the next item; for example, 3 items take 18 messages.
     */
    private void loadQuestionPhoto(int index, List<CheckListQuestionTypeInfo> infoList, int nameIndex) {
        String localPath;
        Bundle bundle;
        Message msg = new Message();
        String prefix = new StringBuffer().append(AppConstants.StoragePaths.ROOT_DIR)
                .append(File.separator).toString();
        CheckListQuestionTypeInfo questionTypeInfo;
        String bucket = "";
        String objectName = "";
        bundle = new Bundle();
        if (infoList != null && infoList.size() > index) {
            questionTypeInfo = infoList.get(index);
            switch (nameIndex) {
                case 1:
                    bucket = questionTypeInfo.getZbucket1();
                    // Slots 1–3 strip the "ROOT_DIR/" prefix, while slots 4–6 use the stored name
                    // unchanged.
                    objectName = questionTypeInfo.getZobject_name1().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 2);
                    break;
                case 2:
                    bucket = questionTypeInfo.getZbucket2();
                    objectName = questionTypeInfo.getZobject_name2().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 3);
                    break;
                case 3:
                    bucket = questionTypeInfo.getZbucket3();
                    objectName = questionTypeInfo.getZobject_name3().replaceAll(AppConstants.StoragePaths.ROOT_DIR + "/", "");
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 4);
                    break;
                case 4:
                    bucket = questionTypeInfo.getZbucket4();
                    objectName = questionTypeInfo.getZobject_name4();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 5);
                    break;
                case 5:
                    bucket = questionTypeInfo.getZbucket5();
                    objectName = questionTypeInfo.getZobject_name5();
                    bundle.putInt("index", index);
                    bundle.putInt("object_name_index", 6);
                    break;
                case 6:
                    bucket = questionTypeInfo.getZbucket6();
                    objectName = questionTypeInfo.getZobject_name6();
                    bundle.putInt("index", index + 1);
                    bundle.putInt("object_name_index", 1);
                    break;
            }
            msg.setData(bundle);
            msg.what = MSG_DOWN_XCZP_POHOTO;
            if (!bucket.isEmpty() && !objectName.isEmpty()) {
                localPath = prefix + objectName;
                if (!FileUtil.isFileExists(localPath)) {
                    OSSAppUtil.downloadObjectAsync(mContext, bucket, objectName, localPath, new OSSAppUtil.TransferCallback() {
                        @Override
                        public void onSuccess4(String result) {
                            Logger.errorLong("================checkListInfo.getNetwork_id()====================" + result);
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError() {
                            Logger.errorLong("================fail====================");
                            handler.sendMessage(msg);
                        }
                    });
                } else {
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendMessage(msg);
            }
        } else {
            dismissDialog();
            // Runs once every question type has been handled, and leads to refreshFragments.
            handler.sendEmptyMessageDelayed(MSG_DOWN_WGP_SHOW, 20);
        }
    }

    // 按network_id查询检验批明细及问题类型
    private void queryJcxDetails(List<String> networkIds) {
        // Fetches check-item details with their question types for the given network_ids. It then
        // attaches each detail to its record and either starts the question-photo stage or goes
        // straight to the refresh.
        AcceptanceApi.queryNetworkData(networkIds, "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                // This closes the "查询检验批明细中..." dialog whatever the outcome of parsing.
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("success")) {
                        JSONArray array = json.getJSONArray("data");
                        List<CheckListJcxDetailInfo> detailInfos = new ArrayList<>();
                        List<CheckListQuestionTypeInfo> allQuestionTypeInfos = new ArrayList<>();
                        Gson gson = new Gson();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            CheckListJcxDetailInfo detailInfo = gson.fromJson(object.toString(), CheckListJcxDetailInfo.class);
                            // Every fetched detail is given Zdisplay "Q", which means the first
                            // key in refreshFragments' comparator always ties for these details.
                            detailInfo.setZdisplay("Q");
                            JSONArray questionArray = object.getJSONArray("questionTypeList");
                            List<CheckListQuestionTypeInfo> wtlx = new ArrayList<>();
                            for (int j = 0; j < questionArray.length(); j++) {
                                CheckListQuestionTypeInfo questionTypeInfo = gson.fromJson(questionArray.getJSONObject(j).toString(),
                                        CheckListQuestionTypeInfo.class);
                                // Each question type inherits its parent detail's zjcxid, so it
                                // can be related back to that item once flattened.
                                questionTypeInfo.setZjcxid(detailInfo.getZjcxid());
                                wtlx.add(questionTypeInfo);
                                allQuestionTypeInfos.add(questionTypeInfo);
                            }
                            detailInfo.setWtlx(wtlx);
                            detailInfos.add(detailInfo);
                        }

                        //将明细挂到network_id相同的检验批下
                        for (int j = 0; j < checkListAllInfo.getCheckListInfos().size(); j++) {
                            // Every record first gets an empty list, so details from an earlier
                            // query are dropped even for records that get no new match.
                            checkListAllInfo.getCheckListInfos().get(j).setCheckListJcxDetailInfos(new ArrayList<CheckListJcxDetailInfo>());
                        }
                        for (int i = 0; i < detailInfos.size(); i++) {
                            for (int j = 0; j < checkListAllInfo.getCheckListInfos().size(); j++) {
                                CheckListInfo checkListInfo = checkListAllInfo.getCheckListInfos().get(j);
                                // Matching is by network_id. A detail whose id matches more than
                                // one record is added to each of those records as the same object.
                                if (detailInfos.get(i).getNetwork_id().equals(checkListInfo.getNetwork_id())) {
                                    if (checkListInfo.getCheckListJcxDetailInfos() != null
                                            && checkListInfo.getCheckListJcxDetailInfos().size() > 0) {
                                        checkListInfo.getCheckListJcxDetailInfos().add(detailInfos.get(i));
                                    } else {
                                        List<CheckListJcxDetailInfo> newDetailInfos = new ArrayList<>();
                                        newDetailInfos.add(detailInfos.get(i));
                                        checkListInfo.setCheckListJcxDetailInfos(newDetailInfos);
                                    }
                                }
                            }
                        }

                        if (allQuestionTypeInfos.size() > 0) {
                            // Stores the flat question list that the MSG_DOWN_XCZP_POHOTO stage
                            // reads through onHide.
                            showUpdateDialogForIds(allQuestionTypeInfos);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", 0);
                            bundle.putInt("object_name_index", 1);
                            msg.setData(bundle);
                            msg.what = MSG_DOWN_XCZP_POHOTO;
                            handler.sendMessage(msg);
                            // A new loading dialog covers the photo stage; loadQuestionPhoto
                            // dismisses it when it runs out of items.
                            progressDialog = MyDialog.showLoading(mContext, "加载图片中...", true, null);
                        } else {
                            // With no question types there are no photos to fetch, so the stage
                            // jumps straight to building the list.
                            handler.sendEmptyMessageDelayed(MSG_DOWN_WGP_SHOW, 20);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int statusCode, String tag) {
                progressDialog.dismiss();
                ToastUtils.showShort(mContext, errorMsg);
            }
        });
    }


    /**
     * Empty implementation of the CustomSpinner callback.
     */
    @Override
    public void onSpinnerClick() {

    }

    /**
     * Empty implementation of the CustomSpinner item callback.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * 加载最近选择的楼栋标签数据
     */
    private void loadRadioLabels() {
        // ld1 to ld4 hold the recent buildings, with ld1 the newest; "" marks an unused slot.
        String ld1 = SharedPrefsUtils.getValue(mContext,"ld1","");
        String ld2 = SharedPrefsUtils.getValue(mContext,"ld2","");
        String ld3 = SharedPrefsUtils.getValue(mContext,"ld3","");
        String ld4 = SharedPrefsUtils.getValue(mContext,"ld4","");

        // The whole radio row is hidden until at least one building has been remembered.
        if (TextUtils.isEmpty(ld1) && TextUtils.isEmpty(ld2) && TextUtils.isEmpty(ld3) && TextUtils.isEmpty(ld4)){
            radioGroup.setVisibility(View.GONE);
        }else {
            radioGroup.setVisibility(View.VISIBLE);
        }

        radioLd1.setText(ld1);
        radioLd2.setText(ld2);
        radioLd3.setText(ld3);
        radioLd4.setText(ld4);

        // INVISIBLE rather than GONE keeps the four buttons in fixed positions when some slots are
        // empty.
        radioLd1.setVisibility(ld1.isEmpty()?View.INVISIBLE:View.VISIBLE);
        radioLd2.setVisibility(ld2.isEmpty()?View.INVISIBLE:View.VISIBLE);
        radioLd3.setVisibility(ld3.isEmpty()?View.INVISIBLE:View.VISIBLE);
        radioLd4.setVisibility(ld4.isEmpty()?View.INVISIBLE:View.VISIBLE);
    }

    // 适配器回调
    @Override
    public void onCallback(String networkId) {
        // The adapter passes a networkId, but the MSG_DOWN_CHECKLIST_SHOW case ignores the bundle
        // and queries details again for every loaded record.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("netword_id", networkId);
        msg.setData(bundle);
        msg.what = MSG_DOWN_CHECKLIST_SHOW;
        handler.sendMessage(msg);

    }

    /**
     * Returns the current flat question list without copying it.
     */
    public List<CheckListQuestionTypeInfo> onHide() {
        return questionTypeInfos;
    }

    /**
     * Replaces the flat question list with the given list instance.
     */
    public void showUpdateDialogForIds(List<CheckListQuestionTypeInfo> rectifyZgbAllInfos) {
        questionTypeInfos = rectifyZgbAllInfos;
    }

    /**
     * 界面跳换回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_QUERY){
            if (resultCode == REQUEST_BUILDING) {
                //修改楼栋单元
                buildingTextView.setText(data.getStringExtra("tittle"));
                // The picker returns the three building codes directly, so no parsing of the
                // building text is needed on this path.
                zmansionNo = data.getStringExtra("zmansion_no");
                zinstalNo = data.getStringExtra("zinstal_no");
                unitNo = data.getStringExtra("unit_no");


                // Reads the four remembered buildings to decide whether this selection is already
                // among them.
                String ld1 = SharedPrefsUtils.getValue(mContext,"ld1","");
                String ld2 = SharedPrefsUtils.getValue(mContext,"ld2","");
                String ld3 = SharedPrefsUtils.getValue(mContext,"ld3","");
                String ld4 = SharedPrefsUtils.getValue(mContext,"ld4","");

                //判断是否与已选中的楼栋相同


                if ((ld1.equals(buildingTextView.getText().toString()) || ld2.equals(buildingTextView.getText().toString()) ||
                        ld3.equals(buildingTextView.getText().toString()) || ld4.equals(buildingTextView.getText().toString()))
                        || buildingTextView.getText().toString().isEmpty() ) {

                    // A known building selects its radio. An empty selection also takes this
                    // branch, so it is never pushed into the remembered list.
                    if (ld1.equals(buildingTextView.getText().toString())){
                        radioGroup.check(radioLd1.getId());
                    }else if (ld2.equals(buildingTextView.getText().toString())){
                        radioGroup.check(radioLd2.getId());
                    }else if (ld3.equals(buildingTextView.getText().toString())){
                        radioGroup.check(radioLd3.getId());
                    }else if (ld4.equals(buildingTextView.getText().toString())){
                        radioGroup.check(radioLd4.getId());
                    }
                }else {
                    //将之前的项全部往后推,最新的添加到第一个位
                    SharedPrefsUtils.putValue(mContext,"ld4",ld3);
                    // Shifts the list down and puts the new building first, dropping the old ld4.
                    // Example: [A, B, C, D] plus E becomes [E, A, B, C].
                    SharedPrefsUtils.putValue(mContext,"ld3",ld2);
                    SharedPrefsUtils.putValue(mContext,"ld2",ld1);
                    SharedPrefsUtils.putValue(mContext,"ld1",buildingTextView.getText().toString());
                    // Reloads the labels so radio 1 shows the new building before it is checked.
                    loadRadioLabels();

                    //设置Radio选中项为1
                    radioGroup.check(radioLd1.getId());
                }

                //清空已选的检验批条件
                bylbTextView.setText("");

                // 数据缓存集合清空
                groupMap.clear();
                // RadioGroup.check only calls the listener when the checked id actually changes,
                // so the lot text and groups are cleared here explicitly as well.
                submitOrComplete();
            }else if(resultCode == REQUEST_BYLB){
                //选择检验批条件
                bylbTextView.setText(data.getStringExtra("tittle"));
                // These three ids, together with the building codes set earlier, are what
                // queryCheckList filters on.
                zzfbid=data.getStringExtra("zzfbid");
                zfxid=data.getStringExtra("zfxid");
                jypbid=data.getStringExtra("jypbid");

                // Without a network no query starts and any open dialog is closed; the new lot
                // text stays in place.
                if (NetworkUtils.isNetworkAvailable(this)){
                    progressDialog = MyDialog.showLoading(this, "查询检验批数据中...", true, null);
                    queryCheckList(zzfbid,zfxid,jypbid,zmansionNo,zinstalNo,unitNo);
                }else {
                    ToastUtils.showShort(this, "当前网络连接不佳，请检查网络");
                    dismissDialog();
                }
            }
        }
    }

    /**
     * Safe to call before any dialog has been shown, because progressDialog starts as null.
     */
    private void dismissDialog(){
        if(null!=progressDialog){
            progressDialog.dismiss();
        }
    }


    /**
     * 根据楼栋文本（分期/楼栋/单元）解析出分期号、楼栋号和单元号
     */
    private void resolveSelectedBuilding() {

        // Splits the building text on "/" into phase, building and unit. Example: "P1/B3/U2" looks
        // up building "B3" in phase "P1", then unit "U2" under that building's code.
        if (!buildingTextView.getText().toString().isEmpty()){
            String[] strs = buildingTextView.getText().toString().split("/");
            CheckBulidQryLeveltwoInfo checkInfo = null;
            QmUnitInfoMgr qmUnitInfoMgr = null;
            List<QmUnitInfo> qmUnitInfoList = null;

            switch (strs.length){
                // zmansionNo is cleared here; zinstalNo and unitNo change as well.
                case 1: //仅分期
                    this.zmansionNo = "";
                    // With one part only the phase name is known, so it is looked up by that name
                    // alone and the building and unit codes are emptied.
                    checkInfo = CheckBulidQryListInfoMgr.getInstance().findFirstByField("zinstal_name",strs[strs.length -1]);
                    if (checkInfo != null){
                        this.zinstalNo = checkInfo.getZinstal_no();
                        this.unitNo = "";
                    }
                    this.unitNo = "";
                    break;
                case 2://分期+楼栋
                    // The last part is the building name and the one before it is the phase name.
                    // If the lookup fails, the earlier building and phase codes are kept and only
                    // unitNo is emptied.
                    checkInfo = CheckBulidQryListInfoMgr.getInstance().findFirstByFields("zmansion_name",strs[strs.length -1],"zinstal_name",strs[strs.length -2]);
                    if (checkInfo != null){
                        this.zmansionNo = checkInfo.getZmansion_no();
                        this.zinstalNo = checkInfo.getZinstal_no();
                    }
                    this.unitNo = "";
                    break;
                case 3://分期+楼栋+单元
                    checkInfo = CheckBulidQryListInfoMgr.getInstance().findFirstByFields("zmansion_name",strs[strs.length -2],"zinstal_name",strs[strs.length -3]);
                    if (checkInfo != null){
                        this.zmansionNo = checkInfo.getZmansion_no();
                        this.zinstalNo = checkInfo.getZinstal_no();
                    }else {
                        // If the building lookup fails, the method returns early and all three
                        // codes, unitNo included, keep their previous values.
                        return;
                    }

                    qmUnitInfoMgr =  new QmUnitInfoMgr(this);

                    // Units are matched by building code and unit description; the first match
                    // supplies unitNo, and no match leaves it "".
                    qmUnitInfoList = qmUnitInfoMgr.findByFields("banCode",this.zmansionNo,"unitDesc",strs[strs.length -1]);

                    if (qmUnitInfoList != null && qmUnitInfoList.size() > 0){
                        this.unitNo = qmUnitInfoList.get(0).getUnitCode();
                    }else {
                        this.unitNo = "";
                    }
                    break;
                // Text with four or more parts leaves every code unchanged.
                default:
                    break;
            }

        }
    }
}
