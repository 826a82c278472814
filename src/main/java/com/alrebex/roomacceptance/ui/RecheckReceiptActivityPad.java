/*
 * Pad entry point that inherits RecheckReceiptActivity without overriding anything.
 */
package com.alrebex.roomacceptance.ui;

public class RecheckReceiptActivityPad extends RecheckReceiptActivity {
}
