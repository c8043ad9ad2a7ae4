package com.dradenor.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Observers in the order added; iteration walks a copy, so observers may change the list.
 */
public class ObserverList<E> implements Iterable<E> {
    private final List<E> mObservers = new ArrayList<>();

    public boolean addObserver(E obs) {
        if (obs == null || mObservers.contains(obs)) {
            return false;
        }
        return mObservers.add(obs);
    }

    public void clear() {
        mObservers.clear();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(mObservers).iterator();
    }
}
