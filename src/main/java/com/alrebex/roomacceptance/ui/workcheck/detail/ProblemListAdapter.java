/*
 * Builds the rows of a list of reported room problems. Each row shows location and orientation,
 * category, description, presenting unit, report time and a 1-based row number. The before-photos
 * field is split into image models and shown read-only in an RxImageGroup, whose bind callback
 * loads each URL through ImageLoader. The constructor only sets a check type from the mode. Rows
 * are rebuilt through notifyDataSetChanged in refresh.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.workcheck.bean.QmHouseCheckNewProblem;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 报验房间问题适配器列表
 */
public class ProblemListAdapter extends BaseListAdapter<QmHouseCheckNewProblem> {

    private List<QmConstructionUnitInfo> constructionUnits;
    private CheckEntryInfo checkEntry;
    private int pendingCount;
    private String roomCode;
    private int mode;
    // 巡检3，专检2
    private String checkType = "3";

    private boolean[] selectedFlags = null;

    private LayoutInflater inflater;
    private QmRoomMgr roomMgr;

    /**
     * The items and the item layout go to the base adapter, and qmUnitInfo and room are not kept.
     * Mode 4 gives checkType "2" and mode 5 gives "3". Any other mode keeps the default "3".
     */
    public ProblemListAdapter(final Context context, final List<QmHouseCheckNewProblem> items, int mode
            , final QmUnitInfo qmUnitInfo, String roomCode, final QmRoom room) {

        super(context, items, R.layout.item_house_problem_list2);
        this.mode = mode;
        this.roomCode = roomCode;

        roomMgr = new QmRoomMgr(context);
        inflater = LayoutInflater.from(context);

        // 专检
        if (mode == 4) {
            checkType = "2";
        } else if (mode == 5) { //巡检
            checkType = "3";
        }

    }


    public List<QmHouseCheckNewProblem> getItems() {

        return items;
    }

    @Override
    public void convert(ViewHolder holder, int position) {
        final QmHouseCheckNewProblem problem = getItem(position);
        problem.getStatus();

        String problemPosition = "问题部位/分类：" + problem.getCheckItem();
        // TextUtils.isEmpty treats null as empty, so both a null and an empty unit or description
        // show "无" instead of "null".
        String problemUnit = "施工单位：" + (TextUtils.isEmpty(problem.getPresenterUnit()) ? "无"
                : problem.getPresenterUnit());
        String problemDescribe = "问题描述：" + (TextUtils.isEmpty(problem.getProblemDescription()) ? "无"
                : problem.getProblemDescription());
        holder.setText4(R.id.tv_tis, "部位：" + problem.getPosition() + "    方位：" + problem.getWtfw());
        // Lines are joined with "\n" and the text ends with one trailing newline.
        holder.setText4(R.id.tv_message, problemPosition + "\n" + problemDescribe + "\n" + problemUnit + "\n");
        // 提报时间
        holder.setText4(R.id.tv_date1, "提报时间：" + problem.getRegisterTime());

        holder.getView(R.id.iv_down).setVisibility(View.GONE);
        // The displayed number is 1-based, so the item at position 0 shows "1".
        holder.setText4(R.id.tv_number, (position + 1) + "");
        try {
            String liststr = problem
                    .getImageBefore();
            // getImageBefore holds ";"-separated "bucket,key" entries, and a bucket of "hdpstest"
            // selects the test host. A null string or an entry without a comma throws, and the
            // catch binds an empty image list for this row.
            String[] list = liststr.split(";");
            List<CcDocumentFileModel> str = new ArrayList<>();
            for (int i = 0; i < list.length; i++) {
                CcDocumentFileModel imgUrl = new CcDocumentFileModel();
                String urlStr = list[i];
                String[] data = urlStr.split(",");
                String url = "";
                if (data[0].equals("hdpstest")) {
                    url = "http://images-test.example/";
                } else {
                    url = "http://images.example/";
                }
                url = url.replaceAll("(?<!:)//", "/");
                // Only the first two comma fields are used. "bucket,key,extra" yields base +
                // "key", and the remaining fields are dropped.
                imgUrl.setOssUrl(url + data[1]);
                str.add(imgUrl);
            }
            RxImageGroup rxImageGroupss = (RxImageGroup) holder.getView(R.id.rxImageGroupss);
            // Passing false keeps the group read-only, so the camera and delete callbacks of
            // imageListener are not needed for these rows.
            rxImageGroupss.setDataEditable(str, false, imageListener);
        } catch (Exception e) {
            RxImageGroup rxImageGroupss = (RxImageGroup) holder.getView(R.id.rxImageGroupss);
            rxImageGroupss.setDataEditable(new ArrayList<CcDocumentFileModel>(), false, imageListener);
        }
    }

    /**
     * Shared by every row. bindImage casts the model to CcDocumentFileModel and hands its ossUrl
     * to ImageLoader.loadTiffImage. Click and camera callbacks do nothing, and onDeleteItem
     * returns false so no image is removed.
     */
    private RxImageGroup.OnCameraClickListener imageListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView itemView, Object baseModel) {
            String itemInfo = ((CcDocumentFileModel) baseModel).getOssUrl();
            ImageLoader.loadTiffImage(context, itemInfo, itemView);
        }

        @Override
        public void onImageClick(int action, int pos, int totalSize) {
        }

        @Override
        public void onCameraClick(int currentSize) {
        }

        @Override
        public boolean onDeleteItem(int pos, int action, int totalSize) {
            return false;
        }
    };

    /**
     * isDelete is ignored. Every call just redraws all rows from the current items.
     */
    public void refresh(boolean isDelete) {
        notifyDataSetChanged();
    }
}
