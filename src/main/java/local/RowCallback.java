package local;

import android.database.Cursor;

/** Tag 1: sets flag[0] when the data_migrations row is the pending BUILD_OVERLAYS migration. */
public final class RowCallback {
    private final Boolean[] flag;
    private final int tag;

    public RowCallback(Boolean[] flag, int tag) {
        this.flag = flag;
        this.tag = tag;
    }

    public void accept(Cursor row) {
        if (tag == 1 && "BUILD_OVERLAYS".equals(row.getString(0))) {
            flag[0] = Boolean.TRUE;
        }
    }
}
