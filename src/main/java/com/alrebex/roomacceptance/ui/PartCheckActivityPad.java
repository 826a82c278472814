package com.alrebex.roomacceptance.ui;

/**
 * 标记界面PAD类
 *
 */
public class PartCheckActivityPad extends PartCheckActivity {


}
