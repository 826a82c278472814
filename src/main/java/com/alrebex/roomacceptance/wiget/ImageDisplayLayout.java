/*
 * Shows a list of image URLs as thumbnails in a four-column GridLayout that is inflated once. Each
 * thumbnail first shows a placeholder and then loads through ImageLoader at a set pixel size. A
 * tap passes its position and an array of all current paths to the ImageClickListener, or opens
 * ViewPagerActivity at that position when no listener is set. setImages and setImagesWithSize each
 * replace the stored paths and rebuild every thumbnail, while removeAllViews clears and drops both
 * the grid and the path list.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 图片展示，
 *
 */
public class ImageDisplayLayout extends FrameLayout {

    private GridLayout gridLayout;

    /**
     * Holds a copy of the last paths; click handlers read it when tapped rather than capturing it
     * when they are built.
     */
    private List<String> imagePaths = new ArrayList<>();

    private ImageClickListener clickListener;

    public interface ImageClickListener{
        void onImageClick(int position, String[] paths);
    }

    /**
     * The two shorter constructors delegate here, so initGrid runs once per instance.
     */
    public ImageDisplayLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGrid(context);
    }

    public ImageDisplayLayout(Context context) {
        this(context,null);
    }

    public ImageDisplayLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initGrid(Context context){

        // The column count is forced to 4 whatever the layout file says, and WRAP_CONTENT lets the
        // grid size itself to its children.
        gridLayout = (GridLayout) LayoutInflater.from(context).inflate(R.layout.image_display_framwork,null,false);
        gridLayout.setColumnCount(4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(gridLayout,params);
    }

    /**
     * 显示网络图片
     */
    public void setImages(List<String> paths){

        // A null list keeps the current thumbnails; an empty list clears them.
        if(paths == null){
            return;
        }
        imagePaths.clear();
        imagePaths.addAll(paths);

        // Before removal, each old ImageView's drawable is cleared and its drawing-cache bitmap is
        // recycled if present. The cast holds because both setters add only ImageViews.
        for (int i = 0 ; i < gridLayout.getChildCount(); i++){
            ImageView imageView = (ImageView) gridLayout.getChildAt(i);
            imageView.refreshDrawableState();
            imageView.setImageDrawable(null);
            Bitmap bmp = imageView.getDrawingCache();
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }

        //单独设置大小：4等分
        gridLayout.removeAllViews();
        for (int i = 0; i < imagePaths.size(); i++) {

            ImageView imageView = new ImageView(getContext());
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(clickListener != null){
                        clickListener.onImageClick(position, ListUtil.toArray(imagePaths));
                    }else {
                        //默认查看大图片
                        ViewPagerActivity.startWithUrls(getContext(),ListUtil.toArray(imagePaths),position);
                    }
                }
            });

            // Each side is (screen width - 49 dp) / 4. For example, a 1080 px screen at density 3
            // gives (1080 - 147) / 4 = 233 px.
            int width = (ViewUtils2.getScreenWidth(getContext()) - ViewUtils2.dpToPx(getContext(),49))/4;
            int height = width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            // A 7 dp left and top margin spaces the cells.
            params.leftMargin = ViewUtils2.dpToPx(getContext(),7);
            params.topMargin = ViewUtils2.dpToPx(getContext(),7);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.img_load);
            gridLayout.addView(imageView,params);

            //加载图片
            ImageLoader.loadDefineSizeImage(getContext(),paths.get(i),imageView,width,height);
        }
        postInvalidate();
    }

    /**
     * 显示网络图片
     */
    public void setImagesWithSize(List<String> paths,int width,int height){

        if(paths == null){
            return;
        }
        imagePaths.clear();
        imagePaths.addAll(paths);

        gridLayout.removeAllViews();
        for (int i = 0; i < imagePaths.size(); i++) {

            ImageView imageView = new ImageView(getContext());
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(clickListener != null){
                        clickListener.onImageClick(position, ListUtil.toArray(imagePaths));
                    }else {
                        //默认查看大图片
                        ViewPagerActivity.startWithUrls(getContext(),ListUtil.toArray(imagePaths),position);
                    }
                }
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = ViewUtils2.dpToPx(getContext(),width);
            params.height = ViewUtils2.dpToPx(getContext(),height);
            params.leftMargin = ViewUtils2.dpToPx(getContext(),7);
            params.topMargin = ViewUtils2.dpToPx(getContext(),7);
            // From API 21, each image gets an explicit cell: index 5 in four columns goes to row
            // 1, column 1. On older versions the grid places images in order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int columnIndex = i%gridLayout.getColumnCount();
                int rowIndex = i/gridLayout.getColumnCount();
                params.rowSpec = GridLayout.spec(rowIndex);
                params.columnSpec = GridLayout.spec(columnIndex);
            }

            imageView.setLayoutParams(params);

            imageView.setImageResource(R.drawable.img_load);
            gridLayout.addView(imageView,params);

            //加载图片
            ImageLoader.loadDefineSizeImage(getContext(),paths.get(i),imageView
                    ,ViewUtils2.dpToPx(getContext(),width),ViewUtils2.dpToPx(getContext(),height));
        }
        postInvalidate();
    }

    public void setClickImageListener(ImageClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Afterwards the view holds no grid and no path list, and both setters rely on these fields.
     */
    @Override
    public void removeAllViews() {

        if(gridLayout != null){

            for (int i = 0; i < gridLayout.getChildCount(); i++) {
            }

            gridLayout.removeAllViews();
            gridLayout = null;
        }

        // The super call removes the now-detached grid view from this FrameLayout.
        super.removeAllViews();

        if(imagePaths != null){
            imagePaths.clear();
        }
        imagePaths = null;
    }
}
