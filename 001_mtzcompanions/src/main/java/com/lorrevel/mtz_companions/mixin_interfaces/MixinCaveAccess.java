/*
 * Reads and sets one boolean flag recording whether caves have been marked.
 */
package com.lorrevel.mtz_companions.mixin_interfaces;

public interface MixinCaveAccess {
    void mtz$setCavesMarked(boolean marked);

    boolean mtz$getCavesMarked();
}
