/*
 * Shows and edits one quality-check point: setContent takes the point and its project, fills the
 * labels, loads the point's stored accessories from the database, sorts them into four picture
 * groups and lets updateByStatus decide which controls are visible and editable for the point's
 * check status. New pictures come from an outside picker reached through ImageSelectCallback and
 * return through addImages, which stores them and calls refreshImages to rebuild the lists,
 * adapters and layout. Choices in the construction-unit and re-inspector spinners are written into
 * the same point object and saved at once. The host reads the results through getCp,
 * getFiflterNeedUploadImageList, getJsonObjectParmasContent and isEditable, and calls release when
 * done. setChildPosition must come before setContent, and setContent must come before any click,
 * image add or getter, because those read cp, project and the image lists that setContent creates.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter5;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityProblemModel;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.base.dialog.QualityProblemDialog;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.CheckListUtils2;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.wiget.wheel.CustomSingleCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QualityCheckItemView
 * 质量检查单个检查点视图
 */
public class QualityCheckItemView extends FrameLayout {

    /**
     * Log tag used by updateTermNames.
     */
    public static final String TAG = "QualityCheckItemView";
    private View contentView;
    private CheckBox cbCheck;
    private CheckBox cbShow;
    private View detailGroup;
    private TextView tvEdit;
    private TextView tvCheckStatus;
    private TextView tvNo;
    private TextView tvSgdw;
    private TextView tvFyrjs;
    private TextView tvFyr;
    private CircleTextView circleTextView;
    private TextView tvJcdx;
    private TextView tvJcfh;
    private TextView tvJcbw;
    private TextView tvJcsh;
    private TextView tvJcjg;
    private TextView tvJcStatus;

    private ImageDisplayLayout disImageZgq;
    private ImageDisplayLayout disImageZgh;
    private ImageDisplayLayout disImageFcq;
    private ImageDisplayLayout disImageFch;

    private GridViewChild imgZgq;
    private GridViewChild imgZgh;
    private GridViewChild imgFcq;
    private GridViewChild imgFch;

    private ImageView ivZgqAdd;
    private ImageView ivZghAdd;
    private ImageView ivFcqAdd;
    private ImageView ivFchAdd;
    /**
     * Picture objects for the four editable grids, in group order before rectification, after
     * rectification, before review and after review; rebuilt by each loadImageLists call and
     * capped at three entries each.
     */
    private List<ImageInfo> zgImages;
    private List<ImageInfo> zghImages;
    private List<ImageInfo> fcImages;
    private List<ImageInfo> fchImages;

    /**
     * Local paths for the four read-only display layouts, filled in the same branches as the
     * ImageInfo lists, so each path list always has the same length as its partner.
     */
    private List<String> zgqImages;
    private List<String> zghImages2;
    private List<String> fcqImages;
    private List<String> fchImages2;

    private ProblemImageAdapter5 zgAdapter;
    private ProblemImageAdapter5 zghAdapter;
    private ProblemImageAdapter5 fcAdapter;
    private ProblemImageAdapter5 fchAdapter;
    private ZLEngineerInfo fyr;
    private ConstructionUnitInfo sgdw;

    /**
     * Check status that drives updateByStatus; setContent stores "100" when the point's status is
     * empty, so this is never null once set.
     */
    private String mcpFlagsCode;
    /**
     * "1" or "0" after a tap on the pass box, "" when the stored value is null.
     */
    private String cpResult;
    private ImageSelectCallback imageSelectCallback;
    /**
     * Zero-based position in the host list; shown one-based as the sequence number and passed back
     * through openImagePicker so the host can route the picked pictures to this view.
     */
    private int childPosition;
    /**
     * The point being shown; the same object passed to setContent, so spinner picks and getCp
     * change the caller's instance.
     */
    private OneProjectUnitCheckPointsList cp;
    /**
     * Accessories loaded for this problem code and project, plus pictures added in this view once
     * mergeAccessories has run.
     */
    private List<QualityCheckAccessory> allImages = new ArrayList<>();
    /**
     * Pictures added through addImages that were not in the list yet, kept unique by local path.
     */
    private List<QualityCheckAccessory> newAccessories = new ArrayList<>();
    /**
     * Subset of allImages whose problem code matches the point; rebuilt by each loadImageLists
     * call.
     */
    private List<QualityCheckAccessory> myImages;
    private Project project;
    private OneProjectUnitCheckList mcp0;
    /**
     * Role last picked in the role spinner built by initPersonSpinner.
     */
    private C.Quality_CheckPersonRole fyrrole;
    private View checkPassGroup;
    private CustomSingleCheckBox cbPass2;

    private LoadDialog loadDialog;
    /**
     * True when the current user may change this point; set by setContent and by updateByStatus
     * for status "500", read through isEditable.
     */
    private boolean isCanChang = false;
    /**
     * Re-inspector choices for csFyr; cleared and refilled by each setCheckPerson call, and the
     * spinner listener indexes into it by position.
     */
    private List<ZLEngineerInfo> fyrList = new ArrayList<>();
    private String majorTermCode = "";//专区code
    private String mediumTermCode = "";//分区code
    private String majorTermName = "";//专区name
    private String mediumTermName = "";//分区name
    private String minorTermName = "";//项目名称
    private String minorTermCode = "";//检查点编码

    public QualityCheckItemView(@NonNull Context context) {
        this(context, null);
    }

    public QualityCheckItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QualityCheckItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout root's own size attributes are dropped and
        // addView gives it the FrameLayout default parameters.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.quality_check_item_lay, null);
        addView(contentView);
        // initView2 must run first because initListener attaches handlers to the views it looks
        // up.
        initView2();
        initListener();
    }

    private CustomSpinner csSgdw;
    private CustomSpinner csFyrjs;
    private CustomSpinner csFyr;

    /**
     * Sections shown one after another as the status advances; item0 is shown for every known
     * status, item3 only from "500" on.
     */
    private View item0;
    private View item1;
    private View item2;
    private View item3;

    /**
     * Created on the first tap of the status label and reused afterwards.
     */
    private QualityProblemDialog dialog;

    private void initView2() {
        loadDialog = DialogHelper.createLoadDialog(getContext());
        cbCheck = contentView.findViewById(R.id.cb_check);
        cbShow = contentView.findViewById(R.id.cb_show);
        detailGroup = contentView.findViewById(R.id.detailGroup);
        tvEdit = contentView.findViewById(R.id.tvEdit);
        tvCheckStatus = contentView.findViewById(R.id.tv_check_status);
        tvNo = contentView.findViewById(R.id.tvNo);
        tvSgdw = contentView.findViewById(R.id.tv_unit);
        tvFyrjs = contentView.findViewById(R.id.tv_fyrjs);
        tvFyr = contentView.findViewById(R.id.tv_fyr);
        circleTextView = contentView.findViewById(R.id.circleTextView);
        tvJcdx = contentView.findViewById(R.id.tvJCDX);
        tvJcfh = contentView.findViewById(R.id.tvJCFH);
        tvJcbw = contentView.findViewById(R.id.tvJCBW);
        tvJcsh = contentView.findViewById(R.id.tvJCSH);
        tvJcjg = contentView.findViewById(R.id.tvJCJG);
        // Looks up the same id as tvCheckStatus, so both fields hold one TextView; the status text
        // written in setContent is replaced by the label that updateByStatus sets for each known
        // status.
        tvJcStatus = contentView.findViewById(R.id.tv_check_status);
        csSgdw = contentView.findViewById(R.id.cs_unit);
        csFyrjs = contentView.findViewById(R.id.cs_fuyanrjs);
        csFyr = contentView.findViewById(R.id.cs_fuyanr);

        item0 = contentView.findViewById(R.id.item0);
        item1 = contentView.findViewById(R.id.item1);
        item2 = contentView.findViewById(R.id.item2);
        item3 = contentView.findViewById(R.id.item3);
        checkPassGroup = contentView.findViewById(R.id.checkPassGroup);
        cbPass2 = contentView.findViewById(R.id.cbPass);

        disImageZgq = contentView.findViewById(R.id.disImageZgq);
        disImageZgh = contentView.findViewById(R.id.disImageZgh);
        disImageFcq = contentView.findViewById(R.id.disImageFcq);
        disImageFch = contentView.findViewById(R.id.disImageFch);

        // The four picture groups reuse the same child ids, so each lookup is narrowed to its
        // group container first.
        imgZgq = contentView.findViewById(R.id.imgGroup0).findViewById(R.id.images);
        imgZgh = contentView.findViewById(R.id.imgGroup1).findViewById(R.id.images);
        imgFcq = contentView.findViewById(R.id.imgGroup2).findViewById(R.id.images);
        imgFch = contentView.findViewById(R.id.imgGroup3).findViewById(R.id.images);

        ivZgqAdd = contentView.findViewById(R.id.imgGroup0).findViewById(R.id.iv_add_pic);
        ivZghAdd = contentView.findViewById(R.id.imgGroup1).findViewById(R.id.iv_add_pic);
        ivFcqAdd = contentView.findViewById(R.id.imgGroup2).findViewById(R.id.iv_add_pic);
        ivFchAdd = contentView.findViewById(R.id.imgGroup3).findViewById(R.id.iv_add_pic);

        // Each add button gets its own decoded bitmap, which resetAddButton later recycles during
        // release.
        setImageViewAdd(ivZgqAdd);
        setImageViewAdd(ivZghAdd);
        setImageViewAdd(ivFcqAdd);
        setImageViewAdd(ivFchAdd);
    }

    /**
     * Decodes the add-picture drawable into a new Bitmap and sets it as the button background, so
     * no two buttons share a bitmap.
     */
    private void setImageViewAdd(ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_add_picture);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        imageView.setBackgroundDrawable(bitmapDrawable);
    }

    private void initListener() {
        // Opens AddProblemActivity2 for this point with a SurveyBean built from the point, the
        // project and the current major, medium and minor term codes and names; the
        // before-rectification pictures are attached to cp first so they travel with the point in
        // the intent.
        tvEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                SurveyBean surveyBean = new SurveyBean();
                surveyBean.setUnitCode(cp.getUnitcode());
                surveyBean.setProjectCode(project.getProjectCode());
                surveyBean.setSubjectClassCode(majorTermCode);
                surveyBean.setProjectClassifCode(mediumTermCode);

                surveyBean.setCheckProjectCode(cp.getCheckprojectcode());

                surveyBean.setSubjectClassDese(majorTermName);
                surveyBean.setProjectClassifDese(mediumTermName);
                surveyBean.setCheckProjectDese(minorTermName);
                surveyBean.setPath(cp.getPath());

                cp.setImags(zgImages);

                Intent intent = new Intent(getContext(), AddProblemActivity2.class);
                intent.putExtra("surveyBean", surveyBean);
                intent.putExtra("synctime", "");
                intent.putExtra("project", project);
                intent.putExtra("OneProjectUnitCheckPointsList", cp);
                intent.putExtra("zUnitNo", cp.getUnitcode());
                intent.putExtra("QualityCheckItemView", true);
                getContext().startActivity(intent);

            }
        });
        // Inverted toggle: a checked box hides the detail section and an unchecked box shows it.
        cbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    detailGroup.setVisibility(View.GONE);
                } else {
                    detailGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        //施工单位
        tvSgdw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Keeps cpResult in step with the pass box; getCp reads the box itself when it writes the
        // result back.
        cbPass2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cpResult = cbPass2.getChecked() ? "1" : "0";
            }
        });
        // Each add button allows at most three pictures per group and passes the group index (0 to
        // 3) and the current count to the host picker; with two pictures shown, size 2 is passed,
        // and with three the toast appears and the picker is not opened. Nothing happens while no
        // callback is set.
        ivZgqAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelectCallback != null) {
                    if (zgImages.size() >= 3) {
                        ToastUtils.showShort(getContext(), "最多只能上传3张图片");
                        return;
                    }
                    imageSelectCallback.openImagePicker(childPosition, 0,
                            zgImages.size(),
                            mediumTermName,
                            mediumTermCode,
                            minorTermName,
                            cp.getCheckprojectcode()
                    );
                }

            }
        });
        // Same limit for the after-rectification group, type index 1.
        ivZghAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelectCallback != null) {
                    if (zghImages.size() >= 3) {
                        ToastUtils.showShort(getContext(), "最多只能上传3张图片");
                        return;
                    }
                    imageSelectCallback.openImagePicker(childPosition, 1,
                            zghImages.size(),
                            mediumTermName,
                            mediumTermCode,
                            minorTermName,
                            cp.getCheckprojectcode()
                    );
                }

            }
        });
        // Same limit for the before-review group, type index 2.
        ivFcqAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelectCallback != null) {
                    if (fcImages.size() >= 3) {
                        ToastUtils.showShort(getContext(), "最多只能上传3张图片");
                        return;
                    }
                    imageSelectCallback.openImagePicker(childPosition, 2,
                            fcImages.size(),
                            mediumTermName,
                            mediumTermCode,
                            minorTermName,
                            cp.getCheckprojectcode()
                    );
                }

            }
        });
        // Same limit for the after-review group, type index 3.
        ivFchAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageSelectCallback != null) {
                    if (fchImages.size() >= 3) {
                        ToastUtils.showShort(getContext(), "最多只能上传3张图片");
                        return;
                    }
                    imageSelectCallback.openImagePicker(childPosition, 3,
                            fchImages.size(),
                            mediumTermName,
                            mediumTermCode,
                            minorTermName,
                            cp.getCheckprojectcode()
                    );
                }

            }
        });
        // The dialog's models come from the point's status, time progress and pass flag at the
        // first tap; later taps show that same dialog without rebuilding it.
        tvJcStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    List<QualityProblemModel> models = C.getQualityProblemModels(cp.getCheckStatus(), cp.getTimeProgress(), cp.isHeOrNoHeGe());
                    dialog = new QualityProblemDialog(getContext(), models);
                }
                dialog.show();
            }
        });
    }

    /**
     * 加载本地数据库的图片列表
     */
    private void loadImageLists() {
        // Keeps only records whose problem code matches the point; pictures merged from
        // newAccessories carry the point's problem code, so they pass this filter.
        myImages = new ArrayList<>();
        for (QualityCheckAccessory item : allImages) {
            if (StringUtils.isEqual(item.getProblemcode(), cp.getProblemcode())) {
                myImages.add(item);
            }
        }
        // Fresh lists on every call, so the adapters built below never share lists with an earlier
        // build.
        zgImages = new ArrayList<>();
        zghImages = new ArrayList<>();
        fcImages = new ArrayList<>();
        fchImages = new ArrayList<>();

        zgqImages = new ArrayList<>();
        zghImages2 = new ArrayList<>();
        fcqImages = new ArrayList<>();
        fchImages2 = new ArrayList<>();
        for (QualityCheckAccessory imageInfo : myImages) {
            // Null records and records without a type are skipped, as are types outside the cases
            // below.
            if (imageInfo == null) {
                continue;
            }
            if (StringUtils.isEmpty(imageInfo.getType())) {
                continue;
            }
            switch (imageInfo.getType()) {
                // Types "100" and "200" both go to the before-rectification group; with four such
                // records only the first three in list order are kept.
                case "100":
                    if (zgImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        zgImages.add(image);
                    }
                    if (zgqImages.size() < 3) {
                        zgqImages.add(imageInfo.getLocalPath());
                    }
                    break;
                case "200":
                    if (zgImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        zgImages.add(image);
                    }
                    if (zgqImages.size() < 3) {
                        zgqImages.add(imageInfo.getLocalPath());
                    }
                    break;
                // Type "300" is the after-rectification group, the type addImages writes for index
                // 1.
                case "300":
                    if (zghImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        zghImages.add(image);
                    }
                    if (zghImages2.size() < 3) {
                        zghImages2.add(imageInfo.getLocalPath());
                    }
                    break;
                // Type "400" is the before-review group, the type addImages writes for index 2.
                case "400":
                    if (fcImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        fcImages.add(image);
                    }
                    if (fcqImages.size() < 3) {
                        fcqImages.add(imageInfo.getLocalPath());
                    }
                    break;
                // Types "500" and "600" both go to the after-review group; addImages writes "500"
                // for index 3.
                case "500":
                    if (fchImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        fchImages.add(image);
                    }
                    if (fchImages2.size() < 3) {
                        fchImages2.add(imageInfo.getLocalPath());
                    }
                    break;
                case "600":
                    if (fchImages.size() < 3) {
                        ImageInfo image = new ImageInfo(imageInfo.getLocalPath(), imageInfo.getAccessoryDesc(), imageInfo.getExt_obj_key());
                        fchImages.add(image);
                    }
                    if (fchImages2.size() < 3) {
                        fchImages2.add(imageInfo.getLocalPath());
                    }
                    break;
            }
        }
        // Adapters are rebuilt each time; updateByStatus attaches the new ones to the editable
        // grids. On the first setContent call minorTermName is still the value from before
        // updateTermNames runs, "" for a new view.
        zgAdapter = new ProblemImageAdapter5(getContext(), zgImages, true);
        zghAdapter = new ProblemImageAdapter5(getContext(), zghImages, true);
        fcAdapter = new ProblemImageAdapter5(getContext(), fcImages, true);
        fchAdapter = new ProblemImageAdapter5(getContext(), fchImages, true);
        zgAdapter.setDescription(minorTermName);
        zghAdapter.setDescription(minorTermName);
        fcAdapter.setDescription(minorTermName);
        fchAdapter.setDescription(minorTermName);

    }

    /**
     * Sets the status label and switches each section between editable spinners and grids and
     * read-only texts and display layouts; a status outside "100" to "600" leaves the switch
     * untouched, but the flag block at the end still runs.
     */
    private void updateByStatus(String status) {
        switch (status) {
            // Awaiting submission (待提交): the spinners replace the read-only texts, only item0 is
            // shown and the before-rectification grid is editable.
            case "100":
                tvCheckStatus.setText("待提交");
                tvEdit.setVisibility(View.VISIBLE);
                tvSgdw.setVisibility(View.GONE);
                tvFyrjs.setVisibility(View.GONE);
                tvFyr.setVisibility(View.GONE);
                csSgdw.setVisibility(View.VISIBLE);
                csFyrjs.setVisibility(View.VISIBLE);
                csFyr.setVisibility(View.VISIBLE);
                checkPassGroup.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);


                disImageZgq.setVisibility(View.GONE);
                imgZgq.setAdapter(zgAdapter);
                // A new removal listener is set on every call, replacing the previous one on the
                // adapter.
                zgAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override
                    public void onPathRemoved(String path) {
                        // Removal matches by local path: the picture is dropped from
                        // newAccessories and allImages and its database row is deleted before
                        // refreshImages. Both lists must lose it, since mergeAccessories would
                        // otherwise copy it back from newAccessories.
                        QualityCheckAccessory accessory = new QualityCheckAccessory();
                        accessory.setLocalPath(path);
                        int index = indexOfAccessory(accessory, newAccessories);
                        if (index != -1) {
                            newAccessories.remove(index);
                        }
                        int index2 = indexOfAccessory(accessory, allImages);
                        if (index2 != -1) {
                            allImages.remove(index2);
                        }
                        QualityCheckAccessoryMgr mgr = new QualityCheckAccessoryMgr(getContext());
                        mgr.deleteWhere(mgr.buildWhere("localPath", path));
                        refreshImages();
                    }
                });
                contentView.findViewById(R.id.imgGroup0).setVisibility(View.VISIBLE);
                break;
            // Awaiting assignment (待指派): read-only texts, only item0 shown, and the
            // before-rectification pictures drawn at 65 by 65 in the display layout instead of the
            // grid.
            case "200":
                tvCheckStatus.setText("待指派");
                tvEdit.setVisibility(View.INVISIBLE);
                tvSgdw.setVisibility(View.VISIBLE);
                tvFyrjs.setVisibility(View.VISIBLE);
                tvFyr.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.GONE);
                csFyrjs.setVisibility(View.GONE);
                csFyr.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);

                disImageZgq.setVisibility(View.VISIBLE);
                disImageZgq.setImagesWithSize(zgqImages, 65, 65);
                break;
            // Awaiting rectification (待整改): same layout as awaiting assignment, only the label
            // differs.
            case "300":
                tvCheckStatus.setText("待整改");
                tvEdit.setVisibility(View.INVISIBLE);
                tvSgdw.setVisibility(View.VISIBLE);
                tvFyrjs.setVisibility(View.VISIBLE);
                tvFyr.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.GONE);
                csFyrjs.setVisibility(View.GONE);
                csFyr.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);

                disImageZgq.setVisibility(View.VISIBLE);
                disImageZgq.setImagesWithSize(zgqImages, 65, 65);
                break;
            // Awaiting review (待复查): item1 is added, showing the after-rectification pictures,
            // both groups read-only.
            case "400":
                tvCheckStatus.setText("待复查");
                tvEdit.setVisibility(View.INVISIBLE);
                tvSgdw.setVisibility(View.VISIBLE);
                tvFyrjs.setVisibility(View.VISIBLE);
                tvFyr.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.GONE);
                csFyrjs.setVisibility(View.GONE);
                csFyr.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);

                disImageZgq.setVisibility(View.VISIBLE);
                disImageZgh.setVisibility(View.VISIBLE);
                disImageZgq.setImagesWithSize(zgqImages, 65, 65);
                disImageZgh.setImagesWithSize(zghImages2, 65, 65);
                break;
            // Awaiting re-inspection (待复验): all four sections and the pass group are shown; the
            // first three picture groups are read-only and only the after-review grid stays
            // editable.
            case "500":
                tvCheckStatus.setText("待复验");
                tvEdit.setVisibility(View.INVISIBLE);
                tvSgdw.setVisibility(View.VISIBLE);
                tvFyrjs.setVisibility(View.VISIBLE);
                tvFyr.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.GONE);
                csFyrjs.setVisibility(View.GONE);
                csFyr.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                checkPassGroup.setVisibility(View.VISIBLE);

                contentView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup2).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup3).setVisibility(View.VISIBLE);

                disImageZgq.setVisibility(View.VISIBLE);
                disImageZgh.setVisibility(View.VISIBLE);
                disImageFcq.setVisibility(View.VISIBLE);
                disImageFch.setVisibility(View.GONE);
                disImageZgq.setImagesWithSize(zgqImages, 65, 65);
                disImageZgh.setImagesWithSize(zghImages2, 65, 65);
                disImageFcq.setImagesWithSize(fcqImages, 65, 65);

                //如果是待复验，那么显示待复验
                imgFch.setAdapter(fchAdapter);
                // At status "500" only the post-review grid is editable. This listener removes the
                // picture from the in-memory lists, deletes the stored row by local path and
                // rebuilds the view.
                fchAdapter.setPathRemovedListener(new ProblemImageAdapter5.ImagePathListener() {
                    @Override
                    public void onPathRemoved(String path) {
                        ToastUtils.showShort(getContext(), path);
                        QualityCheckAccessoryMgr mgr = new QualityCheckAccessoryMgr(getContext());
                        mgr.deleteWhere(mgr.buildWhere("localPath", path));
                        QualityCheckAccessory accessory = new QualityCheckAccessory();
                        accessory.setLocalPath(path);
                        int index = indexOfAccessory(accessory, newAccessories);
                        if (index != -1) {
                            newAccessories.remove(index);
                        }
                        int index2 = indexOfAccessory(accessory, allImages);
                        if (index2 != -1) {
                            allImages.remove(index2);
                        }
                        refreshImages();
                    }
                });


                // Only the point's re-inspector or the user owning its plan task may set the pass
                // result; anyone else loses the pass group, the select box and item3, and
                // isEditable returns false.
                if (StringUtils.isEqual(cp.getReinspectorCode(), UserSession.getUserId())
                        || StringUtils.isEqual(UserSession.getUserId(), CheckListUtils2.getPlanTaskUserCode(getContext(), cp.getPlantaskcode()))) {
                    checkPassGroup.setVisibility(View.VISIBLE);
                    cbCheck.setEnabled(true);
                    cbCheck.setVisibility(View.VISIBLE);
                    isCanChang = true;
                } else {
                    findViewById(R.id.checkPassGroup).setVisibility(View.GONE);
                    checkPassGroup.setVisibility(View.GONE);
                    cbCheck.setEnabled(false);
                    isCanChang = false;
                    cbCheck.setVisibility(View.GONE);
                    findViewById(R.id.item3).setVisibility(View.GONE);
                }
                break;
            // Passed (已通过): every section is shown and all four picture groups are read-only.
            case "600":
                tvCheckStatus.setText("已通过");
                tvEdit.setVisibility(View.INVISIBLE);
                tvSgdw.setVisibility(View.VISIBLE);
                tvFyrjs.setVisibility(View.VISIBLE);
                tvFyr.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.GONE);
                csFyrjs.setVisibility(View.GONE);
                csFyr.setVisibility(View.GONE);
                item0.setVisibility(View.VISIBLE);
                item1.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                item3.setVisibility(View.VISIBLE);
                checkPassGroup.setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup0).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup1).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup2).setVisibility(View.GONE);
                contentView.findViewById(R.id.imgGroup3).setVisibility(View.GONE);

                disImageZgq.setVisibility(View.VISIBLE);
                disImageZgh.setVisibility(View.VISIBLE);
                disImageFcq.setVisibility(View.VISIBLE);
                disImageFch.setVisibility(View.VISIBLE);
                disImageZgq.setImagesWithSize(zgqImages, 65, 65);
                disImageZgh.setImagesWithSize(zghImages2, 65, 65);
                disImageFcq.setImagesWithSize(fcqImages, 65, 65);
                disImageFch.setImagesWithSize(fchImages2, 65, 65);
                break;
        }

        // When whether_standard is "X", only item0 remains and the pass group is hidden; the unit
        // spinner stays editable only for status "100" or an empty status, otherwise the read-only
        // unit text replaces it.
        if (StringUtils.isEqual(cp.getWhether_standard(), "X")) {
            item1.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.GONE);

            if (StringUtils.isEqual(status, "100") || StringUtils.isEmpty(status)) {
                csSgdw.setEnabled(true);
                tvSgdw.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                csSgdw.setVisibility(View.VISIBLE);
            } else {
                csSgdw.setEnabled(false);
                tvEdit.setVisibility(View.INVISIBLE);
                csSgdw.setVisibility(View.GONE);
                tvSgdw.setVisibility(View.VISIBLE);
            }
            checkPassGroup.setVisibility(View.GONE);
        } else if (StringUtils.isEqual(cp.getWhether_standard(), "")) {
            if (StringUtils.isEqual(cp.getExt2(), "")) {
                if (StringUtils.isEqual(cp.getWhether_rectify(), "")) {
                    item1.setVisibility(View.GONE);
                    item2.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);

                    if (StringUtils.isEqual(status, "100") || StringUtils.isEmpty(status)) {
                        csSgdw.setEnabled(true);
                        tvSgdw.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.VISIBLE);
                        csSgdw.setVisibility(View.VISIBLE);
                    } else {
                        csSgdw.setEnabled(false);
                        tvEdit.setVisibility(View.INVISIBLE);
                        csSgdw.setVisibility(View.GONE);
                        tvSgdw.setVisibility(View.VISIBLE);
                    }
                    checkPassGroup.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Fills every label from the point, sets the edit permission, prepares both spinners, loads
     * the point's pictures and finally applies the status layout; updateByStatus must run after
     * loadImageLists because it attaches the adapters that call builds.
     */
    public void setContent(OneProjectUnitCheckPointsList mcp, Project project) {
        this.cp = mcp;
        this.project = project;
        // Uses the position set earlier, so position 0 shows "序号: 1".
        tvNo.setText("序号: " + (childPosition + 1));
        // The re-inspector row is shown when whether_rectify or ext2 is "X"; the checks run in
        // order and the first match decides.
        if (StringUtils.isEqual("X", mcp.getWhether_rectify())) {
            findViewById(R.id.ll_fyr).setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual("X", mcp.getExt2())) {
            findViewById(R.id.ll_fyr).setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual("X", mcp.getWhether_standard())) {
            findViewById(R.id.ll_fyr).setVisibility(View.GONE);
            findViewById(R.id.tvJCSH).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_fyr).setVisibility(View.GONE);
            findViewById(R.id.tvJCSH).setVisibility(View.VISIBLE);
        }
        // Chooses the location line: "1" shows the subject and hides the location group, "2" the
        // room number, "3" the floor with "F" appended, so floor "5" shows "检查楼层: 5F". The prefix
        // keeps the text non-empty, so the label is always replaced.
        if (mcp.getBodyclassifyconfig() != null) {
            switch (mcp.getBodyclassifyconfig()) {
                case "1":
                    //主体检查
                    setTextIfNotEmpty(tvJcfh, "检查主体: " + (StringUtils.isEmpty(mcp.getSubject()) ? "" : mcp.getSubject()));
                    findViewById(R.id.group_check).setVisibility(View.GONE);
                    tvJcbw.setText("");
                    break;
                case "2":
                    //房间检查
                    findViewById(R.id.group_check).setVisibility(View.VISIBLE);
                    tvJcfh.setVisibility(View.VISIBLE);
                    setTextIfNotEmpty(tvJcfh, "检查房号: " + (StringUtils.isEmpty(mcp.getRoom_num()) ? "" : mcp.getRoom_num()));
                    setTextIfNotEmpty(tvJcbw, mcp.getCheck_position());
                    break;
                case "3":
                    //楼层检查
                    findViewById(R.id.group_check).setVisibility(View.VISIBLE);
                    tvJcfh.setVisibility(View.VISIBLE);
                    setTextIfNotEmpty(tvJcfh, "检查楼层: " + (StringUtils.isEmpty(mcp.getFoolrNumber()) ? "" : mcp.getFoolrNumber()) + "F");
                    setTextIfNotEmpty(tvJcbw, mcp.getCheck_position());
                    break;
                default:
                    findViewById(R.id.group_check).setVisibility(View.GONE);
                    tvJcfh.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.group_check).setVisibility(View.GONE);
            tvJcfh.setVisibility(View.GONE);
        }

        // Status "500" applies the same owner rule as updateByStatus; an empty status or "100"
        // keeps the point editable; any other status locks it.
        if (cp.getCheckStatus().equals("500")) {

            if (StringUtils.isEqual(cp.getReinspectorCode(), UserSession.getUserId())
                    || StringUtils.isEqual(UserSession.getUserId(), CheckListUtils2.getPlanTaskUserCode(getContext(), cp.getPlantaskcode()))) {
                checkPassGroup.setVisibility(View.VISIBLE);
                cbCheck.setEnabled(true);
                cbCheck.setVisibility(View.VISIBLE);
                isCanChang = true;
            } else {
                findViewById(R.id.checkPassGroup).setVisibility(View.GONE);
                checkPassGroup.setVisibility(View.GONE);
                cbCheck.setEnabled(false);
                isCanChang = false;
                cbCheck.setVisibility(View.GONE);
                findViewById(R.id.item3).setVisibility(View.GONE);
            }

        } else if (StringUtils.isEmpty(mcp.getCheckStatus()) || mcp.getCheckStatus().equals("100")) {
            cbCheck.setEnabled(true);
            cbCheck.setVisibility(View.VISIBLE);
            isCanChang = true;
        } else {
            findViewById(R.id.checkPassGroup).setVisibility(View.GONE);
            cbCheck.setEnabled(false);
            cbCheck.setVisibility(View.GONE);
            isCanChang = false;
        }

        // setCheckPerson clears the re-inspector spinner text, so the stored name is written back
        // only after it, further down.
        setCheckPerson(C.Quality_CheckPersonRole.ZDGCS.value());
        // Holds only the stored unit code, so getCp writes back the same code unless a unit is
        // picked from the spinner.
        sgdw = new ConstructionUnitInfo();
        sgdw.setConstruction_unitcode(mcp.getExt4());
        setSGDWList(mcp.getSubjectClassCode());
        setTextIfNotEmpty(csSgdw, mcp.getConstruction_unitdesc());
        setTextIfNotEmpty(tvSgdw, mcp.getConstruction_unitdesc());
        // Copies the stored re-inspector (role as type, name as ename, code as bname), so getCp
        // writes back the same values unless another person is picked.
        fyr = new ZLEngineerInfo();
        fyr.setType(mcp.getReinspectorRole());
        fyr.setEname(mcp.getReinspectorName());
        fyr.setBname(mcp.getReinspectorCode());
        // Null or empty codes become "", the values sent by getJsonObjectParmasContent and the
        // edit screen.
        majorTermCode = StringUtils.isEmpty(mcp.getSubjectClassCode()) ? "" : mcp.getSubjectClassCode();
        mediumTermCode = StringUtils.isEmpty(mcp.getProjectClassifCode()) ? "" : mcp.getProjectClassifCode();

        mcpFlagsCode = StringUtils.isEmpty(mcp.getCheckStatus()) ? "100" : mcp.getCheckStatus();
        // Only "0" and "1" set the pass box; any other value leaves it as it was.
        cpResult = mcp.getIsCheckPass() == null ? "" : mcp.getIsCheckPass();
        switch (cpResult) {
            case "0"://未通过
                cbPass2.setCheck(false);
                break;
            case "1"://通过
                cbPass2.setCheck(true);
                break;
            default:
                break;
        }

        setTextIfNotEmpty(tvJcsh, "检查问题: " + (StringUtils.isEmpty(mcp.getCheck_result()) ? "" : mcp.getCheck_result()));

        // The result text is derived from ext2, whether_rectify and whether_standard together.
        setTextIfNotEmpty(tvJcjg, StringUtils.getCheckResultText(mcp.getExt2(), mcp.getWhether_rectify(), mcp.getWhether_standard()));
        setTextIfNotEmpty(tvJcStatus, mcp.getCheckStatusContent());

        setTextIfNotEmpty(csFyrjs, mcp.getReinspectorRoleContent());
        setTextIfNotEmpty(tvFyrjs, mcp.getReinspectorRoleContent());

        setTextIfNotEmpty(csFyr, mcp.getReinspectorName());
        setTextIfNotEmpty(tvFyr, mcp.getReinspectorName());

        // The mark badge is shown only for the marks "整" and "砸", each with its own colour; any
        // other mark hides it.
        if (StringUtils.isEqual(StringUtils.getMarkText(mcp), "整")) {
            circleTextView.setTextView(StringUtils.getMarkText(mcp), R.color.red_4e);
            circleTextView.setVisibility(View.VISIBLE);

        } else if (StringUtils.isEqual(StringUtils.getMarkText(mcp), "砸")) {
            circleTextView.setTextView(StringUtils.getMarkText(mcp), R.color.ys_2);
            circleTextView.setVisibility(View.VISIBLE);
        } else {
            circleTextView.setVisibility(View.GONE);
        }
        // Loads the accessories for this problem code and project before loadImageLists sorts them
        // into groups.
        QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(getContext());
        allImages = accessoryMgr.listByKeys("problemcode", mcp.getProblemcode(), "projectCode", project.getProjectCode());
        loadImageLists();

        // Runs before updateByStatus so the term names are set when the layout is applied.
        updateTermNames();
        updateByStatus(mcpFlagsCode);
    }

    /**
     * 以更新后的最新数据返回
     */
    public OneProjectUnitCheckPointsList getCp() {
        cp.setExt4(sgdw.getConstruction_unitcode());

        if (cbPass2.getChecked() == null) {
            cp.setIsCheckPass(null);
        } else {
            cp.setIsCheckPass(cbPass2.getChecked() ? "1" : "0");
        }
        cp.setReinspectorRole(fyr.getType());
        cp.setReinspectorName(fyr.getEname());
        cp.setReinspectorCode(fyr.getBname());
        return cp;
    }

    /**
     * 将编码对应的专业名称更新
     */
    private void updateTermNames() {
        Log.i(TAG, "updateDZXName: mcp====> " + cp.toString());
        mcp0 = CheckListUtils2.getCheckListByProblemCode(getContext(), cp.getProblemcode());
        majorTermName = mcp0 == null ? "" : mcp0.getMajorTermName();
        mediumTermName = mcp0 == null ? "" : mcp0.getMediumTermName();
        minorTermName = mcp0 == null ? "" : mcp0.getMinorTermName();

        setTextIfNotEmpty(tvJcdx, "检查项:" + majorTermName + "/" + mediumTermName + "/" + minorTermName);

    }


    /**
     * 初始化复验人角色下拉列表
     */
    private void initPersonSpinner() {
        // Fills the role spinner with every Quality_CheckPersonRole value; a pick stores the role,
        // shows its text in both role views, tags the spinner with its value and reloads the
        // person list for that role.
        final C.Quality_CheckPersonRole[] rules = C.Quality_CheckPersonRole.values();
        ArrayAdapter<C.Quality_CheckPersonRole> adapter =
                new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, rules);
        csFyrjs.setAdapter(adapter);
        csFyrjs.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fyrrole = rules[position];
                setTextIfNotEmpty(csFyrjs, fyrrole.text());
                setTextIfNotEmpty(tvFyrjs, fyrrole.text());
                csFyrjs.setTag(fyrrole.value());
                csFyrjs.dismissPopup();

                setCheckPerson(fyrrole.value());
            }
        });
    }

    /**
     * 初始化复验人列表
     */
    private void setCheckPerson(String role) {
        // Clears the current person, then gathers engineers of the given role for the project and
        // the company of the first project record found for the user.
        csFyr.setText("");
        csFyr.setTag(null);
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(getContext());
        List<String> projectCodes = new ArrayList<>();
        projectCodes.add(project.getProjectCode());
        List<ProjectInfo> projectInfos = projectInfoMgr.findByUserPresion(UserSession.getUserId(),
                "2", projectCodes);

        fyrList.clear();
        if (ListUtil.getSize(projectInfos) > 0) {
            String companyCode = projectInfos.get(0).getCompanyCode();
            List<ZLEngineerInfo> zlEngineerInfos = ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(project.getProjectCode(), role, companyCode);
            fyrList.addAll(zlEngineerInfos);
        }

        // The current user is added when missing, so the list is never empty; two engineers
        // without the user give three entries with the user last.
        ZLEngineerInfo userSession = new ZLEngineerInfo();
        userSession.setType(role);
        userSession.setEname(UserSession.getUserName(getContext()));
        userSession.setBname(UserSession.getUserId());
        if (ListUtil.getSize(fyrList) == 0) {
            fyrList.add(userSession);
        } else {
            boolean isConstraints = false;
            for (ZLEngineerInfo item : fyrList) {
                if (StringUtils.isEqual(item.getBname(), UserSession.getUserId())) {
                    isConstraints = true;
                    break;
                }
            }
            if (!isConstraints) {
                fyrList.add(userSession);
            }
        }
        ArrayAdapter<ZLEngineerInfo> adapter =
                new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, fyrList);
        csFyr.setAdapter(adapter);
        csFyr.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick writes the person's name and code into cp and saves the point at once;
                // the role reaches cp only through getCp.
                fyr = fyrList.get(position);
                cp.setReinspectorName(fyr.getEname());
                cp.setReinspectorCode(fyr.getBname());
                OneProjectUnitCheckPointsListMgr.getInstance().save(cp);
                setTextIfNotEmpty(csFyr, fyr.toString());
                csFyr.setTag(fyr.getBname());
                csFyr.dismissPopup();
            }
        });
    }

    /**
     * 初始化施工单位下拉列表
     */
    private void setSGDWList(String code) {
        //施工单位
        final List<ConstructionUnitInfo> sgdwList = ConstructionUnitInfoMgr.getInstance()
                .queryByThreeFieldPairs("ext1", project.getProjectCode(),
                        "ext2", code,
                        "ext3", project.getBeansCode(), "construction_unitcode");
        final List<ConstructionUnitInfo> tempList = sgdwList == null ? new ArrayList<ConstructionUnitInfo>() : sgdwList;
        ArrayAdapter<ConstructionUnitInfo> adapter =
                new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, tempList);
        csSgdw.setAdapter(adapter);
        csSgdw.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick writes the unit code and full name into cp, saves the point at once and
                // shows the name.
                sgdw = tempList.get(position);
                cp.setExt4(sgdw.getConstruction_unitcode());
                cp.setConstruction_unitdesc(sgdw.getZsgdwqc());
                OneProjectUnitCheckPointsListMgr.getInstance().save(cp);
                setTextIfNotEmpty(csSgdw, sgdw.getZsgdwqc());
                csSgdw.setTag(sgdw.getConstruction_unitcode());
                csSgdw.dismissPopup();
            }
        });
    }

    /**
     * Skips null views and empty text, so an empty value never clears text already shown.
     */
    private void setTextIfNotEmpty(TextView tv, String text) {

        if (StringUtils.isEmpty(text) || tv == null) {
            return;
        }
        tv.setText(text);
    }

    /**
     * Looks the view up by id under this view, then applies the same empty-text rule.
     */
    private void setTextById(int id, String text) {
        TextView textView = findViewById(id);
        setTextIfNotEmpty(textView, text);
    }

    /**
     * Sets the select box, which the host reads back through isChecked.
     */
    public void setChecked(boolean checked) {
        cbCheck.setChecked(checked);
    }

    public boolean isChecked() {
        return cbCheck.isChecked();
    }


    /**
     * Builds the classification parameters from the codes and names set in setContent and the
     * point's plan task code; both the normal and the exception path return the same object.
     */
    public JSONObject getJsonObjectParmasContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("majorTerm", majorTermCode);
            json.put("mediumTerm", mediumTermCode);
            json.put("majorTermName", majorTermName);
            json.put("mediumTermName", mediumTermName);
            json.put("minorTermName", minorTermName);
            json.put("plantaskcode", cp.getPlantaskcode());
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reflects the last permission decision made in setContent or updateByStatus.
     */
    public boolean isEditable() {
        return isCanChang;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    /**
     * 添加本地图片
     */
    public void addImages(int type, List<ImageInfo> images) {
        int size = images.size();

        switch (type) {
            case 0:
                if (zgqImages.size() + size > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 1:
                if (zghImages2.size() + size > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 2:
                if (fcqImages.size() + size > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
            case 3:
                if (fchImages2.size() + size > 3) {
                    ToastUtils.showShort(getContext(), "图片不能超过3张");
                    return;
                }
                break;
        }

        for (ImageInfo imageUrl : images) {
            // Name and description are the part after the last "/", so "/sdcard/a/b.jpg" gives
            // "b.jpg"; an empty path leaves both unset.
            String path = imageUrl.getPath();
            QualityCheckAccessory accessory = new QualityCheckAccessory();
            if (!TextUtils.isEmpty(path)) {
                accessory.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                accessory.setAccessoryDesc(path.substring(path.lastIndexOf("/") + 1));
            }
            accessory.setProblemcode(cp.getProblemcode());
            accessory.setSap_problemcode(cp.getSap_problemcode());
            accessory.setUserid(UserSession.getUserId());
            accessory.setLocalPath(path);
            accessory.setProjectcode(project.getProjectCode());
            // An empty object key marks the picture as not uploaded, which is what
            // getFiflterNeedUploadImageList selects on.
            accessory.setExt_obj_key("");

            // Maps the group index to the stored type that loadImageLists sorts by: 0 to "100", 1
            // to "300", 2 to "400", 3 to "500".
            switch (type) {
                case 0:
                    accessory.setType("100");
                    break;
                case 1:
                    accessory.setType("300");
                    break;
                case 2:
                    accessory.setType("400");
                    break;
                case 3:
                    accessory.setType("500");
                    break;
            }

            accessory.setBancode(project.getUnitCode());
            // Picking the same local path twice adds it only once.
            if (filterNewAccessory(accessory, newAccessories) != null) {
                newAccessories.add(accessory);
            }

        }
        // Saves the whole newAccessories list, including pictures added in earlier calls, then
        // rebuilds the view.
        QualityCheckAccessoryMgr accessoryMgr = QualityCheckAccessoryMgr.getInstance();
        accessoryMgr.saveAll(newAccessories);
        refreshImages();
    }

    /**
     * Copies new accessories into allImages unless the same local path is already there, so a
     * second call adds nothing.
     */
    private void mergeAccessories() {
        for (QualityCheckAccessory newAccessory : newAccessories) {
            if (filterNewAccessory(newAccessory, allImages) != null) {
                allImages.add(newAccessory);
            }
        }
    }

    /**
     * Returns the accessory when no entry in the list has its local path, otherwise null.
     */
    private QualityCheckAccessory filterNewAccessory(QualityCheckAccessory accessory, List<QualityCheckAccessory> depository) {
        for (QualityCheckAccessory local : depository) {
            if (StringUtils.isEqual(local.getLocalPath(), accessory.getLocalPath())) {
                return null;
            }
        }
        return accessory;
    }

    /**
     * Returns the first index with the same local path, or -1.
     */
    private int indexOfAccessory(QualityCheckAccessory accessory, List<QualityCheckAccessory> depository) {
        for (int i = 0; i < depository.size(); i++) {
            if (StringUtils.isEqual(depository.get(i).getLocalPath(), accessory.getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Without a callback the add buttons do nothing.
     */
    public void setImageSelectCallbackListener(ImageSelectCallback callback) {
        imageSelectCallback = callback;
    }

    /**
     * 选择需要上传的图片列表
     */
    public List<QualityCheckAccessory> getFiflterNeedUploadImageList() {
        List<QualityCheckAccessory> result = new ArrayList<>();
        if (StringUtils.isEqual(mcpFlagsCode, "500")) {
            if (Boolean.FALSE.equals(cbPass2.getChecked())) {
                for (QualityCheckAccessory accessory : allImages) {
                    if (!StringUtils.isEmpty(accessory.getExt_obj_key())) {
                        accessory.setDelcode("X");
                    } else {
                        accessory.setType("100");
                        accessory.setDelcode("");
                    }
                    result.add(accessory);
                }
            } else {
                for (QualityCheckAccessory image : allImages) {
                    if (StringUtils.isEmpty(image.getExt_obj_key())) {
                        result.add(image);
                    }
                }
            }
        } else {
            for (QualityCheckAccessory image : allImages) {
                if (StringUtils.isEmpty(image.getExt_obj_key())) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * 调用本方法更新图片视图
     */
    private void refreshImages() {
        // Merge first so new pictures are in allImages, then rebuild lists and adapters, then
        // reapply the status layout so the grids get the new adapters.
        mergeAccessories();
        loadImageLists();
        updateByStatus(mcpFlagsCode);
    }

    /**
     * Implemented by the host; the type argument follows the group indexes used by addImages.
     */
    public interface ImageSelectCallback {
        /**
         * image select callback
         *
         * @param childPosition    child position
         * @param type             image type(整改前:0; 整改后:1; 复查前:2; 复查后:3)
         * @param size             图片数量
         * @param mediumTermName   分区name
         * @param mediumTermCode   分区code
         * @param minorTermName    项目名称
         * @param checkProjectCode 检查点编码
         */
        void openImagePicker(int childPosition, int type, int size,
                             String mediumTermName,
                             String mediumTermCode,
                             String minorTermName,
                             String checkProjectCode
        );

        void onImageDeleted(int childPosition, int type);
    }

    /**
     * Expects setContent to have run, since it clears myImages and the path lists created by
     * loadImageLists; afterwards the fields are null and the view holds no children, so it cannot
     * be shown again.
     */
    public void release() {
        if (disImageZgq != null) {
            disImageZgq.removeAllViews();
        }
        if (disImageZgh != null) {
            disImageZgh.removeAllViews();
        }
        if (disImageFcq != null) {
            disImageFcq.removeAllViews();
        }
        if (disImageFch != null) {
            disImageFch.removeAllViews();
        }
        disImageZgq = null;
        disImageZgh = null;
        disImageFcq = null;
        disImageFch = null;

        imgZgq = null;
        imgZgh = null;
        imgFcq = null;
        imgFch = null;

        zgImages = null;
        zghImages = null;
        fcImages = null;
        fchImages = null;

        zgAdapter = null;
        zghAdapter = null;
        fcAdapter = null;
        fchAdapter = null;

        myImages.clear();
        allImages.clear();
        newAccessories.clear();

        myImages = null;
        allImages = null;
        newAccessories = null;

        cp = null;

        // Recycles the bitmaps created by setImageViewAdd.
        resetAddButton(ivZgqAdd);
        resetAddButton(ivZghAdd);
        resetAddButton(ivFcqAdd);
        resetAddButton(ivFchAdd);


        zgqImages.clear();
        zghImages2.clear();
        fcqImages.clear();
        fchImages2.clear();
        removeAllViews();
    }

    /**
     * Removes the background before recycling so the button no longer draws the recycled bitmap;
     * the cast holds because setImageViewAdd set a BitmapDrawable.
     */
    private void resetAddButton(ImageView button) {
        BitmapDrawable drawable = (BitmapDrawable) button.getBackground();
        button.setBackgroundResource(0);
        drawable.setCallback(null);
        drawable.getBitmap().recycle();
    }
}
