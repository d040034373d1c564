package com.mivorio.dev518376.app501060;

/**
 * An entry of an ItemStore.
 */
public class CacheEntry {
}
