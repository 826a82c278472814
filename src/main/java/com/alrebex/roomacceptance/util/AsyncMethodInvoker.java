/*
 * Runs no-argument methods by name, one at a time, on a single background thread. enqueue appends
 * a method name and target to a list under that list's lock. The runnable started in the
 * constructor polls the list forever, invoking the head entry and only then removing it, so calls
 * run in enqueue order and never overlap. getInstance creates one shared instance on first use.
 */
package com.alrebex.roomacceptance.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncMethodInvoker {
    /**
     * The head is read under the lock but invoked outside it, so enqueue is not blocked while a
     * call runs. An empty list means a 100 ms sleep before polling again.
     */
    private Runnable queueRunner = new Runnable() {
        @Override
        public void run() {
            while (true) {
                KeyValue keyValue = null;
                if (queue != null) {
                    synchronized (queue) {
                        if (queue.size() > 0) {
                            keyValue = queue.get(0);
                        }
                    }
                }
                if (keyValue != null) {
                    invokeMethod(keyValue.key, keyValue.value);
                    // Removal comes after the call, so the entry stays at index 0 while it runs.
                    // This thread is the list's only remover, so index 0 is still that entry.
                    synchronized (queue) {
                        queue.remove(0);
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public static AsyncMethodInvoker instance;
    private ExecutorService executor;
    private ArrayList<KeyValue> queue;

    public AsyncMethodInvoker() {
        executor = Executors.newSingleThreadExecutor();
        queue = new ArrayList<>();

        executor.execute(queueRunner);
    }

    public static AsyncMethodInvoker getInstance() {
        if (instance == null) {
            instance = new AsyncMethodInvoker();
        }

        return instance;
    }

    public void enqueue(String methodName, Object obj) {
        KeyValue keyValue =new KeyValue();
        keyValue.key = methodName;
        keyValue.value = obj;

        synchronized (queue) {
            queue.add(keyValue);
        }
    }

    /**
     * Looks up a public no-argument method first, which includes inherited ones, then a
     * no-argument method of any visibility declared on the object's class. If neither exists,
     * nothing happens. An exception thrown by the method arrives wrapped in
     * InvocationTargetException and is only printed.
     */
    public void invokeMethod(String methodName, Object obj) {
        Method method = null;
        try {
            method = obj.getClass().getMethod(methodName);
        } catch (NoSuchMethodException e) {
            try {
                method =obj.getClass().getDeclaredMethod(methodName);
            } catch (NoSuchMethodException e1) {

            }
        }

        if (method != null) {
            try {
                method.setAccessible(true);
                method.invoke(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
