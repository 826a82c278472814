package com.alrebex.roomacceptance.ui;

/**
 * Same screen as SurveySelectMaterialActivity with no overrides.
 */
public class SurveySelectMaterialActivityPad extends SurveySelectMaterialActivity {

}
