package com.alrebex.roomacceptance.util.http;

/**
 * The request helpers of HttpUtils under the name some screens call them by: HttpHelper.postAsync
 * is HttpUtils.postAsync, posting the JSON body and reporting through a StringCallBack listener.
 */
public class HttpHelper extends HttpUtils {
}
