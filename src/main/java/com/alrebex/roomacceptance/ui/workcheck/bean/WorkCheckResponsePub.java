package com.alrebex.roomacceptance.ui.workcheck.bean;

import java.io.Serializable;

/**
 * The filter conditions of a work-check list query; C turns its fields into the request's
 * "param" by name.
 */
public class WorkCheckResponsePub implements Serializable {
}
