/*
 * Binds ResponseInfo's payload type to a list of Position and adds Serializable.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;
import java.util.List;

public class PositionResponse extends ResponseInfo<List<Position>> implements Serializable {
}
