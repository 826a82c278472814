/*
 * Reuses NewVisaEntrustActivity unchanged under its own activity class.
 */
package com.alrebex.roomacceptance.ui;

public class PadVisaEntrustActivity extends NewVisaEntrustActivity {
}
