package com.alrebex.roomacceptance.ui;

/**
 * 完成验收检查主页面
 * CompleteCheckActivity与CompleteCheckActivityPad共用一套代码
 */
public class CompleteCheckActivityPad extends CompleteCheckActivity{
}
