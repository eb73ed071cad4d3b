package w0;

/** A player error. */
public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
