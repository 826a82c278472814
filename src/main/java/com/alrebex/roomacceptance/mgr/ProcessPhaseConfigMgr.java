package com.alrebex.roomacceptance.mgr;

/**
 * The construction process phase configuration (IPConstructProcessInfo) under the name some
 * callers use; it is IPConstructProcessMgr2, whose shared instance getInstance returns.
 */
public class ProcessPhaseConfigMgr extends IPConstructProcessMgr2 {
}
