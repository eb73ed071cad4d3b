package com.google.protobuf;

/** Player listener event selected by tag: 27 = player released, 19 = the playing thread's event. */
public class k2_2 implements media.util.ListenerEvent {
    public final int tag;

    public k2_2(int tag) {
        this.tag = tag;
    }

    @Override
    public void invoke(Object listener) {
        switch (tag) {
            case 27 -> ((e1.AnalyticsListener) listener).onPlayerReleased();
            case 19 -> ((e1.AnalyticsListener) listener).onInternalEvent();
            default -> throw new IllegalArgumentException("Unknown event " + tag);
        }
    }
}
