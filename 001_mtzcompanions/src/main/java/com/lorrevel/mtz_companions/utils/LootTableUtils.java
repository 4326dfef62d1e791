package com.lorrevel.mtz_companions.utils;

import com.google.common.collect.ImmutableSet;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.mixins.MixinLootTable;
import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.CompositeEntryBase;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.BonusLevelTableCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceWithLootingCondition;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class LootTableUtils {

    private static final Logger log = LogUtils.getLogger();
    /**
     * Conditions whose type is in this set are dropped before testing an entry, since their chance
     * is reported as a number by getEntryDropChance instead of being rolled.
     */
    private static final Set<LootItemConditionType> randomConditions = new HashSet<>(
        Arrays.asList(LootItemConditions.f_81813_,
                      LootItemConditions.f_81814_,
                      LootItemConditions.f_81820_));

    /**
     * Drops at or below this chance do not count as wanted; a chance of exactly 0.125 is rejected
     * because the comparison is strict.
     */
    private static final float DROP_CHANCE_THRESHOLD = 0.125f;

    private LootTableUtils() {}

    public static boolean isCorrectToolForDrops(BlockState blockState, ItemStack item) {
        // A block that needs no special tool accepts any stack, so every tool passes for it.
        return !blockState.m_60834_() || item.m_41735_(blockState);
    }

    /**
     * Checks if a block has a chance to drop one of the wanted items
     * @param entity Used to find tools and wanted items
     * @param blockPos Position of {@link BlockState}
     * @param blockState State of block we are checking
     * @return If a block has a possibility to drop one of the wanted items
     */
    public static boolean blockDropsWantedItem(ServerCompanionEntity entity, BlockPos blockPos, BlockState blockState) {
        Set<ItemOrTag> wantedItems = entity.getWantedItems().keySet();
        // With nothing wanted there is nothing to match, so the drop lookup is skipped.
        if(wantedItems.isEmpty()) return false;

        Map<Item, Float> drops = entity.getPossibleDrops(blockPos, blockState);
        // Both checks must hold for the same entry: a wanted item that only drops rarely does not
        // count.
        return drops.entrySet().stream().anyMatch( entry ->
            wantedItems.stream().anyMatch(
                    itemOrTag -> itemOrTag.matches(entry.getKey())) &&
                    entry.getValue() > DROP_CHANCE_THRESHOLD
        );
    }

    /**
     * Finds every {@link Item} that a {@link BlockState} can drop
     * @param blockPos position of block state
     * @param blockState the block state we are looking at drops for
     * @param level Level of block state
     * @param server Server
     * @param tools All tools to use to drop an item
     * @return A map of items to their chances
     */
    public static Map<Item, Float> getAllBlockDrops(BlockPos blockPos, BlockState blockState, ServerLevel level, MinecraftServer server, ImmutableSet<ItemStack> tools) {
        Map<Item, Float> possibleDrops = new HashMap<>();
        for(ItemStack tool : tools) {
            // Tools that cannot harvest the block are skipped; if none can, the result is an empty
            // map.
            if(!isCorrectToolForDrops(blockState, tool)) continue;

            LootParams.Builder lootParams = new LootParams.Builder(level)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(blockPos))
                    .m_287286_(LootContextParams.f_81463_, tool)
                    .m_287286_(LootContextParams.f_81461_, blockState);

            LootContext.Builder lootContext = new LootContext.Builder(lootParams.m_287235_(LootContextParamSets.f_81421_));
            // Each tool gets its own fresh random source rather than one shared across tools.
            lootContext.f_78958_ = RandomSource.m_216343_();

            LootTable lootTable = server.m_278653_().m_278676_(blockState.m_60734_().m_60589_());
            Map<Item, Float> dropsForTool = LootTableUtils.getAllDrops(
                    (MixinLootTable) lootTable,
                    lootContext.m_287259_(null));
            // Across tools each item keeps its best chance, e.g. 0.1 with one tool and 0.3 with
            // another gives 0.3.
            dropsForTool.forEach((item, p) ->
                    possibleDrops.put(item, Math.max(p, possibleDrops.getOrDefault(item, 0.0f))));

        }

        return possibleDrops;
    }

    /**
     * Finds every {@link Item} that a {@link LivingEntity} can drop
     * @param entity The entity we are looking at drops for
     * @param damageSource Source of damage
     * @return A map of items to their chances
     */
    public static Map<Item, Float> getAllMobDrops(LivingEntity entity, DamageSource damageSource) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        LootParams.Builder lootParams = (new LootParams.Builder(level))
                .m_287286_(LootContextParams.f_81455_, entity)
                .m_287286_(LootContextParams.f_81460_, entity.m_20182_())
                .m_287286_(LootContextParams.f_81457_, damageSource)
                .m_287289_(LootContextParams.f_81458_, damageSource.m_7639_())
                .m_287289_(LootContextParams.f_81459_, damageSource.m_7640_())
                .m_287289_(LootContextParams.f_81456_, entity.f_20888_);

        LootContext.Builder lootContextBuilder = new LootContext.Builder(lootParams.m_287235_(LootContextParamSets.f_81415_));
        // The null argument is passed straight to the builder; this method uses no random-sequence
        // key here.
        LootContext lootContext = lootContextBuilder.m_287259_(null);

        ResourceLocation resourceLocation = entity.m_5743_();
        LootTable lootTable = entity.m_20194_().m_278653_().m_278676_(resourceLocation);

        return LootTableUtils.getAllDrops((MixinLootTable) lootTable, lootContext);
    }


    /**
     * Collects every item the loot table can drop in the given loot context.
     * @param lootTable Interface representing minecraft's mixin lootTable class for getting pools from
     * @param lootContext Loot Context for an item
     * @return A hashmap of each item to its highest drop chance.
     */
    public static Map<Item, Float> getAllDrops(MixinLootTable lootTable, LootContext lootContext) {
        // The pool list comes through the mixin interface, which is why callers cast the table to
        // MixinLootTable.
        List<LootPool> lootPools = lootTable.getPools();
        HashMap<Item, Float> itemChances = new HashMap<>();

        for (LootPool pool : lootPools) {
            // Checks if pool is valid for loot context
            if(!pool.f_79025_.test(lootContext)) continue;

            // Add all slots to a queue
            Queue<LootPoolEntryContainer> containerQueue = new LinkedList<>(Arrays.stream(pool.f_79023_).toList());
            while(!containerQueue.isEmpty()) {
                LootPoolEntryContainer container = containerQueue.remove();
                if(container instanceof CompositeEntryBase) {
                    // Composite entries are only containers, so their children are queued and
                    // walked breadth first instead of being scored themselves.
                    containerQueue.addAll( Arrays.stream (((CompositeEntryBase) container).f_79428_)
                            .toList());
                    continue;
                }

                // Calculate chance of dropping
                float dropChance = getEntryDropChance(lootContext, container);
                // Every non-composite entry is assumed to be a singleton container; any other
                // entry type would throw a ClassCastException here.
                LootPoolSingletonContainer singletonContainer = (LootPoolSingletonContainer) container;

                // Extract only applicable conditions
                LootItemCondition[] nonRandomConditions =
                        Arrays.stream(container.f_79636_)
                        .filter(cond -> !randomConditions.contains(cond.m_7940_()))
                        .toArray(LootItemCondition[]::new);
                // Random conditions are removed so the test only asks whether the entry can drop
                // at all; the odds come from dropChance.
                Predicate<LootContext> compositeCondition =
                        LootItemConditions.m_81834_(nonRandomConditions);

                // Keep the highest chance seen for each item this entry produces
                if(compositeCondition.test(lootContext)) {
                    // The entry's generator is run once to learn which items it makes; stack sizes
                    // are ignored and only the item type is recorded.
                    singletonContainer.f_79679_.m_6941_(itemStack ->
                            itemChances.put(itemStack.m_41720_(), Math.max(itemChances.getOrDefault(itemStack.m_41720_(), 0.0f), dropChance)), lootContext);
                }
            }
        }

       return itemChances;
    }

    /**
     * Returns the chance of the entry dropping an item.
     * @return The chance when obtaining the item that is stored in the container, 1 if it has no random chance condition
     */
    //TODO: Only works for the first random chance in the stack of conditions right now
    public static float getEntryDropChance(LootContext lootContext, LootPoolEntryContainer container) {
        // Only the first random-style condition is used; later ones are not multiplied in.
        for(LootItemCondition condition : container.f_79636_) {
            if(condition instanceof LootItemRandomChanceCondition randomCondition) {
                return randomCondition.f_81921_;
            }
            if(condition instanceof LootItemRandomChanceWithLootingCondition randomCondition) {
                int lootingLevel = lootContext.getLootingModifier();
                // Example: base 0.025 with a per-level bonus of 0.01 and looting 3 gives 0.055.
                return randomCondition.f_81953_ + ((float) lootingLevel * randomCondition.f_81954_);
            }
            if(condition instanceof BonusLevelTableCondition randomCondition) {
                // This assumes the context holds a tool; mob contexts built in getAllMobDrops do
                // not set one.
                ItemStack tool = lootContext.m_78953_(LootContextParams.f_81463_);
                int fortuneLevel = tool.getEnchantmentLevel(randomCondition.f_81507_);
                // The level is clamped to the last table entry, so with a four-entry table, levels
                // 3 and 5 both use the last value.
                return randomCondition.f_81508_[Math.min(fortuneLevel, randomCondition.f_81508_.length - 1)];
            }
        }
        // An entry with no random condition is treated as a certain drop.
        return 1;
    }

    /**
     * This is a debug helper that is not called from the shown code.
     */
    private void logLootPoolEntryType(LootPoolEntryContainer container) {
        if(container.m_6751_() == LootPoolEntries.f_79620_) {
            log.debug("item");
        } else if(container.m_6751_() == LootPoolEntries.f_79622_) {
            log.debug("dynamic");
        } else if(container.m_6751_() == LootPoolEntries.f_79621_) {
            log.debug("reference");
        } else if(container.m_6751_() == LootPoolEntries.f_79626_) {
            log.debug("group");
        } else if(container.m_6751_() == LootPoolEntries.f_79619_) {
            log.debug("empty");
        } else if(container.m_6751_() == LootPoolEntries.f_79625_) {
            log.debug("sequence");
        } else if(container.m_6751_() == LootPoolEntries.f_79624_) {
            log.debug("alternatives");
        } else if(container.m_6751_() == LootPoolEntries.f_79623_) {
            log.debug("wtf tag how");
        } else {
            log.debug("idk");
        }
    }

    private void logLootItemConditionType(LootItemCondition condition) {
        if(condition.m_7940_() == LootItemConditions.f_81813_) {
            log.debug("Random Chance");
        } else if(condition.m_7940_() == LootItemConditions.f_81814_) {
            log.debug("Random chance with looting");
        } else if(condition.m_7940_() == LootItemConditions.f_81820_) {
            log.debug("Enchantment table bonus");
        }

    }



}
