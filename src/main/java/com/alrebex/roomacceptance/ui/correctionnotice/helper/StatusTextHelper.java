/*
 * Turns code values into the Chinese display text used by the QualityCheckBean converters: problem
 * grades, six-prevention categories and status names for each business type. Any unknown code
 * gives an empty string. Status codes follow two schemes, the 100–600 series for ZLZG, ZDWT and
 * SGBY and the 0–4 series for JGYS, ZLJC and PZJL. getNextStatus walks the same sequences to find
 * the following code.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.helper;

import android.text.TextUtils;

import com.alrebex.roomacceptance.ui.correctionnotice.constant.BusType;

/**
 * <p>描述：状态文本帮助类。<br>
 * <p>根据状态code码取状态名称
 * <p>
 */
public class StatusTextHelper {

    /**
     * 取问题级别文本。
     *
     * @param code 级别code码，01、02、03
     * @return 级别文本
     */
    public static String getProblemGradeText(String code) {
        // Only codes 01 to 03 are recognised; null or any other value yields an empty string.
        if ("01".equals(code)) {
            return "一般问题";
        } else if ("02".equals(code)) {
            return "较重大问题";
        } else if ("03".equals(code)) {
            return "重大问题";
        }
        return "";
    }

    /**
     * 取六防范描述文本。
     *
     * @param code 六防范code码
     * @return 六防范描述文本
     */
    public static String getSixPreventionText(String code) {
        // T001 to T007 map to six prevention categories plus an "other" entry; anything else, null
        // included, gives an empty string.
        if ("T001".equals(code)) {
            return "装修细部处理";
        } else if ("T002".equals(code)) {
            return "防结构安全";
        } else if ("T003".equals(code)) {
            return "防渗漏水";
        } else if ("T004".equals(code)) {
            return "防空鼓开裂发霉";
        } else if ("T005".equals(code)) {
            return "防大小头及尺寸不规整";
        } else if ("T006".equals(code)) {
            return "防假次材料";
        } else if ("T007".equals(code)) {
            return "其他";
        }
        return "";
    }

    /**
     * 取业务状态文本。
     *
     * @param code 状态code码
     * @param type 业务枚举
     * @return 状态文本
     */
    public static String getStatusText(String code, BusType type) {
        // An empty or null code returns before the switch; otherwise type must be non-null, since
        // switching on a null enum throws NullPointerException.
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        switch (type) {
            // ZLZG and ZDWT share codes 100 to 600 but differ at 300 and 400. ZLZG is pending
            // rectification at 300 and pending review at 400, while ZDWT is pending assignment at
            // 300 and pending rectification at 400.
            case ZLZG:
                if (code.equals("100")) {
                    return "待提交";
                } else if (code.equals("200")) {
                    return "审批中";
                } else if (code.equals("300")) {
                    return "待整改";
                } else if (code.equals("400")) {
                    return "待复查";
                } else if (code.equals("500")) {
                    return "待复验";
                } else if (code.equals("600")) {
                    return "已通过";
                }
                break;
            case ZDWT:
                if (code.equals("100")) {
                    return "待提交";
                } else if (code.equals("200")) {
                    return "审批中";
                } else if (code.equals("300")) {
                    return "待指派";
                } else if (code.equals("400")) {
                    return "待整改";
                } else if (code.equals("500")) {
                    return "待复验";
                } else if (code.equals("600")) {
                    return "已通过";
                }
                break;
            // JGYS is the only 0-series type with a code 4, meaning a penalty is required.
            case JGYS:
                if (code.equals("0")) {
                    return "待提交";
                } else if (code.equals("1")) {
                    return "待整改";
                } else if (code.equals("2")) {
                    return "待复验";
                } else if (code.equals("3")) {
                    return "整改合格";
                } else if (code.equals("4")) {
                    return "需扣罚";
                }
                break;
            case ZLJC:
                if (code.equals("0")) {
                    return "待提交";
                } else if (code.equals("1")) {
                    return "待整改";
                } else if (code.equals("2")) {
                    return "待复查";
                } else if (code.equals("3")) {
                    return "已结束";
                }
                break;
            // SGBY has no 400 or 600, so those codes fall to the empty result.
            case SGBY:
                if (code.equals("100")) {
                    return "待提交";
                } else if (code.equals("200")) {
                    return "待整改";
                } else if (code.equals("300")) {
                    return "待验收";
                } else if (code.equals("500")) {
                    return "验收完成";
                }
                break;
            case PZJL:
                if (code.equals("0")) {
                    return "待提交";
                } else if (code.equals("1")) {
                    return "待整改";
                } else if (code.equals("2")) {
                    return "待复查";
                } else if (code.equals("3")) {
                    return "已结束";
                }
                break;
            // FHYS and GZMYJ have no status table here and always give an empty string, as does
            // any unknown code for the other types.
            case FHYS:
            case GZMYJ:
            default:
        }
        return "";
    }

    /**
     * 取下一业务状态。返回空字符串时表示没有下一状态。
     *
     * @param status 当前状态
     * @param submit true时按100、200、300、500的顺序取下一状态
     * @return 下一状态
     */
    public static String getNextStatus(String status, boolean submit) {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        // With submit set the sequence skips 400: 100→200→300→500, and 500 is final.
        if (submit) {
            if (status.equals("100")) {
                return "200";
            } else if (status.equals("200")) {
                return "300";
            } else if (status.equals("300")) {
                return "500";
            } else if (status.equals("500")) {
                return "";
            }
            return "";
        } else {
            // Without submit both schemes advance one step: 0→1→2→3 ends at 3, and
            // 100→200→300→400→500→600 ends at 600. For example, "300" gives "400" here but "500"
            // with submit.
            if (status.equals("0")) {
                return "1";
            } else if (status.equals("1")) {
                return "2";
            } else if (status.equals("2")) {
                return "3";
            } else if (status.equals("3")) {
                return "";
            } else if (status.equals("100")) {
                return "200";
            } else if (status.equals("200")) {
                return "300";
            } else if (status.equals("300")) {
                return "400";
            } else if (status.equals("400")) {
                return "500";
            } else if (status.equals("500")) {
                return "600";
            } else if (status.equals("600")) {
                return "";
            }
        }

        // Reached only without submit for an unrecognised status, which also yields no next state.
        return "";
    }

}
