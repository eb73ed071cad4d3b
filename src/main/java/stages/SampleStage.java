package stages;

import java.util.List;
import java.util.Locale;
import proto.ProtoValue;

/** Random sample: a percentage (Double) or a number of documents (Int), by mode. */
public final class SampleStage extends Stage {
    public final Number size;
    public final SampleMode mode;

    public SampleStage(Number size, SampleMode mode) {
        super("sample", List.of(size instanceof Double ? new ProtoValue(ProtoValue.DOUBLE, size)
                : new ProtoValue(ProtoValue.INTEGER, size.longValue()),
            model.Values.stringValue(mode.name().toLowerCase(Locale.ROOT))), StageOptions.DEFAULT);
        this.size = size;
        this.mode = mode;
    }
}
