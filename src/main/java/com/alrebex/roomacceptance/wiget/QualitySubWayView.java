/*
 * Draws one row of a vertical progress timeline: a coloured dot on a line segment, next to two
 * text views inflated from a layout. setContent stores the model and sets the texts and their
 * colours from its current status. onDraw reads the same model again, colouring the dot by current
 * status and choosing which part of the line to draw by progress status. setContent must run
 * before the first draw, because onDraw reads the model without a null check. The dot position and
 * radius are fixed in dp, so the drawing does not follow the row's measured size.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.util.ViewUtils2;

public class QualitySubWayView extends FrameLayout {

    /**
     * View的状态 未开始(灰色),进行中 , 完成(红色)
     */
    public enum CurrentStatus {
        NO_START,             //未开始(灰色)
        STATRT_ING,             //进行中
        OVER              //完成(红色)
    }

    /**
     * 进度状态
     */
    public enum ProgressStatus {
        START,             //上半部分不需要画线
        CENTER,             //两边都需要画线
        END              //只需要画上半部分线
    }

    /**
     * Set only by setContent and read again by every onDraw.
     */
    private QualityProblemModel model;

    private View container;
    private Paint paint;
    private int dotRadius;
    private TextView statusView;
    private TextView progressView;

    private int dotX;   //圆点X坐标
    private int dotY;    //圆点Y坐标

    public QualitySubWayView(@NonNull Context context) {
        this(context, null);
    }

    public QualitySubWayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QualitySubWayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw unless told otherwise, and onDraw draws the dot and line.
        setWillNotDraw(false);
        initPaint();
        initViews();
        // The dot has a 7dp radius and its centre sits 25dp from the left and the top; the line
        // spans at most from 0 to 2 * dotY, that is 0 to 50dp.
        dotRadius = ViewUtils2.dpToPx(getContext(),7);
        dotX = ViewUtils2.dpToPx(getContext(),25);
        dotY = ViewUtils2.dpToPx(getContext(), 25);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);      //抗锯齿
        // FILL makes drawCircle a solid disc; drawLine ignores the style and uses the 2dp stroke
        // width with round ends.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);   //圆头画笔
        paint.setStrokeWidth(ViewUtils2.dpToPx(getContext(),2));
        // Only a starting value: onDraw replaces it with the status colour before drawing
        // anything.
        paint.setColor(getResources().getColor(R.color.loging_commit_bg));
    }

    private void initViews() {
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // addView then gives it the frame's default params.
        container = (LayoutInflater.from(getContext())).inflate(R.layout.quality_subway_layout, null);
        statusView = (TextView) container.findViewById(R.id.tvStatus);
        progressView = (TextView) container.findViewById(R.id.tvProgress);
        addView(container);
    }

    public void setContent(QualityProblemModel model) {
        this.model = model;
        statusView.setText(this.model.getStatusContent());
        // Both text views get one colour per status; only OVER takes its progress text from the
        // model, while the other two statuses show fixed labels.
        switch (this.model.getCurrentStatus()){
            case NO_START:
                statusView.setTextColor(getResources().getColor(R.color.gray_999999));
                progressView.setTextColor(getResources().getColor(R.color.gray_999999));
                progressView.setText("未开始");
                break;
            case STATRT_ING:
                progressView.setTextColor(getResources().getColor(R.color.bt_pass_color));
                statusView.setTextColor(getResources().getColor(R.color.bt_pass_color));
                progressView.setText("进行中");
                break;
            case OVER:
                statusView.setTextColor(getResources().getColor(R.color.red_4e));
                progressView.setTextColor(getResources().getColor(R.color.red_4e));
                progressView.setText(this.model.getProgressContent());
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line and the dot share this paint, so the colour chosen here applies to both.
        switch (model.getCurrentStatus()){
            case NO_START:
                paint.setColor(getResources().getColor(R.color.gray_999999));
                break;
            case STATRT_ING:
                paint.setColor(getResources().getColor(R.color.bt_pass_color));
                break;
            case OVER:
                paint.setColor(getResources().getColor(R.color.red_4e));
                break;
        }
        // With dotY = 25dp, START draws from 25dp to 50dp (below the dot only), CENTER from 0 to
        // 50dp (through it), and END from 0 to 25dp (above it only); the disc is drawn after the
        // line and covers its end.
        switch (model.getProgressStatus()) {
            case START:
                canvas.drawLine(dotX, dotY, dotX, dotY * 2, paint);
                canvas.drawCircle(dotX, dotY, dotRadius, paint);
                break;
            case CENTER:
                canvas.drawLine(dotX, 0, dotX, dotY * 2, paint);
                canvas.drawCircle(dotX, dotY, dotRadius, paint);
                break;
            case END:
                canvas.drawLine(dotX, 0, dotX, dotY, paint);
                canvas.drawCircle(dotX, dotY, dotRadius, paint);
                break;
        }

    }

}
