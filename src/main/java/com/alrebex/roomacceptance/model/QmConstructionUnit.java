package com.alrebex.roomacceptance.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The quality sync's construction units: the rows ConstructionUnitInfo maps, in its table, where
 * the quality check lists read them.
 */
@DatabaseTable(tableName = "hd_rc__ZL_CONSTRUCTION_UNIT_INFO")
public class QmConstructionUnit extends ConstructionUnitInfo {

    private static final long serialVersionUID = 1L;

}
