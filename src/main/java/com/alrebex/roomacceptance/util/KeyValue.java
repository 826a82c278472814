package com.alrebex.roomacceptance.util;

/**
 * 键值对工具类
 *
 */
public class KeyValue {
	//主键
	public String key;
	//值
	public Object value;
}
