package com.alrebex.roomacceptance.adapter;

import com.alrebex.roomacceptance.model.Task;

import java.util.List;

/**
 * The task list of NotificationTaskAdapter under the name the notification screen uses.
 */
public class NotificationAdapter extends NotificationTaskAdapter {

    public NotificationAdapter(List<Task> items) {
        super(items);
    }
}
