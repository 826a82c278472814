/*
 * Lets the user draw over a photo file and save the drawing back to that same file. onCreate reads
 * the extras, binds the drawing view, buttons and colour choice, then decodes the photo scaled to
 * the screen and corrected by its EXIF rotation. An empty path, a missing file or a failed decode
 * ends the screen with RESULT_CANCELED. On confirm, a new photo (type 1) returns a one-item photo
 * list with result code 10006. Any other type returns RESULT_OK with only the file rewritten.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.TuyaView;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;

public class TuyaPhotoActivity extends FragmentActivity implements
        View.OnClickListener
{
    private static final String TAG = "TuyaPhotoActivity";

    private Button undoButton, clearButton, sureButton;// 撤销、清除、保存按钮

    // 获取原图路径
    private String photoPath;// 原图路径

    private TuyaView tuyaView;// 自定义View：在上面手绘样式
    private RadioGroup colorGroup;// 画笔颜色

    private Bitmap bitmap;// 原图bitmap
    /**
     * Defaults to -1 when the extra is absent; nextPhotoName increments it before use, so the
     * first name then ends in 0.
     */
    private int photoSum;// 用于编号图片后面的编号子
    private String menuCategory = "";

    private int maxPhoto;

    private String projectCode = "";// 项目code
    private String showName = "";// 图片名称

    private int editType;// 编辑类型
    protected String photoType;

    private int showType = 1;

    private String savePath;// 保存路径

    // 图片列表
    private LinkedList<QmCheckPhoto> photoList = new LinkedList<QmCheckPhoto>();
    private boolean clickEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Must come before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the extras first, because showPhoto depends on photoPath.
        readExtras();
        setContentView(R.layout.activity_tuya_photo);
        initViews();   // 初始化控件
        showPhoto();   // 显示图片
    }

    /*
     * 保存原图路径，以便Activity被系统回收后恢复。
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("photoPath", photoPath);
        Log.i(TAG, "onSaveInstanceState  photoPath：" + photoPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    /* 恢复保存的原图路径
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it sets photoPath for later saves and the file the confirm
        // button writes, not the image already decoded.
        photoPath = savedInstanceState.getString("photoPath");
        Log.i(TAG, "onRestoreInstanceState  photoPath：" + photoPath);
    }

    /**
     * 获取参数信息和初始化信息
     */
    private void readExtras()
    {
        // getExtras returns null when the intent carries no extras.
        Bundle bundle = this.getIntent().getExtras();
        photoPath = bundle.getString("photoPath");

        // 标记是编辑现有照片，还是新拍照片
        editType = bundle.getInt("type", -1);// 用于判断是否 编辑照片

        photoSum = bundle.getInt("PHOTOED_PIC_SUM", -1);// 获取图片编号

        menuCategory = bundle.getString("MENU_CATEGORY");// 获取大类

        projectCode = bundle.getString("CAMERA_PROJECT_CODE");// 获取项目code

        clickEdit = bundle.getBoolean("PHOTOED_PIC_CLICKEDIT", false);
        photoType = bundle.getString("PHOTOED_PIC_ZFL");// 照片类型

        showName = bundle.getString("CAMERA_PHOTO_SHOW_NAME");// 获取需要展示图片的名称

        maxPhoto = bundle.getInt("MAX_PHOTO");// 最大图片数目限制

        // Defaults to 1 and is stored as text in the returned photo's type.
        showType = bundle.getInt("CAMERA_PHOTO_SHOW_TYPE", 1);
    }

    // 照片处理。拍摄完成后，显示的界面。
    private void showPhoto()
    {
        // Each failure path sets RESULT_CANCELED before finish, so the caller can tell it apart
        // from a save.
        if (StringUtils.isEmpty(photoPath))
        { // 跳转有问题。
            ToastUtils.showShort(this, "拍照系统异常！");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (!new File(photoPath).exists())
        {
            ToastUtils.showShort(this, "图片文件不存在。\n" + photoPath);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Decoding and rotation both work on the scaled bitmap. A null after rotation means there
        // is no image to draw on.
        bitmap = BitmapUtil.decodeBitmapFitScreen(this, photoPath);// 缩放
        // 1.获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
        int degree = BitmapUtil.getExifRotation(photoPath);
        // 2.按角度旋转图片
        bitmap = BitmapUtil.rotateBitmap(degree, bitmap);// 旋转

        if (bitmap != null)
        {
            // initViews must already have run, or tuyaView is still null here.
            tuyaView.setmBitmap(bitmap);
        } else
        {
            ToastUtils.showShort(this, "手机内存不足，拍照失败。");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /*
     * id等初始化
     */
    public void initViews()
    {
        tuyaView = (TuyaView) this.findViewById(R.id.pv_edit_photo);
        bindListeners();
        if (FileUtils.isSdCardAvailable())// 判断SD卡是否可用
        {
            savePath = "4" + File.separator + "07"
                    + File.separator + DateUtils3.formatNow("yyyyMMdd")
                    + File.separator + StringUtils.randomName()
                    + ".jpg";
        }

    }

    /*
     * 设置监听
     */
    public void bindListeners()
    {
        undoButton = (Button) this.findViewById(R.id.btn_undo);
        clearButton = (Button) this.findViewById(R.id.btn_clear);
        sureButton = (Button) this.findViewById(R.id.btn_sure);
        colorGroup = (RadioGroup) this.findViewById(R.id.rg_color);

        undoButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        colorGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        // Only the two known radio ids change the pen; blue sets colour 1 and red
                        // sets colour 0.
                        switch (checkedId)
                        {
                            case R.id.rb_blue:
                                tuyaView.setPenColor(1);
                                break;
                            case R.id.rb_red:
                                tuyaView.setPenColor(0);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_undo:
                tuyaView.undo();
                break;
            case R.id.btn_clear:
                tuyaView.clear();
                break;
            case R.id.btn_sure:
                if (1 == editType)// 是新照片，不是编辑已有照片
                {
                    // Example: showName "A" and photoSum 2 give "A3", and the stored file name
                    // becomes "A3_<millis>_<suffix>.jpg". The local variable shadows the field.
                    String showName = nextPhotoName();
                    long timeNow = System.currentTimeMillis();
                    String temp = showName + "_"
                            + timeNow
                            + "_" + StringUtils.getRandomSuffix();
                    temp = temp + ".jpg";

                    // The drawing is written over the original file at photoPath, so the returned
                    // entry points at the edited file.
                    tuyaView.save( photoPath );
                    tuyaView.clear();

                    File photoFile = new File(photoPath);
                    QmCheckPhoto oneImgPath = new QmCheckPhoto();
                    oneImgPath.setZimgdesc(showName);
                    oneImgPath.setImgpath(photoFile.getAbsolutePath());
                    oneImgPath.setPhotoDate(DateUtils2.formatDate(new Date(timeNow)));
                    // photoSum was already incremented by nextPhotoName, so the index matches the
                    // number in the name.
                    oneImgPath.setPhotoIndex(photoSum);
                    oneImgPath.setImgname(temp);// 图片的唯一标识名称
                    oneImgPath.setIsChecked("0");
                    oneImgPath.setPhototype(showType + "");

                    this.photoList.add(oneImgPath);

                    Intent intent = new Intent();
                    intent.putExtra("mPicInfo", photoList);
                    // The caller reads the list under "mPicInfo" with result code 10006, not
                    // RESULT_OK.
                    setResult(10006, intent);

                    finish();
                } else
                {
                    tuyaView.save( photoPath );
                    tuyaView.clear();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    // 获取下一张图片的名称
    private String nextPhotoName()
    {
        String name;
        // Both branches build showName plus the next number. Only for these two categories is a
        // null or empty showName first set to "" so that the name is just the number.
        if (TextUtils.equals("竣工验收", menuCategory)
                || TextUtils.equals("签证委托", menuCategory))
        {
            if (TextUtils.isEmpty(showName))
            {
                showName = "";
            }
            name = showName + ++photoSum;
        } else
        {
            name = showName + ++photoSum;
        }
        return name;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The bitmap is recycled only once it exists; tuyaView is dropped with it so no view keeps
        // the recycled bitmap.
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
            tuyaView = null;
        }
        System.gc();
    }

}
