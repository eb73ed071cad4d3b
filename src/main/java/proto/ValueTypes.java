/*
 * Maps a value-type case number to a readable name for error text by indexing a fixed table, with
 * a fallback label for numbers outside it.
 */
package proto;

/** Readable names of ProtoValue.valueTypeCase() values, for error text. */
public final class ValueTypes {
    private static final String[] NAMES = {"VALUETYPE_NOT_SET", "NULL_VALUE", "BOOLEAN_VALUE", "INTEGER_VALUE",
        "DOUBLE_VALUE", "TIMESTAMP_VALUE", "STRING_VALUE", "BYTES_VALUE", "REFERENCE_VALUE", "GEO_POINT_VALUE",
        "ARRAY_VALUE", "MAP_VALUE", "FIELD_REFERENCE_VALUE", "FUNCTION_VALUE", "PIPELINE_VALUE"};

    private ValueTypes() {}

    public static String nameOf(int valueTypeCase) {
        // The table index equals the case: 6 gives STRING_VALUE, while 15 or -1 give UNKNOWN(15)
        // or UNKNOWN(-1).
        return valueTypeCase >= 0 && valueTypeCase < NAMES.length ? NAMES[valueTypeCase] : "UNKNOWN(" + valueTypeCase + ")";
    }
}
