/*
 * Sends a companion to a nearby furnace, smoker or blast furnace that it can supply from its own
 * inventory, then loads the furnace and collects its result on arrival.
 * checkOtherStartingConditions scans the furnace list memory, skips furnaces on cooldown, and
 * records per furnace which inventory stacks to place as input and fuel. getPathfindingTargets
 * turns those recorded furnaces into walk targets, start aims the look and interaction memories at
 * the chosen one, and stop, if the target was reached, calls useFurnace and then clears the plan.
 * furnacesToVisit lives for one run, while furnaceCooldowns persists across runs of the same
 * instance.
 */
package com.lorrevel.mtz_companions.entity.behaviors.pathfinding;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.utils.ContainerUtils;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraftforge.common.ForgeMod;

public class SetFurnaceTarget<E extends ServerCompanionEntity> extends PathfindingBehavior<E> {
    /**
     * The furnace list must hold a value for the behaviour to start; the other three memories need
     * only be registered, because start and stop write them.
     */
    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
            Pair.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleType.f_26371_, MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.INTERACTION_TARGET.get(), MemoryStatus.REGISTERED),
            Pair.of(MemoryModuleTypes.ASYNC_NEAREST_FURNACES.get(), MemoryStatus.VALUE_PRESENT));

    /**
     * Slot indices of the furnace container; SLOT_INPUT and SLOT_FUEL also index the two-entry
     * plan arrays kept in furnacesToVisit.
     */
    protected static final int SLOT_INPUT = 0;
    protected static final int SLOT_FUEL  = 1;
    protected static final int SLOT_RESULT  = 2;
    /**
     * 20 * 60 = 1200, added to the level's m_46467_() value when a furnace is used, giving the
     * deadline before which that furnace is skipped.
     */
    protected static final int COOLDOWN_TICKS = 20 * 60;

    /**
     * Furnace position to cooldown deadline; not final because checkOtherStartingConditions
     * replaces it with a filtered copy.
     */
    private Map<BlockPos, Long> furnaceCooldowns = new HashMap<>();

    /**
     * The plan for one run: furnace position to the inventory stacks chosen for it, which
     * tryPlacingItem later shrinks or empties.
     */
    private final HashMap<LorrevelBlockPos, ItemStack[]> furnacesToVisit = new HashMap<>();

    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean checkOtherStartingConditions(ServerLevel level, E entity) {
        // Tags are expanded into their member items, so a wanted tag lets any of its items choose
        // an input recipe.
        Set<Item> wantedItems = entity.getWantedItems().keySet().stream()
                .flatMap(itemOrTag -> itemOrTag.isItem() ? Stream.of(itemOrTag.getItem()) : itemOrTag.getTagItems().stream())
                .collect(Collectors.toSet());
        List<BlockPos> furnaces = BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_FURNACES.get());
        if (furnaces.isEmpty()) {
            return false;
        }
        // Keeps only cooldowns for positions still in the furnace list, so the map does not grow
        // with furnaces that are no longer nearby.
        furnaceCooldowns = furnaceCooldowns.entrySet()
                .stream()
                .filter(e -> furnaces.contains(e.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        for (BlockPos furnacePos : furnaces) {
            // The containsKey test comes first so get never yields null for the comparison.
            if ((furnaceCooldowns.containsKey(furnacePos)) && level.m_46467_() < furnaceCooldowns.get(furnacePos)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(furnacePos);
            RecipeType<?> recipeType;
            // The recipe type follows the block kind, so the same wanted item may resolve to
            // different recipes at a smoker and at a furnace.
            if (blockEntity instanceof FurnaceBlockEntity) {
                recipeType = RecipeType.f_44108_;
            } else if (blockEntity instanceof SmokerBlockEntity) {
                recipeType = RecipeType.f_44110_;
            } else if (blockEntity instanceof BlastFurnaceBlockEntity) {
                recipeType = RecipeType.f_44109_;
            } else {
                return false;
            }
            AbstractFurnaceBlockEntity furnaceBlockEntity = (AbstractFurnaceBlockEntity) blockEntity;
            // Entry 0 is the input stack and entry 1 the fuel stack; either stays null when
            // nothing suits that slot.
            ItemStack[] itemsToStore = new ItemStack[2];
            ItemStack fuelSlot = furnaceBlockEntity.m_8020_(SLOT_FUEL);
            // Fill fuel slot
            if (fuelSlot.m_41619_()) {
                ItemStack heldCoal = entity.m_150109_().findFirstItemSlot(Items.f_42413_);
                ItemStack heldCharcoal = entity.m_150109_().findFirstItemSlot(Items.f_42414_);
                // Coal is chosen over charcoal when the inventory holds both.
                if (heldCoal != null) {
                    itemsToStore[SLOT_FUEL] = heldCoal;
                } else if (heldCharcoal != null) {
                    itemsToStore[SLOT_FUEL] = heldCharcoal;
                }
            } else if (fuelSlot.m_41753_() && fuelSlot.m_41613_() < fuelSlot.m_41741_()) {
                ItemStack fuel = entity.m_150109_().findFirstItemSlot(fuelSlot);
                if (fuel != null) {
                    itemsToStore[SLOT_FUEL] = fuel;
                }
            }
            ItemStack inputSlot = furnaceBlockEntity.m_8020_(SLOT_INPUT);
            ItemStack outputSlot = furnaceBlockEntity.m_8020_(SLOT_RESULT);
            // Fill input slot
            if (inputSlot.m_41619_()) {
                // If the result can be taken, take any wanted item that has a usable recipe
                if (outputSlot.m_41619_() || entity.m_150109_().canFitItemStack(outputSlot)) {
                    for (Item item : wantedItems) {
                        // getUsableRecipe returns null when nothing can be made; the loop then
                        // moves on to the next wanted item.
                        Pair<Recipe<?>, IntList> recipes = RecipeUtils.getUsableRecipe(entity, recipeType, item);
                        if (recipes != null) {
                            // Only the recipe's first ingredient is used, which suits single-input
                            // furnace recipes.
                            Ingredient inputIngredient = recipes.getFirst().m_7527_().get(0);
                            itemsToStore[SLOT_INPUT] = entity.m_150109_().findFirstItemSlot(inputIngredient);
                            break;
                        }
                    }
                // Otherwise, take anything that can be used to make the result
                } else {
                    // When the result cannot be collected, the input must be something that yields
                    // the same result item, so further output can still stack on it.
                    Pair<Recipe<?>, IntList> recipes = RecipeUtils.getUsableRecipe(entity, recipeType, outputSlot.m_41720_());
                    if (recipes != null) {
                        Ingredient inputIngredient = recipes.getFirst().m_7527_().get(0);
                        itemsToStore[SLOT_INPUT] = entity.m_150109_().findFirstItemSlot(inputIngredient);
                    }
                }
            } else if (inputSlot.m_41613_() < inputSlot.m_41741_()) {
                ItemStack input = entity.m_150109_().findFirstItemSlot(inputSlot);
                if (input != null) {
                    itemsToStore[SLOT_INPUT] = input;
                }
            }
            // A furnace that would only give up its result is not visited, since a visit is
            // planned only when input or fuel can be added.
            if (itemsToStore[SLOT_INPUT] == null && itemsToStore[SLOT_FUEL] == null) {
                continue;
            }
            furnacesToVisit.put(new LorrevelBlockPos(furnacePos), itemsToStore);
        }
        return !furnacesToVisit.isEmpty();
    }

    @Override
    @NonNull
    protected List<MtzWalkTarget> getPathfindingTargets(ServerLevel level, E entity) {
        return furnacesToVisit.keySet()
                .stream()
                .map(blockPos -> new MtzWalkTarget(blockPos, 1.0f, (int) entity.m_21133_(ForgeMod.BLOCK_REACH.get()) - 1).canInteract())
                .toList();
    }

    @Override
    protected void start(E entity) {
        super.start(entity);
        // The look target and interaction target are both set from the chosen walk target before
        // the walk begins.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleTypes.INTERACTION_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
    }

    @Override
    protected void stop(E entity) {
        // Items move only when the companion stands within range; the block entity is looked up
        // again because it may have been removed or replaced meanwhile.
        if (pathfindingTarget.isReached(entity, entity.mtzBlockPosition())) {
            BlockEntity blockEntity = entity.m_9236_().m_7702_(pathfindingTarget.getTargetBlockPos());
            if (blockEntity != null && !blockEntity.m_58901_() && blockEntity instanceof AbstractFurnaceBlockEntity furnaceBlockEntity) {
                useFurnace(entity, furnaceBlockEntity);
                // Marks the furnace as changed after its slots were edited.
                blockEntity.m_6596_();
            }
        }
        // The memories are written again from the final target, including the walk target itself.
        BrainUtils.setMemory(entity, MemoryModuleType.f_26371_, pathfindingTarget.m_26420_());
        BrainUtils.setMemory(entity, MemoryModuleType.f_26370_, pathfindingTarget);
        BrainUtils.setMemory(entity, MemoryModuleTypes.INTERACTION_TARGET.get(), pathfindingTarget.m_26420_().m_6675_());
        // Clearing here makes every run rebuild its plan from the current inventory and furnace
        // contents.
        furnacesToVisit.clear();
        super.stop(entity);
    }

    private void useFurnace(E entity, AbstractFurnaceBlockEntity furnaceBlockEntity) {
        BlockPos furnacePos = pathfindingTarget.getTargetBlockPos();
        // The furnace is looked up by a BlockPos in a map keyed by LorrevelBlockPos, so this
        // relies on the two types comparing equal.
        ItemStack[] toStore = furnacesToVisit.get(furnacePos);
        assert toStore != null;
        // Input goes in before fuel; each call checks on its own whether its slot accepts the
        // stack.
        tryPlacingItem(furnaceBlockEntity, toStore, SLOT_INPUT);
        tryPlacingItem(furnaceBlockEntity, toStore, SLOT_FUEL);
        if (!furnaceBlockEntity.m_8020_(SLOT_RESULT).m_41619_() && entity.m_150109_().canFitItemStack(furnaceBlockEntity.m_8020_(SLOT_RESULT))) {
            // The result slot is emptied into the inventory only when the whole stack fits.
            ItemStack itemStack = furnaceBlockEntity.m_8016_(SLOT_RESULT);
            entity.m_150109_().addItem(itemStack);
        }
        entity.m_6674_(InteractionHand.MAIN_HAND);
        // The cooldown is keyed by the target's BlockPos, matching the BlockPos keys that
        // checkOtherStartingConditions filters and tests.
        furnaceCooldowns.put(furnacePos, entity.m_9236_().m_46467_() + COOLDOWN_TICKS);
    }

    private void tryPlacingItem(AbstractFurnaceBlockEntity furnaceBlockEntity, ItemStack[] toStore, int slot) {
        ItemStack itemStack = toStore[slot];
        // m_7013_ lets the furnace refuse an item for that slot, in which case nothing moves.
        if (itemStack != null && furnaceBlockEntity.m_7013_(slot, itemStack)) {
            ItemStack existingItem = furnaceBlockEntity.m_8020_(slot);
            if (existingItem.m_41619_()) {
                // An empty slot takes the whole stack, which leaves the inventory stack empty.
                ItemStack fuelCopy = itemStack.m_278832_();
                furnaceBlockEntity.m_6836_(slot, fuelCopy);
            } else if (ContainerUtils.canMergeItems(existingItem, itemStack)) {
                // With 40 of 64 in the slot and 30 in the inventory stack, canStore is 24, so 24
                // move, the slot holds 64 and 6 remain in the inventory.
                int canStore = existingItem.m_41741_() - existingItem.m_41613_();
                int amountToStore = Math.min(itemStack.m_41613_(), canStore);
                itemStack.m_41774_(amountToStore);
                // The slot receives a new stack of the existing item at the summed count instead
                // of having the old stack grown.
                furnaceBlockEntity.m_6836_(slot, new ItemStack(existingItem.m_41720_(), existingItem.m_41613_() + amountToStore));
            }
        }
    }
}
