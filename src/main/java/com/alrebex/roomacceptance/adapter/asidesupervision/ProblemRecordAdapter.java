/*
 * Shows each problem item as a row with its number, description, status, problem type, pass/fail
 * radio buttons and two rows of thumbnails, one for problem photos and one for rectification
 * photos. The record's status decides which sections are visible and whether the pass/fail click
 * targets respond. A click on either target writes the pass value and datastatus 3 into the
 * QuestionRecord, redraws the list and reports the record to the PassChangeListener. Each photo
 * path is a local file when one exists, otherwise a server base URL chosen once by environment
 * plus the photo's object name. Tapping a thumbnail opens ImageViewPageActivity with up to three
 * paths and the tapped 1-based index.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ScreenUtils;

import java.io.File;
import java.util.List;

public class ProblemRecordAdapter extends CachedHolderAdapter<ProblemItem> {
    /**
     * Optional; it is checked for null before each callback.
     */
    private PassChangeListener passListener;
    /**
     * Thumbnails are square: the height is set equal to this width, which comes from the px174
     * dimension.
     */
    private int photoWidth;
    private int photoHeight;
    private LayoutInflater inflater2;
    /**
     * Prefix for a photo's object name when its local file is missing; it is fixed for the life of
     * this adapter.
     */
    private String imageBaseUrl;

    public ProblemRecordAdapter(Context context, List<ProblemItem> problemItems, PassChangeListener listener) {
        super(context, problemItems);
        passListener = listener;
        photoWidth = (int) context.getResources().getDimension(R.dimen.px174);
        photoHeight = photoWidth;
        inflater2 = LayoutInflater.from(context);
        // The production or test base is chosen once here from the application's environment.
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            imageBaseUrl = "http://photos.example/";
        } else {
            imageBaseUrl = "http://photos-test.example/";
        }
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflater2.inflate(R.layout.item_asidesupervision_problem_item_record,
                parent, false);
        ProblemViewHolder problemViewHolder = new ProblemViewHolder(context, view);
        // One listener per holder is shared by both click targets; the row position is not
        // captured here, because holders are reused for different rows.
        TaggedClickListener listener = new TaggedClickListener(view, view.getId()) {
            @Override
            public void onClickWithIds(View targetView, int... ids) {
                // ids[0] is used as the row index; bindViewHolder stores the current position as a
                // tag on the item view under that view's own id, which is the id this listener is
                // built with.
                int index = ids[0];
                ProblemItem problemItem = items.get(index);
                QuestionRecord questionRecord = problemItem.getQuestionRecord();
                // The pass target writes "2" and the unpass target writes "1", matching
                // bindViewHolder, where "1" checks the unpass radio and "2" checks the pass radio.
                if (targetView.getId() == R.id.v_pass_click) {
                    questionRecord.setPass("2");
                } else if (targetView.getId() == R.id.v_unpass_click) {
                    questionRecord.setPass("1");
                }
                // Either click sets datastatus 3; ProblemRecordListAdapter treats datastatus 2 as
                // read-only and sets 1 on text edits.
                questionRecord.setDatastatus(3);
                // 刷新
                notifyDataSetChanged();
                // 回调通知合格不合格状态改变了
                if (passListener != null) {
                    passListener.onRecordUpdated(questionRecord);
                }
            }
        };
        // setOnClickListener makes both views clickable; bindViewHolder then turns that off for
        // every status except "2".
        problemViewHolder.passClickView.setOnClickListener(listener);
        problemViewHolder.unpassClickView.setOnClickListener(listener);
        return problemViewHolder;
    }

    @Override
    public void bindViewHolder(SparseHolder viewHolder, int position) {
        ProblemViewHolder holder = (ProblemViewHolder) viewHolder;
        View itemView = holder.getItemView();
        // Refreshed on every bind so a recycled holder's click listener resolves to the row it now
        // shows.
        itemView.setTag(itemView.getId(), position);
        // 获取数据
        ProblemItem problemItem = items.get(position);
        QuestionRecord questionRecord = problemItem.getQuestionRecord();
        QuestionType questionType = problemItem.getQuestionType();
        // 给Holder填充数据
        holder.numberText.setText(String.valueOf(position + 1));
        holder.nameText.setText(questionRecord.getQuestionDescription());
        String questtionRecordState = questionRecord.getStatus();
        String stateText = "";
        // The status must be non-null. "2" shows the result, rectification and radio sections,
        // hides the passed label and enables the targets. "1" hides all four. "3" shows the result
        // and rectification sections and the passed label but hides the radios. Targets are
        // disabled for every status except "2".
        switch (questtionRecordState) {
            case "2":// 待复查
                stateText = "待复查";
                // Every section is set in each named case because holders are recycled and would
                // otherwise keep the previous row's visibility.
                if (holder.checkResultContainer.getVisibility() != View.VISIBLE) {
                    holder.checkResultContainer.setVisibility(View.VISIBLE);
                }
                if (holder.mendParentLayout.getVisibility() != View.VISIBLE) {
                    holder.mendParentLayout.setVisibility(View.VISIBLE);
                }
                if (holder.checkLayout.getVisibility() != View.VISIBLE) {
                    holder.checkLayout.setVisibility(View.VISIBLE);
                }
                if (holder.passText.getVisibility() == View.VISIBLE) {
                    holder.passText.setVisibility(View.GONE);
                }
                // 检查结果可以设置
                holder.passClickView.setClickable(true);
                holder.unpassClickView.setClickable(true);
                break;
            case "1":// 待整改
                stateText = "待整改";
                if (holder.checkResultContainer.getVisibility() == View.VISIBLE) {
                    holder.checkResultContainer.setVisibility(View.GONE);
                }
                if (holder.mendParentLayout.getVisibility() == View.VISIBLE) {
                    holder.mendParentLayout.setVisibility(View.GONE);
                }
                if (holder.checkLayout.getVisibility() == View.VISIBLE) {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                if (holder.passText.getVisibility() == View.VISIBLE) {
                    holder.passText.setVisibility(View.GONE);
                }
                // 检查结果不需要填充
                holder.passClickView.setClickable(false);
                holder.unpassClickView.setClickable(false);
                break;
            case "3":// 整改合格
                stateText = "整改合格";
                if (holder.checkResultContainer.getVisibility() != View.VISIBLE) {
                    holder.checkResultContainer.setVisibility(View.VISIBLE);
                }
                if (holder.mendParentLayout.getVisibility() != View.VISIBLE) {
                    holder.mendParentLayout.setVisibility(View.VISIBLE);
                }
                if (holder.checkLayout.getVisibility() == View.VISIBLE) {
                    holder.checkLayout.setVisibility(View.GONE);
                }
                if (holder.passText.getVisibility() != View.VISIBLE) {
                    holder.passText.setVisibility(View.VISIBLE);
                }
                // 检查结果不需要填充
                holder.passClickView.setClickable(false);
                holder.unpassClickView.setClickable(false);
                break;
            // An unknown status hides only the result container, shows empty state text, and
            // leaves the rectification section, radios and passed label as the recycled view had
            // them.
            default:
                if (holder.checkResultContainer.getVisibility() == View.VISIBLE) {
                    holder.checkResultContainer.setVisibility(View.GONE);
                }
                holder.passClickView.setClickable(false);
                holder.unpassClickView.setClickable(false);
                break;
        }
        holder.stateText.setText(stateText);
        holder.problemTypeText.setText(questionType.getItemDescription());
        String passState = questionRecord.getPass();
        // The pass value must be non-null; anything other than "1" or "2" clears the group, so a
        // recycled row does not keep the previous row's check.
        switch (passState) {
            case "1": // 不合格
                holder.unpassRadio.setChecked(true);
                break;
            case "2": // 合格
                holder.passRadio.setChecked(true);
                break;
            default:
                holder.checkRadioGroup.clearCheck();
                break;
        }
        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
        // The old thumbnails are removed and one new view is added per photo, so the view count
        // always equals the photo count and the next loop covers every photo.
        holder.problemPhotosLayout.removeAllViews();
        // 创建与图片相同数量的ImageView
        for (int i = 0; i < problemPhotos.size(); i++) {
            holder.problemPhotosLayout.addView(createPhotoView());
        }
        // 为每个ImageView设置图片
        int problemImageViewCount = holder.problemPhotosLayout.getChildCount();
        for (int i = 0; i < problemImageViewCount && i < problemPhotos.size(); i++) {
            ImageView imageView = (ImageView) holder.problemPhotosLayout.getChildAt(i);
            SideSupervisionPhotoInfo sideSupervisionPhotoInfo = problemPhotos.get(i);
            // 获取本地图片路径
            String localPath = sideSupervisionPhotoInfo.getLocalPath();
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                localPath = imageBaseUrl + sideSupervisionPhotoInfo.getZobject_name();
            }
            imageView.setTag(imageView.getId(), localPath);
            // The count passed is the number of thumbnails in this row, which decides how many
            // paths the viewer receives.
            setPhotoClickListener(imageView, problemPhotos, problemImageViewCount, i);
            // 设置需要加载的图片
            ImageLoader.loadImageWithPlaceholders(context, localPath, imageView);
        }
        // 整改图片设置
        holder.mendPhotosLayout.removeAllViews();
        List<SideSupervisionPhotoInfo> revisedphotos = problemItem.getRevisedphotos();
        // 创建与图片相同数量的ImageView
        for (int i = 0; i < revisedphotos.size(); i++) {
            holder.mendPhotosLayout.addView(createPhotoView());
        }
        // 为每个ImageView设置图片
        int mendImageViewCount = holder.mendPhotosLayout.getChildCount();
        for (int i = 0; i < mendImageViewCount && i < revisedphotos.size(); i++) {
            ImageView imageView = (ImageView) holder.mendPhotosLayout.getChildAt(i);
            SideSupervisionPhotoInfo sideSupervisionPhotoInfo = revisedphotos.get(i);
            // 获取本地图片路径
            String localPath = sideSupervisionPhotoInfo.getLocalPath();
            File localFile = new File(localPath);
            if (!localFile.exists()) {
                localPath = imageBaseUrl + sideSupervisionPhotoInfo.getZobject_name();
            }
            imageView.setTag(imageView.getId(), localPath);
            setPhotoClickListener(imageView, revisedphotos, mendImageViewCount, i);
            // 设置需要加载的图片
            ImageLoader.loadImageWithPlaceholders(context, localPath, imageView);
        }
    }

    /**
     * 设置图片点击监听
     */
    private void setPhotoClickListener(ImageView imageView, List<SideSupervisionPhotoInfo> photos, final int count, final int index) {
        // Paths are resolved again at click time, so a file saved locally after binding is
        // preferred over the URL.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewPageActivity.class);
                // The cases fall through on purpose: a count of 3 adds icon3, icon2 and icon1, 2
                // adds icon2 and icon1, and 1 adds icon1; any other count adds no icon extras,
                // only the index.
                switch (count) {
                    case 3:
                        SideSupervisionPhotoInfo photo3 = photos.get(2);
                        String localPath3 = photo3.getLocalPath();
                        File file3 = new File(localPath3);
                        if (!file3.exists()) {
                            localPath3 = imageBaseUrl + photo3.getZobject_name();
                        }
                        intent.putExtra("icon3", localPath3);
                    case 2:
                        SideSupervisionPhotoInfo photo2 = photos.get(1);
                        String localPath2 = photo2.getLocalPath();
                        File file2 = new File(localPath2);
                        if (!file2.exists()) {
                            localPath2 = imageBaseUrl + photo2.getZobject_name();
                        }
                        intent.putExtra("icon2", localPath2);
                    case 1:
                        SideSupervisionPhotoInfo photo1 = photos.get(0);
                        String localPath1 = photo1.getLocalPath();
                        File file1 = new File(localPath1);
                        if (!file1.exists()) {
                            localPath1 = imageBaseUrl + photo1.getZobject_name();
                        }
                        intent.putExtra("icon1", localPath1);
                        break;
                }
                // The index is 1-based: tapping the third thumbnail passes 3.
                intent.putExtra("index", index + 1);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 创建图片ImageView
     */
    private ImageView createPhotoView() {
        // Every thumbnail has the same square size, a 7dp left margin and centre-crop scaling.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoWidth, photoHeight);
        layoutParams.leftMargin = ScreenUtils.dpToPx(context, 7.0F);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private static class ProblemViewHolder extends SparseHolder {
        TextView numberText;
        TextView nameText;
        TextView stateText;
        RadioButton passRadio;
        RadioButton unpassRadio;
        RadioGroup checkRadioGroup;
        TextView problemTypeText;
        LinearLayout problemPhotosLayout;
        LinearLayout mendPhotosLayout;
        LinearLayout mendParentLayout;
        View checkResultContainer;
        /**
         * These views, not the radio buttons, receive the pass/fail clicks; the radios only show
         * the stored pass value.
         */
        View passClickView;
        View unpassClickView;
        RelativeLayout checkLayout;
        TextView passText;

        public ProblemViewHolder(Context context, View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            problemTypeText = (TextView) itemView.findViewById(R.id.tv_problem_type);
            passRadio = (RadioButton) itemView.findViewById(R.id.rb_pass);
            unpassRadio = (RadioButton) itemView.findViewById(R.id.rb_unpass);
            checkRadioGroup = (RadioGroup) itemView.findViewById(R.id.rg_check_group);
            mendPhotosLayout = (LinearLayout) itemView.findViewById(R.id.ll_mend_photos);
            mendParentLayout = (LinearLayout) itemView.findViewById(R.id.ll_mend_parent);
            problemPhotosLayout = (LinearLayout) itemView.findViewById(R.id.ll_problem_photos);
            checkResultContainer = itemView.findViewById(R.id.ll_check_result_container);
            passClickView = itemView.findViewById(R.id.v_pass_click);
            unpassClickView = itemView.findViewById(R.id.v_unpass_click);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
            passText = (TextView) itemView.findViewById(R.id.tv_pass);
        }
    }

    /**
     * 合格状态改变回调
     */
    public interface PassChangeListener {
        /**
         * 回调
         */
        void onRecordUpdated(QuestionRecord questionRecord);
    }
}
