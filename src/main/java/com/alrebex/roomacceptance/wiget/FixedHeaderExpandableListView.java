/*
 * Extends ExpandableListView with a single pinned header drawn over the top of the list for the
 * group at the first visible row. The adapter given to setAdapter must also implement
 * HeaderAdapter, which supplies the header state for a position, a group's expanded state, click
 * handling and alpha updates. onMeasure sizes the header, and onLayout and onScroll turn the state
 * of the first visible position into a position, an alpha and a visibility flag that dispatchDraw
 * uses. The list stays its own framework scroll listener and passes scroll events on to every
 * listener added through setOnScrollListener.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.LinkedHashSet;
import java.util.Set;

public class FixedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener{
	
	private static final int MAX_ALPHA = 255;
	private HeaderAdapter adapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth ,headerHeight;
	private float downX,downY;
	/**
	 * The LinkedHashSet keeps listeners in the order they were added and ignores duplicates, so a
	 * listener added twice gets each event once. No method removes a listener.
	 */
	private Set<OnScrollListener> scrollListeners = new LinkedHashSet<OnScrollListener>();
	/**
	 * Starts at -1, which no state constant equals, so the first layout always places the header.
	 */
	private int lastHeaderState = -1;

	public static interface HeaderAdapter{
		//header的显示状态
		public static final int STATE_HIDDEN = 0;
		public static final int STATE_VISIBLE = 1;
		public static final int STATE_PUSHED = 2;
		
		/**
		 * 获取组在列表中的状态
		 * @param groupPos
		 * @param childPos
		 * @return
		 */
		public int getHeaderState(int groupPos,int childPos);
		
		/**
		 * 获取组所在的状态
		 * @param groupPos
		 * @return
		 */
		public int getGroupState(int groupPos);
		/**
		 * header的事件处理
		 * @param groupPos
		 * @param state
		 * @param resultData
		 * @return
		 */
		public boolean onHeaderClick(int groupPos, int state, View resultData, float x, float y);
		
		/**
		 * 更新header视图的透明度，显示字符串的改变
		 * @param header
		 * @param groupPos
		 * @param childPos
		 * @param alpha
		 */
		public void updateHeaderAlpha(View header, int groupPos, int childPos, int alpha);		
	}
	
	public FixedHeaderExpandableListView(Context context) {
    	this(context, null);
    }

    public FixedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FixedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }
	
	public void setHeaderView(View headerView) {
    	this.headerView=headerView;
    	headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	if(this.headerView!=null)
    		this.setFadingEdgeLength(0);
		requestLayout();
	}
	
	private void initListeners() {
		// This goes through the overridden setter below, which also puts this view into
		// scrollListeners. onScroll and onScrollStateChanged skip that entry.
		this.setOnScrollListener(this);
		this.setOnGroupClickListener(this);
        
    }
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// The framework listener is always this view. A caller's listener only joins the
		// forwarding set.
		super.setOnScrollListener(this);
		if(onScrollListener!=null)
			scrollListeners.add(onScrollListener);
	}
	
	/**
	 * Acts on the group of the first visible row. It expands or collapses the group and scrolls it
	 * to the top only when onHeaderClick returns true.
	 */
	private void clickHeader(float x,float y) {
		int pos=this.getFirstVisiblePosition();
		long packPos = getExpandableListPosition(pos);//获得绝度位置
		int groupPos = getPackedPositionGroup(packPos);//组列表中的位置
		if(groupPos==INVALID_POSITION)
			return;
		
		if(adapter.getGroupState(groupPos)==HeaderAdapter.STATE_VISIBLE){//列表已开，应该收缩列表
			//判类断是否是可收缩的
			if(adapter.onHeaderClick(groupPos, HeaderAdapter.STATE_HIDDEN,headerView,x,y)){//如果是可收缩的
				this.collapseGroup(groupPos);
				this.setSelectedGroup(groupPos);
			}
		}else{
			//列表可收，应该是展开item
			if(adapter.onHeaderClick(groupPos, HeaderAdapter.STATE_VISIBLE,headerView,x,y)){
				this.expandGroup(groupPos);
				this.setSelectedGroup(groupPos);
			}
		}
				
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a visible header claims touches. Its hit area runs from (0,0) to the measured
		// header width and height.
		if(this.headerVisible)
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				this.downX=ev.getX();
				this.downY=ev.getY();
				if(downX<=headerWidth&&downY<=headerHeight)
					return true;
				break;
			case MotionEvent.ACTION_UP:
				float upX=ev.getX();
				float upY=ev.getY();
				float dx=Math.abs(upX-downX);
				float dy=Math.abs(upY-downY);
				// The allowed movement is the header's own size, not a touch slop. Example with a
				// 60 px header: a down at y 20 and an up at y 50 gives dy 30, which still counts
				// as a header tap.
				if(upX<=headerWidth&&upY<=headerHeight&&dx<=headerWidth&&dy<=headerHeight){
					if(headerView!=null)
					clickHeader(upX,upY);
					return true;
				}
				break;
			}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting a DOWN inside the header keeps the row under it from getting the press.
		// Intercepting the UP only claims the event; the click itself fires in onTouchEvent.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			this.downX=ev.getX();
			this.downY=ev.getY();
			if(this.headerVisible&&downX<=headerWidth&&downY<=headerHeight)
				return true;
		}else if(ev.getAction()==MotionEvent.ACTION_UP&&this.headerVisible){
			float upX=ev.getX();
			float upY=ev.getY();
			float dx=Math.abs(upX-downX);
			float dy=Math.abs(upY-downY);
			if(upX<=headerWidth&&upY<=headerHeight&&dx<=headerWidth&&dy<=headerHeight){
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for any non-null adapter that does not implement
		// HeaderAdapter.
		this.adapter=(HeaderAdapter) adapter;
	}
	
	//弹出列表项
	@Override
	public boolean onGroupClick(ExpandableListView listview, View view, int groupPosition,
			long id) {
		
		// A hidden group expands and a visible group collapses. The result of onHeaderClick is
		// ignored, and returning true stops the default toggle.
		if(adapter.getGroupState(groupPosition)==HeaderAdapter.STATE_HIDDEN){
			adapter.onHeaderClick(groupPosition, HeaderAdapter.STATE_VISIBLE,headerView,0,0);
			listview.expandGroup(groupPosition);
		}else if(adapter.getGroupState(groupPosition)==HeaderAdapter.STATE_VISIBLE){
			adapter.onHeaderClick(groupPosition, HeaderAdapter.STATE_HIDDEN,headerView,0,0);
			listview.collapseGroup(groupPosition);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(headerView!=null){
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth=headerView.getMeasuredWidth();
			headerHeight=headerView.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(this.adapter==null)
			return;
		
		long pos = this.getExpandableListPosition(this.getFirstVisiblePosition());//获得visible的绝对位置
		int groupPos = getPackedPositionGroup(pos);
		int childPos = getPackedPositionChild(pos);
		// A negative group, for example with an empty list, leaves the header where it was.
		if(groupPos < 0)
			return;
		int state=adapter.getHeaderState(groupPos, childPos);
		// The header is reset to the top only when the state changes. updateHeaderState then
		// handles the pushed offset.
		if(headerView!=null&&adapter!=null&&state!=this.lastHeaderState){
			lastHeaderState = state;
			headerView.layout(0, 0, headerWidth, headerHeight);//只负责左,上.(它的右和下取决于设置headerView的大小,视自己需求而写)
		}
		
		updateHeaderState(groupPos,childPos);
	}
    
	/**
	 * Sets headerVisible and the header's top and alpha from the adapter's state for the given
	 * position. With zero groups nothing changes.
	 */
	public void updateHeaderState(int groupPos,int childPos){
		if(headerView!=null&&adapter != null && ((ExpandableListAdapter) adapter).getGroupCount() !=0){
			int state = adapter.getHeaderState(groupPos, childPos);
			switch (state) {
			case HeaderAdapter.STATE_HIDDEN:
				headerVisible = false;
				break;
			case HeaderAdapter.STATE_VISIBLE:  //headerView显示出来
				adapter.updateHeaderAlpha(headerView,groupPos,childPos, MAX_ALPHA);
			 	if(headerView.getTop()!=0)
			 		headerView.layout(0, 0, headerWidth, headerHeight);
				headerVisible = true;
				break;
			case HeaderAdapter.STATE_PUSHED: //上一组headerView推了当前组的headerView一起移动
			    int index=FixedHeaderExpandableListView.this.getChildAt(0).getBottom();
				int headerHeight=headerView.getHeight();
				int drawY=0;
				// Example: with a 60 px header and the first row's bottom at 30, drawY is -30 and
				// alpha is 30*255/60 = 127.
				if(index<headerHeight){
					drawY=index-headerHeight;
					//用于上组向上推额的效果
					int alpha=(headerHeight+drawY)*255/headerHeight;
					//修改button字符串和颜色，滑动时
					adapter.updateHeaderAlpha(headerView, groupPos, childPos, alpha);
				}
				else{
					adapter.updateHeaderAlpha(headerView, groupPos, childPos, MAX_ALPHA);
				}
				if(headerView.getTop()!=drawY){
					headerView.layout(0, drawY, headerWidth, drawY + headerHeight);//只负责左,上.(它的右和下取决于设置headerView的大小,视自己需求而写)
				}
				headerVisible=true;
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if(headerVisible)
			drawChild(canvas, headerView, getDrawingTime());
	}
	
	/**
	 * The flag holds only until the next layout or scroll, when updateHeaderState sets it again.
	 */
	public void setHeaderViewVisible(boolean visible) {
		this.headerVisible=visible;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		long pos = this.getExpandableListPosition(firstVisibleItem);//获得visible的绝对位置
		updateHeaderState(getPackedPositionGroup(pos), getPackedPositionChild(pos));
		
		for (OnScrollListener l : scrollListeners) {
            // This view is in the set through initListeners. Calling its own onScroll here would
            // recurse without end.
            if (l == this) {
            	continue;
            }
            l.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (OnScrollListener l : scrollListeners) {
            if (l == this) {
            	continue;
            }
            l.onScrollStateChanged(view, scrollState);
        }
	}


}
