package com.alrebex.roomacceptance.util;

/**
 * Logger 的另一个名字，成员都在 Logger。
 */
public class LogUtils extends Logger {
}
