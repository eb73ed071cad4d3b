package player;

/** An error of playback. */
public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
