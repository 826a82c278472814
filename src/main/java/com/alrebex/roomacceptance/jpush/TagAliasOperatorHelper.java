/*
 * Sends alias and tag requests through JPushInterface and follows each one until its result comes
 * back. handleAction records the request in pending under its sequence and then calls the matching
 * push method. The four result callbacks all lead to onResult, which either forgets the request or
 * schedules one delayed resend. pending, retried and the stored application context are shared by
 * both paths. Because requests are keyed by sequence, a new request with the same sequence
 * replaces the one still waiting.
 */
package com.alrebex.roomacceptance.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.alrebex.roomacceptance.util.Logger;

import java.util.Set;

/**
 * Sends alias and tag requests to the push service and keeps each request under its sequence
 * until the service's result arrives (PushMessageReceiver hands the results here). A request that
 * fails because the service timed out is sent again once, a minute later.
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";

    /** 增加 */
    public static final int ACTION_ADD = 1;
    /** 覆盖 */
    public static final int ACTION_SET = 2;
    /** 删除 */
    public static final int ACTION_DELETE = 3;

    /** 别名请求的序号 */
    public static final int ALIAS_SEQUENCE = 1;
    /** 标签请求的序号 */
    public static final int TAG_SEQUENCE = 2;

    /** The push service's error code for a request that timed out. */
    private static final int ERROR_TIMEOUT = 6002;
    /**
     * 60 × 1000 = 60,000 ms.
     */
    private static final long RETRY_DELAY = 60 * 1000;

    private static TagAliasOperatorHelper instance;

    /**
     * At most one request per sequence; ALIAS_SEQUENCE and TAG_SEQUENCE keep an alias request and
     * a tag request from replacing each other.
     */
    private final SparseArray<TagAliasBean> pending = new SparseArray<>();
    /**
     * Marks sequences already resent once. It is cleared on success and on final failure, so a
     * later request under that sequence may be resent again.
     */
    private final SparseArray<Boolean> retried = new SparseArray<>();
    /**
     * Tied to the main looper, so resends run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first handleAction, so a timeout reported before then is not resent.
     */
    private Context context;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * 处理设置/删除别名或标签的请求
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // A null context or bean is ignored and nothing is recorded.
        if (context == null || bean == null) {
            return;
        }
        // The application context is kept instead of the caller's, so a screen is not held by this
        // singleton or by a delayed resend.
        this.context = context.getApplicationContext();
        // Recorded before the push call so that the result, matched by sequence, can find it.
        pending.put(sequence, bean);
        if (bean.isAliasAction()) {
            switch (bean.getAction()) {
                // ADD and SET both go to setAlias.
                case ACTION_ADD:
                case ACTION_SET:
                    JPushInterface.setAlias(this.context, sequence, bean.getAlias());
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(this.context, sequence);
                    break;
                default:
                    // An unsupported action is dropped at once, so no result is awaited for it.
                    pending.remove(sequence);
                    Logger.info(TAG, "unsupported alias action: " + bean.getAction());
                    break;
            }
        } else {
            switch (bean.getAction()) {
                case ACTION_ADD:
                    JPushInterface.addTags(this.context, sequence, bean.getTags());
                    break;
                case ACTION_SET:
                    JPushInterface.setTags(this.context, sequence, bean.getTags());
                    break;
                case ACTION_DELETE:
                    // With no tags given, every tag of the device is removed.
                    if (bean.getTags() == null || bean.getTags().isEmpty()) {
                        JPushInterface.cleanTags(this.context, sequence);
                    } else {
                        JPushInterface.deleteTags(this.context, sequence, bean.getTags());
                    }
                    break;
                default:
                    pending.remove(sequence);
                    Logger.info(TAG, "unsupported tag action: " + bean.getAction());
                    break;
            }
        }
    }

    /**
     * All four result callbacks share onResult; the label is used only in the log, and the context
     * argument is not read.
     */
    public void onTagOperatorResult(Context context, JPushMessage message) {
        onResult("tags", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        onResult("check tag", message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        onResult("alias", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        onResult("mobile number", message);
    }

    private void onResult(String what, JPushMessage message) {
        if (message == null) {
            return;
        }
        final int sequence = message.getSequence();
        // May be null when the sequence was never sent through handleAction or has already been
        // cleared.
        final TagAliasBean bean = pending.get(sequence);
        // Error code 0 means success.
        if (message.getErrorCode() == 0) {
            Logger.info(TAG, what + " operation succeeded, sequence " + sequence);
            pending.remove(sequence);
            retried.remove(sequence);
            return;
        }
        Logger.info(TAG, what + " operation failed, sequence " + sequence + ", errorCode " + message.getErrorCode());
        // A resend needs a known request, a timeout code, no earlier resend and a stored context.
        // For example, a first timeout on sequence 1 sets retried[1] and resends after a minute; a
        // second timeout takes the else branch and drops both entries.
        if (bean != null && message.getErrorCode() == ERROR_TIMEOUT && retried.get(sequence) == null && context != null) {
            retried.put(sequence, Boolean.TRUE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Identity check: if a newer request replaced this one under the sequence, or
                    // the entry was removed, the stale resend is skipped. handleAction stores the
                    // same bean again.
                    if (pending.get(sequence) == bean) {
                        handleAction(context, sequence, bean);
                    }
                }
            }, RETRY_DELAY);
        } else {
            pending.remove(sequence);
            retried.remove(sequence);
        }
    }

    /**
     * 别名/标签请求：action 为操作类型，isAliasAction 为 true 时操作别名，否则操作标签
     */
    public static class TagAliasBean {
        /**
         * One of the ACTION_ constants; any other value is dropped by handleAction.
         */
        private int action;
        /**
         * Read only for tag requests; for a delete, null or empty clears every tag.
         */
        private Set<String> tags;
        /**
         * Read only for alias add and set; an alias delete needs no value.
         */
        private String alias;
        private boolean isAliasAction;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public Set<String> getTags() {
            return tags;
        }

        public void setTags(Set<String> tags) {
            this.tags = tags;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public boolean isAliasAction() {
            return isAliasAction;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "', isAliasAction=" + isAliasAction + "}";
        }
    }
}
