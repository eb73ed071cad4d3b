package stages;

/** How replace_with replaces the document; DEFAULT replaces it fully with the map. */
public enum ReplaceMode {
    DEFAULT
}
