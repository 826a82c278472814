package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 符号抽离类
 */
public class Separators {
    /**
     * Plain strings with no regex meaning, so they can go straight into String.split.
     */
    public final static String COMMA = ",";//逗号
    public final static String AT = "@";//@符号
}
