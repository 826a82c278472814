package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * 坐标信息
 */
public class LocationInfo implements Serializable {
}
