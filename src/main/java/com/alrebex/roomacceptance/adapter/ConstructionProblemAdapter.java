/*
 * Renders a read-only list of the construction problems of one construction item, taken from that
 * item's problem list when the adapter is built. getView inflates a row or reuses one with its
 * cached ProblemViewHolder, then bindView fills in the text fields and formats the timestamps.
 * bindView also loads up to three "before" photos and, for problems whose status is 300 or 500,
 * three "after" photos. loadImage uses a local copy of each photo when one exists and otherwise
 * builds a remote URL from a prefix that the constructor picks by environment. Tapping a photo
 * calls openImageViewer, which starts the image viewer activity with that photo set and the tapped
 * position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.model.CheckConstructionData;
import com.alrebex.roomacceptance.model.ConstructionItemData;
import com.alrebex.roomacceptance.model.ConstructionItemProblem;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoadUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;

import java.io.File;
import java.util.List;

/**
 * 施工问题列表
 */

public class ConstructionProblemAdapter extends BaseAdapter {

    /**
     * Holds the list returned by getProblemList when the adapter was built; getCount treats a null
     * list as empty.
     */
    private List<ConstructionItemProblem> problems;
    private Context context;
    private ConstructionItemData constructionItem;
    private CheckConstructionData checkData;

    /**
     * Prefix put before a photo object name when no local file exists; set once in the constructor
     * and never changed afterwards.
     */
    private String baseUrl;

    public ConstructionProblemAdapter(Context context, CheckConstructionData checkData,ConstructionItemData constructionItem) {
        this.checkData = checkData;
        this.context = context;
        this.constructionItem = constructionItem;
        this.problems = constructionItem.getProblemList();
        // Chooses between the production and the test storage prefix; the check runs only once for
        // each adapter.
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            baseUrl = "http://hdps.oss-cn-hangzhou.aliyuncs.com/";
        } else {
            baseUrl = "http://hdpstest.oss-cn-hangzhou.aliyuncs.com/";
        }
    }

    /**
     * Called by getView for every row shown. Rows are recycled, so each view whose text or
     * visibility depends on the problem must be set in both branches of each condition, or content
     * from an earlier problem stays on screen.
     */
    public void bindView(ProblemViewHolder holder, int position) {
        final ConstructionItemProblem problem = problems.get(position);

        if (!TextUtils.isEmpty(problem.getZclz())) {
            String data = problem.getZcldw();
            if (!TextUtils.isEmpty(data)) {
                problem.setZcldw(data);
            } else {
                problem.setZcldw("");
            }
        }

        holder.placeText.setText(problem.getZwtbw());
        String finishTimeString = "";
        // The stored value is a 14-digit yyyyMMddHHmmss stamp cut down to yyyy-MM-dd for display;
        // an empty or null value leaves the field blank.
        if (!TextUtils.isEmpty(problem.getZyqwcsj_ts())) {
            finishTimeString = DateUtils.formatDate(problem.getZyqwcsj_ts(), "yyyyMMddHHmmss", "yyyy-MM-dd");
        }
        holder.finishTimeText.setText(finishTimeString);
        holder.typeText.setText(problem.getZwtlxid_t());
        holder.levelText.setText(problem.getZwtjb_t());
        holder.descText.setText(problem.getZwt_des());
        // A measure value of "0", including a padded one such as " 0 " because of trim, counts as
        // no value and shows as blank, the same as null.
        if (problem.getZclz() != null && !problem.getZclz().trim().equals("0")) {
            String value = problem.getZclz();
            holder.measureText.setText(value);
        } else {
            holder.measureText.setText("");
        }
        // Each loadImage call also hides its view when the object name is empty, so a problem with
        // fewer than three photos shows only the ones it has.
        loadImage(problem.getZobject_name1(), holder.frontLeftImage);
        loadImage(problem.getZobject_name2(), holder.frontCenterImage);
        loadImage(problem.getZobject_name3(), holder.frontRightImage);
        // Listeners are rebuilt on every bind and capture the final problem, so a recycled row
        // opens the photos of the problem it shows now.
        holder.frontLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problem.getZobject_name1().isEmpty())
                    openImageViewer(problem, 1, true);
            }
        });
        // Status 300 shows the after-photo block with its rectification date, and status 500 also
        // shows the acceptance date. A null status or any other value hides all of these views.
        if (problem.getZwtlxzt() != null && (problem.getZwtlxzt().equals("300") || problem.getZwtlxzt().equals("500"))) {
            if (problem.getZwtlxzt().equals("500")) {
                holder.ysDateLabel.setVisibility(View.VISIBLE);
                holder.ysDateText.setVisibility(View.VISIBLE);
                // Displayed with formatToDisplay, unlike the finish time above, which uses an
                // explicit output pattern.
                holder.ysDateText.setText(DateUtils.formatToDisplay(problem.getZystg_ts(), "yyyyMMddHHmmss"));
            } else {
                holder.ysDateLabel.setVisibility(View.GONE);
                holder.ysDateText.setVisibility(View.GONE);
            }
            holder.afterText.setVisibility(View.VISIBLE);
            holder.afterLeftImage.setVisibility(View.VISIBLE);
            holder.afterCenterImage.setVisibility(View.VISIBLE);
            holder.afterRightImage.setVisibility(View.VISIBLE);
            holder.afterDateText.setVisibility(View.VISIBLE);
            // The rectification date is shown for both 300 and 500, so only the acceptance date
            // differs between the two statuses.
            holder.afterDateText.setText(DateUtils.formatToDisplay(problem.getZzgsj_ts(), "yyyyMMddHHmmss"));
            holder.afterDateLabel.setVisibility(View.VISIBLE);
            loadImage(problem.getZobject_name4(), holder.afterLeftImage);
            loadImage(problem.getZobject_name5(), holder.afterCenterImage);
            loadImage(problem.getZobject_name6(), holder.afterRightImage);

        } else {
            holder.afterText.setVisibility(View.GONE);
            holder.afterLeftImage.setVisibility(View.GONE);
            holder.afterCenterImage.setVisibility(View.GONE);
            holder.afterRightImage.setVisibility(View.GONE);
            holder.afterDateText.setVisibility(View.GONE);
            holder.afterDateLabel.setVisibility(View.GONE);
            holder.ysDateText.setVisibility(View.GONE);
            holder.ysDateLabel.setVisibility(View.GONE);
        }
        // The index passed is 1, 2 or 3 for left, center and right, and the boolean selects the
        // before set (names 1–3) or the after set (names 4–6).
        holder.frontCenterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problem.getZobject_name2().isEmpty())
                    openImageViewer(problem, 2, true);
            }
        });
        holder.frontRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problem.getZobject_name3().isEmpty())
                    openImageViewer(problem, 3, true);
            }
        });
        holder.afterLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageViewer(problem, 1, false);
            }
        });
        holder.afterCenterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problem.getZobject_name5().isEmpty())
                    openImageViewer(problem, 2, false);
            }
        });
        holder.afterRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!problem.getZobject_name6().isEmpty())
                    openImageViewer(problem, 3, false);
            }
        });
    }

    /**
     * Visibility is reset to VISIBLE first because a recycled view may have been hidden for an
     * earlier problem. For a name like "a/b.jpg" the local path from buildLocalPath is used if
     * that file exists, otherwise baseUrl + "a/b.jpg". The same loading drawable serves as both
     * placeholder and error image.
     */
    private void loadImage(String objectName, ImageView view) {
        view.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(objectName)) {
            // prefer the local copy, fall back to the OSS url
            String localPath = CheckListSyncUtil.buildLocalPath(objectName);
            String picPath = new File(localPath).exists() ? localPath : baseUrl + objectName;
            ImageLoadUtils.displayImage(context, picPath, R.drawable.common_picture_loading, R.drawable.common_picture_loading, view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Builds extras icon1–icon3 from one set of three object names. Each non-empty name is
     * prefixed with ROOT_DIR and "/" unless it already contains ROOT_DIR, and empty names add no
     * extra. For example, if only name 2 is set, only icon2 is sent.
     */
    private void openImageViewer(ConstructionItemProblem problem, int index, boolean isBefore) {
        Intent intent = new Intent(context, ImageViewPageActivity.class);
        if (isBefore) {
            if (!problem.getZobject_name1().isEmpty())
                intent.putExtra("icon1", problem.getZobject_name1().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name1() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name1()));
            if (!problem.getZobject_name2().isEmpty())
                intent.putExtra("icon2", problem.getZobject_name2().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name2() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name2()));
            if (!problem.getZobject_name3().isEmpty())
                intent.putExtra("icon3", problem.getZobject_name3().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name3() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name3()));
        } else {
            if (!problem.getZobject_name4().isEmpty())
                intent.putExtra("icon1", problem.getZobject_name4().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name4() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name4()));
            if (!problem.getZobject_name5().isEmpty())
                intent.putExtra("icon2", problem.getZobject_name5().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name5() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name5()));
            if (!problem.getZobject_name6().isEmpty())
                intent.putExtra("icon3", problem.getZobject_name6().contains(AppConstants.StoragePaths.ROOT_DIR) ? problem.getZobject_name6() : (AppConstants.StoragePaths.ROOT_DIR + "/" + problem.getZobject_name6()));
        }
        // Tells the viewer which of the three positions was tapped, counted from 1.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    private void setItemEditable(TextView numText, EditText typeText, EditText desText, EditText measureText,
                                 CommonClickEditText finishTimeText, CommonClickEditText levelText, ImageView addImage,
                                 boolean enable) {
        numText.setClickable(enable);
        typeText.setEnabled(enable);
        desText.setEnabled(enable);
        measureText.setEnabled(enable);
        finishTimeText.setClickable(enable);
        levelText.setClickable(enable);
        numText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        typeText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        desText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        measureText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        finishTimeText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        levelText.setBackgroundResource(enable ? R.drawable.bg_white_corner : R.drawable.transparent);
        numText.setText((String) numText.getTag());
        finishTimeText.setText((String) finishTimeText.getTag());
        levelText.setText((String) levelText.getTag());
        addImage.setClickable(enable);
    }

    /**
     * Looks up every child view once, when a row is inflated, so recycled rows skip the
     * findViewById calls.
     */
    private static class ProblemViewHolder {
        TextView placeText;
        TextView finishTimeText;
        TextView typeText;
        TextView levelText;
        TextView descText;
        TextView measureText;
        ImageView frontLeftImage;
        ImageView frontCenterImage;
        ImageView frontRightImage;
        ImageView afterLeftImage;
        ImageView afterCenterImage;
        ImageView afterRightImage;
        TextView afterDateText;
        TextView ysDateText;
        TextView afterText;
        TextView afterDateLabel;
        TextView ysDateLabel;
        RelativeLayout problemLayout;

        public ProblemViewHolder(final View view) {
            problemLayout = (RelativeLayout) view.findViewById(R.id.check_child_problem_rl);
            placeText = (TextView) view.findViewById(R.id.check_cs_pr_place);
            finishTimeText = (TextView) view.findViewById(R.id.check_cs_finish_time);
            typeText = (TextView) view.findViewById(R.id.check_cs_pr_type);
            levelText = (TextView) view.findViewById(R.id.check_cs_pr_level);
            descText = (TextView) view.findViewById(R.id.check_child_pr_ms_et);
            measureText = (TextView) view.findViewById(R.id.check_child_pr_cl_et);
            frontLeftImage = (ImageView) view.findViewById(R.id.check_child_front_l_iv);
            frontCenterImage = (ImageView)  view.findViewById(R.id.check_child_front_c_iv);
            frontRightImage = (ImageView)  view.findViewById(R.id.check_child_front_r_iv);
            afterLeftImage = (ImageView)  view.findViewById(R.id.check_child_after_l_iv);
            afterCenterImage = (ImageView)  view.findViewById(R.id.check_child_after_c_iv);
            afterRightImage = (ImageView)  view.findViewById(R.id.check_child_after_r_iv);
            afterDateText = (TextView)  view.findViewById(R.id.check_child_ofter_date_tv);
            ysDateText = (TextView)  view.findViewById(R.id.check_child_ys_date_tv);
            afterText = (TextView)  view.findViewById(R.id.check_child_ofter_tv);
            afterDateLabel = (TextView)  view.findViewById(R.id.check_child_ofter_date_ltv);
            ysDateLabel = (TextView)  view.findViewById(R.id.check_child_ys_date_ltv);
        }
    }

    /**
     * A null problem list gives zero rows instead of failing.
     */
    @Override
    public int getCount() {
        if (problems == null) {
            return 0;
        }
        return problems.size();
    }

    @Override
    public Object getItem(int position) {
        return problems.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        ProblemViewHolder holder;
        // The row is inflated against parent without attaching, so it gets the parent's layout
        // params, and the holder is stored as a tag for reuse.
        if(convertView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.item_construction_inspection_list_problem, parent, false);
            holder = new ProblemViewHolder(rootView);
            rootView.setTag(holder);
        }else{
            rootView = convertView;
            holder = (ProblemViewHolder) rootView.getTag();
        }
        bindView(holder,position);

        return rootView;
    }
}
