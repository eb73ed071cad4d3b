package com.google.android.gms.common.api;

/** The connection-failed listener of an API client. */
public interface g_2 {
}
