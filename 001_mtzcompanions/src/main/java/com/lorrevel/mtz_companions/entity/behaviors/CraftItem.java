/*
 * Crafts the recipe stored in the CRAFTING_TARGET memory as one instant action. m_6114_ loads the
 * recipe and ingredient list into fields and requires each ingredient to be found in the
 * inventory. When m_8004_(2, 2) is false, it also requires the first known crafting table to still
 * be the f_50091_ block and in range. Either way, the startDelay countdown must pass first. start
 * consumes one of each ingredient and adds the recipe result to the inventory, passing any
 * leftover to m_19983_. stop resets the fields and clears CRAFTING_TARGET so the same request is
 * not crafted again.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;

import org.slf4j.Logger;

@ParametersAreNonnullByDefault
public class CraftItem<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {

	private static final Logger log = LogUtils.getLogger();
	
	private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
			Pair.of(MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get(), MemoryStatus.REGISTERED),
			Pair.of(MemoryModuleTypes.CRAFTING_TARGET.get(), MemoryStatus.VALUE_PRESENT)
	);
	
	protected Recipe<?> recipeToCraft = null;
	protected List<Item> ingredientsNeeded = null;
	protected boolean usesCraftingTable = true;
	
	/**
	 * Number of checks to wait before crafting something other than the previous target. Each
	 * check that reaches checkStartDelay while it is non-zero decrements it and fails, so from 20
	 * the first 20 such checks fail and the 21st passes.
	 */
	protected int startDelay = 20;
	
	@Override
	protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
		return MEMORY_REQUIREMENTS;
	}
	
	@Override
	protected boolean m_6114_(ServerLevel level, E entity) {
		// The pair is read without a null check, relying on the VALUE_PRESENT requirement for
		// CRAFTING_TARGET.
		Pair<Recipe<?>, List<Item>> craftingTarget = BrainUtils.getMemory(entity, MemoryModuleTypes.CRAFTING_TARGET.get());
		recipeToCraft = craftingTarget.getFirst();
		ingredientsNeeded = craftingTarget.getSecond();
		
		for(Item item : ingredientsNeeded) {
			ItemStack stack = entity.m_150109_().findFirstItemSlot(item);
			if(stack == null) return false;
		}
		
		Item lastCrafted = BrainUtils.getMemory(entity, MemoryModuleTypes.PREVIOUS_CRAFTING_TARGET.get());
		
		if(recipeToCraft.m_8004_(2, 2)) {
			usesCraftingTable = false;
			return checkStartDelay(level, lastCrafted);
		} else {
			List<BlockPos> craftingTables;
			synchronized(MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
				craftingTables = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get());
			}
			if(craftingTables == null || craftingTables.isEmpty()) return false;
			
			// Only the first entry is tested. If that position no longer holds f_50091_ or is out
			// of range, the behaviour does not start, even when later entries would qualify.
			BlockPos closestTable = craftingTables.get(0);
			if(!entity.m_9236_().m_8055_(closestTable).m_60713_(Blocks.f_50091_)) return false;
			
			return checkStartDelay(level, lastCrafted) && entity.isBlockInRange(closestTable);
		}
		
	}
	
	@Override
	protected void start(E entity) {
		CompanionContainer inventory = entity.m_150109_();
		// Takes one of each listed ingredient; a missing one aborts and puts back the ingredients
		// already taken.
		List<ItemStack> taken = new ObjectArrayList<>();
		for(Item item : ingredientsNeeded) {
			ItemStack stack = inventory.findFirstItemSlot(item);
			if(stack == null) {
				log.error("SetCraftingTarget: could not find {} in inventory", item);
				for(ItemStack takenStack : taken) {
					takenStack.m_41769_(1);
				}
				return;
			}
			
			stack.m_41774_(1);
			taken.add(stack);
		}
		
		// Only table recipes trigger m_6674_; a recipe that passes m_8004_(2, 2) is crafted
		// without it.
		if(usesCraftingTable) {
			entity.m_6674_(InteractionHand.MAIN_HAND);
		}
		
		ItemStack unableToAdd = inventory.addItem(recipeToCraft.m_8043_(entity.m_9236_().m_9598_()).m_41777_());
		if(!unableToAdd.m_41619_()) {
			entity.m_19983_(unableToAdd);
		}
		
		
	}
	
	@Override
	protected void stop(E entity) {
		// Restores per-run defaults, including the 20-check delay, so the next crafting request
		// waits from the start again.
		usesCraftingTable = true;
		recipeToCraft = null;
		ingredientsNeeded = null;
		startDelay = 20;
		BrainUtils.clearMemory(entity, MemoryModuleTypes.CRAFTING_TARGET.get());
	}
	
	/**
	 * Passes at once when the countdown is spent, or when the item about to be crafted equals
	 * PREVIOUS_CRAFTING_TARGET, so repeating the last craft skips the wait.
	 */
	private boolean checkStartDelay(ServerLevel level, Item lastCrafted) {
		Item toCraft = recipeToCraft.m_8043_(level.m_9598_()).m_41720_();
		if(startDelay == 0 || toCraft == lastCrafted) return true;
		else {
			--startDelay;
			return false;
		}
	}
}
