/*
 * Contract for list items that return their unit code as a string.
 */
package com.alrebex.roomacceptance.model;

//列表需要实现的接口
public interface UnitCodeInterface {
    String getUnitCodeStr();
}
