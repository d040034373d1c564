/*
 * Contract to read and store CacheEntry values keyed by int position.
 */
package com.mivorio.dev518376.app501060;

public interface ItemStore {
    public CacheEntry getItem(int position);

    public void putItem(int position, CacheEntry entry);
}
