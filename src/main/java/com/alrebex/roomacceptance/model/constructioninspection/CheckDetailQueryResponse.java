package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CiQuestionTypeModel;

import java.util.List;

/**
 * Description: 建筑工人_施工任务_施工跟进_验收单详情
 */
public class CheckDetailQueryResponse extends HttpResult<List<CiQuestionTypeModel>>{

}
