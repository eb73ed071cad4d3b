package plugin.firestore;

/** Names the app and database of a Firestore instance, with the settings it gets on first use. */
public class InstanceRequest {
    public String appName;
    /** The database id; null is the default database. */
    public String databaseURL;
    public Boolean persistenceEnabled;
    public String host;
    public Boolean sslEnabled;
    public Long cacheSizeBytes;
}
