/*
 * Shows a read-only list of inspection problems in which each row is either a title row or a data
 * row, chosen by the item's own getItemType value. Data rows show a sequence number, checkpoint, a
 * type/category text resolved against the supplied config list, status text and planned finish
 * time, followed by two photo grids. Photos are loaded from QIProblemPhotoMgr the first time a
 * problem is bound and are then cached on the problem object. The photos are split by business tag
 * into a problem grid and a rectify grid, both built non-editable. The rectify label and grid are
 * shown only when the status is "2" or "3".
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.mgr.QiConfigMgr;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * T lets callers pass any QIProblemInfo subtype; the adapter relies only on the base getters and
 * on setPhotos for caching.
 */
public class ProblemHistoryAdapter<T extends QIProblemInfo> extends BaseAdapter {

    /**
     * getItemViewType returns the item's getItemType unchanged, so every item must report one of
     * these two values; both stay below the count of 2 that getViewTypeCount declares.
     */
    public static final int TYPE_DATA = 0;

    public static final int TYPE_TITLE = 1;

    private Context context;

    /**
     * May be null, in which case getCount reports an empty list.
     */
    private List<T> problems;

    /**
     * Lookup table used only to turn the problem's type and category ids into display text.
     */
    private List<QIConfigInfo> configs;

    public ProblemHistoryAdapter(Context context, List<T> problems, List<QIConfigInfo> configs) {
        this.context = context;
        this.problems = problems;
        this.configs = configs;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types makes the list recycle title rows and data rows separately, which is
        // what lets getDataView cast a reused row's tag to HistoryViewHolder.
        return 2;
    }

    @Override
    public int getCount() {

        return problems==null ? 0 : problems.size();
    }

    @Override
    public T getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final T data = getItem(position);

        // The literal 1 is TYPE_TITLE; title rows carry no per-item data, so the item fetched
        // above is not used for them.
        if(getItemViewType(position)==1) {
            return getTitleView(convertView);
        }

        return getDataView(position, data, convertView);
    }

    private View getTitleView(View convertView) {

        if(convertView==null) {
            // Once inflated, a title row is returned unchanged on every later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qi_quality_inspection_history_data_title, null);
        }

        return convertView;
    }

    private View getDataView(int position, final T data, View convertView) {

        HistoryViewHolder holder;
        // A new row gets its holder stored as the plain tag; a recycled data row reuses that
        // holder and skips the view lookups.
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qi_quality_inspection_history_data, null);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder)convertView.getTag();
        }
        // Joins both descriptions with a slash, e.g. a type resolving to A and a category
        // resolving to B gives "A/B".
        String problemType = QiConfigMgr.findDescriptionById(configs, data.getProblemTypeId()) + "/" + QiConfigMgr.findDescriptionById(configs, data.getProblemCategoryId());

        // The number comes from the adapter position, so title rows also take up numbers: with a
        // title at position 0, the first data row shows "2".
        holder.numberText.setText(String.valueOf(position + 1));
        holder.partText.setText(data.getCheckpoint());
        holder.problemTypeText.setText(problemType);
        holder.statusText.setText(data.getStatusText());
        holder.planFinishText.setText(data.getPlanFinishTime());

        // Visibility is set on every bind because a recycled row still holds the visibility from
        // the problem it showed before.
        updateRectifyVisibility(data, convertView);

        bindPhotoGrids(data, holder.problemPhotoGrid, holder.rectifyPhotoGrid);

        return convertView;
    }

    /**
     * Looks up the rectify views by id on the row itself rather than through the holder.
     */
    public void updateRectifyVisibility(T data, View convertView) {
        //状态为2或3时，显示整改信息
        if ("2".equals(data.getStatus()) || "3".equals(data.getStatus())) {
            convertView.findViewById(R.id.labRectifyPhotos).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.layRectifyPhotos).setVisibility(View.VISIBLE);

        } else {
            convertView.findViewById(R.id.labRectifyPhotos).setVisibility(View.GONE);
            convertView.findViewById(R.id.layRectifyPhotos).setVisibility(View.GONE);
        }
    }

    private void bindPhotoGrids(T data, GridViewChild problemPhotoGrid, GridViewChild rectifyPhotoGrid) {
        // Null marks photos that have not been loaded yet; a loaded empty list is kept and is not
        // queried again.
        if(data.getPhotos()==null) {
            data.setPhotos(QIProblemPhotoMgr.getInstance().queryByBusinessId(data.getId()));
        }
        List<QIProblemPhoto> problemPhotos = new ArrayList<>();
        List<QIProblemPhoto> rectifyPhotos = new ArrayList<>();
        // Photos whose business tag is neither value end up in neither grid.
        for(QIProblemPhoto photo : data.getPhotos()) {
            if("qualitycheck0".equals(photo.getBussiness())) {
                problemPhotos.add(photo);
            } else if("qualitycheck1".equals(photo.getBussiness())) {
                rectifyPhotos.add(photo);
            }
        }

        // Fresh grid adapters are built on every bind, so a recycled row never shows the previous
        // problem's photos.
        PhotoGridAdapter problemPhotoAdapter = new PhotoGridAdapter(context, problemPhotos, false);
        problemPhotoGrid.setAdapter(problemPhotoAdapter);

        PhotoGridAdapter rectifyPhotoAdapter = new PhotoGridAdapter(context, rectifyPhotos, false);
        rectifyPhotoGrid.setAdapter(rectifyPhotoAdapter);
    }

    /**
     * Resolves each child view once per inflated row so that rebinding only sets values.
     */
    public class HistoryViewHolder {

        public TextView  numberText;
        public TextView  partText;
        public TextView  statusText;
        public TextView  problemTypeText;
        public TextView  planFinishText;
        public GridViewChild problemPhotoGrid;
        public GridViewChild rectifyPhotoGrid;

        public HistoryViewHolder(View rowView) {
            this.numberText = (TextView)rowView.findViewById(R.id.tvNo);
            this.partText = (TextView)rowView.findViewById(R.id.tvPart);
            this.statusText = (TextView)rowView.findViewById(R.id.tvStatus);
            this.problemTypeText = (TextView)rowView.findViewById(R.id.tvProblemType);
            this.planFinishText = (TextView)rowView.findViewById(R.id.csPlanFinishDate);
            this.problemPhotoGrid = (GridViewChild) rowView.findViewById(R.id.gvProblemPhotos);
            this.rectifyPhotoGrid = (GridViewChild) rowView.findViewById(R.id.gvRectifyPhotos);
        }
    }

}
