package com.alrebex.roomacceptance.constants;

/**
 * <p/>
 * 全局常量。The constants, addresses and request builders are those of C, under the name the
 * newer screens use; nothing is added here, so every path is written once (in C).
 */
public class AppConstants extends C {
}
