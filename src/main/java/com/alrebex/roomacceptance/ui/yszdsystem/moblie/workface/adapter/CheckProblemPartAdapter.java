/*
 * Adapter that shows one row per check detail and lets the user pick a check-point part, a problem
 * class, a result and photos for each row. Every click handler first stores its row index in the
 * shared position field, because the pickers run as separate activities started for a result. When
 * a result arrives, the host activity calls back into setCheckPart, setCheckResult, setPhotos or
 * openSelectOption. Those methods then act on items.get(position), so they depend on the row last
 * clicked. The context must be an Activity, since results are requested through it.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.common.photo.ProblemImageAdapter;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSelectOptionActivity;
import com.alrebex.roomacceptance.util.ToolPopup;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//检查点部位
public class CheckProblemPartAdapter extends BaseListAdapter<QmCheckDetail> {
    private CheckEntryInfo entryInfo;
    private QmUnitInfo unitInfo;
    private QmRoom room;
    private String categoryCode;
    private SelectItem zxlItem;
    private SelectItem zzlItem;
    private boolean readOnly;
    private QmCheckDetailMgr detailMgr;
    private QmCheckHeader header;
    /**
     * Row index of the last clicked control, which later result callbacks read to find the row to
     * update; it is zero until a row is clicked.
     */
    private int position;

    /**
     * Builds the row adapter over the given details, inflating item_problem_part for each row;
     * readOnly is only stored.
     */
    public CheckProblemPartAdapter(Context c, List<QmCheckDetail> list, CheckEntryInfo entryInfo, QmUnitInfo unitInfo,
                                   QmRoom room, String categoryCode, boolean readOnly) {
        super(c, list, R.layout.item_problem_part);
        this.entryInfo = entryInfo;
        this.unitInfo = unitInfo;
        this.room = room;
        this.categoryCode = categoryCode;
        this.readOnly = readOnly;
        detailMgr = new QmCheckDetailMgr(context);
    }

    @Override
    public void convert(ViewHolder holder, final int position) {
        final QmCheckDetail item = getItem(position);
        TextView tvCount = (TextView) holder.getView(R.id.tv_postion);
        TextView tvCheckPart = (TextView) holder.getView(R.id.cs_company_part);
        CustomSpinner spCheckLevel = (CustomSpinner) holder.getView(R.id.cs_company_level);
        TextView tvCheckResult = (TextView) holder.getView(R.id.cs_company_result);

        tvCheckPart.setBackgroundResource(R.drawable.land_edit_bg_selector);
        spCheckLevel.setBackgroundResource(R.drawable.land_edit_bg_selector);
        tvCheckResult.setBackgroundResource(R.drawable.land_edit_bg_selector);

        // Rows are numbered from 1, so position 0 shows "1".
        tvCount.setText((position + 1) + "");
        //显示检查点部位
        tvCheckPart.setText(TextUtils.isEmpty(item.getZjcdbw()) ? "请点击选择" : item.getZjcdbw());
        //显示问题分类
        spCheckLevel.setText(TextUtils.isEmpty(item.getZwtfl()) ? "请点击选择" : item.getZwtfl().equals("02") ? "一般" : "重大");
        //显示检查结果
        tvCheckResult.setText(TextUtils.isEmpty(item.getZjcjg()) ? "请点击选择" : item.getZjcjg());

        //打开户型图片选点
        tvCheckPart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the row before the floor-plan picker opens, so that openSelectOption
                // later writes the chosen point into this row.
                CheckProblemPartAdapter.this.position = position;
                openHouseImage();
            }
        });

        //问题分类选择
        spCheckLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckProblemPartAdapter.this.position = position;
                Context context = CheckProblemPartAdapter.this.context;
                double screenWidth = UiUtils.getScreenWidth(CheckProblemPartAdapter.this.context);
                Double.isNaN(screenWidth);
                // The popup is 70% of the screen width, for example 756 px on a 1080 px screen.
                final ToolPopup popup = new ToolPopup(context, (int) (screenWidth * 0.7),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Display text and code pairs; the chosen code is stored on the detail, and
                // convert maps it back to text.
                List<SelectItem> ss = new ArrayList<SelectItem>();
                ss.add(new SelectItem("一般", "02"));
                ss.add(new SelectItem("重大", "01"));

                TextView tvCount = (TextView) v;
                // The field shows the "selected" pull-down arrow while the popup is open; the
                // dismiss listener below restores the normal arrow.
                tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_s, 0);
                popup.setupListPopup(R.layout.layout_listview, R.id.listview, R.layout.item_text, ss, new ToolPopup.ListItemListener<SelectItem>() {

                    @Override
                    public void bindItem(ViewHolder holder, List<SelectItem> list, int position) {
                        TextView etSstjlx = (TextView) holder.getView(android.support.v4.R.id.text);

                        etSstjlx.setGravity(Gravity.CENTER);
                        int padding = UiUtils.dpToPx(10.0F);
                        double screenWidth = UiUtils.getScreenWidth(CheckProblemPartAdapter.this.context);
                        Double.isNaN(screenWidth);
                        // Gives each list row the same 70% width as the popup, so the centred text
                        // spans the whole popup.
                        etSstjlx.setMinWidth((int) (screenWidth * 0.7));
                        etSstjlx.setPadding(padding, padding, padding, padding);
                        holder.setText4(android.support.v4.R.id.text, list.get(position).getStrDesc());
                    }

                    @Override
                    public boolean onItemEvent(boolean isLeftOrRight, AdapterView<?> parent,
                                               View view, int pos, long id) {
                        // Stores the code of the tapped entry, for example "01" for 重大, and clears
                        // the row's must-select flag, then redraws so the new text appears.
                        item.setZwtfl(ss.get(pos).getStrCode());
                        item.setShouldSelect(0);
                        notifyDataSetChanged();
                        popup.dismiss();
                        return false;
                    }
                });
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        TextView t = (TextView) v;
                        t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pulldown_n, 0);
                    }
                });
                popup.showAt(v, Gravity.CENTER);

            }
        });

        //检查结果：记录position
        tvCheckResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only records the row; the result itself arrives later through setCheckResult,
                // which reads this index.
                CheckProblemPartAdapter.this.position = position;
            }
        });


        //拍照
        holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckProblemPartAdapter.this.position = position;
                // A row may hold at most 3 photos, so with 3 already present the camera is not
                // opened.
                if (item.getPhotoList().size() >= 3) {
                    Toast.makeText(context, "照片不能超过3张", Toast.LENGTH_SHORT).show();
                    return;
                }
                openCamera(item.getPhotoList(), item);
            }
        });

        //删除：记录position
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only records the row for a later call from the host; nothing is removed here.
                CheckProblemPartAdapter.this.position = position;
            }
        });

        GridView gridView = (GridView) holder.getView(R.id.gvc_pic);
        // Photo type 1 selects which of the row's photos the grid shows.
        setupPhotoGrid(gridView, item, 1, position);
    }
    /**
     * 设置图片
     *
     * @param gridView
     * @param item
     * @param photoType 照片类型
     * @param pos
     */
    private void setupPhotoGrid(GridView gridView, final QmCheckDetail item,
                                int photoType, final int pos) {
        // Rows without a photo list get no grid adapter.
        if (item == null || item.getPhotoList() == null) {
            return;
        }
        List<QmCheckPhoto> filterList = new ArrayList<QmCheckPhoto>();
        for (QmCheckPhoto photo : item.getPhotoList()) {
            //根据type类型过滤
            if (photo.getPhototype().equals(photoType + "")) {
                filterList.add(photo);
            }
        }


        ProblemImageAdapter adapter = new ProblemImageAdapter(context, filterList, true, true,
                new ProblemImageAdapter.OnActionListener() {
                    @Override
                    public void onAction(boolean echo, Object obj) {
                        handleAction(echo, (QmCheckPhoto) obj);
                    }

                    // On a delete action, the photo is removed from the row's own list, found by
                    // pos, and the list is redrawn so the grid is rebuilt.
                    public void handleAction(boolean echo, QmCheckPhoto echoObj) {
                        if (echo) {
                            CheckProblemPartAdapter.this.getItem(pos).getPhotoList().remove(echoObj);
                            CheckProblemPartAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
        gridView.setAdapter(adapter);
    }

    /**
     * 打开相机
     *
     * @param photolist
     * @param item
     */
    private void openCamera(List<QmCheckPhoto> photolist, QmCheckDetail item) {
        String tis = "点击底部图片，进入编辑";
        String rootpath = C.StoragePaths.IMG_DIR;
        // The sub path groups photos by category, project and day. For example, categoryCode "A"
        // and project code "P/01" give "3/A/P01/" followed by today's date in yyyyMMdd form.
        // Slashes are removed from the project code so that it stays a single folder.
        String filepath = 3 + File.separator
                + categoryCode + File.separator + item.getProjectCode().replace("/", "")
                + File.separator + DateUtils3.formatNow("yyyyMMdd") + File.separator;
        Intent i = new Intent(context, CameraActivity.class);
        //最大允许拍摄的照片数
        i.putExtra("maxTakePhotoCount", 10);
        i.putExtra("tisString", tis);
        i.putExtra("rootPath", rootpath);
        i.putExtra("subPath", filepath);
        //克隆类对象，用于生成新图片的字段信息
        i.putExtra("clone_object", new QmCheckPhoto());
        // Passes the current photos as an ArrayList extra, so the camera screen can show them
        // alongside new shots.
        ArrayList<QmCheckPhoto> existList = new ArrayList<QmCheckPhoto>();
        for (QmCheckPhoto photo : photolist) {
            existList.add(photo);
        }
        //已有的照片列表
        i.putExtra("passExistPhotos", existList);
        ((Activity) context).startActivityForResult(i, 1001);
    }

    /**
     * 选择户型图片上的点
     */
    private void openHouseImage() {
        Intent imageIntent = new Intent(context, HouseHoldLcHxImageActivity.class);
        imageIntent.putExtra("needReturnPoint", true);
        imageIntent.putExtra(QmUnitInfo.class.getName(), unitInfo);
        imageIntent.putExtra(QmRoom.class.getName(), room);
        // Builds the hint shown over the floor plan. For example, unit "1单元", floor "5" and room
        // "501" give "  1单元 -5楼 -501房".
        String tis = String.format("  %s -%s楼 -%s房",
                unitInfo.getUnitDesc(), room.getZlc(), room.getZfjName());
        imageIntent.putExtra("tis", tis);

        ((Activity) context).startActivityForResult(imageIntent, 10009);
    }

    /**
     * 验证
     *
     * @param save
     */
    public boolean validate(boolean save) {
        for (QmCheckDetail item : items) {
        }
        return true;
    }


    /**
     * 是否修改
     *
     * @return
     */
    public boolean isModified() {
        return false;
    }

    /**
     * 打开点位选择框
     */
    public void openSelectOption(double imageZxzb, double imageZyzb, String strHxImagePoint) {
        QmCheckDetail item = items.get(position);
        item.setZxzb(imageZxzb);
        item.setZyzb(imageZyzb);
        item.setZbslc(strHxImagePoint);

        Intent selectIntent = new Intent(context, HouseHoldSelectOptionActivity.class);
        selectIntent.putExtra("project_name", entryInfo.getProjectDesc());
        selectIntent.putExtra("company_name", entryInfo.getCompanyName());
        selectIntent.putExtra("zxlid", zxlItem.getStrCode());
        selectIntent.putExtra("zzlid", zzlItem.getStrCode());
        selectIntent.putExtra("fieldName", "ZJCDBW");
        selectIntent.putExtra("sfhg", true);
        selectIntent.putExtra("zfl", categoryCode);

        selectIntent.putExtra("selectType", 3);
        selectIntent.putExtra("tis", "检查点部位选择");
        selectIntent.putExtra("title", "检查点部位");
        selectIntent.putExtra("canEditAdd", true);
        ((Activity) context).startActivityForResult(selectIntent, 0);

    }

    /**
     * Supplies the two items whose codes openSelectOption passes as zxlid and zzlid.
     */
    public void setSelectItems(SelectItem zxlItem, SelectItem zzlItem) {
        this.zxlItem = zxlItem;
        this.zzlItem = zzlItem;
    }

    /**
     * 设置检查点部位
     *
     * @param selectItem
     */
    public void setCheckPart(SelectItem selectItem) {
        QmCheckDetail qmCheckDetail = items.get(position);
        qmCheckDetail.setZjcdbw(selectItem.getStrDesc());
        notifyDataSetChanged();
    }

    /**
     * 设置检查结果
     *
     * @param selectItem
     */
    public void setCheckResult(SelectItem selectItem) {
        QmCheckDetail qmCheckDetail = items.get(position);
        qmCheckDetail.setZjcjg(selectItem.getStrDesc());
        notifyDataSetChanged();
    }

    /**
     * 添加照片
     *
     * @param photos
     */
    public void setPhotos(List<QmCheckPhoto> photos) {
        QmCheckDetail qmCheckDetail = items.get(position);
        if (photos != null) {
            qmCheckDetail.setPhotoList(photos);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes each given photo from storage by its javaid through QmCheckPhotoMgr; the rows' photo
     * lists are left as they are.
     */
    public void deletePhotos(List<QmCheckPhoto> deletes) {
        for (QmCheckPhoto echoObj : deletes) {
            new QmCheckPhotoMgr(context).deleteByJavaId(echoObj.getJavaid());
        }
    }

    public void setHeader(QmCheckHeader header) {
        this.header = header;
    }
}
