/*
 * Pools reusable elements by int position in one of two layouts. In the dense layout the position
 * is the array index; in the sparse layout position modulo the array length picks a slot, and
 * positions records which position owns it. Subclasses supply array creation, element creation and
 * a recycle hook. ensureCapacity chooses the layout and grows the arrays, while get hands out the
 * element for a position and allocates a default dense array on first use.
 */
package com.mivorio.dev518376.app501060;

import java.util.Arrays;

public abstract class SparsePool<E> {
    private int size;

    private int chunkSize;

    private int capacity;

    /**
     * Owner position for each slot, with -1 for an empty slot; null in the dense layout.
     */
    private int[] positions;

    private E[] elements;

    protected SparsePool(int chunkSize, int capacity) {
        this.chunkSize = chunkSize;
        this.capacity = capacity;
    }

    public final void ensureCapacity(int cap, int siz) {
        if (elements != null && cap > elements.length) {
            // Rounds up to the next whole chunk past cap: with chunkSize 10, cap 25 gives 30 and
            // cap 30 gives 40.
            int sz = chunkSize * ((cap / chunkSize) + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }
                E[] grownElements = newArray(sz);
                int[] grownPositions = new int[sz];
                Arrays.fill(grownPositions, -1);
                for (int i = 0; i < positions.length; i++) {
                    int pos = positions[i];
                    if (pos != -1) {
                        // Move to the calculated index
                        int idx = pos % sz;
                        grownElements[idx] = elements[i];
                        grownPositions[idx] = pos;
                    } else {
                        // Recycle the value, we have grown past it
                        E element = elements[i];
                        if (element != null) {
                            recycle(element);
                        }
                    }
                }
                elements = grownElements;
                positions = grownPositions;
            } else if (elements != null) {
                E[] grownElements = newArray(sz);
                System.arraycopy(elements, 0, grownElements, 0, elements.length);
                elements = grownElements;
            }
        }
        if (elements == null) {
            // Dense when the requested size fits; otherwise sparse with at least chunkSize slots,
            // all marked empty.
            if (siz <= Math.max(cap, capacity)) {
                elements = newArray(Math.max(siz, cap));
                positions = null;
            } else {
                int sz = Math.max(cap, chunkSize);
                elements = newArray(sz);
                positions = new int[sz];
                Arrays.fill(positions, -1);
            }
        }
        size = siz;

    }

    protected abstract E[] newArray(int capacity);

    protected abstract E create();

    protected abstract void recycle(E value);

    public final E get(int position) {
        // cap equals the current length, so this call never grows the arrays; it only allocates on
        // first use, and while size is still 0 that is a dense array of chunkSize.
        ensureCapacity(elements != null ? elements.length : chunkSize, size);
        if (elements != null) {
            if (elements.length >= size) {
                if (elements[position] == null) {
                    elements[position] = create();
                }
                return elements[position];
            } else {
                int idx = position % elements.length;
                if (elements[idx] != null) {
                    // A slot held by another position, or any slot when positions is null, has its
                    // element recycled and then handed out again for this position.
                    if (positions == null || positions[idx] != position) {
                        // Recycle existing data for the position
                        recycle(elements[idx]);
                    }
                } else {
                    // Create new data for the index position
                    elements[idx] = create();
                }

                if (positions != null) {
                    positions[idx] = position;
                }
                return elements[idx];
            }

        }
        return null;
    }
}
