/*
 * Shows an attribute's photo attachments in a four-column grid and lets the user add more through
 * a file selector. initViews builds the grid and its adapter, with OSS turned off. bindData hands
 * the bean's attachment list to that adapter. updateState wires the take-photo button and taps on
 * grid items. The button registers photoCallback on the top activity, when that activity is one of
 * the two edit screens, and then opens the selector. Selected paths come back through
 * photoCallback and are appended to the attachment list.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.BackEditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.EditDataCheckActivity;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckOssPhotoAdapter;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.Date;
import java.util.List;

/**
 * Form row for photo attachments, shown as a four-column grid. The list of attachments lives on
 * bean and is capped at 20 entries.
 */
public class PhotoAttrLayout extends AbsAttrLayout {

    /**
     * Created in initViews and dereferenced in photoCallback, bindData and updateState, so
     * initViews has to run before any of them.
     */
    private DataCheckOssPhotoAdapter adapter;

    /**
     * Each path returned by the picker becomes a new attachment bean appended to bean's list.
     * The grid is refreshed once after all paths are added.
     */
    private PathsCallback photoCallback = new PathsCallback() {
        @Override
        public void onPathsSelected(List<String> pathsresult) {
            for (String s : pathsresult) {
                DataCheckCommonFilesBean dataCheckCommonFilesBean = new DataCheckCommonFilesBean();
                // New local attachments carry no business value; their other values come from
                // fillOssValue with the selected path.
                dataCheckCommonFilesBean.setBussiness(null);
                dataCheckCommonFilesBean.fillOssValue(s);
                bean.getAttaList().add(dataCheckCommonFilesBean);
            }

            adapter.notifyDataSetChanged();
        }
    };

    public PhotoAttrLayout(Context context) {
        super(context);
    }

    public PhotoAttrLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.multiitem_attr_photo_attrname_tv);
        RecyclerView photoGv = (RecyclerView) findViewById(R.id.multiitem_attr_photo_gv);
        // Four columns per row; attachments wrap onto further rows as the list grows.
        photoGv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter gets the editable flag at construction, and updateState later sets its
        // delete controls from editable again.
        adapter = new DataCheckOssPhotoAdapter(getContext(), editable);
        adapter.setOssEnabled(false);
        photoGv.setAdapter(adapter);
    }

    @Override
    protected void bindData(DataCheckAttr.DataBean.ListBean bean) {
        adapter.setDatas(bean.getAttaList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void updateState() {
        // Delete controls follow editable on every state update.
        adapter.setShowDelete(editable);
        // Only the editable case changes the button's visibility; the click listener below is
        // attached either way.
        if(editable){
            findViewById(R.id.multiitem_attr_photo_takephoto_btn).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.multiitem_attr_photo_takephoto_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is 20 attachments; at 20 or more, a toast is shown and the selector does
                // not open.
                if (bean.getAttaList().size() >= 20) {
                    ToastHelper.showText(getContext(), "最多只能上传20张照片");
                    return;
                }
                // photoCallback is registered only when the top activity is an
                // EditDataCheckActivity or a BackEditDataCheckActivity; for any other activity no
                // callback is set here.
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (topActivity instanceof EditDataCheckActivity) {
                    ((EditDataCheckActivity) topActivity).setPhotoCallback(photoCallback);
                }

                if (topActivity instanceof BackEditDataCheckActivity) {
                    ((BackEditDataCheckActivity) topActivity).setPhotoCallback(photoCallback);
                }
                // The image name is built from today's date string, with a random id in the
                // project-description slot, so repeated shots get distinct names.
                ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                params.setCheckDate(DateUtils3.toDateString(new Date()));
                params.setCheckProjectdesc(DateUtils3.generateRandomId());
                String name = ImageNamedUtil.generateImagePath("材料验收", params);
                String photoPath = AppConstants.StoragePaths.IMG_DIR + name;
                // The selector is limited to the remaining quota, so with 17 attachments it allows
                // 20 - 17 = 3 more.
                ViewUtils2.openFileSelector(topActivity, photoPath, null, 20 - bean.getAttaList().size());
            }
        });

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // The image browser opens at the tapped position with the whole attachment list,
                // and does nothing until a bean is bound.
                if (bean != null) {
                    BrowseImageActivity.start(v.getContext(), position, bean.getAttaList());
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiitem_attr_photo;
    }
}
