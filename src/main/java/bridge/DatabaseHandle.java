/*
 * Builds resource names from a database id: project p and database d give projects/p/databases/d.
 */
package bridge;

/** A database id that renders resource names: projects/{p}/databases/{d}[/documents/{path}]. */
public final class DatabaseHandle {
    public final model.DatabaseId databaseId;

    public DatabaseHandle(model.DatabaseId databaseId) {
        this.databaseId = databaseId;
    }

    public String databaseName() {
        return "projects/" + databaseId.projectId + "/databases/" + databaseId.database;
    }

    /**
     * Appends the path unchanged, so rooms/r1 gives projects/p/databases/d/documents/rooms/r1.
     */
    public String resourceName(String path) {
        return databaseName() + "/documents/" + path;
    }
}
