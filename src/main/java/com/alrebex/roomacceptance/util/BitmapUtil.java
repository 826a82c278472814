/*
 * Loads, resizes, rotates, compresses and saves Android bitmaps, and recycles bitmaps held by
 * image views. The file-decoding helpers use a two-pass BitmapFactory pattern: a bounds-only
 * decode fills outWidth and outHeight, an integer inSampleSize is derived from those and a target
 * size, and a second decode loads the reduced image. getExifRotation and rotateBitmap work as a
 * pair to turn a photo upright by its EXIF orientation, and the save and compress methods write
 * JPEG output to a path. All methods are static and share no state beyond the log tag.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil
{

  private static final String TAG = "BitmapUtil";

  /**
   * 缩放Bitmap
   *
   * @param widthScaleInPX 横向缩放
   * @param heightScaleInPX 纵向缩放
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float widthScaleInPX, float heightScaleInPX) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    // 缩放画面
    Matrix matrix = new Matrix();
    // The arguments are scale factors, not pixel sizes: 0.5 and 0.5 turn a 400x300 bitmap into
    // 200x150, and the filter flag below smooths the resampled pixels.
    matrix.postScale(widthScaleInPX, heightScaleInPX);

    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
  }


  /**
   * 获取图片尺寸
   */
  public static int[] getBitmapSize2(String filePath) {

    int[] size = new int[2];

    BitmapFactory.Options options = new BitmapFactory.Options();

    // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
    // outHeight; for a missing or undecodable file these are -1.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    size[0] = options.outWidth;
    size[1] = options.outHeight;
    options.inJustDecodeBounds = false;
    Logger.info("\u83b7\u53d6\u56fe\u7247\u5c3a\u5bf8 getBitmapSize()\uff0cwidth:" + size[0] + " ,height:" + size[1]);
    return size;
  }

  /*使用压缩将路径生成对应的位图*/
  public static Bitmap decodeSampledBitmap(String path, int reqSize){
    // Reads the size without loading pixels, then decodes once at the sample size computed below.
    int[] bitmapSize = getBitmapSize2(path);
    int width =  bitmapSize[0];
    int height = bitmapSize[1];
    int inSamplesize = 1;


    // The longest side sets the sample size. Example: 4000x3000 with reqSize 1500 gives
    // 4000 / 1500 = 2.67, truncated to 2, so it decodes to 2000x1500. The decoder applies sample
    // sizes as powers of two, rounded down, so the longest side never falls below reqSize.
    if (width < reqSize && height < reqSize) {
        inSamplesize = 1;
    } else {

     int size =    Math.max(width, height);
      float targetSize = (float) reqSize;


      // Float division truncated to int: 1200x900 with reqSize 1000 gives 1.2, truncated to 1, so
      // the image decodes at full size.
      inSamplesize =   (int) (size/ targetSize);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = inSamplesize;

    Bitmap decodeFileBitmap = BitmapFactory.decodeFile(path,options);



    // The returned bitmap is a mutable ARGB_8888 copy whatever config the decoder chose; the
    // sampled bitmap it was copied from is not recycled here.
    Bitmap   argb8888 = decodeFileBitmap.copy(Bitmap.Config.ARGB_8888, true);
    return argb8888;

  }

  /**
   * 指定图片质量保存图片
   */
  public static boolean saveBitmapWithQuality(Bitmap bitmap, int quality, String saveto) {
    // Returns false when the file cannot be opened or compress or flush throws; a failure while
    // closing is only printed and does not change the result.
    boolean sucessfull = true;
    OutputStream output = null;
    try {
       output = new FileOutputStream(saveto);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
      output.flush();

    } catch (Exception e) {
      sucessfull = false;
    } finally {
      try {
        if (output != null) {
          output.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return sucessfull;
  }


  /**
   * 缩放Bitmap
   */
  public static Bitmap scaleBitmapToSize(Bitmap bitmap, int width, int height) {
    int nw = bitmap.getWidth();
    int nh = bitmap.getHeight();
    int newWidth; // 定义预转换成的图片的宽度和高度
    int newHeight;
    // Gives the larger of width and height to the source's longer side. Example: a 3000x4000
    // portrait source with width 1920 and height 1080 gets newWidth 1080 and newHeight 1920, so
    // the scales are 0.36 and 0.48; each axis scales on its own, so the aspect ratio changes
    // unless the target matches it.
    if (nw >= nh) {
      newWidth = width > height ? width : height;
      newHeight = width > height ? height : width;
    } else {
      newWidth = width > height ? height : width;
      newHeight = width <= height ? height : width;
    }
    float scaleWidth = ((float) newWidth) / nw; // 计算缩放率，新尺寸除原始尺寸
    float scaleHeight = ((float) newHeight) / nh;

    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    return Bitmap.createBitmap(bitmap, 0, 0, nw, nh, matrix, true);
  }

  /**
   * 把图片按照指定路径保存
   *
   * @param bitmap 原始图片 savePath 保存路径
   * @return 错误消息 空字符串没有任何错误
   */
  public static String saveBitmapToFile(Bitmap bitmap, String savePath) {
    // An empty string means success; only a FileNotFoundException when opening savePath yields a
    // message, made of a fixed prefix plus the exception text.
    String msg = "";
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(savePath));
    } catch (FileNotFoundException e) {
      msg = "\u7167\u7247\u5904\u7406\u9519\u8bef!" + e.getMessage();
    }
    return msg;
  }

  /**
   * Bitmap转换为Drawable
   */
  public static Drawable toDrawable(Bitmap bitmap, Context context) {
    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    return drawable;
  }

  /**
   * 回收一个Bitmap
   */
  public static void recycleBitmap(Bitmap bitmap) {
    // The null and isRecycled checks make repeated calls harmless; System.gc only asks for a
    // collection.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
      System.gc();
    }

  }

  /**
   * 加载与屏幕尺寸相适应的图片
   */
  public static Bitmap decodeBitmapFitScreen(Context context, String imagePath) {

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // This bounds-only pass returns no bitmap; only outWidth and outHeight are filled.
    Bitmap loadedBitmap = BitmapFactory.decodeFile(imagePath, options);

    int surfaceWidth = options.outWidth;
    int surfaceHeight = options.outHeight;

    int screenWidth = UiUtils.getScreenWidth(context);
    int screenHeight = UiUtils.getScreenHeight(context);

    int widthRatio = 1;
    int heightRatio = 1;
    options.inSampleSize = 1;

    //如果照片图尺寸超出屏幕尺寸，则压缩图片
    if (surfaceWidth > surfaceHeight) {
      if (surfaceWidth > screenWidth) {
        widthRatio = surfaceWidth / screenWidth;
        options.inSampleSize = widthRatio;
      }
    } else {
      if (surfaceHeight > screenHeight) {
        heightRatio = surfaceHeight / screenHeight;
        options.inSampleSize = heightRatio;
      }
    }

    // Must be cleared before the second decode, or it would again return only bounds.
    options.inJustDecodeBounds = false;

    loadedBitmap = BitmapFactory.decodeFile(imagePath, options);

    return loadedBitmap;
  }

  /**
   * 根据角度旋转Bitmap
   */
  public static Bitmap rotateBitmap(int rotating, Bitmap source) {
    // A zero angle hands back the source object itself; any other angle creates a new bitmap, with
    // width and height swapped for 90 and 270, and leaves the source unrecycled.
    if (rotating == 0) {
      return source;
    }

    if (source == null) {
      return null;
    }

    // 创建操作图片用的matrix对象
    Matrix matrix = new Matrix();

    // 执行图片的旋转动作
    matrix.postRotate(rotating);
    System.out.println("rotaingBitmap=" + rotating);

    Bitmap rotatingBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
        source.getHeight(), matrix, true);

    return rotatingBitmap;
  }

  /**
   * 获取照片的角度
   *
   * @param picSrcPath 照片地址
   * @return 照片角度
   */
  public static int getExifRotation(String picSrcPath) {
    // Maps the EXIF orientation tag to the degrees that rotateBitmap takes. Mirrored orientations
    // fall to default and give 0, as does an unreadable file, whose IOException is printed.
    int rotating = 0;

    try {
      ExifInterface exifInterface = new ExifInterface(picSrcPath);
      int exifRotating = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

      switch (exifRotating) {
        case ExifInterface.ORIENTATION_UNDEFINED:
          rotating = 0;
          break;

        case ExifInterface.ORIENTATION_NORMAL:
          rotating = 0;
          break;

        case ExifInterface.ORIENTATION_ROTATE_90:
          rotating = 90;
          break;

        case ExifInterface.ORIENTATION_ROTATE_180:
          rotating = 180;
          break;

        case ExifInterface.ORIENTATION_ROTATE_270:
          rotating = 270;
          break;

        default:
          break;
      }
    } catch (IOException ioException) {
      ioException.printStackTrace();
    }

    return rotating;
  }

  /**
   * 将一个bitmap压缩到指定的大小
   *
   * @param bitmap    要压缩的bitmap
   * @param savePath  压缩后保存的路径
   * @param quality   本次压缩质量，每次递归减10
   * @param maxLength 要压缩到的大小（这里使用的是文件大小，而不是图片大小，比如不要超过100k）
   */
  public static void compressToSize(Bitmap bitmap, String savePath, int quality, int maxLength) {
    // Each pass rewrites the whole file, lowering quality by 10, until file.length() is no more
    // than maxLength or quality cannot drop by 10 again. maxLength is in bytes, so 100 KB is
    // 102400. Example starting at 90: quality
    // goes 90, 80, 70 until the file fits.
    File file = new File(savePath);
    File parent = file.getParentFile();
    if(!parent.exists()){
      parent.mkdirs();
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Log.d(TAG, "\u672c\u6b21\u538b\u7f29\u7387\uff1a" + quality);
    // The stream opened above truncates the file, so file.length() below measures only this pass's
    // output.
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
    try {
      fos.flush();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The number of passes is bounded: from quality 100 there are at most 11, ending at quality 0.
    if (file.length() > maxLength && quality >= 10) {// 文件大小超过最大值，需要进一步压缩
      Log.d(TAG, "\u7ee7\u7eed\u538b\u7f29...");
      compressToSize(bitmap, savePath, quality - 10, maxLength);
    }
  }

  /**
   * The int sizes widen to float, so decodeScaledFile divides before truncating.
   */
  public static Bitmap getScaledBitmap(String path, int width, int height) {
    return decodeScaledFile(path, width, height);
  }

  /**
   * 按指定宽高计算 inSampleSize 参数，缩小加载图片
   */
  public static Bitmap decodeScaledFile(String path,float width,float height) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;// 只加载并返回实际图片的宽与高对象到options中，不加载分配内存
    // RGB_565 uses 2 bytes per pixel instead of 4; because opts is reused, it also applies to the
    // second decode.
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    BitmapFactory.decodeFile(path, opts);
    opts.inJustDecodeBounds = false;
    int w = opts.outWidth;
    int h = opts.outHeight;
    int size = 1;
    // Only the longer side counts, and a square image takes neither branch and keeps size 1.
    // Example: 3000x2000 with width 800 gives 3000 / 800 = 3.75, truncated to 3.
    if (w > h && w > width) {
      size = (int) (opts.outWidth / width);
    } else if (w < h && h > height) {
      size = (int) (opts.outHeight / height);
    }
    // Keeps inSampleSize at least 1 for any width and height arguments.
    if (size <= 0)
      size = 1;
    opts.inSampleSize = size;// 设置缩放比例
    // 重新读入图片，注意这次options是设置为false
    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
    return bitmap;
  }


  /**
   * 图片压缩
   */
  public static Bitmap compressAndScale(Bitmap bitmap,float width,float height) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    // The first encode at quality 100 only measures size; above 1024 KB the bytes are re-encoded
    // at quality 50, and only those bytes are decoded below.
    if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
      baos.reset();// 重置baos即清空baos
      bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里以质量50压缩，把压缩后的数据存放到baos中
    }
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
    BitmapFactory.Options newOpts = new BitmapFactory.Options();
    // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
    newOpts.inJustDecodeBounds = true;
    newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
    // The bounds-only decode returns null, so this local is reassigned; the caller's bitmap is
    // neither changed nor recycled.
    bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
    newOpts.inJustDecodeBounds = false;
    int w = newOpts.outWidth;
    int h = newOpts.outHeight;

    // 压缩到宽或者高小于指定的分辨率时就不再次压缩了
    int size = 1;
    // Same longer-side rule as decodeScaledFile, applied to the size of the encoded bytes.
    if (w > h && w > width)
      size = (int) (newOpts.outWidth / width);
    else if (w < h && h > height)
      size = (int) (newOpts.outHeight / height);
    if (size <= 0)
      size = 1;
    newOpts.inSampleSize = size;// 设置缩放比例
    // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
    isBm = new ByteArrayInputStream(baos.toByteArray());
    bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
    return bitmap;
  }


  //对ImageView 的 Drawable 和 background进行回收
  public static void recycleImageView(ImageView imageView){
    if (imageView == null) {
      return;
    }
    // Clearing the callback detaches the background drawable from the view.
    if (imageView.getBackground() != null) {
      imageView.getBackground().setCallback(null);
    }
    if (imageView instanceof ImageView) {
      Drawable drawable = imageView.getDrawable();
      if(drawable instanceof BitmapDrawable){
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if(bitmap!=null&& !bitmap.isRecycled()){
          // The view lets go of the bitmap before it is recycled, so it will not draw a recycled
          // bitmap.
          imageView.setImageBitmap(null);
          bitmap.recycle();
        }
      }
    }
    System.gc();
  }

  public static void recycleImageViews(ViewGroup container, Context mContext){
    // Only direct children are visited; ImageViews inside nested groups are left alone.
    int count = container.getChildCount();
    for(int i=0;i<count;i++){
      View imageView = container.getChildAt(i);
      if(imageView instanceof ImageView ){
        recycleImageView((ImageView) imageView);
      }
    }
    System.gc();
  }


}
