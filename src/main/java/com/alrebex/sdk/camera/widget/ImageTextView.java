/*
 * Draws the view's left compound drawable and its text together as one horizontally and vertically
 * centered group. This custom path runs only when a left drawable exists and the gravity equals
 * exactly Gravity.CENTER; any other gravity, including combined flags, falls back to the stock
 * drawing.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class ImageTextView extends AppCompatTextView{

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //drawable 和 文字一起居中显示
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables.length > 0) {
            Drawable drawPic = drawables[0];// 左侧图标
            if (drawPic != null && getGravity() == Gravity.CENTER) {
                int intrinsicWidth = drawPic.getIntrinsicWidth();// 图标的宽
                int intrinsicHeight = drawPic.getIntrinsicHeight();// 图标高

                // 计算文字边框
                Rect bounds = new Rect();
                getPaint().getTextBounds(getText().toString(), 0, getText().length(), bounds);
                int width = bounds.width();
                int height = bounds.height();

                int py = getCompoundDrawablePadding();

                //绘制图标
                float left = (getWidth() - width - intrinsicWidth - py) / 2f;
                // The canvas is translated to left, top and the icon is drawn there. Left centers
                // the icon, drawable padding and text widths together, and top centers the taller
                // of the text and the icon. Example: width 300, text 100, icon 40 and padding 10
                // give left (300-100-40-10)/2 = 75.
                float top = (getHeight() - Math.max(height, intrinsicHeight)) / 2f;
                canvas.save();
                canvas.translate(left, top);
                drawPic.draw(canvas);
                canvas.restore();

                //绘制字
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();

                // This offset from the view's middle to the baseline centers the font's
                // top-to-bottom box vertically. The text starts after the icon plus the padding.
                float dy = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                getPaint().setColor(getCurrentTextColor());
                canvas.drawText(getText().toString(), left + py + intrinsicWidth,
                        getHeight() / 2 + dy, getPaint());
                return;
            }
        }
        super.onDraw(canvas);
    }
}
