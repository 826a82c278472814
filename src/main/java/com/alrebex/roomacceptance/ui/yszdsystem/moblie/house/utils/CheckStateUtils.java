/*
 * Static helpers that select or clear rooms at floor, unit or building level. Each one sets every
 * affected room's check flag and adjusts the isCheckCount counters on the enclosing objects. The
 * toggles clear everything when the level has any selected room. They select everything only when
 * that level's count is zero. Selecting all takes unCheckCount as the new selected count. The
 * parent counter is changed by the same amount, so counts and flags move together.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils;

import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;

import java.util.List;

public class CheckStateUtils {

    // ==================== 楼层选择 ====================

    /**
     * 切换楼层全选/全不选
     */
    public static void toggleFloorCheck(Floor floor, UnitsBean unit) {
        // The floor's counter, not the room flags, decides the branch. A floor with 1 or more
        // selected rooms is cleared; only a floor with 0 selected rooms becomes fully selected.
        int isCheckCount = floor.getIsCheckCount();
        List<RoomsBean> roomsBeans = floor.getRoomsBeans();

        if (isCheckCount > 0) {
            // 取消全选
            for (RoomsBean room : roomsBeans) {
                room.setCheck(false);
            }
            // The unit total is reduced before the floor count is zeroed. Example: unit 7, floor 3
            // gives unit 4 and floor 0. Zeroing first would subtract nothing.
            unit.setIsCheckCount(unit.getIsCheckCount() - floor.getIsCheckCount());
            floor.setIsCheckCount(0);
        } else {
            // 全选
            for (RoomsBean room : roomsBeans) {
                // Rooms already checked stay checked; this branch runs only when the floor counter
                // is 0.
                room.setCheck(true);
            }
            // The floor's count was 0, so the unit gains the floor's full unCheckCount. Example:
            // unit 4 with a floor whose unCheckCount is 5 gives unit 9 and floor 5.
            unit.setIsCheckCount(unit.getIsCheckCount() + floor.getUnCheckCount());
            floor.setIsCheckCount(floor.getUnCheckCount());
        }
    }

    // ==================== 房间选择 ====================

    /**
     * 切换单个房间选择状态
     */
    public static void toggleRoomCheck(Floor floor, int position, UnitsBean unit) {
        // A position at or past the end is ignored with no change. A negative position passes the
        // size check and makes get throw.
        List<RoomsBean> roomsBeans = floor.getRoomsBeans();
        if (roomsBeans.size() > position) {
            RoomsBean room = roomsBeans.get(position);
            room.setCheck(!room.isCheck());

            // The flag is read after flipping, so a newly checked room adds 1 and a newly cleared
            // one subtracts 1 on both floor and unit. No building counter is touched here.
            if (room.isCheck()) {
                floor.setIsCheckCount(floor.getIsCheckCount() + 1);
                unit.setIsCheckCount(unit.getIsCheckCount() + 1);
            } else {
                floor.setIsCheckCount(floor.getIsCheckCount() - 1);
                unit.setIsCheckCount(unit.getIsCheckCount() - 1);
            }
        }
    }

    // ==================== 座栋选择 ====================

    /**
     * 切换座栋全选/全不选
     */
    public static void toggleMansionCheck(MansionsBean mansion) {
        // The same any-selected-means-clear rule as the floor toggle, applied to the whole
        // building through every unit, floor and room.
        int isCheckCount = mansion.getIsCheckCount();
        List<UnitsBean> units = mansion.getUnits();

        if (isCheckCount > 0) {
            // 取消全选
            for (UnitsBean unit : units) {
                // Counters are zeroed directly instead of subtracted, so every unit and floor ends
                // at 0 whatever it held before.
                unit.setIsCheckCount(0);
                for (Floor floor : unit.getFloors()) {
                    floor.setIsCheckCount(0);
                    for (RoomsBean room : floor.getRoomsBeans()) {
                        room.setCheck(false);
                    }
                }
            }
            mansion.setIsCheckCount(0);
        } else {
            // 全选
            for (UnitsBean unit : units) {
                // Each unit and floor count is set to its own unCheckCount, not added to the old
                // value.
                unit.setIsCheckCount(unit.getUnCheckCount());
                for (Floor floor : unit.getFloors()) {
                    floor.setIsCheckCount(floor.getUnCheckCount());
                    for (RoomsBean room : floor.getRoomsBeans()) {
                        room.setCheck(true);
                    }
                }
            }
            // The building total comes from the building's own unCheckCount, not from a sum of the
            // unit counts set above.
            mansion.setIsCheckCount(mansion.getUnCheckCount());
        }
    }

    // ==================== 单元选择 ====================

    /**
     * 切换单元全选/全不选
     */
    public static void toggleUnitCheck(MansionsBean mansion, int unitPosition) {
        // A unitPosition at or past the end leaves everything unchanged; a negative one makes get
        // throw.
        List<UnitsBean> units = mansion.getUnits();
        if (units.size() > unitPosition) {
            UnitsBean unit = units.get(unitPosition);
            int isCheckCount = unit.getIsCheckCount();

            if (isCheckCount > 0) {
                // 取消全选
                for (Floor floor : unit.getFloors()) {
                    floor.setIsCheckCount(0);
                    for (RoomsBean room : floor.getRoomsBeans()) {
                        room.setCheck(false);
                    }
                }
                // The building total is reduced by the unit's count before that count is zeroed.
                // Example: building 10, unit 4 gives building 6 and unit 0.
                mansion.setIsCheckCount(mansion.getIsCheckCount() - unit.getIsCheckCount());
                unit.setIsCheckCount(0);
            } else {
                // 全选
                for (Floor floor : unit.getFloors()) {
                    floor.setIsCheckCount(floor.getUnCheckCount());
                    for (RoomsBean room : floor.getRoomsBeans()) {
                        room.setCheck(true);
                    }
                }
                // The building gains the unit's full unCheckCount, because this branch runs only
                // when the unit count is 0.
                mansion.setIsCheckCount(mansion.getIsCheckCount() + unit.getUnCheckCount());
                unit.setIsCheckCount(unit.getUnCheckCount());
            }
        }
    }

    /**
     * 设置单元选中状态
     */
    public static void setUnitCheck(UnitsBean unit, boolean isChecked) {
        // Sets an explicit state instead of toggling and never touches a building counter, so a
        // caller holding the building must adjust its isCheckCount itself.
        if (isChecked) {
            unit.setIsCheckCount(unit.getUnCheckCount());
            for (Floor floor : unit.getFloors()) {
                floor.setIsCheckCount(floor.getUnCheckCount());
                for (RoomsBean room : floor.getRoomsBeans()) {
                    room.setCheck(true);
                }
            }
        } else {
            unit.setIsCheckCount(0);
            for (Floor floor : unit.getFloors()) {
                floor.setIsCheckCount(0);
                for (RoomsBean room : floor.getRoomsBeans()) {
                    room.setCheck(false);
                }
            }
        }
    }
}
