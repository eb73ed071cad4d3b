package render;

import java.util.concurrent.CountDownLatch;

/** A pending frame; finish() releases whoever waits on done. */
public class FrameTask {
    public final CountDownLatch done = new CountDownLatch(1);

    public void finish() {
        done.countDown();
    }
}
