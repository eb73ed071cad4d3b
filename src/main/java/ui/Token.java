package ui;

/** An opaque token; it only selects a constructor overload. */
public final class Token {
}
