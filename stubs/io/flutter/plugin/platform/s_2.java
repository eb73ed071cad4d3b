package io.flutter.plugin.platform;

/** Stand-in for the Flutter engine's platform-view object: d(flag) sets its flag. */
public class s_2 {
    public boolean flag = true;

    public void d(boolean flag) {
        this.flag = flag;
    }
}
