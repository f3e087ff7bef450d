package com.tencent.qqlive.mediaplayer.opengl;

import java.util.concurrent.Semaphore;

/**
 * A counting semaphore for the player threads' hand-overs (e.g. stop waits until the player thread
 * has released the core).
 */
public class TCSemaphore {
    private final Semaphore semaphore;

    public TCSemaphore(int permits) {
        semaphore = new Semaphore(permits);
    }

    /** Waits for a permit; an interrupt ends the wait without one. */
    public void sem_acquire() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void sem_realse() {
        semaphore.release();
    }
}
