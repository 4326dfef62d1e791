/*
 * Accessor mixin exposing LootTable's pools list: cast a LootTable to this interface and call
 * getPools.
 */
package com.lorrevel.mtz_companions.mixins;

import java.util.List;

import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LootTable.class)
public interface MixinLootTable {
	@Accessor
	public abstract List<LootPool> getPools();
}
