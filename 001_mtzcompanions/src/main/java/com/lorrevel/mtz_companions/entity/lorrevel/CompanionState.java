/*
 * Takes a one-time snapshot of a ServerCompanionEntity's condition and surroundings, reading the
 * entity and its brain memories in the first constructor, and answers queries about it by name.
 * nameLookup returns single variables, evaluate runs a small fixed set of named functions with
 * keyword arguments, and toJSON serializes the captured fields through MtzObjectMapper. Booleans
 * are handed out as the strings TRUE and FALSE rather than Boolean values. Most fields are read
 * once at construction, but canAddAnyItemsToInventory and isNearKnownBlock consult the held
 * inventory and entity when called. A second constructor builds a state from plain numbers with no
 * entity.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.entity.CompanionContainer;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.data.memories.Parser;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.registry.SBLMemoryTypes;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.lorrevel.shaded.com.fasterxml.jackson.annotation.JsonIgnore;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonProcessingException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Field visibility ANY lets Jackson write these private final fields without getters, while the
 * two JsonIgnore fields keep the entity and its container out of the JSON.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class CompanionState {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Used in place of Boolean results by nameLookup, evaluate and the helpers, so callers compare
     * strings.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    @JsonIgnore
    private final transient ServerCompanionEntity entity;
    @JsonIgnore
    private final transient CompanionContainer inventory;
    private final MtzActivity currentActivity;
    private final MtzActivity overrideActivity;
    private final float health;
    private final int foodLevel;
    private final Vec3 position;
    private final String biome;
    private final float dayTime;
    private final boolean wantsToReturnHome;
    private final boolean wantsToExplore;
    private final boolean canSeePlayer;
    private final double playerDistance;
    private final float playerHealth;
    private final float playerFoodLevel;
    private final double distanceToNearestWantedBlock;
    private final double distanceToNearestEnemy;
    private final double distanceToNearestHostile;
    private final List<Item> nearbyItems;
    private final int nearbyItemCount;
    private final Map<Item, Integer> inventoryItemCount;
    private final Map<ItemOrTag, Integer> wantedItems;
    private final boolean canCraft;
    /**
     * Initialised here so both lists stay empty, not null, when the living-entity memory is absent
     * or the second constructor is used.
     */
    private final List<EntityInfo> nearbyLivingEntities = new ArrayList<>();
    private final List<EntityInfo> nearbyEnemies = new ArrayList<>();

    public CompanionState(ServerCompanionEntity entity) {
        this.entity = entity;
        this.position = entity.m_20182_();
        // orElseThrow makes construction fail if m_203543_ yields an empty Optional.
        this.biome = entity.m_9236_().m_204166_(entity.m_20183_()).m_203543_().orElseThrow().toString();
        this.currentActivity = entity.getMtzBrain().getCurrentActivity();
        this.overrideActivity = entity.getOverrideActivity();
        this.foodLevel = entity.m_36324_().m_38702_();
        this.health = entity.m_21223_();
        // Index 0 is treated as the nearest enemy, so this distance depends on the memory list's
        // order; an absent memory falls back to an empty list and infinity.
        List<LivingEntity> nearestEnemies = BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.NEAREST_ENEMIES.get(), List::of);
        if (!nearestEnemies.isEmpty()) {
            this.distanceToNearestEnemy = entity.m_20270_(nearestEnemies.get(0));
        } else {
            this.distanceToNearestEnemy = Double.POSITIVE_INFINITY;
        }
        // nearest enemy that is currently targeting this companion
        this.distanceToNearestHostile = nearestEnemies.stream()
            .filter(e -> e instanceof Mob mob && mob.m_5448_() == entity).map(entity::m_20270_).findFirst().orElse(Float.POSITIVE_INFINITY);
        // The modulo keeps dayTime within 0 to 23999, so for example a value of 30000 becomes
        // 6000.
        this.dayTime = entity.m_9236_().m_46468_() % 24000L;
        this.wantsToExplore = entity.wantsToExplore();
        this.wantedItems = entity.getWantedItems();
        List<ItemEntity> nearbyItems = BrainUtils.getMemory(entity, SBLMemoryTypes.NEARBY_ITEMS.get());
        if (nearbyItems != null && !nearbyItems.isEmpty()) {
            // One entry per item entity, so the same Item can appear more than once.
            this.nearbyItems = nearbyItems.stream().map(itemEntity -> itemEntity.m_32055_().m_41720_()).toList();
            // Adds m_41613_() of every entity's m_32055_() value; two entities with values 3 and 5
            // give 8.
            this.nearbyItemCount = nearbyItems.stream()
                .reduce(0, (count, item) -> item.m_32055_().m_41613_() + count, Integer::sum);
        } else {
            this.nearbyItems = new ArrayList<>();
            this.nearbyItemCount = 0;
        }
        // Locks the same object that other code can lock around this memory, so the map is read
        // and its first key taken without interleaving with those blocks.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS) {
            SortedMap<BlockPos, Block> nearestWantedBlocks = (SortedMap<BlockPos, Block>) BrainUtils.getMemory(entity, MemoryModuleTypes.ASYNC_NEAREST_WANTED_BLOCKS.get());
            if (nearestWantedBlocks != null && !nearestWantedBlocks.isEmpty()) {
                // firstKey is treated as the nearest block, which depends on the map's ordering;
                // the stored value is the square root of what m_20238_ returns.
                this.distanceToNearestWantedBlock = Math.sqrt(entity.m_20238_(nearestWantedBlocks.firstKey().m_252807_()));
            } else {
                this.distanceToNearestWantedBlock = Double.POSITIVE_INFINITY;
            }
        }

        List<Player> nearbyPlayers = BrainUtils.getMemory(entity, MemoryModuleType.f_26367_);
        if (nearbyPlayers != null && !nearbyPlayers.isEmpty()) {
            // The first player in the memory list is treated as the closest one.
            Player closestPlayer = nearbyPlayers.get(0);
            this.playerDistance = entity.m_20182_().m_82554_(closestPlayer.m_20182_());
            this.canSeePlayer = entity.m_142582_(closestPlayer);
            this.playerFoodLevel = closestPlayer.m_36324_().m_38702_();
            this.playerHealth = closestPlayer.m_21223_();
        } else {
            this.playerDistance = Double.POSITIVE_INFINITY;
            this.canSeePlayer = false;
            // With no player nearby, the player's food and health default to 20 and distance to
            // infinity.
            this.playerFoodLevel = 20;
            this.playerHealth = 20;
        }
        this.inventoryItemCount = entity.m_150109_().getItemCounts();
        this.inventory = entity.m_150109_();
        // This constructor always records canCraft as false.
        this.canCraft = false;

        List<LivingEntity> nearbyLivingEntities = BrainUtils.getMemory(entity, MemoryModuleType.f_148204_);
        if (nearbyLivingEntities != null) {
            this.nearbyLivingEntities.addAll(nearbyLivingEntities.stream().map(EntityInfo::new).toList());
            // Enemies here are living entities implementing Enemy from the f_148204_ memory,
            // separate from the NEAREST_ENEMIES memory used for the distances above.
            this.nearbyEnemies.addAll(nearbyLivingEntities.stream().filter(e -> e instanceof Enemy).map(EntityInfo::new).toList());
        }
        // Absent memory counts as not wanting to return home.
        this.wantsToReturnHome = BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.WANTS_TO_RETURN_HOME.get(), () -> false);
    }

    /**
     * Serializes every field except the two ignored ones; Jackson failures surface as
     * JsonProcessingException.
     */
    public String toJSON() throws JsonProcessingException {
        return MtzObjectMapper.INSTANCE.writeValueAsString(this);
    }

    /**
     * Builds a state without an entity: position and both activities are null, biome is an empty
     * string, and lists and maps are empty apart from wantedItems, which receives Items.f_42415_
     * mapped to 50. wantsToExplore and wantsToReturnHome are false.
     */
    public CompanionState(
        int foodLevel,
        float health,
        float dayTime,
        double distanceToNearestWantedBlock,
        double playerDistance,
        boolean canSeePlayer,
        int nearbyItemCount,
        float playerHealth,
        float playerFoodLevel,
        double distanceToNearestEnemy,
        double distanceToNearestHostile,
        boolean canCraft
    ) {
        this.distanceToNearestEnemy = distanceToNearestEnemy;
        this.entity = null;
        this.position = null;
        this.biome = "";
        this.currentActivity = null;
        this.overrideActivity = null;
        this.foodLevel = foodLevel;
        this.health = health;
        this.dayTime = dayTime;
        this.distanceToNearestWantedBlock = distanceToNearestWantedBlock;
        this.playerDistance = playerDistance;
        this.canSeePlayer = canSeePlayer;
        this.nearbyItems = new ArrayList<>();
        this.nearbyItemCount = nearbyItemCount;
        this.inventoryItemCount = new HashMap<>();
        this.wantedItems = new HashMap<>();
        this.wantsToExplore = false;
        this.playerHealth = playerHealth;
        this.playerFoodLevel = playerFoodLevel;
        this.distanceToNearestHostile = distanceToNearestHostile;
        this.canCraft = canCraft;
        this.inventory = null;
        this.wantsToReturnHome = false;
        this.wantedItems.put(new ItemOrTag(Items.f_42415_), 50);
    }

    /**
     * Maps a variable name to its value; numbers come back boxed, lists as lists of strings or
     * item results, booleans as TRUE or FALSE.
     */
    public Object nameLookup(String name) {
        return switch (name) {
             case "canSeePlayer" -> canSeePlayer ? TRUE : FALSE;
             case "wantsToExplore" -> wantsToExplore ? TRUE : FALSE;
             case "wantsToReturnHome" -> wantsToReturnHome ? TRUE : FALSE;
             case "nearbyItems" -> nearbyItems.stream().map(Item::m_5524_).toList();
             case "nearbyItemCount" -> nearbyItemCount;
             case "foodLevel" -> foodLevel;
             case "health" -> health;
             case "playerDistance" -> playerDistance;
             case "dayTime" -> dayTime;
             case "distanceToNearestWantedBlock" -> distanceToNearestWantedBlock;
             case "distanceToNearestHostile" -> distanceToNearestHostile;
             case "distanceToNearestEnemy" -> distanceToNearestEnemy;
             case "playerHealth" -> playerHealth;
             case "playerFoodLevel" -> playerFoodLevel;
             case "canCraft" -> canCraft ? TRUE : FALSE;
             // replaceFirst treats the pattern as a regular expression, so each dot matches any
             // character.
             case "nearbyEnemies" -> nearbyEnemies.stream().map(i -> i.type.m_20675_().replaceFirst("entity.minecraft.", "")).toList();
             // Unknown names are logged and yield Boolean false, not the FALSE string.
             default -> {
                log.error("Variable name {} not found.", name);
                yield false;
             }
        };
    }

    /**
     * The assert checks only run when JVM assertions are enabled; otherwise a missing key passes
     * null on, which for numItemsInInventory means counting the whole inventory.
     */
    public Object evaluate(String fnName, Map<String, Object> keywords) {
        return switch (fnName) {
            case "numItemsInInventory" -> {
                assert keywords.containsKey("item");
                String itemTag = (String) keywords.get("item");
                yield numItemsInInventory(itemTag);
            }
            case "canAddAnyItemsToInventory" -> {
                assert keywords.containsKey("items");
                if (keywords.get("items") instanceof List<?> itemsToAdd) {
                    yield canAddAnyItemsToInventory((List<String>) itemsToAdd);
                } else {
                    throw new IllegalArgumentException("canAddAnyItemsToInventory() takes a list of items as an argument.");
                }
            }
            // len takes its argument positionally under the key "0"; anything other than a List is
            // rejected.
            case "len" -> {
                if (keywords.get("0") instanceof List<?> list) {
                    yield list.size();
                } else {
                    throw new IllegalArgumentException("len() takes a list as an argument.");
                }
            }
            case "isNearKnownBlock" -> {
                assert keywords.containsKey("block");
                String block = (String) keywords.get("block");
                yield isNearKnownBlock(block);
            }
            // Unknown function names throw instead of returning a default.
            default -> throw new UnsupportedOperationException("Function with name " + fnName + " not found.");
        };
    }

    /**
     * Sums counts for every item the parser returns for the name, counting missing entries as 0; a
     * name resolving to two items held 3 and 0 times gives 3. A null name sums all counts, and an
     * unparseable name is logged and gives 0.
     */
    private int numItemsInInventory(String itemTag) {
        if (itemTag == null) {
            // return total count of all items in inventory
            return inventoryItemCount.values().stream().reduce(0, Integer::sum);
        }

        List<Item> items = Parser.ITEM_OR_GROUP.apply(itemTag);
        if (items != null) {
            return items.stream().mapToInt(item -> Optional.ofNullable(inventoryItemCount.get(item)).orElse(0)).sum();
        }

        log.error("Could not parse {} into an existing item or tag.", itemTag);
        return 0;
    }

    /**
     * Returns TRUE at the first item whose single-item stack fits in the inventory; unknown names
     * are logged and skipped, so an empty list or only unknown names yields FALSE.
     */
    private String canAddAnyItemsToInventory(List<String> itemsToAdd) {
        for (String itemName : itemsToAdd) {
            Item item = Parser.ITEM.apply(itemName);
            if (item == null) {
                log.error("Item {} not found.", itemName);
                continue;
            }
            if (inventory.canFitItemStack(new ItemStack(item))) {
                return TRUE;
            }
        }
        return FALSE;
    }

    /**
     * Only Blocks.f_50091_ is handled, answered from the ASYNC_KNOWN_CRAFTING_TABLES memory read
     * under its lock; any other known block is logged and gives FALSE.
     */
    private String isNearKnownBlock(String blockName) {
        Block block = Parser.BLOCK.apply(blockName);
        if (block == null) {
            log.error("Block {} not found.", blockName);
            return FALSE;
        }

        if (block == Blocks.f_50091_) {
            List<BlockPos> nearestCraftingTables;
            synchronized (MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
                nearestCraftingTables = BrainUtils.getMemory(this.entity, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get());
            }
            // less than 32 blocks away
            if (nearestCraftingTables != null && !nearestCraftingTables.isEmpty() &&
                    !(nearestCraftingTables.get(0).m_123331_(this.entity.m_20183_()) >= Math.pow(32, 2))) {
                return TRUE;
            }
            return FALSE;
        } else {
            log.error("isNearKnownBlock called on unsupported block: {}", blockName);
        }

        return FALSE;
    }
}
