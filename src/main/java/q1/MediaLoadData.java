package q1;

/** Data of one load: the type of data loaded. */
public class MediaLoadData {
    public final int dataType;

    public MediaLoadData(int dataType) {
        this.dataType = dataType;
    }
}
