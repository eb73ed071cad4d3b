package player;

/** Receiver of player messages (codec.CodecRenderer is one). */
public interface MessageTarget {
    void handle(int type, Object content) throws PlayerException;
}
