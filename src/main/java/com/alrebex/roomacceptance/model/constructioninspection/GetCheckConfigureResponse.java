package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.InspectionConfigureModel;

/**
 * Description:建筑工人_施工任务_设置_验收点配置
 */
public class GetCheckConfigureResponse extends HttpResult<InspectionConfigureModel> {

}
