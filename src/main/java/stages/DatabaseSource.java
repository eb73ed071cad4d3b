package stages;

import java.util.List;

/** Source stage: every document of the database. The name is the stage name ("database"). */
public final class DatabaseSource extends Stage {
    public DatabaseSource(String name, StageOptions options) {
        super(name, List.of(), options);
    }
}
