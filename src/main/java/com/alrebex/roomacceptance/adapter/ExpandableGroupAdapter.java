package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.View;

/**
 * The group / child string list of GroupChildExpandableAdapter under the name its screens use.
 */
public class ExpandableGroupAdapter extends GroupChildExpandableAdapter {

    public ExpandableGroupAdapter(String[] groups, String[][] children, Context context, View.OnClickListener clickListener) {
        super(groups, children, context, clickListener);
    }
}
