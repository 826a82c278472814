package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * Description: IP项目数据返回接口解析类<br>
 */
@SuppressWarnings("javadoc")
public class ResponseIPProjectEditData extends ResponseInfo<IPProjectEditData> implements Serializable {
}
