package com.alrebex.roomacceptance.model;

/**
 * 公告
 */
public class Announ {
}
