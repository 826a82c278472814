/*
 * Extends ExpandableListView with an optional pinned header drawn across the top and an optional
 * pinned footer drawn across the bottom; both are drawn over the rows and are never added as list
 * children. The adapter passed to setAdapter also supplies header and footer behaviour when it
 * implements GroupHeaderAdapter or GroupFooterAdapter. onMeasure sizes the two views, and onLayout
 * and onScroll ask the adapters for a state at the first and last visible positions. The update
 * methods turn that state into a position, an alpha and a visibility flag, which dispatchDraw
 * reads. Touches on a visible footer are consumed and sent to the footer adapter, and group clicks
 * go through the header adapter instead of the default toggle.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

/**
 * The view is its own scroll listener and group-click listener; initListeners registers both from
 * the constructor.
 */
public class FixedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener{

	/**
	 * State values the adapters return. Visible means pinned at rest, and pushed means the header
	 * moves up and fades as the row under it scrolls away.
	 */
	public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_PUSHED = 2;
	private static final String TAG = "FixedExpandableListView";
	private static final int MAX_ALPHA = 255;
	
    /**
     * onScroll forwards each scroll to onScroll2. onScrollStateChanged in this class has an empty
     * body, so onScrollStateChanged2 is not invoked from here.
     */
    public  static interface ExpandableScrollListener {
        //在滑动状态改变时被调用
        void onScrollStateChanged2(AbsListView view, int scrollState);

        void onScroll2(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount);
    }
	//头部

    private GroupHeaderAdapter headerAdapter;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth ,headerHeight;
    /**
     * Starts at -1, which matches none of the three state constants, so the first onLayout that
     * reaches the header always places it.
     */
    private int lastHeaderState = -1;
    //底部的状态列表

    private GroupFooterAdapter footerAdapter;
    private View footerView;
    private boolean footerVisible;
    private int footerWidth ,footerHeight;
    private int lastFooterState = -1;

    /**
     * Recorded on ACTION_DOWN in both onTouchEvent and onInterceptTouchEvent, and compared against
     * the ACTION_UP point to tell a tap from a drag.
     */
    private float downX,downY;

    /**
     * Read by expandGroup. When true, expanding one group first collapses the others.
     */
    private boolean onlyOneGroupExpand = false;
	/**
	 * Also assigned by the setOnScrollListener(ExpandableScrollListener) overload. It may stay
	 * null, in which case onScroll forwards nothing.
	 */
	public ExpandableScrollListener scrollListener;
    public FixedExpandableListView(Context context) {
    	this(context, null);
    }

    public FixedExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public FixedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If setOnScrollListener(OnScrollListener) or setOnGroupClickListener is called later,
        // these hooks are replaced and the header and footer stop updating on scroll and group
        // click.
        initListeners();
    }
    
    @Override
    public void setAdapter(ExpandableListAdapter adapter){
		// The list is bound first. One adapter can fill both roles.
		super.setAdapter(adapter);
		if(adapter instanceof GroupHeaderAdapter)
			this.headerAdapter=(GroupHeaderAdapter) adapter;
		if (adapter instanceof GroupFooterAdapter)
			this.footerAdapter=(GroupFooterAdapter) adapter;
	}
    //设置头部的视图
    public void setHeaderView(View headerView) {
    	this.headerView=headerView;
    	if(this.headerView!=null) {
            // Full width and wrap-content height make measureChild in onMeasure give the list's
            // width and the view's natural height.
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		this.setFadingEdgeLength(0);
    	}
		// Forces onMeasure and onLayout to run, so the new view gets a size and a position before
		// it is drawn.
		requestLayout();
	}
    /**

     * @param footerView 底部的状态
     */
    public void setFooterView(View footerView){
        this.footerView = footerView;
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Same sizing rule as the header, followed by a new measure and layout pass.
        requestLayout();
    }
	private void initListeners() {
		this.setOnScrollListener(this);
		this.setOnGroupClickListener(this);
    }

    /**
     * Finds the group of the first visible row and asks the adapter, via onHeaderClick, whether to
     * move it to the opposite state. Only when the adapter returns true does it expand or collapse
     * the group and scroll it to the top with setSelectedGroup.
     */
    private void clickHeader(float x,float y) {
    	int pos=this.getFirstVisiblePosition();
		long packPos = getExpandableListPosition(pos);//获得绝度位置
		int groupPos = getPackedPositionGroup(packPos);//组列表中的位置
		if(groupPos==INVALID_POSITION)
			return;

        // Any state other than STATE_VISIBLE, including STATE_PUSHED, is treated as collapsed and
        // leads to an expand.
        switch (headerAdapter.getHeaderState(groupPos)){
            case STATE_VISIBLE:  //header视图可见，收缩header
                //判类断是否是可收缩的
                if(headerAdapter.onHeaderClick(groupPos, STATE_HIDDEN,headerView,x,y)){//如果是可收缩的
                    this.collapseGroup(groupPos);
                    this.setSelectedGroup(groupPos);
                }
                break;
            default:
                //列表可收，应该是展开item
                if(headerAdapter.onHeaderClick(groupPos, STATE_VISIBLE,headerView,x,y)){
                    this.expandGroup(groupPos);
                    this.setSelectedGroup(groupPos);
                }
		}
    }

    /**
     * Uses the group of the last visible row, because the footer sits over the bottom of the list.
     * It passes the tap point, the measured footer height and the footer's current top to the
     * adapter.
     */
    private void clickFooter(float x, float y){
        int pos=this.getLastVisiblePosition();
        long packPos = getExpandableListPosition(pos);//获得绝度位置
        int groupPos = getPackedPositionGroup(packPos);//组列表中的位置
        if(groupPos==INVALID_POSITION)
            return;
        this.footerAdapter.updateFooterView(groupPos,x,y,footerHeight,footerView,footerView.getTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no footer view set, all touch handling falls through to the list.
        if(footerView != null){
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The footer area is x up to the measured footer width and y at or below the
                    // footer's top. Returning true on DOWN claims the gesture, so the matching UP
                    // also arrives here.
                    if(footerVisible
                            && downX <= footerWidth && downY >= footerView.getTop()){
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = ev.getX();
                    float upY = ev.getY();
                    float offsetX = Math.abs(upX - downX);
                    float offsetY = Math.abs(upY - downY);
                    // An UP inside the footer area that has not moved past the touch slop is
                    // treated as a footer tap.
                    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Example with a slop of 8 px and footer top 880: a down at (100, 900) and an
                    // up at (104, 905) gives offsets 4 and 5, so it counts as a footer tap. A 20
                    // px move falls through to the list as a scroll.
                    if(footerVisible && offsetX <= touchSlop && offsetY <= touchSlop
                            && upX <= footerWidth &&  upY >= footerView.getTop()){
                        if(footerView != null){
                            clickFooter(upX,upY);
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(footerView != null){
            // Intercepting a DOWN on the footer keeps the rows under it from receiving the press,
            // and sends the rest of the gesture to onTouchEvent.
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                this.downX = ev.getX();
                this.downY = ev.getY();
                if(footerVisible
                        && downX <= footerWidth
                        && downY >= footerView.getTop()){
                    return true;
                }
            }else if(ev.getAction() == MotionEvent.ACTION_UP && footerVisible){
                float upX = ev.getX();
                float upY = ev.getY();
                // This branch calls clickFooter for any UP inside the footer area, without
                // comparing it to the DOWN point.
                if(upX <= footerWidth &&  upY >= footerView.getTop()){
                    if(footerView != null){
                        clickFooter(upX,upY);
                    }
                    return true;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
    //弹出列表项

    @Override
    public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition,
            long id) {
        // Returning false lets ExpandableListView run its own expand and collapse toggle.
        if (headerAdapter == null){
            return false;
        }

        // STATE_HIDDEN expands and STATE_VISIBLE collapses. Any other state changes nothing.
        // Returning true stops the default toggle from running as well.
        if(headerAdapter.getHeaderState(groupPosition) ==STATE_HIDDEN){
            // The adapter is told the new state with zero coordinates. Unlike in clickHeader, its
            // boolean result does not decide whether the group expands or collapses.
            headerAdapter.onHeaderClick(groupPosition, STATE_VISIBLE,headerView,0,0);
            this.expandGroup(groupPosition);
        }else if(headerAdapter.getHeaderState(groupPosition)==STATE_VISIBLE){
            headerAdapter.onHeaderClick(groupPosition, STATE_HIDDEN,headerView,0,0);
            listview.collapseGroup(groupPosition);
        }

        return true;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The list is measured first. The header and footer are then measured with the list's own
		// specs, and the resulting sizes drive their layout and the footer hit test.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(headerView!=null){
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth=headerView.getMeasuredWidth();
            headerHeight=headerView.getMeasuredHeight();
		}
        if(footerView != null){
            measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
            footerWidth=footerView.getMeasuredWidth();
            footerHeight=footerView.getMeasuredHeight();
        }
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// With neither adapter present, the header and footer are never positioned and keep their
		// previous visibility flags.
		if(this.headerAdapter==null && this.footerAdapter==null)
			return;
        if(headerView!=null && headerAdapter!=null){
            long pos = this.getExpandableListPosition(this.getFirstVisiblePosition());//获得visible的绝对位置
            int groupPos = getPackedPositionGroup(pos);
            int childPos = getPackedPositionChild(pos);
            // A negative group, for example when there are no rows, returns from the whole method,
            // so the footer update below is skipped as well.
            if(groupPos < 0)
                return;
            int state=headerAdapter.getHeaderStateAt(groupPos, childPos);
            // The header is reset to the top only when the state changes. updateHeaderState then
            // moves it for the pushed case.
            if(headerView!=null&&headerAdapter!=null&&state!=this.lastHeaderState){
                lastHeaderState = state;
                headerView.layout(0, 0, headerWidth, headerHeight);//只负责左,上.(它的右和下取决于设置headerView的大小,视自己需求而写)
            }

            updateHeaderState(groupPos,childPos);
        }


        if(footerView != null && footerAdapter != null){
            long pos = this.getExpandableListPosition(this.getLastVisiblePosition());//获得visible的绝对位置
            int groupPos = getPackedPositionGroup(pos);
            int childPos = getPackedPositionChild(pos);
            // As with the header check, a negative group ends onLayout here.
            if(groupPos < 0)
                return;
            int state=footerAdapter.getFooterState(groupPos, childPos);
            if(footerView!=null&&footerAdapter!=null&&state!=this.lastFooterState){
                lastFooterState = state;
                // The footer is placed in the list's own coordinates. For example, with t 0, b
                // 1000 and a footer height of 120, it spans 880 to 1000.
                footerView.layout(0, b - t - footerHeight, footerWidth, b);//只负责左,上.(它的右和下取决于设置headerView的大小,视自己需求而写)
            }
            updateFooterState(groupPos,childPos);

        }
	}

	/**
	 * Called from onLayout and onScroll with the group and child of the first visible position.
	 * The adapter's state for that position sets headerVisible and the header's top and alpha.
	 */
	public void updateHeaderState(int groupPos,int childPos){
		// The header adapter must also be an ExpandableListAdapter for this cast. With zero groups
		// nothing runs, and headerVisible keeps its last value.
		if(headerView!=null&&headerAdapter != null && ((ExpandableListAdapter) headerAdapter).getGroupCount() !=0){
			int state = headerAdapter.getHeaderStateAt(groupPos, childPos);
			switch (state) {
			case STATE_HIDDEN:
				headerVisible = false;
				break;
			case STATE_VISIBLE:  //headerView显示出来
				headerAdapter.updateHeaderAlpha(headerView, groupPos, childPos, MAX_ALPHA);
			 	// The header is laid out again only if it has moved, so most scroll frames skip
			 	// the layout call.
			 	if(headerView.getTop()!=0)
			 		headerView.layout(0, 0, headerWidth, headerHeight);
				headerVisible = true;
				break;
			case STATE_PUSHED: //上一组headerView推了当前组的headerView一起移动
			    // The bottom edge of the first visible row decides how far the header is pushed.
			    // The local headerHeight below uses the view's laid-out height and shadows the
			    // measured field.
			    int index=FixedExpandableListView.this.getChildAt(0).getBottom();
				int headerHeight=headerView.getHeight();
				int drawY=0;
				// Example: with a 60 px header and the first row's bottom at 45, drawY is -15 and
				// alpha is 45*255/60 = 191. Once the row's bottom reaches 60 or more, the header
				// stays at 0 with full alpha.
				if(index<headerHeight){
					drawY=index-headerHeight;
					//用于上组向上推额的效果
					int alpha=(headerHeight+drawY)*255/headerHeight;
					//修改button字符串和颜色，滑动时
                    headerAdapter.updateHeaderAlpha(headerView, groupPos, childPos, alpha);
				}
				else{
					headerAdapter.updateHeaderAlpha(headerView, groupPos, childPos, MAX_ALPHA);
				}
				if(headerView.getTop()!=drawY){
					headerView.layout(0, drawY, headerWidth, drawY + headerHeight);//只负责左,上.(它的右和下取决于设置headerView的大小,视自己需求而写)
				}
				headerVisible=true;
				break;
			}
		}
	}

	/**
	 * Mirrors updateHeaderState for the footer, using the adapter's footer state for the last
	 * visible position. STATE_VISIBLE pins the footer to the bottom. STATE_PUSHED changes only its
	 * alpha and visibility, never its position.
	 */
	public void updateFooterState(int groupPos, int childPos){
        if(footerView!=null&&footerAdapter != null && ((ExpandableListAdapter) footerAdapter).getGroupCount() !=0){
            int state = footerAdapter.getFooterState(groupPos,childPos);
            switch (state) {
                case STATE_HIDDEN:
                    footerVisible = false;
                    break;
                case STATE_VISIBLE:  //footerview view show
                    footerAdapter.updateFooterAlpha(footerView, groupPos, childPos, MAX_ALPHA);
                    if(footerView.getBottom() !=getBottom()){
                        // Spans the bottom footerHeight pixels of the list's own height, the same
                        // place onLayout uses.
                        footerView.layout(0, getBottom() - getTop() - footerHeight, footerWidth, getBottom() - getTop());
                    }
                    footerVisible = true;
                    break;
                case STATE_PUSHED:
                    int index=this.getChildAt(0).getBottom();
                    int footerHeight1=footerView.getHeight();
                    int drawY=0;
                    // The alpha comes from the first visible row, as for the header. Example: with
                    // a 100 px footer and that row's bottom at 40, drawY is -60 and alpha is
                    // 40*255/100 = 102.
                    if(index<footerHeight1){
                        drawY=index-footerHeight1;
                        int alpha=(footerHeight1+drawY)*255/footerHeight1;
                        footerAdapter.updateFooterAlpha(footerView, groupPos, childPos, alpha);
                    }
                    else{
                        footerAdapter.updateFooterAlpha(footerView, groupPos, childPos, MAX_ALPHA);
                    }
                    footerView.getTop();
                    footerVisible=true;
                    break;
            }
        }


    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception thrown while drawing the rows is printed and swallowed, so the header and
        // footer below are still drawn.
        try{
            super.dispatchDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The pinned views are drawn after the rows so they appear on top, at the bounds given to
        // them by onLayout and the update methods.
        if(headerVisible)
            drawChild(canvas, headerView, getDrawingTime());
        if(footerVisible){
            drawChild(canvas, footerView, getDrawingTime());
        }
    }

    //--------------------------接口---------------------------//
    public static interface GroupHeaderAdapter{

        /**
         * 获取组在列表中的状态
         * @param groupPos 组的标号
         * @param childPos 子列表的标号
         */
        int getHeaderStateAt(int groupPos,int childPos);

        /**
         * 获取组所在的状态
         * @param groupPos
         * @return 0,收缩，1,展开
         */
        int getHeaderState(int groupPos);

        /**
         * Header视图点击事件-----header的事件处理
         * @param groupPos
         * @param state  0,表示收缩，1,表示展开
         * @param resultData
         * @param x
         * @param y
         */
        boolean onHeaderClick(int groupPos, int state, View resultData, float x, float y);

        /**
         * 更新header视图的透明度，显示字符串的改变
         * @param header header视图
         * @param groupPos
         * @param childPos
         * @param alpha
         */
        void updateHeaderAlpha(View header, int groupPos, int childPos, int alpha);

    }

    /**
     * 底部的状态监听

     */

    public interface GroupFooterAdapter{



        /**
         *
         * @param groupPos 组标号
         * @param childPos 子列表的标号
         * @return 状态
         */
        int getFooterState(int groupPos, int childPos);

        /**
         * Not called anywhere in this class. Footer taps reach the adapter through
         * updateFooterView.
         */
        boolean onFooterClick(int groupPos, int childPos, View resultData, float x, float y);

        /**
         * 底部视图更新
         * @param groupPos 组标号
         * @param x 点击的x坐标
         * @param y   点击的y坐标
         * @param footerHeight footer的高度
         * @param footerView   底部视图
         * @param top   视图的top
         */
        void updateFooterView(int groupPos,float x, float y, float footerHeight, View footerView,float top);

        /**
         * 更新fooer视图的透明度
         * @param view
         * @param groupPos
         * @param childPos
         * @param alpha
         */
        void updateFooterAlpha (View view, int groupPos, int childPos, int alpha);

    }

    /**
     * Takes effect on the next call to expandGroup.
     */
    public void setOnlyOneGorupExpand(boolean onlyOneGroupExpand) {
		this.onlyOneGroupExpand=onlyOneGroupExpand;
	}
    @Override
    public boolean expandGroup(int groupPos) {

		// Before expanding, it calls collapseGroup for every index other than groupPos, from zero
		// up to the count of the flat list adapter.
		if(onlyOneGroupExpand&&this.getAdapter()!=null){
			ListAdapter adapter=this.getAdapter();

			for(int i=0;i<adapter.getCount();i++){
				if(i!=groupPos)
				  this.collapseGroup(i);
			}
		}
	    Log.i(TAG,"expandGroup:"+groupPos);
        return super.expandGroup(groupPos);
    }

    /**
     *  @return 返回底部的视图
     */
    public View getFooterView(){
        return footerView;
    }
    /**
     * Recomputes the header state from the first visible item and the footer state from the last,
     * then forwards the scroll to scrollListener.
     */
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if(headerView!=null){
			long pos = this.getExpandableListPosition(firstVisibleItem);//获得visible的绝对位置
			updateHeaderState(getPackedPositionGroup(pos), getPackedPositionChild(pos));
		}

        if(footerView != null){
            long pos = this.getExpandableListPosition(this.getLastVisiblePosition());//获得visible的绝对位置
            updateFooterState(getPackedPositionGroup(pos), getPackedPositionChild(pos));
        }
        if (scrollListener != null) {
            scrollListener.onScroll2(view, firstVisibleItem,visibleItemCount ,totalItemCount);
        }
	}

	/**
	 * An overload, not the framework setter. The list's own OnScrollListener registration stays in
	 * place.
	 */
	public void setOnScrollListener(ExpandableScrollListener  onScrollListener2) {
        scrollListener= onScrollListener2;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
