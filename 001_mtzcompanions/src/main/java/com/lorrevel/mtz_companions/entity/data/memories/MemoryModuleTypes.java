/*
 * Declares the mod's brain memory types through a Forge DeferredRegister in the "mtz_companions"
 * namespace, and for some of them records, by id, a parser that turns text into the memory's value
 * and optionally a handler that writes it. MemorySetting reads these two maps by id, so only ids
 * registered through registerMutable can be set from data. Static fields initialize top to bottom,
 * so the two maps and MEMORIES must stay above the entries that use them.
 */
package com.lorrevel.mtz_companions.entity.data.memories;

import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.mojang.datafixers.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public abstract class MemoryModuleTypes {
    private MemoryModuleTypes() {}

    /**
     * Keyed by the same id string as the registry path; MemorySetting.getValue looks parsers up
     * here.
     */
    public static final HashMap<String, Parser<?>> MEMORY_PARSERS = new HashMap<>();
    /**
     * Only ids needing custom write logic appear here; any other id uses
     * MemoryHandler.DEFAULT_HANDLER.
     */
    public static final HashMap<String, MemoryHandler<?, ?>> MEMORY_HANDLERS = new HashMap<>();

    /**
     * Entries are created lazily when Forge fires registration, so each RegistryObject resolves to
     * its type only after that.
     */
    public static final DeferredRegister<MemoryModuleType<?>> MEMORIES = DeferredRegister
            .create(ForgeRegistries.Keys.MEMORY_MODULE_TYPES, "mtz_companions");

    /**
     * wanted_items is parsed into a WantedItemMemoryDecision and merged by summing into the map,
     * not replaced.
     */
    public static final RegistryObject<MemoryModuleType<Map<ItemOrTag, Integer>>> WANTED_ITEMS  = registerMutable("wanted_items", Parser.WANTED_ITEM, MemoryHandler.WANTED_ITEM_HANDLER);
    /**
     * These boolean flags register only a parser, so a MemorySetting falls back to DEFAULT_HANDLER
     * and stores the parsed Boolean directly.
     */
    public static final RegistryObject<MemoryModuleType<Boolean>> WANTS_TO_EXPLORE  = registerMutable("wants_to_explore", Parser.BOOLEAN);
    public static final RegistryObject<MemoryModuleType<Boolean>> WANTS_TO_EXPLORE_CAVE  = registerMutable("wants_to_explore_cave", Parser.BOOLEAN);
    public static final RegistryObject<MemoryModuleType<Boolean>> WANTS_TO_RETURN_HOME = registerMutable("wants_to_return_home", Parser.BOOLEAN);

    /**
     * Entries from here on have neither parser nor handler, so they cannot be set through
     * MemorySetting, whose getValue throws for ids without a parser.
     */
    public static final RegistryObject<MemoryModuleType<Long>> LAST_EXPLORE_TIME = register("last_explored");
    public static final RegistryObject<MemoryModuleType<Integer>> NEXT_EXPLORE_DELAY_TICKS = register("time_until_explore");

    public static final RegistryObject<MemoryModuleType<MtzWalkTarget>> LAST_WALK_TARGET = register("last_walk_target");
    public static final RegistryObject<MemoryModuleType<MtzWalkTarget>> PATHFINDING_TETHER = register("pathfinding_tether");

    public static final RegistryObject<MemoryModuleType<Stream<BlockPos>>> NEAREST_VISIBLE_CAVES  = register("nearest_visible_caves");
    public static final RegistryObject<MemoryModuleType<BlockPos>> BLOCK_TARGET = register("block_target");
    public static final RegistryObject<MemoryModuleType<ItemStack>> USE_TARGET = register("use_target");
    public static final RegistryObject<MemoryModuleType<Pair<Recipe<?>, List<Item>>>> CRAFTING_TARGET = register("crafting_target");
    public static final RegistryObject<MemoryModuleType<Item>> PREVIOUS_CRAFTING_TARGET = register("prev_crafting_target");
    public static final RegistryObject<MemoryModuleType<ItemStack>> BLOCK_PLACE_ITEM = register("block_place_item");
    public static final RegistryObject<MemoryModuleType<BlockPos>> BLOCK_PLACE_POS = register("block_place_pos");
    public static final RegistryObject<MemoryModuleType<Pair<BlockPos, BlockState>>> CRAFTING_BLOCK_CLEANUP_TARGET = register("block_cleanup_target");
    public static final RegistryObject<MemoryModuleType<Boolean>> CRAFTING_BLOCK_CLEANUP_DELAY = register("block_cleanup_delay");

    public static final RegistryObject<MemoryModuleType<Boolean>> SLEEP_COOLING_DOWN = register("sleep_cooling_down");

    public static final RegistryObject<MemoryModuleType<ItemStack>> MAINHAND_TARGET = register("main_hand_target");
    public static final RegistryObject<MemoryModuleType<ItemStack>> OFFHAND_TARGET = register("off_hand_target");


    public static final RegistryObject<MemoryModuleType<List<BlockPos>>> KNOWN_BEDS = register("known_beds");
    /**
     * Declared as Supplier, which RegistryObject implements, so callers of these only get get().
     */
    public static final Supplier<MemoryModuleType<List<BlockPos>>> NEAREST_AVAILABLE_BEDS = register("nearest_available_beds");
    public static final Supplier<MemoryModuleType<BlockPos>> BED_TARGET = register("bed_target");
    public static final Supplier<MemoryModuleType<Integer>> CHUNKS_TO_EXPLORE = register("chunks_to_explore");

    public static final Supplier<MemoryModuleType<BlockPos>> INTERACTION_TARGET = register("interaction_target");
    public static final Supplier<MemoryModuleType<Path>> PATH = register("path");

    public static final RegistryObject<MemoryModuleType<List<LivingEntity>>> NEAREST_ENEMIES  = register("nearest_hostiles");
    public static final RegistryObject<MemoryModuleType<Map<BlockPos, Block>>> ASYNC_NEAREST_WANTED_BLOCKS = register("nearest_wanted_blocks");
    public static final RegistryObject<MemoryModuleType<List<BlockPos>>> ASYNC_NEAREST_CHESTS = register("nearest_chests");
    public static final RegistryObject<MemoryModuleType<List<BlockPos>>> ASYNC_NEAREST_FURNACES = register("nearest_furnaces");
    public static final RegistryObject<MemoryModuleType<List<BlockPos>>> ASYNC_KNOWN_CRAFTING_TABLES = register("known_crafting_tables");
    public static final RegistryObject<MemoryModuleType<List<BlockPos>>> ASYNC_NEAREST_CAVES = register("nearest_caves");


    /**
     * Records the parser before registering, so the id is in MEMORY_PARSERS as soon as the class
     * is initialized.
     */
    private static <U> RegistryObject<MemoryModuleType<U>> registerMutable(String id, Parser<? extends U> parser) {
        MEMORY_PARSERS.put(id, parser);
        return register(id);
    }
    /**
     * T ties the parser's output to the handler's input and U is the stored value type; for
     * wanted_items T is WantedItemMemoryDecision and U is the item-count map.
     */
    private static <U,T> RegistryObject<MemoryModuleType<U>> registerMutable(String id, Parser<? extends T> parser, MemoryHandler<? extends T, U> handler) {
        MEMORY_PARSERS.put(id, parser);
        MEMORY_HANDLERS.put(id, handler);
        return register(id);
    }

    /**
     * The raw MemoryModuleType with an empty Optional codec lets one helper serve every value type
     * U, at the cost of an unchecked conversion.
     */
    private static <U> RegistryObject<MemoryModuleType<U>> register(String id) {
        return MEMORIES.register(id,
                () -> new MemoryModuleType(Optional.empty()));
    }
}
