/*
 * A LinkedBlockingQueue whose offer accepts new elements only while fewer than five are held;
 * after that it drops each offered element but still returns true.
 */
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;

class BoundedBlockingQueue<E> extends LinkedBlockingQueue<E> {
    private static final int MAX_SIZE = 5;

    public BoundedBlockingQueue() {
        super();
    }

    public BoundedBlockingQueue(int capacity) {
        super(capacity);
    }

    public BoundedBlockingQueue(Collection<? extends E> c) {
        super(c);
    }

    @Override
    public boolean offer(E obj) {
        // Applies on top of any capacity given to the constructor: whichever limit is smaller
        // decides when elements stop being stored.
        return (this.size() < MAX_SIZE) ? super.offer(obj) : true;
    }
}
