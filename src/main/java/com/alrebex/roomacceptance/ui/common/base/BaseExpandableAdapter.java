/*
 * Base adapter for expandable lists whose groups come from a list of T and whose rows are built
 * through ViewHolder. getGroupView and getChildView each get a holder for the matching layout,
 * reusing the recycled view's holder when there is one. They then hand it to convertGroup or
 * convertChild, so a subclass only fills the views in. Group count and group items come straight
 * from the groups list, while child counts, child items, stable ids and selectability are left to
 * subclasses.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {

    protected Context context;
    /**
     * The list is held as passed, not copied, so count and lookups follow its current contents.
     */
    protected List<T> groups;
    private int childLayoutId;
    private int groupLayoutId;


    public BaseExpandableAdapter(Context context, List<T> items, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.groups = items;
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so a group's id changes when groups before it are inserted or
        // removed.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = createGroupHolder(groupPosition, convertView, parent);
        convertGroup(holder, groupPosition, isExpanded);
        return holder.getConvertView();
    }

    protected ViewHolder createGroupHolder(int groupPosition, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, groupLayoutId, groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = createChildHolder(groupPosition, childPosition, convertView, parent);
        convertChild(holder, groupPosition, childPosition, isLastChild);
        return holder.getConvertView();
    }

    protected ViewHolder createChildHolder(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        // The holder stores the child position, not the group position; subclasses get both
        // through convertChild.
        return ViewHolder.obtain(context, convertView, parent, childLayoutId, childPosition);
    }

    protected abstract void convertChild(ViewHolder holder, int groupPosition, int childPosition, boolean isLastChild);

    protected abstract void convertGroup(ViewHolder holder, int groupPosition, boolean isExpanded);

    @Override
    abstract public int getChildrenCount(int groupPosition) ;

    @Override
    abstract public Object getChild(int groupPosition, int childPosition);

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the product of the two positions: group 2, child 3 gives 6, and every child at
        // position 0 gets id 0.
        return groupPosition * childPosition;
    }

    @Override
    abstract public boolean hasStableIds();

    @Override
    abstract public boolean isChildSelectable(int groupPosition, int childPosition);
}
