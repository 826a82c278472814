/*
 * Wraps PopupWindow to show either a flat list or an expandable list inflated from caller-supplied
 * layouts. Each setup method replaces the content view, finds the list by id and installs an
 * adapter. That adapter forwards binding and click handling to the caller's listener, passing the
 * item list back on every call. A setup method must run before showBelow or showAt, because the
 * popup has no content view until then and PopupWindow shows nothing without one.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.common.base.BaseExpandableAdapter;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.List;

public class ToolPopup extends PopupWindow {

    private Context context;
    private ListView listView;
    private ExpandableListView expandableListView;

    private int screenWidth;
    private int screenHeight;
    private int[] location;

    /**
     * Lets the caller bind list rows and handle clicks; items is the same list given to the setup
     * method.
     */
    public interface ListItemListener<T> {

        void bindItem(ViewHolder holder, List<T> items, int position);

        /**
         * isLongClick tells which gesture fired. The return value is used only for long clicks,
         * where true consumes the event.
         */
        boolean onItemEvent(boolean isLongClick, AdapterView<?> parent, View itemView, int position, long id);

    }

    /**
     * Supplies the children of the expandable list from the raw group list, plus binding and click
     * handling. In onChildEvent, isGroup marks a group-header click, for which childPosition is
     * always 0.
     */
    public interface ExpandableListener {

        int getChildCount(List items, int groupPosition);

        Object getChildItem(List items, int groupPosition, int childPosition);

        void bindGroup(ViewHolder holder, List items, int groupPosition, boolean isExpanded);

        void bindChild(ViewHolder holder, List items, int groupPosition, int childPosition, boolean isLastChild);

        boolean onChildEvent(boolean isGroup, AdapterView<?> parent, View itemView, int groupPosition, int childPosition);

    }

    public ToolPopup(Context context) {
        // Both dimensions default to WRAP_CONTENT, so the popup sizes itself to its content view.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ToolPopup(Context context, int width, int height) {
        this.context = context;
        // Being focusable and outside-touchable together lets a touch outside the popup, or the
        // back key, dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = UiUtils.getScreenWidth(this.context);
        screenHeight = UiUtils.getScreenHeight(this.context);

        setWidth(width);
        setHeight(height);

        // An empty BitmapDrawable gives the popup a background. On older platform versions,
        // PopupWindow dismisses on an outside touch or back press only when a background is set.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @SuppressWarnings("unchecked")
    public void setupListPopup(@LayoutRes int layoutResId, @IdRes int listViewId, final @LayoutRes int itemLayoutResId, final List items,
                               final ListItemListener listener) {

        // Each call replaces the previous content. The view found by listViewId must be a
        // ListView, or the cast throws ClassCastException.
        setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
        listView = (ListView) getContentView().findViewById(listViewId);
        listView.setAdapter(new BaseListAdapter<Object>(context, items, itemLayoutResId) {
            @Override
            public void convert(ViewHolder holder, int position) {
                // With a null listener, rows stay unbound and clicks are ignored.
                if (listener != null) {
                    listener.bindItem(holder, items, position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemEvent(false, parent, view, position, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no click follows; with no listener,
                // the press is left unconsumed.
                if (listener != null) {
                    return listener.onItemEvent(true, parent, view, position, id);
                } else {
                    return false;
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    public void setupListPopupWithButton(@LayoutRes int layoutResId, @IdRes int listViewId, final @LayoutRes int itemLayoutResId, 
    		final List items, boolean shouldShowButton, final ListItemListener listener) {

        setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
        listView = (ListView) getContentView().findViewById(listViewId);
        
        // When no button is requested, its visibility stays as the layout defines it. A layout
        // without R.id.button_view simply gets no button.
        if(shouldShowButton){
        	if(getContentView().findViewById(R.id.button_view) != null){
        		getContentView().findViewById(R.id.button_view).setVisibility(View.VISIBLE);
        		getContentView().findViewById(R.id.button_view).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
        	}
        }
        
        listView.setAdapter(new BaseListAdapter<Object>(context, items, itemLayoutResId) {
            @Override
            public void convert(ViewHolder holder, int position) {
                if (listener != null) {
                    listener.bindItem(holder, items, position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemEvent(false, parent, view, position, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    return listener.onItemEvent(true, parent, view, position, id);
                } else {
                    return false;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setupExpandablePopup(@LayoutRes int layoutResId, @IdRes int listViewId, final @LayoutRes int groupLayoutResId,
                                     final @LayoutRes int childLayoutResId, final List items, final ExpandableListener listener) {
        setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
        expandableListView = (ExpandableListView) getContentView().findViewById(listViewId);
        expandableListView.setAdapter(new BaseExpandableAdapter<Object>(context, items, groupLayoutResId, childLayoutResId) {

            @Override
            public int getChildrenCount(int groupPosition) {
                // Without a listener every group reports zero children, so expanding a group shows
                // nothing.
                if (listener != null) {
                    return listener.getChildCount(items, groupPosition);
                } else {
                    return 0;
                }
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                if (listener != null) {
                    return listener.getChildItem(items, groupPosition, childPosition);
                } else {
                    return null;
                }
            }

            @Override
            protected void convertGroup(ViewHolder holder, int groupPosition, boolean isExpanded) {
                if (listener != null) {
                    listener.bindGroup(holder, items, groupPosition, isExpanded);
                }
            }

            @Override
            protected void convertChild(ViewHolder holder, int groupPosition, int childPosition, boolean isLastChild) {
                if (listener != null) {
                    listener.bindChild(holder, items, groupPosition, childPosition, isLastChild);
                }
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Children must be selectable for the child click listener below to receive taps.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                if (listener != null) {
                    return listener.onChildEvent(false, parent, view, groupPosition, childPosition);
                } else {
                    return false;
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Group clicks reuse onChildEvent with isGroup true and childPosition 0. Returning
                // true stops the list from expanding or collapsing the group itself.
                if (listener != null) {
                    return listener.onChildEvent(true, parent, view, groupPosition, 0);
                } else {
                    return false;
                }
            }
        });
    }

    public void showBelow(View anchor) {
        // Drops the popup below the anchor's bottom-left corner with no offset.
        showAsDropDown(anchor);
    }

    public void showAt(View parent, int gravity) {
        // Both offsets are zero, so gravity alone sets the position within the parent's window;
        // for example, Gravity.CENTER centers the popup.
        showAtLocation(parent, gravity, 0, 0);
    }

}
