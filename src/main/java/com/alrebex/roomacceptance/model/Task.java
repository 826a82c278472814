/*
 * Mutable holder of a project name, a state flag and two timestamps.
 */
package com.alrebex.roomacceptance.model;

import java.util.Date;

public class Task {
    public String projectName;
    public boolean state;
    public Date lastCommit;
    public Date lastSave;
}
