/*
 * Item or tag plus a count, summed into the wanted-items memory.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.lorrevel.mtz_companions.core.ItemOrTag;

public class WantedItemMemoryDecision {
    public ItemOrTag item;
    public int amount;
}
