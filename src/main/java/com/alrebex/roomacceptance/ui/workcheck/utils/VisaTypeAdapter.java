/*
 * Shows one header row whose layout is picked by a page code string, with columns shown or hidden
 * by the user's authority role. Taps on its text columns are reported as their displayed text.
 * inflateViewHolder chooses the layout from VisaManagementActivity.PAGE_CODES. The
 * VisaItemViewHolder constructor applies the role visibility once, when the holder is created, not
 * at bind time. bindTextClicks then wires the direct TextView children of the first child of
 * fl_root to onClick, which passes their text to the TextCallback given to setListener.
 */
package com.alrebex.roomacceptance.ui.workcheck.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.workcheck.VisaManagementActivity;
import com.alrebex.roomacceptance.ui.workcheck.WorkCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.listener.TextCallback;

/**
 * 按type为不同item对象加载样式
 */
public class VisaTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Stays null until setListener is called; onClick drops clicks while it is null.
     */
    TextCallback listener;

    private Context context;
    /**
     * Holds the page code, which must not be null: inflateViewHolder and the holder constructor
     * both call viewType.equals, which would throw a NullPointerException.
     */
    private String viewType = "";
    /**
     * Read once at construction, with null replaced by an empty string. Only the container branch
     * of the holder constructor uses it.
     */
    private String userRole ;

    public VisaTypeAdapter(Context context,String viewType) {
        this.context = context;
        this.viewType = viewType;
        userRole = WorkCheckActivity.getAuthorityRole(context);
        if(userRole == null)
            userRole = "";
    }
    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @NonNull
    public VisaItemViewHolder inflateViewHolder(@NonNull ViewGroup parent, int i) {
        // Starts from the default layout. Each following check replaces it when the page code
        // matches, so the last matching check decides. Example: a code equal to PAGE_CODES[4] ends
        // with layout_item_top_scroll_jgys. PAGE_CODES[0] or an unmatched code keeps the default.
        View root = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_top_scroll, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[1]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_pzjl, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[2]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_fbfxys, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[3]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_yjclys, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[4]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_jgys, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[5]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_fhys, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[6]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_zxgzmyj, parent, false);
        if (viewType.equals(VisaManagementActivity.PAGE_CODES[7]))
            root = LayoutInflater.from(context)
                    .inflate(R.layout.layout_item_top_scroll_gzh, parent, false);
        return new VisaItemViewHolder(root);
    }


    /**
     * The cast holds because onCreateViewHolder only creates VisaItemViewHolder instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindTextClicks((VisaItemViewHolder) viewHolder, i);
    }

    /**
     * Walks only the direct children of rootLayout's first child, which must be a ViewGroup. A
     * TextView nested one level deeper is not wired. Example: a first child holding two TextViews
     * and a LinearLayout wires just the two TextViews.
     */
    public void bindTextClicks(@NonNull VisaItemViewHolder viewHolder, int i) {
        ViewGroup root = (ViewGroup) viewHolder.rootLayout.getChildAt(0);
       int count = root.getChildCount();
       for(int pos = 0 ; pos < count ; pos++){
           if(root.getChildAt(pos) instanceof TextView)
            root.getChildAt(pos).setOnClickListener(this);
       }
    }

    /**
     * Always one row; the adapter keeps no item list.
     */
    public int getItemCount() {
        return 1;
    }


    /**
     * The cast to TextView holds because bindTextClicks wires only TextView children. The text
     * forwarded is whatever the view shows at the moment of the tap.
     */
    @Override
    public void onClick(View v) {
        if(listener != null)
        listener.onText(((TextView)v).getText().toString());
    }

    /**
     * Inner, non-static class so the constructor can read the adapter's viewType, userRole and
     * context while choosing which views to show.
     */
    class VisaItemViewHolder extends RecyclerView.ViewHolder {
        View zgbContainer;
        View gjfbContainer;
        View zgzxContainer;
        ViewGroup rootLayout;

        public VisaItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.fl_root);
            // Pages 1 to 3 have the three container groups and use the same role mapping as
            // TopScrollAdapter: ROLE_CODES[3] shows all three, ROLE_CODES[1] shows zgb and gjfb,
            // ROLE_CODES[0] shows only zgb, and any other role shows none.
            if (viewType.equals(VisaManagementActivity.PAGE_CODES[1]) ||
                    viewType.equals(VisaManagementActivity.PAGE_CODES[2]) ||
                    viewType.equals(VisaManagementActivity.PAGE_CODES[3])) {
                zgbContainer = itemView.findViewById(R.id.ll_zgb_container);
                gjfbContainer = itemView.findViewById(R.id.ll_gjfb_container);
                zgzxContainer = itemView.findViewById(R.id.ll_zgzx_container);
                if(WorkCheckActivity.ROLE_CODES[3].equals(userRole)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.VISIBLE);
                }else if(WorkCheckActivity.ROLE_CODES[1].equals(userRole)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.VISIBLE);
                    zgzxContainer.setVisibility(View.GONE);
                }else if(WorkCheckActivity.ROLE_CODES[0].equals(userRole)){
                    zgbContainer.setVisibility(View.VISIBLE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }else{
                    zgbContainer.setVisibility(View.GONE);
                    gjfbContainer.setVisibility(View.GONE);
                    zgzxContainer.setVisibility(View.GONE);
                }
            }else{
                // All other pages toggle individual field and label pairs instead of containers.
                // If any call throws, for example when the role is null or an id is absent from
                // the chosen layout, the catch ends the toggling, and views already changed keep
                // their new state.
                try{
                    // Reads the role again instead of using userRole, so here a null role is not
                    // replaced and role.equals throws into the catch.
                    String role = WorkCheckActivity.getAuthorityRole(context);
                    // ROLE_CODES[3] shows both the zgzx and gj field groups, and ROLE_CODES[1]
                    // shows only the gj group. ROLE_CODES[0] is not singled out, so it falls into
                    // the last branch, which hides every pair.
                    if (role.equals(WorkCheckActivity.ROLE_CODES[3])) {
                        itemView.findViewById(R.id.tv_zgzxsfjc).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjcry).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjc_date).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxbj).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    }else if (role.equals(WorkCheckActivity.ROLE_CODES[1])) {
                        itemView.findViewById(R.id.tv_zgzxsfjc).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.VISIBLE);
                    } else {
                        itemView.findViewById(R.id.tv_zgzxsfjc).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxsfjc_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjcry_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxjc_date_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_zgzxbj_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjsfjc_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjbj).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjbj_).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjfbjcry).setVisibility(View.GONE);
                        itemView.findViewById(R.id.tv_gjfbjcry_).setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }
            }
        }
    }
}
