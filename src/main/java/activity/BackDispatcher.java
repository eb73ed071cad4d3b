package activity;

/** Dispatches back presses to the activity it is attached to (null when detached). */
public class BackDispatcher {
    public BaseActivity host;
}
