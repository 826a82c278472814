/*
 * Shows site-receipt rows (LCTzSchedule items in a raw-typed list) with receipt number, project,
 * supplier and signing date. Each row also has a horizontal grid holding the receipt's single
 * attachment. The attachment URL is a fixed base followed by the item's file id. Tapping the grid
 * cell opens it through FileDisplayActivity as a PDF. The Activity is used only to read display
 * density for sizing the grid, and rows without a receipt number are blanked.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.EnclosureListInfo;
import com.alrebex.roomacceptance.model.LCTzSchedule;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;

import java.util.ArrayList;
import java.util.List;

public class SiteReceiptAdapter extends CachedHolderAdapter {

    private Context context;
    /**
     * Read in bindViewHolder for window metrics, so it must be non-null.
     */
    private Activity activity;

    public SiteReceiptAdapter(Context context, List list, Activity ac) {
        super(list);
        this.context = context;
        activity = ac;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_site_receipt_list, parent, false);
        return new SiteReceiptViewHolder(v);
    }

    @Override
    public void bindViewHolder(SparseHolder holder, int position) {

        // Views are looked up on every bind, because SiteReceiptViewHolder adds no cached fields.
        TextView site_receipt_id_txt = holder.getItemView().findViewById(R.id.gdshd_id_tv_r);
        TextView project_name_txt = holder.getItemView().findViewById(R.id.gdshd_project_r);

        TextView supplier_txt = holder.getItemView().findViewById(R.id.material_supplier_r);

        TextView sign_date_txt = holder.getItemView().findViewById(R.id.sign_date_r);

        GridView grid = holder.getItemView().findViewById(R.id.grid);

        LCTzSchedule dataInfo = (LCTzSchedule) items.get(position);
        // An empty or null receipt number takes the else branch. That branch clears every text and
        // removes the grid's adapter and listener, so a recycled row does not keep showing an
        // earlier receipt.
        if (!TextUtils.isEmpty(dataInfo.getSiteReceiptNo())) {
            site_receipt_id_txt.setText(dataInfo.getSiteReceiptNo());
            project_name_txt.setText(dataInfo.getProjectName());
            supplier_txt.setText(dataInfo.getSupplier());
            sign_date_txt.setText(dataInfo.getSigningDate());
            //附件
            List<EnclosureListInfo> list = new ArrayList<EnclosureListInfo>();
            EnclosureListInfo info = new EnclosureListInfo();
            // One EnclosureListInfo per receipt. The file id is appended directly to the base with
            // nothing in between.
            info.setEnclosure_url("http://203.0.113.10:8075/clyygl" + dataInfo.getFileId());
            list.add(info);

            int size = list.size();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // Each cell reserves 54 dp of grid width for a 50 dp column. For example, at density
            // 2.0 one attachment gives a 108 px grid and a 100 px column. NO_STRETCH and
            // numColumns = size keep every cell on a single row at that fixed width.
            int gridviewWidth = (int) (size * 54 * density);
            int itemWidth = (int) (50 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
            grid.setLayoutParams(params);
            grid.setColumnWidth(itemWidth);
            grid.setHorizontalSpacing(5);
            grid.setStretchMode(GridView.NO_STRETCH);
            // Keeps the grid from taking focus away from its list row.
            grid.setFocusable(false);
            grid.setNumColumns(size);
            grid.setAdapter(new EnclosureGridAdapter(context, list));

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the item back from the grid's current adapter, so the click follows
                    // whatever list the grid holds at click time.
                    ListAdapter enclosureGridAdapter = grid.getAdapter();
                    EnclosureListInfo data = (EnclosureListInfo) enclosureGridAdapter.getItem(position);

                    // The type is always "pdf", whatever the file id points to.
                    FileDisplayActivity.openDocumentWithoutPrint(context, data.getEnclosure_url(), "pdf");
                }
            });
        } else {
            site_receipt_id_txt.setText("");
            project_name_txt.setText("");
            supplier_txt.setText("");
            sign_date_txt.setText("");
            grid.setAdapter(null);
            grid.setOnItemClickListener(null);
        }
    }

    class SiteReceiptViewHolder extends SiteReceiptAdapter.SparseHolder {
        public SiteReceiptViewHolder(View v) {
            super(v);
        }

    }


    /**
     * Grid adapter over the attachment list. Positions serve as ids, and getItem returns the
     * EnclosureListInfo so the click handler can read its URL.
     */
    public class EnclosureGridAdapter extends BaseAdapter {

        Context context;
        List<EnclosureListInfo> items;

        private GridItemHolder holder;

        private class GridItemHolder {
            private TextView titleView;
            private TextView subtitleView;
        }

        public EnclosureGridAdapter(Context context, List<EnclosureListInfo> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell through its tag. Otherwise it inflates
            // horizontal_gridview_item without attaching it to the parent.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.horizontal_gridview_item, parent, false);
                holder = new GridItemHolder();
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            return convertView;
        }
    }
}
