package com.google.android.gms.common.api.internal;

/** One callback object serving as both connection callbacks and connection-failed listener. */
public class q_2 implements com.google.android.gms.common.api.f_2, com.google.android.gms.common.api.g_2 {
}
