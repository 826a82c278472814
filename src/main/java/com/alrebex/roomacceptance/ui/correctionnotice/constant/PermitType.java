/*
 * Has just two states, so a permission check only needs to compare against NONE.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.constant;

/**
 * 当前用户对整改通知单的权限：无权限或可读写。
 */
public enum PermitType {
    NONE,
    READ_WRITE
}
