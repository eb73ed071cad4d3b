package fragment;

/** The activity that hosts the app's fragments. */
public class HostActivity extends activity.BaseActivity {
}
