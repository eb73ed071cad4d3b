/*
 * A value pair of project and database, compared and hashed by both fields so it can key maps.
 * toString gives the resource prefix, for example projects/p/databases/d.
 */
package model;

/** A project and a database inside it. */
public final class DatabaseId implements java.io.Serializable {
    public final String projectId;
    public final String database;

    public DatabaseId(String projectId, String database) {
        this.projectId = projectId;
        this.database = database;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseId && projectId.equals(((DatabaseId) o).projectId) && database.equals(((DatabaseId) o).database);
    }

    @Override
    public int hashCode() {
        // Hashes both fields, which keeps hashCode consistent with equals.
        return projectId.hashCode() * 31 + database.hashCode();
    }

    @Override
    public String toString() {
        return "projects/" + projectId + "/databases/" + database;
    }
}
