package media.source;

import java.util.Objects;

/** Identifies a media item or period by its uid; equal uids are equal ids. */
public class MediaId {
    public final Object uid;

    public MediaId(Object uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaId && Objects.equals(((MediaId) o).uid, uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }
}
