package com.alrebex.roomacceptance.ui;

/**
 * Same screen as SurveySelectMateriAttActivity, started when C.FLAG_ENABLED is false.
 */
public class SurveySelectMateriAttActivityPad extends SurveySelectMateriAttActivity {

}
