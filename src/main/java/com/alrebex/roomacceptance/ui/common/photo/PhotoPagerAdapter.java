/*
 * Builds the full-screen pages of a photo viewer pager, one page per PhotoViewActivity.PhotoItem.
 * Each page is inflated fresh in instantiateItem, which picks an image source for the item and
 * starts a Glide load into the page's PhotoView. A request listener then swaps the loading spinner
 * for either the image or an error text. The returned page view is itself the key object, which is
 * why isViewFromObject compares by identity and destroyItem removes it from the container.
 */
package com.alrebex.roomacceptance.ui.common.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.common.PhotoViewActivity;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.photoview.PhotoView;

import java.io.File;
import java.util.List;

/**
 * @description：图片预览adapter
 */

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference as passed in; getCount reads its size directly, so after changing it the
     * pager must be told through notifyDataSetChanged.
     */
    private List<PhotoViewActivity.PhotoItem> photos;

    /**
     * 图片预览adapter构造方法
     *
     * @param context 上下文
     * @param photos  图片数据源
     */
    public PhotoPagerAdapter(Context context, List<PhotoViewActivity.PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent; the view is added to the container by hand at the end of this
        // method, once every branch has set up its load or its error text.
        View view = LayoutInflater.from(context).inflate(R.layout.common_photo_page_view_content, null);
        com.zhy.autolayout.utils.AutoUtils.auto(view);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_photo);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        final TextView errMsg = (TextView) view.findViewById(R.id.tv_error_msg);
        // Each page starts in the loading state with the spinner shown and the error hidden; every
        // listener callback and the empty-address branch hide the spinner again.
        progressBar.setVisibility(View.VISIBLE);
        errMsg.setVisibility(View.GONE);
        PhotoViewActivity.PhotoItem item = photos.get(position);
        // Sources are tried in order: a local file whose path is the item id, then the title as a
        // load string, then an address built from path and description. Example: a missing file,
        // an empty title, path "p" and description "d" takes the third branch.
        if (FileUtil.isFileExists(item.getId())) {
            File file = new File(item.getId());// 获取文件
            Glide.with(context).load(file).
                    dontAnimate().
                    listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // Prefers the exception's own message and falls back to a fixed
                            // load-failed text when there is no exception or it has no message.
                            String errStr = e != null ? e.getMessage() : null;
                            if (errStr == null) {
                                errStr = "图片加载失败";
                            }
                            errMsg.setText(errStr);
                            errMsg.setVisibility(View.VISIBLE);

                            // Returning false lets Glide go on with its normal failure handling on
                            // the target instead of treating the failure as consumed.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }

                            errMsg.setVisibility(View.GONE);
                            // False leaves it to Glide to set the loaded drawable into the
                            // PhotoView.
                            return false;
                        }
                    }).
                    into(photoView);
        } else {
            if (!TextUtils.isEmpty(item.getTitle())) {
                Glide.with(context).load(item.getTitle()).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Network failures are logged, and the page shows one fixed message
                        // instead of the exception text.
                        Logger.errorWithTag("加载网络图片", (e != null ? e.getMessage() : null) + "");
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        errMsg.setText("图片加载失败！");
                        errMsg.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        errMsg.setVisibility(View.GONE);

                        return false;
                    }
                }).into(photoView);
            } else {
                if (!TextUtils.isEmpty(item.getPath()) && !TextUtils.isEmpty(item.getDescription())){
                    // The path fills the host part and the description the object key of a fixed
                    // storage address.
                    String imageUrl = String.format("http://%s.oss-cn-hangzhou.aliyuncs.com/%s", item.getPath(), item.getDescription());
                    Glide.with(context).load(imageUrl).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Logger.errorWithTag("加载网络图片", (e != null ? e.getMessage() : null) + "");
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            errMsg.setText("图片加载失败！");
                            errMsg.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            errMsg.setVisibility(View.GONE);

                            return false;
                        }
                    }).into(photoView);

                }else {
                    //来源错误
                    progressBar.setVisibility(View.GONE);
                    // No usable source, so nothing is loaded: the spinner is hidden above, the
                    // empty-address text is shown, and the PhotoView gets a transparent drawable.
                    errMsg.setVisibility(View.VISIBLE);
                    errMsg.setText("图片地址为空");
                    photoView.setImageResource(R.drawable.shape_transparent);
                }
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view returned by instantiateItem, so removing it undoes the addView
        // made there.
        container.removeView((View) object);
    }

}
