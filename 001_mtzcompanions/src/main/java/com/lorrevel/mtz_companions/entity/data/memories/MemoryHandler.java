/*
 * Strategies that write a parsed value into a brain owner's memory, taking the owner, the memory
 * type and the input value. The default stores the value as is; the wanted-items handler adds the
 * requested amount to a per-item count.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtzcharacterengine.MtzBrainOwner;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.apache.logging.log4j.util.TriConsumer;

@FunctionalInterface
public interface MemoryHandler<IN, M> extends TriConsumer<MtzBrainOwner<?>, MemoryModuleType<M>, IN> {
    MemoryHandler<Object, Object> DEFAULT_HANDLER = (e, memory, value) -> {
        BrainUtils.setMemory(e, memory, value);
    };
    MemoryHandler<WantedItemMemoryDecision, Map<ItemOrTag, Integer>> WANTED_ITEM_HANDLER = (e, wantedItemsMemory, decision) -> {
        // Copy into a mutable map before merging
        var wantedItems = new HashMap<>(BrainUtils.memoryOrDefault(e, wantedItemsMemory, HashMap::new));
        // Summing makes repeated decisions accumulate: a stored 2 plus an amount of 3 for the same
        // item becomes 5, and a new item starts at its amount.
        wantedItems.merge(decision.item, decision.amount, Integer::sum);

        BrainUtils.setMemory(e, wantedItemsMemory, wantedItems);
    };
}
