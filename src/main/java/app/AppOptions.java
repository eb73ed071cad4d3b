/*
 * Immutable holder of an app's project id, application id and API key, fixed at construction and
 * not checked for null.
 */
package app;

/** The options an app was initialized with. */
public final class AppOptions {
    public final String projectId;
    public final String applicationId;
    public final String apiKey;

    public AppOptions(String projectId, String applicationId, String apiKey) {
        this.projectId = projectId;
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }
}
