/*
 * Screen that gathers photos through CameraActivity and lists them as thumbnails in a container.
 * Tapping the add icon launches the camera with a copy of the current photos and fixed settings,
 * and the list that comes back in onActivityResult replaces photos before showPhotos rebuilds the
 * thumbnails. Each thumbnail has a delete button that, after confirmation, removes the file and
 * the entry and then redraws; tapping the image opens TuYaPhotoListActivity at that photo's
 * position. The photos list is shared by all these paths, and photoCount numbers the thumbnails
 * while they are built.
 */
package com.alrebex.roomacceptance.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.ui.common.base.VzBaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestCameraActivit extends VzBaseActivity {
    private LinearLayout container;
    /**
     * Current photos in display order; each activity result replaces them and deletePhoto shrinks
     * them.
     */
    private ArrayList<QmCheckPhoto> photos = new ArrayList<QmCheckPhoto>();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test_camera);
        container = (LinearLayout) findViewById(R.id.camera_container);
    }

    @Override
    protected void initData() {
        findViewById(R.id.iv_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera gets a separate ArrayList holding the same photo objects rather than
                // the photos list itself.
                ArrayList<QmCheckPhoto> list = new ArrayList<>();
                for (QmCheckPhoto iteam : photos) {
                    list.add(iteam);
                }
                // Request code 0. The camera is told to take at most 5 photos and receives the
                // current ones under passExistPhotos.
                startActivityForResult(new Intent().setClass(mContext, CameraActivity.class)
                        .putExtra("tisString", "点击底部图片，进入编辑")
                        .putExtra("rootPath", "com.alrebex.hdproject/")
                        .putExtra("clone_object", new QmCheckPhoto())
                        .putExtra("subPath", "img/3/08/H731-1348/20170220/")
                        .putExtra("passExistPhotos", list)
                        .putExtra("maxTakePhotoCount", 5)
                        .putExtra("isPad", UiUtils.isBetaOrFinalPad(mContext)), 0);
            }
        });
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Running position while showPhotos builds thumbnails; it is reset to 0 on each rebuild so it
     * matches the index in photos.
     */
    int photoCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result that carries data, from the camera (request 0) or from TuYaPhotoListActivity
        // (101), replaces the list with its photos extra, since requestCode and resultCode are not
        // checked. With no data the list is kept but still redrawn.
        if (intent != null) {
            photos.clear();
            ArrayList<QmCheckPhoto> tmpPhtotoList = (ArrayList<QmCheckPhoto>) intent.getSerializableExtra("photos");
            for (QmCheckPhoto iteam : tmpPhtotoList) {
                photos.add(iteam);
            }
        }
        showPhotos(photos);
    }

    private void showPhotos(final List<QmCheckPhoto> photos) {
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                // Starts from an empty container so repeated calls don't duplicate thumbnails.
                container.removeAllViews();
                photoCount = 0;
                for (QmCheckPhoto bean : photos) {
                    View view = View.inflate(mContext, R.layout.item_problem_image, null);
                    view.setPadding(UiUtils.dpToPx(5.0F), 0, 0, 0);
                    View btnDelete = view.findViewById(R.id.fr_delete);
                    // The delete button carries its photo as a tag, so the handler knows which one
                    // to remove.
                    btnDelete.setTag(bean);
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QmCheckPhoto bean = (QmCheckPhoto) v.getTag();
                            deletePhoto(bean);
                        }
                    });
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
                    imageView.setTag(bean);
                    // This integer is the tag the click handler reads back as the photo's position
                    // in photos.
                    imageView.setTag(photoCount);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            Intent intent = new Intent(mContext, TuYaPhotoListActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("isPad", pad);
                            // The viewer gets the whole list plus the position, and its result
                            // with request 101 comes back through onActivityResult.
                            intent.putExtra("tuYaData", TestCameraActivit.this.photos);
                            startActivityForResult(intent, 101);
                        }
                    });
                    // decodeFile returns null for a missing or undecodable file; in that case no
                    // bitmap is set on the thumbnail here.
                    Bitmap bm = BitmapFactory.decodeFile(bean.getImgpath());
                    if (bm != null) {
                        imageView.setImageBitmap(bm);
                    }
                    container.addView(view);
                    photoCount++;
                }
            }
        }, 0);
    }

    //删除照片
    public void deletePhoto(final QmCheckPhoto photo) {
        // Asks for confirmation first; only the confirm button changes anything, because the
        // cancel handler is empty.
        String msg = "是否确认删除该图片";
        CustomDialogHelper.showTwoButtonDialog(mContext, "温馨提示", msg, "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A missing file only produces a toast; in both cases the entry is removed from
                // photos and the list is redrawn.
                File file = new File(photo.getImgpath());
                if (file.exists()) {
                    file.delete();
                } else {
                    Toast.makeText(mContext, "图片已不存在", Toast.LENGTH_SHORT).show();
                }
                // ArrayList.remove drops the first entry equal to photo.
                TestCameraActivit.this.photos.remove(photo);
                showPhotos(TestCameraActivit.this.photos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

    }
}
