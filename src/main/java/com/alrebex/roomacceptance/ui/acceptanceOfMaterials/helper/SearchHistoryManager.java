/*
 * Keeps a most-recent-first list of up to ten search terms in shared preferences under one key,
 * through a lazily created singleton. addHistory reads the stored list, reorders or trims it,
 * writes it back and reads it again for its result.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper;

import android.content.Context;

import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索记录管理
 */

public class SearchHistoryManager {

    public static final String HISTORY_KEY = "historyKey";

    public static SearchHistoryManager instance;

    private Context context;

    public static final int MAX_SIZE = 10;


    /**
     * Double-checked creation; the first caller's context is kept, and any context passed later is
     * ignored.
     */
    public static SearchHistoryManager getInstance(Context context){
        if (instance == null) {
            synchronized (SearchHistoryManager.class){
                if (instance == null) {
                    instance = new SearchHistoryManager(context);
                }
            }
        }
        return instance;
    }
    private SearchHistoryManager(Context context) {
    	this.context = context;
    }

    public LinkedList<String> getHistory() {
        // The stored object is cast to LinkedList; when nothing is stored, a new empty list is
        // returned and nothing is written.
        LinkedList<String> history = (LinkedList<String>) SharedPrefsUtils.getObject(context, HISTORY_KEY);
        if (history == null) {
            return new LinkedList<>();
        }
        return history;
    }

    /**
     * Empty input changes nothing but still returns the stored list. A known term moves to the
     * front; a new term goes in front, and at ten entries the last, oldest one is dropped first,
     * so adding to a full list keeps ten.
     */
    public List<String> addHistory(String value) {
        LinkedList<String> history = getHistory();
        if (!StringUtils.isEmpty(value)) {
            if (history.contains(value)) {
                history.remove(value);
                history.addFirst(value);
            } else {
                if (history.size() < MAX_SIZE) {
                    history.addFirst(value);
                } else {
                    history.removeLast();
                    history.addFirst(value);
                }
            }
            SharedPrefsUtils.remove2(context, HISTORY_KEY);
            SharedPrefsUtils.putValue(context, HISTORY_KEY, history);
        }
        return getHistory();
    }
}
