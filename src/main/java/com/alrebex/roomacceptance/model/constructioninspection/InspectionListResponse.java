package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.InspectionConfigureModel;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_设置_验收点配置响应模型
 */
public class InspectionListResponse extends HttpResult<List<InspectionConfigureModel>> {

}
