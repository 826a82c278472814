/*
 * Shows a movable text sticker. On every draw the text is split into lines that fit the view less
 * a margin for the delete button, and the box is centered on offsetX and offsetY. The box is then
 * pushed back inside the view and drawn with an optional frame, plus a delete icon on its top-left
 * corner. Limits and the starting center come from updateSize, which runs on the first onMeasure.
 * A down on the icon reports deletion, a down in the box starts a drag that moves the offsets, and
 * a short tap reports an edit.
 */
package com.alrebex.sdk.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文字贴纸
 */
public class TextStickerView extends View {


    /**
     * Callbacks fired from touch handling: onDelete when a down lands on the visible delete icon,
     * and onEdit when a short tap ends.
     */
    public interface OnEditClickListener {
        void onDelete(TextStickerView stickerView);

        void onEdit(View stickerView);
    }
    /**
     * 边框线的宽度
     */
    private final int strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke_width);
    /**
     * 默认字体尺寸
     */
    public int fontSize = getResources().getDimensionPixelSize(R.dimen.fontsize_default);
    protected static final String TAG = "TextStickerView";
    /**
     * 行间距
     */
    public int fontPadding = getResources().getDimensionPixelSize(R.dimen.font_padding);

    /**
     * These hold the last move step in pixels only. They are reset on a down inside the box and
     * read on up to tell a tap from a drag.
     */
    private float deltaX;
    private float deltaY;

    /**
     * 删除按钮的尺寸（正方形）
     */
    public int btnSize = getResources().getDimensionPixelSize(R.dimen.sticker_btn_half_size); // 赋值默认尺寸
    /**
     * 删除按钮尺寸的一半
     */
    public int btnHalfSize = btnSize / 2;
    /**
     * 控件的宽度
     */
    private float viewWidth;
    /**
     * 控件的高度
     */
    private float viewHeight;
    /**
     * 显示文本的区域限制（宽度）
     */
    private float maxTextWidth;
    /**
     * 显示文本的区域限制（高度）
     */
    private float maxTextHeight;
    /**
     * 文字总的高度
     */
    private float totalTextHeight;
    /**
     * 文本行的最大宽度
     */
    private float maxLineWidth;
    /**
     * 文本显示内容
     */
    private String text = getResources().getString(R.string.input_hint);
    /**
     * 文本画笔
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * 边框画笔
     */
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * 文本区域
     */
    private RectF textRect = new RectF();
    /**
     * 边框的边界
     */
    private RectF boxRect = new RectF();
    private Rect iconSrcRect = new Rect();
    /**
     * 删除按钮的区域
     */
    private RectF deleteRect = new RectF();

    private Rect textBounds = new Rect();
    /**
     * 删除按钮图标
     */
    private Bitmap deleteIcon;
    /**
     * Holds idle, drag or delete. The delete state is set and cleared within a single down event.
     */
    private int touchState = STATE_IDLE;
    /**
     * 空闲状态
     */
    private static final int STATE_IDLE = 2;
    /**
     * 拖拽
     */
    private static final int STATE_DRAG = 3;
    private static final int STATE_DELETE = 4;
    /**
     * The center of the sticker box in view pixels. Float move steps are truncated by the int
     * compound assignment, e.g. 100 + 2.7 becomes 102.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Makes only the first measure pass call updateSize, so later size changes keep the first
     * limits and center unless updateSize is called again.
     */
    private boolean firstMeasure = true;
    /**
     * 是否显示边框和删除按钮
     */
    private boolean showHelpBox = true;
    /**
     * 透明度
     */
    private int alpha = 0xFF;
    /**
     * 字体颜色
     */
    private int textColor = 0xFFFF0000;

    private Typeface typeface;

    /**
     * Rebuilt by splitLines on every draw. drawText splits the box height evenly among these
     * lines.
     */
    private List<String> lines = new ArrayList<>();

    private OnEditClickListener editListener;

    /**
     * Wall-clock time of the last down inside the box, used by the tap test on up.
     */
    private long lastDownTime;

    public TextStickerView(Context context, Typeface tf) {
        super(context);
        init(context, tf);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr, Typeface tf) {
        super(context, attrs, defStyleAttr);
        init(context, tf);
    }

    public TextStickerView(Context context, AttributeSet attrs, Typeface tf) {
        super(context, attrs);
        init(context, tf);
    }


    private void init(Context context, Typeface tf) {
        typeface = tf;
        loadDeleteIcon(context);
        initPaints();
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint.setColor(textColor);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setAlpha(alpha);

        strokePaint.setColor(textColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setColor(textColor);
        fillPaint.setAntiAlias(true);
    }

    /**
     * 加载删除按钮图标
     *
     * @param context 上下文
     */
    private void loadDeleteIcon(Context context) {
        deleteIcon =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_deelete3x);
        iconSrcRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        // A btnSize square at the origin. drawSticker moves it onto the frame's top-left corner
        // each frame.
        deleteRect = new RectF(0, 0, btnSize, btnSize);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getmText() {
        return text;
    }

    /**
     * Only the text paint changes, so the frame keeps its old color. setCurrentColor updates all
     * paints but does not invalidate.
     */
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public Typeface getType() {
        return typeface;
    }

    public void setType(Typeface type) {
        this.typeface = type;
        textPaint.setTypeface(type);
        invalidate();
    }

    public int getmAlpha() {
        return alpha;
    }

    /**
     * Paint.setAlpha keeps the RGB and replaces only the alpha (0–255). A later setTextColor call
     * brings in that color's own alpha instead.
     */
    public void setmAlpha(int alpha) {
        this.alpha = alpha;
        textPaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first so that updateSize reads the measured size just produced.
        if (firstMeasure) {
            firstMeasure = false;
            updateSize();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 如果内容为空，则不显示
        if (TextUtils.isEmpty(text)) {
            // Null or empty text draws nothing at all, not even the frame or the delete icon.
            return;
        }
        drawSticker(canvas);
    }


    /**
     * 绘制贴纸
     */
    private void drawSticker(Canvas canvas) {
        // Lines and box are recomputed from the current text and offsets before anything is
        // painted.
        updateBox(offsetX, offsetY);
        drawText(canvas);
        // 绘制文本框的边框
        if (showHelpBox) {
            canvas.drawRoundRect(boxRect, 0, 0, strokePaint);
        }
        // 绘制删除按钮
        deleteRect.offsetTo(boxRect.left - btnHalfSize, boxRect.top - btnHalfSize);
        // The icon rectangle is placed even when it is hidden. With btnSize equal to twice
        // btnHalfSize, it is centered on the frame's corner to within a pixel.
        if (showHelpBox) {
            canvas.drawBitmap(deleteIcon, iconSrcRect, deleteRect, null);
        }
    }

    /**
     * 更新文本框的边界
     *
     * @param offsetX x轴的偏移量
     * @param offsetY y轴的偏移量
     */
    private void updateBox(int offsetX, int offsetY) {
        // 根据文本内容分割成多行
        splitLines(text);
        // 此刻本身的宽和高
        float textWidth = textRect.width();
        float textHeight = textRect.height();

        // 新的中心点
        float textCenterX = offsetX - textWidth / 2.0f;
        // splitLines has just reset textRect to start at 0,0, so this offset centers it on the
        // given point. Example: center (500, 300) and size 200 × 90 give left 400, top 255.
        float textCenterY = offsetY - textHeight / 2.0f;

        textRect.offset(textCenterX, textCenterY);

        // 包含删除按钮后的边界
        float l = textRect.left - btnHalfSize - btnSize / 2.0f;
        // The clamping bounds reach about btnSize beyond the text. That covers the frame plus the
        // part of the delete icon sticking out past it.
        float t = textRect.top - btnHalfSize - btnSize / 2.0f;
        float r = textRect.right + btnHalfSize + btnSize / 2.0f;
        float b = textRect.bottom + btnHalfSize + btnSize / 2.0f;

        float dX = 0;
        float dY = 0;

        // 左边界超出屏幕了 沿 x 正半轴移动此距离可使其没有超出屏幕
        if (l < 0) {
            dX = -l;
        }
        // 上边界超出屏幕了 沿 y 正半轴移动此距离可使其没有超出屏幕
        if (t < 0) {
            dY = -t;
        }
        // 右边界超出屏幕了 沿 x 负半轴移动此距离可使其没有超出屏幕
        if (r > viewWidth) {
            // The right and bottom checks run after the left and top ones and replace their shift.
            // A box larger than the view therefore aligns to the right or bottom edge.
            dX = viewWidth - r;
        }
        // 下边界超出屏幕了 沿 y 负半轴移动此距离可使其没有超出屏幕
        if (b > viewHeight) {
            dY = viewHeight - b;
        }
        // 将文本框在 x 轴和 y 轴移动到新的位置
        textRect.offset(dX, dY);
        // The frame sits btnHalfSize outside the text on every side.
        boxRect.set(textRect.left - btnHalfSize, textRect.top - btnHalfSize,
                textRect.right + btnHalfSize, textRect.bottom + btnHalfSize);
    }

    /**
     * 绘制文本
     *
     * @param canvas 画布
     */
    public void drawText(Canvas canvas) {

        // 文本的起始位置
        float left = textRect.left;
        float top = textRect.top;
        // 文字行高
        float lineH = textRect.height() / lines.size();
        // 设置文本居中
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Each line gets an equal share of the box height, gaps included. The font's top-to-bottom
        // extent is centered in that share, and the negative top is then subtracted to reach the
        // baseline. Example: share 50, top −40, bottom 10 give (50−10−40)/2+40 = 40.
        float h = (lineH - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            canvas.drawText(lines.get(i), left, top + h + i * lineH, textPaint);
        }
    }

    /**
     * 将多个换行符为一个换行符
     *
     * @param str 字符串
     * @return 处理过后的字符串
     */
    private String normalizeNewlines(String str) {
        // Only a newline followed by one or more whitespace-only lines matches, so a single "\n"
        // is kept and "a\n\n\nb" becomes "a\r\nb". Null yields an empty string.
        return (str != null) ? Pattern.compile("(\r?\n(\\s*\r?\n)+)")
                .matcher(str)
                .replaceAll("\r\n") : "";
    }

    /**
     * 根据文本内容分割成多行，以便文本绘制在控件上
     *
     * @param text 文本
     */
    private void splitLines(String text) {
        // 先清空所有的行
        lines.clear();
        // 多个换行符转一个
        text = normalizeNewlines(text);

        totalTextHeight = 0;
        maxLineWidth = 0;

        // 先将多个换行符转一个后将text用换行符切割成多行 再进一步检测每一行的宽和高是否超过控件的宽和高限制 如有超过 则需要切
        // 将文本根据换行符分割成多行
        String[] split = text.split("\n");
        // An empty text still gives one empty element, so at least one line is measured.
        for (int k = 0; k < split.length; k++) {
            String str = split[k];
            LogUtils.logInfo(str);
            // 真正需要处理的，检测每一行是否超过限制的宽和高
            measureLine(str);
            totalTextHeight += fontPadding;
        }
        // Padding follows every source line and is taken off once at the end, leaving gaps only
        // between lines. Example: two 40-pixel lines with padding 10 give 90.
        totalTextHeight -= fontPadding;
        // 最大行宽和字符串的总高度
        textRect.set(0, 0, maxLineWidth, totalTextHeight);
    }

    /**
     * Appends one source line to lines, wrapping it with breakText into pieces at most
     * maxTextWidth wide, and adds their heights to totalTextHeight. Example: limit 300 and a
     * 700-pixel line give pieces of about 300, 300 and 100.
     */
    private void measureLine(String str) {
        textPaint.getTextBounds(str, 0, str.length(), textBounds);
        int lineWidth = textBounds.width();
        LogUtils.logInfo("getTextBounds测量的宽度 " + lineWidth);
        LogUtils.logInfo("最大宽度 " + maxTextWidth);
        // 是否将剩余文本整段添加，false代表超过了最大高度的限制
        boolean append = true;
        // 文本的起始点
        int startPos = 0;
        // 单行字符串总宽度超过最大宽度时需要切分
        while (lineWidth > maxTextWidth) {
            // 获取需要字符串长度
            int breakTextNum = textPaint.breakText(str, startPos, str.length(), true,
                    maxTextWidth, null);
            LogUtils.logInfo("breakIndex: " + breakTextNum);
            // Height for a wrapped piece is reserved first and given back if it passes
            // maxTextHeight. append is then set to false, marking that wrapping stopped early.
            totalTextHeight += textBounds.height() + fontPadding;
            if (totalTextHeight > maxTextHeight) {
                totalTextHeight -= textBounds.height() + fontPadding;
                append = false;
                break;
            }
            String lineOne = str.substring(startPos, startPos + breakTextNum);
            LogUtils.logInfo("str " + lineOne);
            lines.add(lineOne);
            // A wrapped piece fills the whole width, so the widest line becomes the limit.
            maxLineWidth = maxTextWidth;
            // 文本起始点右移
            startPos = startPos + breakTextNum;
            textPaint.getTextBounds(str, startPos, str.length(), textBounds);
            lineWidth = textBounds.width();
        }
        totalTextHeight += textBounds.height();
        // If the last piece would overflow the height limit, it is dropped and its height removed.
        if (totalTextHeight > maxTextHeight) {
            totalTextHeight -= textBounds.height();
        } else {
            if (append) {
                String last = str.substring(startPos, str.length());
                LogUtils.logInfo("str " + last);
                lines.add(last);
            } else {
                // After an early stop, only the part of the remainder that fits maxTextWidth
                // becomes the last line.
                int breakTextNum = textPaint.breakText(str, startPos, str.length(), true,
                        maxTextWidth, null);
                String last = str.substring(startPos, startPos + breakTextNum);
                LogUtils.logInfo("str " + last);
                lines.add(last);
            }
            // The last piece may be narrower than earlier pieces, so the widest line is kept,
            // capped at maxTextWidth.
            maxLineWidth = Math.max(maxLineWidth, Math.min(maxTextWidth, textBounds.width()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = super.onTouchEvent(event);
        int action = event.getAction();
        float eventX = event.getX();
        float eventY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The icon is checked before the box, so a down where they overlap deletes. The
                // icon responds only while the frame is shown.
                if (showHelpBox && deleteRect.contains(eventX, eventY)) {
                    showHelpBox = true;
                    touchState = STATE_DELETE;
                    consumed = true;
                } else if (boxRect.contains(eventX, eventY)) {
                    showHelpBox = true;
                    touchState = STATE_DRAG;
                    lastX = eventX;
                    lastY = eventY;
                    deltaX = 0;
                    deltaY = 0;
                    lastDownTime = System.currentTimeMillis();
                    invalidate();
                    consumed = true;
                } else {
                    // A down outside the box hides the frame and icon, and leaves the result the
                    // base View returned.
                    showHelpBox = false;
                    invalidate();
                }
                // The listener runs first. Then the text is cleared so the next draw shows
                // nothing.
                if (touchState == STATE_DELETE) {
                    touchState = STATE_IDLE;
                    // 顶层布局删除该内容
                    if (editListener != null) {
                        editListener.onDelete(TextStickerView.this);
                    }
                    setText("");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == STATE_DRAG) {
                    touchState = STATE_DRAG;
                    // Offsets move by the step since the previous event, so the box follows the
                    // finger. updateBox clamps it again on the next draw.
                    deltaX = eventX - lastX;
                    deltaY = eventY - lastY;
                    offsetX += deltaX;
                    offsetY += deltaY;
                    invalidate();
                    lastX = eventX;
                    lastY = eventY;
                }
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long time = System.currentTimeMillis() - lastDownTime;
                // A gesture counts as an edit tap when the up comes within 200 ms of the last down
                // inside the box. deltaX and deltaY hold only the last move step, not the whole
                // drag, and are reset when a down lands inside the box.
                if (time <= 200 && Math.abs(deltaX) <= 20 && Math.abs(deltaY) <= 20) {
                    // 编辑文字
                    if (editListener != null) {
                        editListener.onEdit(TextStickerView.this);
                    }
                    return true;
                }
                // A gesture that is not a tap returns to idle and reports the up as not consumed.
                touchState = STATE_IDLE;
                consumed = false;
                break;
        }
        return consumed;
    }

    /**
     * 测量增加删除按钮后控件的宽、高以及文本的最大宽、高
     */
    public void updateSize() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        offsetX = w / 2;
        offsetY = h / 2;
        viewWidth = w;
        viewHeight = h;

        // The limits leave btnSize plus two btnHalfSize for the frame margin and the protruding
        // icon. Example: width 1080 and btnSize 60 give 960.
        maxTextWidth = viewWidth - btnHalfSize * 2 - btnSize;
        maxTextHeight = viewHeight - btnHalfSize * 2 - btnSize;
    }

    /**
     * 是否显示帮助框
     */
    public boolean isShowHelpBox() {
        return showHelpBox;
    }

    /**
     * 设置是否显示帮助框
     */
    public void setShowHelpBox(boolean showHelpBox) {
        this.showHelpBox = showHelpBox;
        invalidate();
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.editListener = listener;
    }

    public TextPaint getmPaint() {
        return textPaint;
    }

    public void setCurrentColor(int currentColor) {
        this.textColor = currentColor;
        // All three paints change color, but without invalidate, so the new color appears on the
        // next redraw.
        textPaint.setColor(currentColor);
        fillPaint.setColor(currentColor);
        strokePaint.setColor(currentColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The line list, paints, rectangles and icon reference are all released once the view
        // leaves its window.
        lines.clear();
        lines = null;
        textPaint = null;
        strokePaint = null;
        fillPaint = null;
        textRect = null;
        boxRect = null;
        iconSrcRect = null;
        deleteRect = null;
        textBounds = null;
        deleteIcon = null;
    }
}
