package com.alrebex.roomacceptance.util;

/**
 * JsonUtil 的另一个名字，成员都在 JsonUtil。
 */
public class JsonUtils extends JsonUtil {
}
