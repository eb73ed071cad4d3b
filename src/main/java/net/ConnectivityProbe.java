package net;

import android.content.Context;

/** Sends the active network's capabilities to the Dart side when asked. */
public class ConnectivityProbe {
    public final channel.EventOutput sink;
    public final Services context;

    public ConnectivityProbe(Context context, channel.EventOutput sink) {
        this.sink = sink;
        this.context = new Services();
        this.context.service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The system service the probe reads. */
    public static final class Services {
        public Object service;
    }
}
