/*
 * MaterialEvent for contract items, adding codes for a loaded or failed item list and for an item
 * added, updated or removed.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import com.alrebex.roomacceptance.model.Contract;

public class ContractEvent extends MaterialEvent<Contract.DataBean.ItemsBean> {

    public static final int CODE_ITEMS_LOADED = 100;

    public static final int CODE_ITEMS_FAILED = -10010;

    public static final int CODE_ITEM_ADDED = 101;

    public static final int CODE_ITEM_UPDATED = 102;

    public static final int CODE_ITEM_REMOVED = 103;
}
