package com.google.android.gms.common.api;

/** Connection callbacks of an API client. */
public interface f_2 {
}
