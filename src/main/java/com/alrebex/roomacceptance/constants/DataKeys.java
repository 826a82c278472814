package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 传递给下一页面的Bundle的Key
 */
public class DataKeys {
    //通用
    public static final String dataKey = "data";

    //施工单位 List
    public static final String sgdwLbListKey = "sgdwLbList";

    //施工报验
    public static final String reportConstructionInfoListKey = "mReportConstructionInfoList";
}
