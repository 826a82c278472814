package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

/**
 * Room counts of the household acceptance records over a date range: rooms in progress, rooms
 * passed, and their sum in all, as the per-unit counts are kept.
 */
public class FhysInventoryCount {
    private int all;
    private int checkingCount;
    private int completedCount;

    public int getAll() {
        return all;
    }

    public int getCheckingCount() {
        return checkingCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }
}
