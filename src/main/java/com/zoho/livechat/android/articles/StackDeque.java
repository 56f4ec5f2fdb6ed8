/*
 * A LinkedBlockingDeque whose add, offer and put insert at the head, so poll and take return the
 * newest element first. For example, add(a) then add(b) makes poll return b.
 */
package com.zoho.livechat.android.articles;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class StackDeque<E> extends LinkedBlockingDeque<E> {
    private static final long serialVersionUID = -4854985351588039351L;


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(E e) {
        return super.offerFirst(e); // reverse order
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean offer(E e) {
        return super.offerFirst(e); // reverse order
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        // Waits up to the timeout for room at the head when the deque is full.
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }

}
