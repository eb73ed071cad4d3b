package events;

/** One link of a callback chain: fire() runs this link's action; next is the following link. */
public class Chain {
    public final Runnable action;
    public Object next;

    public Chain(Runnable action, Chain next) {
        this.action = action;
        this.next = next;
    }

    public void fire() {
        action.run();
    }
}
