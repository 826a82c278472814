/*
 * Shows the check items that match three intent extras and lets the user tick or untick them for
 * one network_id. On load, each item that already has a detail record for that network_id starts
 * ticked, and some of those are locked against change. On commit, a detail record is created for
 * each changeable ticked item that has none, and removed for each changeable unticked item that
 * has one. The visible list and the network_id and position extras are then returned to the caller
 * with result code 103. The list view, its click listener, the adapter and the commit handler all
 * read the same visibleItems list by position.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.CIBaseQryJcxInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxDetailInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckLisJcxQuestionInfoMgr;
import com.alrebex.roomacceptance.model.CIBaseQryJcxInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.CheckListQuestionTypeInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BaseDecorationActivity;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.MyScrollView;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CIJcxActivity extends BaseDecorationActivity {

    // 控件声明
    private ListView listView;
    private MyScrollView scrollView;
    private ImageView emptyImageView;
    private Button commitButton;
    JcxItemAdapter itemAdapter;
    /**
     * Passed to setResult on commit so the caller can tell this screen's result apart.
     */
    private final int resultCode=103;
    /**
     * allItems without the entries whose display flag is "X"; list positions in the adapter and
     * click listener index into this list.
     */
    List<CIBaseQryJcxInfo>visibleItems;
    List<CIBaseQryJcxInfo>allItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //正文区域
        addContentLayout(R.layout.activity_ci_jcx_list);
        //初始化
        initViews();
        // Must run after initViews, because it fills and wires the views found there.
        onHide();

    }

    /**
     *  初始化,标头
     */
    private void initViews(){

        // 初始化模块
        titleBar = (Title) findView(android.support.v4.R.id.title);
        listView= (ListView) findViewById(R.id.ci_jcx_lv);
        emptyImageView= (ImageView) findViewById(R.id.ci_jcx_empty_iv);
        scrollView= (MyScrollView) findViewById(R.id.ci_jcx_msv);
        commitButton = (Button) findViewById(R.id.ci_jcx_commit_btn);

        // 设置标头
        titleBar.setTitle("验证类别");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
    }

    private void onHide() {
        // 验证回填数据
        allItems = CIBaseQryJcxInfoMgr.getInstance().findList("zfxid", getIntent().getStringExtra("zfxid"),
                "zjypbid", getIntent().getStringExtra("zjypbid"),
                "zzfbid", getIntent().getStringExtra("zzfbid"));
        // Existing detail records for this network_id; an item counts as already chosen when one
        // of these has the same zjcxid.
        List<CheckListJcxDetailInfo>jcxDetailInfos= CheckLisJcxDetailInfoMgr.getInstance().listByKeyValues("network_id",getIntent().getStringExtra("network_id"));
        visibleItems=new ArrayList<CIBaseQryJcxInfo>();
        for (int i=0;i<allItems.size();i++){
            // getZdisplay is dereferenced directly, so each loaded item needs a non-null display
            // flag; "X" items never reach the screen or the commit.
            if (allItems.get(i).getZdisplay().equals("X")){
                continue;
            }
            for (int j=0;j<jcxDetailInfos.size();j++){
                if (jcxDetailInfos.get(j).getZjcxid().equals(allItems.get(i).getZjcxid())){
                    allItems.get(i).setCheckJcx(true);
                    // A matching record flagged "Q" locks the item; otherwise it is locked when
                    // question types with addType "1" exist for its zjcxid. Locked items keep
                    // their ticked state, ignore clicks and are skipped on commit.
                    if(jcxDetailInfos.get(j).getZdisplay()!=null&&jcxDetailInfos.get(j).getZdisplay().equals("Q")){
                        allItems.get(i).setCanChange(false);
                    }else {
                        List<CheckListQuestionTypeInfo>questionTypeInfos= CheckLisJcxQuestionInfoMgr.getInstance().listByKeyValues("zjcxid",
                                jcxDetailInfos.get(j).getZjcxid(), "addType","1");
                        if (questionTypeInfos!=null&&questionTypeInfos.size()>0){
                            allItems.get(i).setCanChange(false);
                        };
                    }
                }
            }
            visibleItems.add(allItems.get(i));
        }
        itemAdapter=  new JcxItemAdapter();
        listView.setAdapter(itemAdapter);
        // The tick state shown is the model's isCheckJcx flag drawn by the adapter, not the list's
        // own checked state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on locked items do nothing; for others the flag flips and
                // notifyDataSetChanged redraws the icon.
                if (visibleItems.get(position).isCanChange()){
                    visibleItems.get(position).setCheckJcx(!visibleItems.get(position).isCheckJcx());
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
        // An empty result shows the empty image and leaves the commit button unclickable with no
        // listener.
        if (visibleItems!=null&&visibleItems.size()>0){
            emptyImageView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.edit_gray_update_bg_con);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visibleItems.size()==0){
                        finish();
                    };
                    for (int i=0;i<visibleItems.size();i++){
                        // Locked items are left alone, so their stored records are never created
                        // or deleted here.
                        if (visibleItems.get(i).isCanChange()){
                            CIBaseQryJcxInfo jcxInfo=visibleItems.get(i);

                            if ( jcxInfo.isCheckJcx()){
                                // 勾选
                                CheckListJcxDetailInfo jcxDetailInfo= CheckLisJcxDetailInfoMgr.getInstance().findOneByKeyValues("network_id",getIntent().getStringExtra("network_id"),
                                        "zjcxid",jcxInfo.getZjcxid(),"zjcxid_t",jcxInfo.getZjcxid_t());
                if (jcxDetailInfo==null){
                    jcxDetailInfo=new CheckListJcxDetailInfo();
                    jcxDetailInfo.setLo_objid(jcxInfo.getLo_objid());
                    jcxDetailInfo.setPl_attachnm(jcxInfo.getPl_attachnm());
                    jcxDetailInfo.setPl_url(jcxInfo.getPl_url());
                    // A new record starts with display flag "Y" and zjcsl 0, and copies zgdjcsl
                    // and the attachment fields from the item.
                    jcxDetailInfo.setZdisplay("Y");
                    jcxDetailInfo.setZjcsl(0);
                    jcxDetailInfo.setZgdjcsl(jcxInfo.getZgdjcsl());
                    jcxDetailInfo.setSelect(jcxInfo.isSelect());
                    jcxDetailInfo.setZjcxid(jcxInfo.getZjcxid());
                    // Each new record gets its own task guid built from a random upper-case UUID.
                    jcxDetailInfo.setZtask_guid(StringUtils.toGuid(UUID.randomUUID().toString().toUpperCase()));
                    jcxDetailInfo.setZjcxid_t(jcxInfo.getZjcxid_t());
                    jcxDetailInfo.setNetwork_id(getIntent().getStringExtra("network_id"));
                    CheckLisJcxDetailInfoMgr.getInstance().save(jcxDetailInfo);
                }
                            }else {
                                // 去勾选
                                CheckListJcxDetailInfo jcxDetailInfo= CheckLisJcxDetailInfoMgr.getInstance().findOneByKeyValues("network_id",getIntent().getStringExtra("network_id"),
                                        "zjcxid",jcxInfo.getZjcxid(),"zjcxid_t",jcxInfo.getZjcxid_t());

                                // Unticking deletes the record only if one exists, so unticking an
                                // item that was never saved is a no-op.
                                if (jcxDetailInfo!=null){
                                    CheckLisJcxDetailInfoMgr.getInstance().deleteInfo(jcxDetailInfo);
                                }

                            }


                        }
                    }
                    Intent intent=new Intent();
                    // The cast lets the list travel as an extra; ArrayList is serializable, but
                    // each element must be too for the intent to be written.
                    intent.putExtra("ciBaseQryJcxInfos",(Serializable) visibleItems);
                    intent.putExtra("network_id",getIntent().getStringExtra("network_id"));
                    // The group and child positions from the launching intent are echoed back,
                    // defaulting to 0, so the caller can find the row that opened this screen.
                    intent.putExtra("groupPosition",getIntent().getIntExtra("groupPosition",0));
                    intent.putExtra("childPosition",getIntent().getIntExtra("childPosition",0));
                    setResult(resultCode,intent);
                    finish();
                }
            });
        }else {
            emptyImageView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            commitButton.setClickable(false);
            commitButton.setBackgroundResource(R.drawable.edit_gray_update_bg_btn);
        }
    }

    /**
     * Draws the red box as selected or empty from the given flag.
     */
    private void setCheckIcon(ImageView img, boolean checked) {
        if (checked) {
           img.setImageResource(R.drawable.icon_checkbox_rect_red_selected);

        } else {
            img.setImageResource(R.drawable.icon_checkbox_rect_red);
        }
    }

    /**
     * Adapter over visibleItems, using the position as the item id.
     */
    class JcxItemAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return visibleItems.size();
        }

        @Override
        public Object getItem(int i) {
            return visibleItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given; otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(CIJcxActivity.this, R.layout.item_ci_sx_right_list, null);
                holder.icon = (ImageView) view.findViewById(R.id.item_ci_right_list_iv);
                holder.label = (TextView) view.findViewById(R.id.item_ci_right_list_tv);
                holder.checkBox = (ImageView) view.findViewById(R.id.item_ci_right_list_cb);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }
            // The leading icon is hidden on every row, including recycled ones.
            holder.icon.setVisibility(View.GONE);
            holder.label.setText(visibleItems.get(i).getZjcxid_t());
            // Locked rows show a fixed image whatever their tick state; only changeable rows show
            // the red box state.
            if (!visibleItems.get(i).isCanChange()){
                holder.checkBox.setImageResource(R.drawable.common_choice_s_meitu);
            }else {
                setCheckIcon(holder.checkBox, visibleItems.get(i).isCheckJcx());
            }
            return view;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
            ImageView checkBox;

        }
    }
}
