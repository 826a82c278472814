/*
 * Wraps the different question records (major issue, improvement, quality check, SGBY,
 * supervision, acceptance) in one QualityCheckBean through the convert methods. These copy the id,
 * bus type, status code, status text, time and a summary line, and keep the original record as
 * questionInfo. Predicates then decide, per bus type and status code, which picture or text fields
 * are shown, uploadable or editable, whether a card awaits acceptance and whether it needs a
 * rectify confirmation. Several of them cast questionInfo to the record class that matches the bus
 * type, so a bean's bus type and questionInfo must agree. The helper holds no state and is shared
 * as one lazily created instance.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.correctionnotice.AcceptanceQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.model.correctionnotice.FhysQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.GzmyjQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.ImprovementQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.MajorIssuesQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.QualityCheckBean;
import com.alrebex.roomacceptance.model.correctionnotice.QualitycheckQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.SgbyQuestion;
import com.alrebex.roomacceptance.model.correctionnotice.SupervisionQuestion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.BusType;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.PermitType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：QualityCheckBean助手类。<br>
 * <p>
 */
public class QualityCheckHelper {

    // 单例实现，避免重复创建过多对象
    private QualityCheckHelper() {
    }

    /**
     * The nested holder class is initialised only on the first call, so the instance is built once
     * and lazily, with class initialisation giving thread safety.
     */
    public static QualityCheckHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final QualityCheckHelper INSTANCE = new QualityCheckHelper();
    }


    /**
     * 根据业务类型和业务状态判断一个图片或文本项是否要显示。
     *
     * @param bean 实体数据对象
     * @param id   图片文本框id
     * @return true是，false否
     */
    public boolean isPicVisible(@Nullable QualityCheckBean bean, String id) {
        // A missing bean, bus type or id always means hidden.
        if (bean == null || bean.getBusType() == null || TextUtils.isEmpty(id)) {
            return false;
        }
        switch (bean.getBusType()) {
            // ZLZG rules: status 300 shows only pic100, and 400 adds pic300 and pic400. Statuses
            // 500 and 600 show everything. Any other status, null included, shows all ids except
            // pic400 and pic500.
            case ZLZG:
                if ("300".equals(bean.getStatus())) {
                    return "pic100".equals(id);
                } else if ("400".equals(bean.getStatus())) {
                    return "pic100".equals(id) || "pic300".equals(id) || "pic400".equals(id);
                } else if ("500".equals(bean.getStatus())) {
                    return true;
                } else if ("600".equals(bean.getStatus())) {
                    return true;
                } else {
                    return !("pic500".equals(id) || "pic400".equals(id));
                }
            // SGBY hides pic456 only while status is 100 or 200; e.g. status 300 with id pic456
            // gives true.
            case SGBY:
                return !"pic456".equals(id) || !("100".equals(bean.getStatus()) || "200".equals(
                        bean.getStatus()));
            // ZDWT hides pic400 and pic500 unless status is 500 or 600; every other id is shown.
            case ZDWT:
                return !("pic500".equals(id) || "pic400".equals(id)) || "600".equals(bean.getStatus())
                        || "500".equals(bean.getStatus());
            case PZJL:
            case JGYS:
            case ZLJC:
                // For these three types pic2 is hidden while status is 0 or 1; other ids are
                // always shown.
                return !"pic2".equals(id) || !("0".equals(bean.getStatus()) || "1".equals(
                        bean.getStatus()));
            case GZMYJ:
                if ("5".equals(bean.getStatus())) {
                    // In status 5 a field is hidden only when fcstatus is "0" and the id is one of
                    // the four rectify or after-review fields; a null fcstatus counts as not "0".
                    // Any other GZMYJ status falls through to the FHYS rules.
                    return !"0".equals(((GzmyjQuestion) bean
                            .getQuestionInfo()).getFcstatus()) || !("rectifyUsername".equals(id)
                            || "rectifyTime".equals(
                            id) || "picAfter".equals(id) || "picFc".equals(id));
                }
                // 其他状态按FHYS的规则判断
            case FHYS:
                // FHYS statuses 2 and 1 both show only picBefor; every other status shows all ids.
                if ("2".equals(bean.getStatus())) {
                    return "picBefor".equals(id);
                }
                return !"1".equals(bean.getStatus()) || "picBefor".equals(id);
            default:
                return false;
        }
    }

    /**
     * 是否是待验收的卡片
     *
     * @param bean
     * @return
     */
    public boolean isPendingAcceptance(@Nullable QualityCheckBean bean) {
        // A card awaits acceptance only for SGBY in status 500, ZDWT in 600 or ZLJC in 3;
        // everything else gives false.
        if (bean == null || bean.getBusType() == null) {
            return false;
        }

        switch (bean.getBusType()) {
            case SGBY:
                if ("500".equals(bean.getStatus())) {
                    return true;
                }
                break;
            case ZDWT:
                if ("600".equals(bean.getStatus())) {
                    return true;
                }
                break;
            case ZLJC:
                if ("3".equals(bean.getStatus())) {
                    return true;
                }
                break;
        }
        return false;

    }


    /**
     * 判断图片或附件能否上传
     *
     * @param bean 实体数据
     * @param id   对应图片文本框的id
     * @return true能，false不能
     */
    public boolean canUploadPic(@Nullable QualityCheckBean bean, String id) {

        if (bean == null || bean.getBusType() == null || TextUtils.isEmpty(id)) {
            return false;
        }

        // The six listed types allow upload for any id, while GZMYJ and FHYS restrict fields by
        // status. A bus type not listed falls through to false.
        switch (bean.getBusType()) {
            case ZLZG:
            case ZDWT:
            case SGBY:
            case PZJL:
            case JGYS:
            case ZLJC:
                return true;
            case GZMYJ:
                // GZMYJ status 2 always blocks the review and rectify person and time fields.
                // Status 3 blocks the review fields, and status 5 blocks the rectify fields and
                // the after and review pictures, but both only while fcstatus is "0". Any other
                // status allows everything.
                if ("2".equals(bean.getStatus())) {
                    return !("reviewTimeStr".equals(id) || "reviewUserStr".equals(id) ||
                            "rectifyUsername".equals(id) || "rectifyTimeStr".equals(id));
                } else if ("3".equals(bean.getStatus())) {
                    return !("0".equals(((GzmyjQuestion) bean.getQuestionInfo()).getFcstatus()) && ("reviewTimeStr".equals
                            (id) || "reviewUserStr".equals(id)));
                } else if ("5".equals(bean.getStatus())) {
                    return !("0".equals(((GzmyjQuestion) bean.getQuestionInfo()).getFcstatus()) && ("rectifyUsername".equals
                            (id) || "rectifyTime".equals(id) || "picAfter".equals(id) || "picFc".equals(id)));
                } else {
                    return true;
                }
            case FHYS:
                String status = bean.getStatus();
                String fcStatus = ((FhysQuestion) bean.getQuestionInfo()).getFcstatus();// 复查状态
                // String.contains serves as an equality test here, so status must be non-null, and
                // an empty status also matches. Example: status "3" with fcStatus "1", or status
                // "4", lets the check person and time be uploaded; status "3" with fcStatus "0"
                // does not.
                if ("checkUsername".equals(id) || "checkTime".equals(id)) {
                    return ("3".contains(status) && "1".equals(fcStatus)) || "4".contains
                            (status);
                } else {
                    // Every other FHYS field is uploadable except the rectify person and time
                    // while status is "2".
                    return !(("rectifyUsername".equals(id) || "rectifyTimeStr".equals(id)) &&
                            "2".equals(status));
                }
        }
        return false;
    }

    /**
     * 判断图片或附件能否编辑
     *
     * @param bean 实体数据
     * @param id   图片文本框id
     * @return true能，false不能
     */
    public boolean canEditPic(@Nullable QualityCheckBean bean, String id) {
        if (bean != null && bean.getBusType() != null && !TextUtils.isEmpty(id)) {
            // getPermitType returns READ_WRITE for any non-null bean, so this branch is never
            // taken once the null check above has passed.
            if (this.getPermitType(bean) != PermitType.READ_WRITE) {
                return false;
            } else {
                String status = bean.getStatus();
                status = status == null ? "" : status;
                // At most one field is editable per case. ZLZG allows pic400 in status 400 or
                // pic500 in 500. ZDWT allows pic500 only when both the bean status and the major
                // issue's own status field are 500. GZMYJ and FHYS allow picFc only in status 3
                // with fcstatus "0".
                switch (bean.getBusType()) {
                    case ZLZG:
                        if ("400".equals(status) && "pic400".equals(id)) {
                            return true;
                        } else {
                            return "500".equals(status) && "pic500".equals(id);
                        }
                    case ZDWT:
                        return "500".equals(status) && "pic500".equals(id) && "500".equals
                                (((MajorIssuesQuestion) bean.getQuestionInfo()).getStatus());
                    case GZMYJ:
                        return "3".equals(status) && "picFc".equals(id) && "0".equals((
                                (GzmyjQuestion) bean
                                        .getQuestionInfo()).getFcstatus());
                    case FHYS:
                        return "3".equals(status) && "picFc".equals(id) && "0".equals((
                                (FhysQuestion) bean
                                        .getQuestionInfo()).getFcstatus());
                    default:
                        return false;
                }
            }
        } else {
            return false;
        }
    }


    /**
     * 取出图片资源。根据业务类型和状态取对应的图片资源。
     *
     * @param bean 实体数据
     * @return 图片资源列表
     */
    @Nullable
    public List<AttachmentInfo> getPics(@Nullable QualityCheckBean bean) {
        // A null bean gives null rather than an empty list. A null bus type is not accepted here,
        // since switching on a null enum throws NullPointerException.
        if (bean == null) {
            return null;
        }
        switch (bean.getBusType()) {
            case ZLZG:
            case JGYS:
                // ZLZG and JGYS read the picture list matching the status only when questionInfo
                // is an ImprovementQuestion; otherwise control breaks out to the empty list at the
                // end.
                if (bean.getQuestionInfo() instanceof ImprovementQuestion) {
                    ImprovementQuestion question = (ImprovementQuestion) bean.getQuestionInfo();
                    if ("100".equals(bean.getStatus())) {
                        return question.getPic100();
                    } else if ("300".equals(bean.getStatus())) {
                        return question.getPic300();
                    } else if ("400".equals(bean.getStatus())) {
                        return question.getPic400();
                    } else if ("500".equals(bean.getStatus())) {
                        return question.getPic500();
                    } else {
                        // Statuses without a picture list, such as 200 or 600, yield a fresh empty
                        // list.
                        return new ArrayList<>(1);
                    }
                }
                break;
            case ZDWT:
                // These three types cast questionInfo without checking, relying on the pairing the
                // convert methods set up.
                return ((MajorIssuesQuestion) bean.getQuestionInfo()).getPic500();
            case FHYS:
                return ((FhysQuestion) bean.getQuestionInfo()).getPicFc();
            case GZMYJ:
                return ((GzmyjQuestion) bean.getQuestionInfo()).getPicFc();
            default:
                return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /**
     * 设置图片。
     *
     * @param bean   实体数据
     * @param imgurl 图片列表
     */
    public void setPics(@Nullable QualityCheckBean bean, @Nullable List<AttachmentInfo> imgurl) {
        if (bean == null || imgurl == null) {
            return;
        }
        // Only FHYS and GZMYJ store the list, the two types whose picFc list getPics returns, so
        // pictures read there can be written back. Any other bus type is ignored.
        switch (bean.getBusType()) {
            case FHYS:
                ((FhysQuestion) bean.getQuestionInfo()).setPicFc(imgurl);
                break;
            case GZMYJ:
                ((GzmyjQuestion) bean.getQuestionInfo()).setPicFc(imgurl);
                break;
        }
    }


    /**
     * 判断某张卡片是否需要确认整改。
     *
     * @param confirmed 是否已确认整改
     * @param bean      实体数据
     * @return true是，false否
     */
    public boolean needsRectify(boolean confirmed, @Nullable QualityCheckBean bean) {
        // A null bean or an empty status always gives false, whatever confirmed says.
        if (bean == null || TextUtils.isEmpty(bean.getStatus())) {
            return false;
        }

        String status = bean.getStatus();
        status = status == null ? "" : status;

        // 验收问题
        if (bean.getBusType() == BusType.JGYS && "2,".contains(status)) {
            if (confirmed) {
                return false;
            }
            // 处理人包含当前用户时，需要确认整改
            if (bean.getQuestionInfo() instanceof AcceptanceQuestion) {
                String cnName = UserSession.getUserId();
                return ((AcceptanceQuestion) bean.getQuestionInfo())
                        .getHandleUser().contains(cnName != null ? cnName : "");
            }
            return false;
        }

        // 质量整改
        if (bean.getBusType() == BusType.ZLZG) {
            // ZLZG also matches by substring, so any status containing 400 or 500 needs
            // confirmation until confirmed.
            return (status.contains("400") || status.contains("500")) && !confirmed;
        }

        // 重大问题
        if (bean.getBusType() == BusType.ZDWT) {
            // Both the bean status, copied from problemStatus, and the record's separate status
            // field must be 500.
            return !confirmed && "500".equals(status) && "500".equals(((MajorIssuesQuestion) bean
                    .getQuestionInfo()).getStatus());
        }

        // 质量检查
        if (bean.getBusType() == BusType.ZLJC && "2,".contains(status)) {
            return !confirmed;
        }

        // Any substring of "300," matches, e.g. "300" or "3".
        if (bean.getBusType() == BusType.SGBY && "300,".contains(status)) {
            return !confirmed;
        }

        // 监理问题
        if (bean.getBusType() == BusType.PZJL && "2,".contains(status)) {
            return !confirmed;
        }

        // With a non-empty status, "3".contains(status) means exactly "3". A null fcstatus, or any
        // value other than "1", still needs confirming.
        if (bean.getBusType() == BusType.FHYS) {
            String fcStatus = ((FhysQuestion) bean.getQuestionInfo()).getFcstatus();
            return "3".contains(status) && !"1".equals(fcStatus) && !confirmed;
        }

        if (bean.getBusType() == BusType.GZMYJ) {
            String fcStatus = ((GzmyjQuestion) bean.getQuestionInfo()).getFcstatus();
            return "3".contains(status) && !"1".equals(fcStatus) && !confirmed;
        }
        // 其他情况不需要
        return false;
    }

    /**
     * 重大问题数据转化为QualityCheckBean实体数据。
     *
     * @param mi 重大问题数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertMajorIssues(@NonNull MajorIssuesQuestion mi) {
        // 因为部分字段需要显示成中文，而重大问题原始数据是code码，所以需要转换一下
        mi.setProblemGrade(StatusTextHelper.getProblemGradeText(mi.getExt3()));
        // Together with the line above, this fills the grade text from ext3 and the six-prevention
        // text from ext1; unknown codes become empty strings.
        mi.setSixPreventionStr(StatusTextHelper.getSixPreventionText(mi.getExt1()));
        // 转化为通用实体数据
        QualityCheckBean qcb = new QualityCheckBean();
        qcb.setId(mi.getId());
        qcb.setBusType(BusType.ZDWT);
        // The bean status is the problem status in the 100–600 series, translated with the ZDWT
        // table.
        qcb.setStatus(mi.getProblemStatus());
        qcb.setStatusStr(StatusTextHelper.getStatusText(mi.getProblemStatus(), BusType.ZDWT));
        qcb.setCheckTime(mi.getZdateTs100());
        qcb.setSgdwid(mi.getConstruction_unitcode());
        qcb.setRectifyContent(mi.getProjectproblem());
        qcb.setQuestionInfo(mi);
        return qcb;
    }

    /**
     * 质量整改数据转化为QualityCheckBean实体数据。
     *
     * @param img 质量整改数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertImprovement(@NonNull ImprovementQuestion img) {
        // 多些字段没有直接返回对应的文本字段，将它构造出来，便于后续操作
        img.setCheckitem();
        // These setters must run before the bean is filled, because the summary reads getCheckitem
        // and the status text is copied from getCheckStatusStr.
        img.setWhether_rectifyStr();
        // 因为部分字段需要显示成中文，而质量整改原始数据是code码，所以需要转换一下
        img.setCheckStatusStr(StatusTextHelper.getStatusText(img.getCheckStatus(), BusType.ZLZG));
        QualityCheckBean qcb = new QualityCheckBean();
        qcb.setId(img.getId());
        qcb.setBusType(BusType.ZLZG);
        qcb.setStatus(img.getCheckStatus());
        qcb.setStatusStr(img.getCheckStatusStr());
        qcb.setCheckTime(img.getZdateTs100());
        // Status 300 is the ZLZG pending-rectification code, and the card is selectable only while
        // the new bean also reports no pending upload.
        qcb.setCanSelect("300".equals(qcb.getStatus()) && !qcb.isNeedUpload());// 待整改状态才能选择
        // String concatenation writes any null part as the text null; zunitName is read from the
        // new bean, not from the record.
        qcb.setRectifyContent(qcb.getZunitName() + img.getRoom_num() + img.getCheck_position() + img
                .getCheckitem() + img.getCheck_result());
        qcb.setQuestionInfo(img);
        return qcb;
    }

    /**
     * 质量检查数据转化为QualityCheckBean实体数据。
     *
     * @param qc 质量检查数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertQualitycheck(@NonNull QualitycheckQuestion qc) {
        // 多些字段没有直接返回对应的文本字段，将它构造出来，便于后续操作
        qc.setReviewOpinionStr();
        // These calls derive the text that getCheckRange, getCheckType and getQuestionType return,
        // so they must precede the summary.
        qc.setQuestionType();
        qc.setCheckType();
        qc.setCheckRange();
        qc.setIsImportantProblemStr();
        QualityCheckBean qcb = new QualityCheckBean();
        qcb.setId(qc.getId());
        qcb.setBusType(BusType.ZLJC);
        qcb.setStatus(qc.getStatus());
        qcb.setStatusStr(StatusTextHelper.getStatusText(qc.getStatus(), BusType.ZLJC));
        qcb.setCheckTime(qc.getCreateDate());
        qcb.setSgdwid(qc.getSgdwid());
        // Status 1 is the pending-rectification code for ZLJC, PZJL and JGYS in getStatusText, so
        // these converters share the same selectable rule.
        qcb.setCanSelect("1".equals(qcb.getStatus()) && !qcb.isNeedUpload());// 待整改状态才能选择
        qcb.setRectifyContent(qc.getCheckRange() + qc.getCheckType() + qc.getCheckpoint() + qc
                .getQuestionType());
        qcb.setQuestionInfo(qc);
        return qcb;
    }

    /**
     * SGBY业务数据转化为QualityCheckBean实体数据。
     *
     * @param sgby SGBY业务数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertSgby(@NonNull SgbyQuestion sgby) {
        // 因为原始数据中没有字段把图片集合出来，所以在此重新构造图片集合，便于后续操作
        sgby.setPic123(new ArrayList<AttachmentInfo>());
        // Each of the six bucket and object-name slots becomes an OSS attachment only when both
        // parts are non-empty. Slots 1–3 go to pic123 and slots 4–6 to pic456, so filling slots 1
        // and 3 yields two entries in pic123. resolvePath can later fall back to building a URL
        // from the key.
        if (!TextUtils.isEmpty(sgby.getZbucket1()) && !TextUtils.isEmpty(sgby.getZobject_name1())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket1());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name1());
            sgby.getPic123().add(attachmentInfo);
        }
        if (!TextUtils.isEmpty(sgby.getZbucket2()) && !TextUtils.isEmpty(sgby.getZobject_name2())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket2());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name2());
            sgby.getPic123().add(attachmentInfo);
        }
        if (!TextUtils.isEmpty(sgby.getZbucket3()) && !TextUtils.isEmpty(sgby.getZobject_name3())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket3());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name3());
            sgby.getPic123().add(attachmentInfo);
        }

        sgby.setPic456(new ArrayList<AttachmentInfo>());
        if (!TextUtils.isEmpty(sgby.getZbucket4()) && !TextUtils.isEmpty(sgby.getZobject_name4())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket4());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name4());
            sgby.getPic456().add(attachmentInfo);
        }
        if (!TextUtils.isEmpty(sgby.getZbucket5()) && !TextUtils.isEmpty(sgby.getZobject_name5())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket5());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name5());
            sgby.getPic456().add(attachmentInfo);
        }
        if (!TextUtils.isEmpty(sgby.getZbucket6()) && !TextUtils.isEmpty(sgby.getZobject_name6())) {
            AttachmentInfo attachmentInfo = new AttachmentInfo();
            attachmentInfo.setBucketName(sgby.getZbucket6());
            attachmentInfo.setOss(true);
            attachmentInfo.setOssKey(sgby.getZobject_name6());
            sgby.getPic456().add(attachmentInfo);
        }

        // 此类别不设置状态，固定为SGBY类型
        QualityCheckBean qcb = new QualityCheckBean();
        // No id, status or time is copied, so status-driven checks see whatever status the new
        // bean starts with.
        qcb.setBusType(BusType.SGBY);
        qcb.setQuestionInfo(sgby);
        return qcb;
    }

    /**
     * 监理问题数据转化为QualityCheckBean实体数据。
     *
     * @param si 监理问题数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertSupervision(@NonNull SupervisionQuestion si) {
        // 因为部分字段需要显示成中文，而原始数据是code码，所以需要转换一下
        si.setStatusStr(StatusTextHelper.getStatusText(si.getStatus(), BusType.PZJL));
        // The status text is stored on the record first because the bean copies it from there.
        QualityCheckBean qcb = new QualityCheckBean();
        qcb.setId(si.getId());
        qcb.setBusType(BusType.PZJL);
        qcb.setStatus(si.getStatus());
        qcb.setStatusStr(si.getStatusStr());
        qcb.setSgdwid(si.getSgdwid());
        qcb.setCheckTime(si.getCreateDate());
        qcb.setCanSelect("1".equals(qcb.getStatus()) && !qcb.isNeedUpload());// 待整改状态才能选择
        // The summary joins the mansion and unit names from the new bean with the inspection,
        // category and question-type descriptions.
        qcb.setRectifyContent(qcb.getZmansionName() + qcb.getZunitName() + si.getInspectionName()
                + si.getCategoryDescription() + si.getQuestionTypeDescription());
        qcb.setQuestionInfo(si);
        return qcb;
    }

    /**
     * 验收问题数据转化为QualityCheckBean实体数据。
     *
     * @param ai 验收问题数据
     * @return QualityCheckBean实体数据
     */
    @NonNull
    public QualityCheckBean convertAcceptance(@NonNull AcceptanceQuestion ai) {
        QualityCheckBean qcb = new QualityCheckBean();
        qcb.setId(ai.getId());
        qcb.setBusType(BusType.JGYS);
        qcb.setStatus(ai.getStatus());
        qcb.setStatusStr(StatusTextHelper.getStatusText(ai.getStatus(), BusType.JGYS));
        qcb.setSgdwid(ai.getCompanyId());
        qcb.setCheckTime(ai.getCreateDate());
        qcb.setCanSelect("1".equals(qcb.getStatus()) && !qcb.isNeedUpload());// 待整改状态才能选择
        // Acceptance records need no pre-conversion; the summary is position followed by remarks.
        qcb.setRectifyContent(ai.getPosition() + ai.getRemarks());
        qcb.setQuestionInfo(ai);
        return qcb;
    }

    /**
     * 取得当前项目的操作权限
     *
     * @param bean QualityCheckBean
     * @return
     */
    private PermitType getPermitType(QualityCheckBean bean) {
        // NONE is returned only for null; every other bean gets full read-write permission.
        if (bean == null) {
            return PermitType.NONE;
        }
        return PermitType.READ_WRITE;
    }

}
