package com.alrebex.roomacceptance.ui;

/**
 * 材料验收
 */
public class MaterialCheckActivityPad extends MaterialCheckActivityNew {
}
