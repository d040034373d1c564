/*
 * Single static check of one flag bit in an int; all other bits are ignored.
 */
package com.mivorio.dev518376.app501060;

public final class BitFlags {
    public static boolean isBitSet(int value) {
        // Tests bit 3 (value 8)
        return (value & 8) != 0;
    }
}
