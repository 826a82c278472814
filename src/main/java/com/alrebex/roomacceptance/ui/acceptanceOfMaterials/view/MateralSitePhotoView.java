/*
 * Shows one site-photo section: a checkbox whose state, kept in a
 * MaterialReasons.AttachmentHolder, shows or hides a grid of attachment images, plus a camera
 * icon. setData must run before the checkbox can change, because the checkbox listener and
 * updateVisibility both use the holder it stores. Each change posts an EventBus RECYCLER_SCROLL
 * message carrying this view's position. Image display and the full-screen viewer pick each
 * picture's source in the same order: the attachment's own local path, then a file found by
 * MateralImgFileUtil, then the OSS URL. A camera tap checks the three-photo limit and camera
 * permission, then opens a file picker for the result on the hosting Activity.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.MaterialReasons;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.MateralImgFileUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MateralSitePhotoView extends FrameLayout implements View.OnClickListener {

    private ImageView cameraView;
    private List<MateralDetailModel.AttachmentInfo> photos;
    private MateralImgSelectorLayout imgSelectLayout; // 图片选择与显示布局
    private CheckBox checkBox;
    private int position;
    /**
     * Null until setData runs; its checked state decides whether the image grid is visible.
     */
    MaterialReasons.AttachmentHolder selector;

    /**
     * selector must be a MaterialReasons.AttachmentHolder, because of the cast. position is only
     * used as the payload of the scroll event.
     */
    public void setData(List<MateralDetailModel.AttachmentInfo> photos, boolean editable, Object selector, int position) {
        this.photos = photos;
        this.position = position;
        this.selector = (MaterialReasons.AttachmentHolder) selector;

        imgSelectLayout.setData(this.photos, editable);
        cameraView.setVisibility(editable ? VISIBLE : GONE);
        updateVisibility();
    }

    public MateralSitePhotoView(@NonNull Context context) {
        this(context, null);
    }

    public MateralSitePhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With a null parent, the XML root's layout params are dropped and addView gives the child
        // FrameLayout defaults.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_materal_site_photo_lay, null, false);
        addView(rootView);

        findViews();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_check_group);
        // Each side is 40 units scaled to the screen width by AutoUtils. setCompoundDrawables
        // needs explicit bounds, unlike the intrinsic-bounds variant, so the bounds are set first.
        int itemdrawableW = AutoUtils.getPercentWidthSize(40);
        int itemdrawableH = AutoUtils.getPercentWidthSize(40);
        if (drawable != null) {
            drawable.setBounds(0, 0, itemdrawableW, itemdrawableH);
        }
        int itemdrawablePadding = AutoUtils.getPercentWidthSize(20);
        checkBox.setCompoundDrawablePadding(itemdrawablePadding);
        checkBox.setCompoundDrawables(drawable, null, null, null);

        bindListeners();
    }

    private void bindListeners() {
        cameraView.setOnClickListener(this);
        imgSelectLayout.setImgEventListener(new MateralImgSelectorLayout.ImgEventListener() {
            @Override
            public void onImageClick(int position, Object data, int size) {
                // The array has one slot for each photo, so the tapped position still lines up
                // with its image. A slot for a non-picture attachment, or for one with no source,
                // stays null.
                String[] imgkeys = new String[photos.size()];
                for (int i = 0; i < imgkeys.length; i++) {
                    MateralDetailModel.AttachmentInfo attachment = photos.get(i);
                    if (attachment != null && attachment.isPicture()) {
                        // The lookup runs even when the attachment already has a local path, which
                        // is then used first.
                        String localPath = MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachment);
                        if (!StringUtils.isEmpty(attachment.getLocalPath()))
                            imgkeys[i] = attachment.getLocalPath();
                        else if (!StringUtils.isEmpty(localPath)) {
                            imgkeys[i] = localPath;
                        } else if (!StringUtils.isEmpty(attachment.getOssUrl())) {
                            imgkeys[i] = photos.get(i).getOssUrl();
                        }

                    }
                }
                Intent intent = new Intent(getContext(), ViewPagerActivity.class);
                intent.putExtra("img_key", imgkeys);
                // The viewer opens on the image that was tapped.
                intent.putExtra("index", position);
                getContext().startActivity(intent);
            }

            @Override
            public void onImageBound(Object data, ImageView iv, int size) {
                MateralDetailModel.AttachmentInfo attachment = (MateralDetailModel.AttachmentInfo) data;
                if (attachment != null && attachment.isPicture()) {
                    String localPath = MateralImgFileUtil.getInstance(getContext()).findLocalFile(attachment);
                    if (!StringUtils.isEmpty(attachment.getLocalPath()))
                        ImageLoader.loadImageWithPlaceholders(getContext(), attachment.getLocalPath(), iv);
                    else if (!StringUtils.isEmpty(localPath)) {
                        ImageLoader.loadImageWithPlaceholders(getContext(), localPath, iv);
                    } else if (!StringUtils.isEmpty(attachment.getOssUrl())) {
                        // Only this branch passes the whole attachment rather than a path, so the
                        // loader resolves the remote image itself.
                        ImageLoader.loadAttachmentImage(getContext(), attachment, iv);
                    }
                }
            }

            @Override
            public boolean onDeleteRequested(int position, Object data, int size) {
                return true;
            }

        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the state in the holder before updateVisibility reads it back, so the
                // grid follows the checkbox right away.
                selector.setChecked(isChecked);
                updateVisibility();
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.RECYCLER_SCROLL, 1, Integer.valueOf(position)));
            }
        });
    }

    private void updateVisibility() {
        imgSelectLayout.setVisibility(selector.isChecked() ? VISIBLE : GONE);
    }

    private void findViews() {
        imgSelectLayout = (MateralImgSelectorLayout) findViewById(R.id.commonImgSelectLayout); // 拍照选取布局
        cameraView = (ImageView) findViewById(R.id.ivCamera); // 相机图标
        checkBox = (CheckBox) findViewById(R.id.checkBox);
    }

    /**
     * Activity.requestPermissions exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCamera: //拍照
                // At three photos the tap is refused with a toast, and neither the permission
                // check nor the picker runs.
                if (ListUtil.sizeOf(photos) == 3) {
                    ToastUtils.showShort(getContext(), "只能上传3张图片");
                    return;
                }
                boolean isGranted = PermissionUtil.checkCameraPermission();
                if (isGranted) {
                    // With permission, the picker opens. Without it, the CAMERA permission is
                    // requested with request code 1, and the result goes to the hosting Activity.
                    openGalleryPicker();
                } else {
                    ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }
                break;
        }
    }

    private void openGalleryPicker() {
        // Without mounted external storage, a toast is shown and nothing is launched.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(getContext(), "请确认已经插入SD卡");
            return;
        }
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setProjectdesc(DateUtils3.generateRandomId());
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        String subPath = ImageNamedUtil.generateImagePath("材料验收", params);
        // rootPath drops everything after the last separator of the generated path; for example,
        // "a/b/c" gives IMG_DIR followed by "a/b".
        int start = subPath.lastIndexOf(File.separator);
        ArrayList<String> exitsPhotosPath = new ArrayList<>();
        if (photos != null) {
            // Local paths of the current photos are passed on to the picker; an attachment without
            // one adds null.
            for (MateralDetailModel.AttachmentInfo attachmentInfo :
                    photos) {
                exitsPhotosPath.add(attachmentInfo.getLocalPath());
            }
        }
        Activity root = ((Activity) getContext());
        String rootPath = C.StoragePaths.IMG_DIR + subPath.substring(0, start);
        Intent intent = new Intent(root, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX", "");
        intent.putExtra("PASSEXISTPHOTOS", exitsPhotosPath);
        intent.putExtra("isSelectFile", false);
        // The same limit of three as the camera check in onClick.
        intent.putExtra("maxTakePhotoCount", 3);
        // The result is delivered to the hosting Activity's onActivityResult, not to this view.
        root.startActivityForResult(intent, 0x00C8);
    }

    // 拍照
    private void openCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(getContext(), "请确认已经插入SD卡");
            return;
        }
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        String subPath = ImageNamedUtil.generateImagePath("B", photoParams);

        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("maxTakePhotoCount", 3 - photos.size());
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
        intent.putExtra("subPath", subPath);
        intent.putExtra("passExistPhotos", new ArrayList<QmCheckPhoto>());
        QmCheckPhoto photo = new QmCheckPhoto();
        intent.putExtra("clone_object", photo);
        String photoNamePrefix = DateUtils3.generateRandomId() + "_";
        intent.putExtra("photoNamePrefix", photoNamePrefix);
        intent.putExtra("needDeleteFromLocal", false);
        ((Activity) getContext()).startActivityForResult(intent, 200);
    }
}
