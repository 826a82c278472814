package com.garnodex.android.oss.d;

import com.garnodex.android.oss.a.OssObject;

import java.util.concurrent.Callable;

/**
 * A single task of a batch, holding its key and object
 * 批量任务中的单个任务
 */

public abstract class BaseTask<T extends OssObject> implements Callable<Boolean> {
    /**
     * The batch map key under which results are recorded.
     */
    protected String key;
    protected T ossObject;

    public BaseTask(String key, T object) {
        this.ossObject = object;
        this.key =key;
    }

}
