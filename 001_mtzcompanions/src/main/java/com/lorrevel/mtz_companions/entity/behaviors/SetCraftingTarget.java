/*
 * Picks one wanted item the companion can craft and records it as its crafting target. m_6114_
 * expands the wanted items, with tags turned into their member items, drops excluded items and
 * those the inventory cannot fit, and takes the first one that has a usable recipe. It also notes
 * a nearby known crafting table when the recipe fails the 2-by-2 check. start writes the recipe
 * and its ingredients to CRAFTING_TARGET and points the walk and look memories at that table, or
 * requests placing a table item when no table was found. stop stores the result item as
 * PREVIOUS_CRAFTING_TARGET and clears the three fields, which carry state from one successful
 * m_6114_ to its start and stop.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@ParametersAreNonnullByDefault
public class SetCraftingTarget<E extends ServerCompanionEntity> extends ExtendedBehaviour<E> {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Each entry is only REGISTERED, so the behaviour can start whether or not these memories hold
     * values.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.CRAFTING_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.PREVIOUS_CRAFTING_TARGET.get(), MemoryStatus.REGISTERED));

    
    /**
     * Set by m_6114_ only when a table is needed and the first known one is close enough; start
     * reads null on a non-2-by-2 recipe as a request to place a table.
     */
    protected BlockPos craftingTable = null;
    protected Recipe<?> recipeToCraft = null;
    /**
     * One item per ingredient of the recipe, in recipe order, duplicates kept.
     */
    protected List<Item> ingredientsNeeded = null;
    
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }
    
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        final Collection<ItemOrTag> wantedItemOrTags = entity.getWantedItems().keySet();
        final CompanionContainer inventory = entity.m_150109_();
        
        // A tag key adds every item in that Forge tag, so a tag of three items yields three
        // candidates; their order here decides which item is tried first.
        final Collection<Item> wantedItems = wantedItemOrTags.stream()
            .flatMap(itemOrTag -> (itemOrTag.isTag())
                ? ForgeRegistries.ITEMS.tags().getTag(itemOrTag.getTag()).stream()
                : Stream.of(itemOrTag.getItem()))
            .filter(candidate -> !MtzItemConstants.CRAFTING_EXCLUSIONS.contains(candidate))
            .filter(candidate -> inventory.canFitItemStack(candidate.m_7968_()))
            .toList();
        
        // Returns on the first candidate that passes every check, so later wanted items are only
        // tried when earlier ones fail.
        for (Item item : wantedItems) {
            // Skip crafting tables while some already lie on the ground nearby
            if (item == Items.f_41960_ && !level.m_6443_(ItemEntity.class, entity.m_20191_().m_82400_(5.0), itemEntity -> 
                    itemEntity.m_32055_().m_150930_(Items.f_41960_)).isEmpty())
                continue;
            
            // A null result means no usable recipe for this item; otherwise the pair holds the
            // recipe and the int ids of its ingredients.
            final Pair<Recipe<?>, IntList> recipePair = RecipeUtils.getUsableRecipe(entity, RecipeType.f_44107_, item);
            
            if (recipePair == null)
                continue;
            
            final Recipe<?> recipe = recipePair.getFirst();
            
            // A recipe that fails the 2-by-2 check needs a table, so the companion must either
            // reach a known one or be able to place one.
            if (!recipe.m_8004_(2, 2)) {
                final List<BlockPos> nearestCraftingTables;
                // The read holds the lock on the ASYNC_KNOWN_CRAFTING_TABLES holder, so any writer
                // that synchronizes on the same object cannot change the memory during the read.
                synchronized(MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
                    nearestCraftingTables = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get());
                }
                
                // Only the first known table is considered, and it counts only when its m_123331_
                // value is below 32 squared: at 30 blocks 900 < 1024 passes, at exactly 32 blocks
                // 1024 fails.
                if (nearestCraftingTables != null && !nearestCraftingTables.isEmpty()
                        && !(nearestCraftingTables.get(0).m_123331_(entity.m_20183_()) >= Math.pow(32, 2)))
                    craftingTable = nearestCraftingTables.get(0);
                // Check if a crafting table can be placed if necessary
                else if (entity.m_150109_().m_36063_(new ItemStack(Items.f_41960_)) == false)
                    continue;
            }
            
            recipeToCraft = recipe;
            // Each int in the recipe's IntList becomes a stack through StackedContents::m_36454_;
            // stacks that fail the m_41619_ filter are dropped and the rest are reduced to their
            // items.
            ingredientsNeeded = recipePair.getSecond().intStream()
                    .mapToObj(StackedContents::m_36454_)
                    .filter(itemStack -> !itemStack.m_41619_())
                    .map(ItemStack::m_41720_)
                    .toList();
            
            return true;
        }
        
        // No candidate qualified, so the fields keep the null values set by the last stop.
        return false;
    }
    
    @Override
    protected void start(E entity) {
        // The walk target uses speed 1 and the block reach attribute truncated to an int as its
        // close-enough distance, so a reach of 4.5 becomes 4.
        if (craftingTable != null) {
            BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, new MtzWalkTarget(craftingTable, 1,
                    (int) entity.m_21133_(ForgeMod.BLOCK_REACH.get())));
            BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, new BlockPosTracker(craftingTable));
        }
        BrainUtils.setMemory(entity, MemoryModuleTypes.CRAFTING_TARGET.get(), Pair.of(recipeToCraft, ingredientsNeeded));
        
        // A table is needed but none was found. The slot of the first table item goes into
        // BLOCK_PLACE_ITEM, which is the memory SetPlacementTarget needs to have a value.
        if (craftingTable == null && !recipeToCraft.m_8004_(2, 2))
            BrainUtils.setMemory(entity, MemoryModuleTypes.BLOCK_PLACE_ITEM.get(),
                    entity.m_150109_().findFirstItemSlot(Items.f_41960_));
        
        // Short delay before a placed crafting table may be cleaned up
        BrainUtils.setForgettableMemory(entity, MemoryModuleTypes.CRAFTING_BLOCK_CLEANUP_DELAY.get(), true, 20);
    }
    
    @Override
    protected void stop(E entity) {
        // recipeToCraft must be non-null here, which holds only after a successful m_6114_. The
        // result item is kept for an expiry of 20.
        BrainUtils.setForgettableMemory(entity, MemoryModuleTypes.PREVIOUS_CRAFTING_TARGET.get(),
                recipeToCraft.m_8043_(entity.m_9236_().m_9598_()).m_41720_(), 20);
        
        // Without this reset, a table chosen in one run would leak into a later run that never
        // sets the field, such as a 2-by-2 recipe.
        craftingTable = null;
        recipeToCraft = null;
        ingredientsNeeded = null;
    }
}
