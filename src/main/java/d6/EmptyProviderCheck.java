package d6;

/** A check that a provider yields nothing; the object is the lock of that check. */
public class EmptyProviderCheck {
}
