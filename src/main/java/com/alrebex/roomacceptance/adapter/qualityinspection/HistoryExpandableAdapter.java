/*
 * Displays quality-inspection problem records as an expandable list in which every group has
 * exactly one child, and both group and child resolve to the same record in groups. The group row
 * shows the index, rectify content and status, and its arrow toggles the record's own expand flag;
 * notifyDataSetChanged then rebinds the group, which expands or collapses it to match that flag.
 * The child row shows the record's details and two photo grids, loading photos from
 * QIProblemPhotoMgr on first bind. The same group binding is reused to draw the pinned header of
 * FixedHeaderExpandableListView.
 */
package com.alrebex.roomacceptance.adapter.qualityinspection;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.model.QIConfigInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.ArrayList;
import java.util.List;

public class HistoryExpandableAdapter<T extends QIProblemInfo> extends BaseExpandableListAdapter implements FixedHeaderExpandableListView.HeaderAdapter {
  /**
   * Returned for every group and child id, so ids cannot tell rows apart; hasStableIds returns
   * false.
   */
  public static final int DEFAULT_VALUE=0;

  private Context context;
  /**
   * Held so binding can expand or collapse groups directly and so the pinned header can ask
   * whether its group is expanded.
   */
  private ExpandableListView expandableListView;
  private List<QIConfigInfo> configs;
  private List<T> groups;

  public HistoryExpandableAdapter(Context context, ExpandableListView expandableListView, List<T> groups, List<QIConfigInfo> configs) {
    this.context = context;
    this.expandableListView = expandableListView;
    this.groups = groups;
    this.configs = configs;
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public int getChildrenCount(int i) {
    // A record's details form a single child row, so every group has exactly one child.
    return 1;
  }

  @Override
  public Object getGroup(int i) {
    return getGroupItem(i);
  }

  public T getGroupItem(int i) {
    return groups.get(i);
  }

  @Override
  public Object getChild(int i, int i1) {
    return getChildItem(i,i1);
  }

  public T getChildItem(int i, int i1) {
    // The child index is ignored: the child is the group's own record.
    return groups.get(i);
  }

  @Override
  public long getGroupId(int i) {
    return DEFAULT_VALUE;
  }

  @Override
  public long getChildId(int i, int i1) {
    return DEFAULT_VALUE;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_qi_history_data_header, null);
    }
    final T item = getGroupItem(i);

    ((TextView) view.findViewById(R.id.tvNo)).setText(String.valueOf(i + 1));
    ((TextView) view.findViewById(R.id.tvContent)).setText(item.getRectifyContent());
    ((TextView) view.findViewById(R.id.tvStatus)).setText(item.getStatusText());
    ImageView ivExpand=view.findViewById(R.id.ivExpand);
    // Each bind expands or collapses group i to match the record's flag, so the flag, not the
    // list, decides whether a group is open.
    if (item.isExpand()){
      expandableListView.expandGroup(i);

      ivExpand.setImageResource(R.drawable.common_pulldown_n);
    }else {
      expandableListView.collapseGroup(i);
      ivExpand.setImageResource(R.drawable.common_pulldown_s);
    }
    ivExpand.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only the flag is flipped here; the rebind triggered by notifyDataSetChanged makes the
        // actual expandGroup or collapseGroup call in the branch above.
        item.setExpand(!item.isExpand());
        notifyDataSetChanged();
      }
    });
    return view;
  }

  @Override
  public View getChildView(int i, final int i1, boolean b, View view, ViewGroup viewGroup) {

    ProblemViewHolder problemViewHolder;
    if (view == null) {
      view = LayoutInflater.from(context).inflate(R.layout.item_qi_history_data, null);
      problemViewHolder = new ProblemViewHolder(view);
      view.setTag(problemViewHolder);
    } else {
      problemViewHolder = (ProblemViewHolder) view.getTag();
    }

    final T item = getChildItem(i, i1);

    // Joins the non-empty phase, building and unit names with spaces: phase "P1", empty building
    // and unit "U2" give "P1 U2", while an empty phase leaves a leading space, as in " B3".
    String range = "";
    if (!TextUtils.isEmpty(item.getPhasesName())) {
      range = item.getPhasesName();
    }
    if (!TextUtils.isEmpty(item.getBanName())) {
      range = range + " " + item.getBanName();
    }
    if (!TextUtils.isEmpty(item.getUnitName())) {
      range = range + " " + item.getUnitName();
    }

    // Null descriptions become empty strings, so both slashes always appear: top level "A" with
    // both lower levels null shows "A//".
    String classification = StringUtils.nullToEmpty(item.getTopClassificationDesc()) + "/"
        + StringUtils.nullToEmpty(item.getLevel2ClassificationDesc()) + "/"
        + StringUtils.nullToEmpty(item.getLevel3ClassificationDesc());

    String problemType = StringUtils.nullToEmpty(item.getProblemTypeDesc()) + "/"
        + StringUtils.nullToEmpty(item.getProblemCategoryDesc());

    problemViewHolder.rangeView.setText(range);
    problemViewHolder.checkTypeView.setText(classification);
    problemViewHolder.partView.setText(item.getCheckpoint());
    problemViewHolder.problemTypeView.setText(problemType);
    // Only the exact value "X" counts as important; any other value, null included, shows 否.
    problemViewHolder.importantView.setText("X".equals(item.getIsImportantProblem()) ? "是" : "否");
    problemViewHolder.problemDescView.setText(StringUtils.nullToEmpty(item.getProblemDesc()));
    problemViewHolder.planFinishDateView.setText(item.getPlanFinishTime());
    problemViewHolder.createAccountView.setText(item.getUsername());
    problemViewHolder.waitChangeAccountView.setText(item.getWaitChangeSubmitAccount());
    problemViewHolder.sgdwView.setText(item.getSgdwDesc());
    // "1" shows 合格, "0" shows 不合格, and any other value clears the text so a recycled row keeps no
    // earlier opinion.
    if ("1".equals(item.getReviewOpinion())) {
      problemViewHolder.reCheckOpinionView.setText("合格");
    } else if ("0".equals(item.getReviewOpinion())) {
      problemViewHolder.reCheckOpinionView.setText("不合格");
    } else {
      problemViewHolder.reCheckOpinionView.setText("");
    }
    bindPhotos(item, problemViewHolder.problemPhotosGrid, problemViewHolder.rectifyPhotosGrid);
    return view;
  }

  /**
   * Stored in the child view's tag so a recycled child row reuses these lookups instead of calling
   * findViewById again.
   */
  public class ProblemViewHolder {
    public TextView noView;
    public TextView contentView;
    public TextView statusView;
    public TextView rangeView;
    public TextView checkTypeView;
    public TextView partView;
    public TextView problemTypeView;
    public TextView importantView;
    public TextView problemDescView;
    public TextView planFinishDateView;
    public TextView createAccountView;
    public TextView waitChangeAccountView;
    public TextView sgdwView;
    public TextView reCheckOpinionView;
    public GridViewChild problemPhotosGrid;
    public GridViewChild rectifyPhotosGrid;

    public ProblemViewHolder(View view) {
      noView = (TextView) view.findViewById(R.id.tvNo);
      contentView = (TextView) view.findViewById(R.id.tvContent);
      statusView = (TextView) view.findViewById(R.id.tvStatus);
      rangeView = (TextView) view.findViewById(R.id.tvRange);
      checkTypeView = (TextView) view.findViewById(R.id.tvCheckType);
      partView = (TextView) view.findViewById(R.id.tvPart);
      problemTypeView = (TextView) view.findViewById(R.id.tvProblemType);
      planFinishDateView = (TextView) view.findViewById(R.id.tvPlanFinishDate);
      reCheckOpinionView = (TextView) view.findViewById(R.id.tvReCheckOpinion);
      createAccountView = (TextView) view.findViewById(R.id.tvCreateAccount);
      waitChangeAccountView = (TextView) view.findViewById(R.id.tvWaitChangeAccount);
      importantView = (TextView) view.findViewById(R.id.tvIsImportantProblem);
      problemDescView = (TextView) view.findViewById(R.id.tvProblemDesc);
      problemPhotosGrid = (GridViewChild) view.findViewById(R.id.gvProblemPhotos);
      rectifyPhotosGrid = (GridViewChild) view.findViewById(R.id.gvRectifyPhotos);
      sgdwView = (TextView) view.findViewById(R.id.tvSgdw);
    }
  }

  /**
   * 绑定图片
   *
   * @param item         数据
   * @param photosGrid   附件图片
   * @param rectifyPhoto 整改图片
   */
  private void bindPhotos(T item, GridViewChild photosGrid, GridViewChild rectifyPhoto) {

    // The query by record id runs only while the list is null; the result is stored on the record,
    // so later binds of the same record reuse it.
    if (item.getPhotos() == null) {
      item.setPhotos(QIProblemPhotoMgr.getInstance().queryByBusinessId(item.getId()));
    }

    List<QIProblemPhoto> results = new ArrayList<>();
    List<QIProblemPhoto> rectify = new ArrayList<>();

    // Photos tagged "qualitycheck0" go to the problem grid and "qualitycheck1" to the
    // rectification grid; photos with any other tag appear in neither.
    for (QIProblemPhoto photo : item.getPhotos()) {
      if ("qualitycheck0".equals(photo.getBussiness())) {
        results.add(photo);
      } else if ("qualitycheck1".equals(photo.getBussiness())) {
        rectify.add(photo);
      }
    }
    // A fresh PhotoGridAdapter is set on each bind, so a recycled row's grids always show this
    // record's photos.
    photosGrid.setAdapter(new PhotoGridAdapter(
        context,
        results,
        false
    ));

    rectifyPhoto.setAdapter(new PhotoGridAdapter(
        context,
        rectify,
        false
    ));
  }

  @Override
  public boolean isChildSelectable(int i, int i1) {
    return false;
  }

  @Override
  public int getHeaderState(int groupPosition, int childPosition) {
    // The header is reported visible for every group and child position.
    return STATE_VISIBLE;
  }

  @Override
  public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
    Log.i("configureTreeHeader", "header:" + header);
    // Rebinds the given header view through getGroupView with a null parent, so the pinned header
    // shows the same number, content, status and arrow as its group; this also re-applies that
    // group's expand flag to the list.
    View view = getGroupView(groupPosition, expandableListView.isGroupExpanded(groupPosition), header, null);
    view.setAlpha(alpha);

  }

  @Override
  public boolean onHeaderClick(int groupPosition, int childPosition, View headerView, float x, float y) {
    // A null header gets the same result as a touch outside the arrow.
    if (headerView == null) return true;
    View ivExpand = headerView.findViewById(R.id.ivExpand);
    Rect rect = new Rect();
    ivExpand.getHitRect(rect);
    // If the touch falls inside the arrow's hit rectangle, the arrow's own click listener runs,
    // toggling the record just as a tap on a normal group row would, and false is returned instead
    // of true.
    if (rect.contains((int) x, (int) y)) {
      ivExpand.performClick();
      return false;
    } else {
      return true;
    }
  }

  @Override
  public int getGroupState(int i1) {
    return 2;
  }
}
