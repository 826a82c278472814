package com.alrebex.roomacceptance.factory;

/**
 * ThreadPools 的另一个名字，成员都在 ThreadPools。
 */
public class TaskExecutor extends ThreadPools {
}
