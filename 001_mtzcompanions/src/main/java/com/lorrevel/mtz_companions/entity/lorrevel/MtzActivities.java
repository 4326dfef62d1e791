/*
 * Builds the companion activity catalogue and registers each activity with the mod's activity
 * register. Each public static field constructs an MtzActivity from an id and a factory of
 * behaviour arrays, then passes it through register(). register() records a description and
 * optional conditions in a side map and hands the same instance to LorrevelMod.ACTIVITIES. The
 * fields initialise in declaration order when the class loads, which is why the empty init()
 * method exists. getActivity and getAll read activities back from MTZRegistries.ACTIVITIES, while
 * getActivityInfo exposes the recorded descriptions.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.mtz_companions.MTZRegistries;
import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.behaviors.AnimatableMeleeAttack;
import com.lorrevel.mtz_companions.entity.behaviors.CraftItem;
import com.lorrevel.mtz_companions.entity.behaviors.EnterNearbyBoat;
import com.lorrevel.mtz_companions.entity.behaviors.HarvestBlockTarget;
import com.lorrevel.mtz_companions.entity.behaviors.PlaceTemporaryBlock;
import com.lorrevel.mtz_companions.entity.behaviors.ReturnHome;
import com.lorrevel.mtz_companions.entity.behaviors.SetAttackTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetCraftingTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetEatTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetPlacementTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetPlayerWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetToolEquipTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetWalkTargetToAttackTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetWeaponEquipTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SleepAtBedTarget;
import com.lorrevel.mtz_companions.entity.behaviors.StoreInChestTarget;
import com.lorrevel.mtz_companions.entity.behaviors.core.EquipHandTarget;
import com.lorrevel.mtz_companions.entity.behaviors.core.UseMainHandItem;
import com.lorrevel.mtz_companions.entity.behaviors.movement.Idle;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.FleeFromCreeper;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.FleeTowardsHome;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetBedWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetBlockTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetChestTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetExplorationWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetFurnaceTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetHuntingTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetItemWalkTarget;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.AllApplicableBehaviours;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.FirstApplicableBehaviour;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.custom.target.InvalidateAttackTarget;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Contains static storage for all automations (activities).
 */
public final class MtzActivities {

    /**
     * Logger for this class.
     */
    private static final Logger log = LogUtils.getLogger();

    /**
     * Dummy initializer method to ensure the class is loaded.
     */
    @SuppressWarnings("EmptyMethod")
    public static void init() {}

    /**
     * Looks up a registered activity by its bare id, always in the mtz_companions namespace, so
     * "follow_player" resolves to mtz_companions:follow_player. The id must match the name given
     * to the MtzActivity constructor. MtzController.getActivities filters null results from this
     * lookup, so callers should not assume a hit.
     */
    public static MtzActivity getActivity(String id) {
        // A new ResourceLocation is built on every call, and the id must be a valid resource path
        // for the constructor to accept it.
        return MTZRegistries.ACTIVITIES.get().getValue(new ResourceLocation("mtz_companions", id));
    }

    /**
     * Returns every activity held by the built registry, not the entries of the local activities
     * map.
     */
    public static Collection<MtzActivity> getAll() {
        return MTZRegistries.ACTIVITIES.get().getValues();
    }

    /**
     * Description and conditions per activity, keyed by the same instance that is registered. This
     * field must stay declared above the RegistryObject fields. Static initialisers run top to
     * bottom, and each register() call writes here, so moving this declaration below them would
     * leave it null during those calls.
     */
    private static Map<MtzActivity, ActivityInfo> activities = new HashMap<>();

    /**
     * Read-only view over the live map, so entries added by later registrations still appear
     * through a view obtained earlier.
     */
    public static Map<MtzActivity, ActivityInfo> getActivityInfo() {
        return Collections.unmodifiableMap(activities);
    }


    /**
     * Central overload that all others funnel into. It stores an ActivityInfo built from the
     * activity's own name, then registers a supplier that returns the already-built instance. The
     * registry entry and the map key are therefore one object, and the registry name equals
     * value.getName().
     */
    private static RegistryObject<MtzActivity> register(String description, String conditions, MtzActivity value) {
        activities.put(value, new ActivityInfo(value.getName(), description, conditions));
        return LorrevelMod.ACTIVITIES.register(value.getName(), () -> value);
    }

    /**
     * Overload for activities with no preconditions, such as IDLE and RETURN_HOME; their
     * conditions are recorded as null.
     */
    private static RegistryObject<MtzActivity> register(String description, MtzActivity value) {
        return register(description, null, value);
    }

    /**
     * Supplier overload without conditions. Like the overload below, it calls the supplier
     * immediately rather than deferring it to the registry.
     */
    private static RegistryObject<MtzActivity> register(String description, Supplier<MtzActivity> activityFactory) {
        return register(description, null, activityFactory);
    }

    /**
     * The factory is invoked here, once, during static initialisation. This lets a definition such
     * as SLEEP configure fields on the instance before it is recorded and registered.
     */
    private static RegistryObject<MtzActivity> register(String description, String conditions, Supplier<MtzActivity> activityFactory) {
        MtzActivity value = activityFactory.get();
        return register(description, conditions, value);
    }


    //********************************************************************
    //        Activity definitions
    //********************************************************************

    /**
     * Do nothing
     */
    public static final RegistryObject<MtzActivity> IDLE = register(
            "Idles in-place.",
            new MtzActivity("idle",
            () -> new ExtendedBehaviour[] {
                    new Idle<>(),
            })
    );

    /**
     * Eat any edible items in its inventory
     */
    public static final RegistryObject<MtzActivity> EAT = register(
            "Selects the optimal edible item in the inventory and eats it.",
            "Inventory must contain an edible item.",
            new MtzActivity("eat",
            () -> new ExtendedBehaviour[] {
                    new SetEatTarget<>(),
                    new EquipHandTarget<>(),
                    new UseMainHandItem<>()
            })
    );

    /**
     * Wander around nearby chunks exploring
     */
    public static final RegistryObject<MtzActivity> EXPLORE = register(
            "Randomly explores nearby chunks.",
            "Entity must have the WANTS_TO_EXPLORE memory set. Entity cannot be tethered.",
            new MtzActivity("explore",
            () -> new ExtendedBehaviour[] {
                    new SetExplorationWalkTarget<>(),
            })
    );

    /**
     * Follows the closest player if it is within the tether distance
     */
    public static final RegistryObject<MtzActivity> FOLLOW_PLAYER = register(
            "Follows the nearest player.",
            "A player must be within 128 blocks. If the entity is tethered, the player must be within tether radius.",
            new MtzActivity("follow_player",
            () -> new ExtendedBehaviour[] {
                    new SetPlayerWalkTarget<>(),
                    new EnterNearbyBoat<>()
                            .setPredicate((companion, target) -> target.m_146898_())
            })
    );

    /**
     * Runs away from nearby (NON-PASSIVE) entities
     */
    public static final RegistryObject<MtzActivity> FLEE = register(
            "Flees from nearby enemies.",
            "Nearby enemies must be present.",
            new MtzActivity("flee",
            () -> new ExtendedBehaviour[] {
                    new FleeTowardsHome<>()
            })
    );

    /**
     * Breaks and collects nearby blocks based on their drops
     */
    public static final RegistryObject<MtzActivity> HARVEST_BLOCKS = register(
            "Breaks nearby blocks that will drop WANTED_ITEMS or their ingredients." +
                    " The optimal tool will be equipped.",
            "Nearby blocks must drop WANTED_ITEMS or their ingredients." +
                    " The entity must possess the appropriate tool to obtain drops from the block, if one is needed.",
            new MtzActivity("harvest_blocks",
                    () -> new ExtendedBehaviour[] {
                            new SetBlockTarget<>(),
                            new SetToolEquipTarget<>(),
                            new EquipHandTarget<>(),
                            new HarvestBlockTarget<>()
                    }
            ));

    /**
     * Pick up items from the ground
     */
    public static final RegistryObject<MtzActivity> PICK_UP = register(
            "Picks up item entities on the ground.",
            "Nearby item entities must be present.",
            new MtzActivity("pick_up",
            () -> new ExtendedBehaviour[] {
                    new SetItemWalkTarget<>(),
            })
    );

    /**
     * Seek and attack nearby huntable entities
     */
    public static final RegistryObject<MtzActivity> HUNT = register(
            "Targets and attacks nearby mobs that drop WANTED_ITEMS or their ingredients." +
                    " The highest-damage weapon will be equipped.",
            "Nearby mobs must drop WANTED_ITEMS or their ingredients." +
                    " Domesticated mobs and fenced-in mobs will not be targeted.",
            new MtzActivity("hunt",
            () -> new ExtendedBehaviour[] {
                    new SetHuntingTarget<>(),
                    new SetWeaponEquipTarget<>(),
                    new EquipHandTarget<>(),
                    new AnimatableMeleeAttack<>(0)
                            .attackInterval((entity) -> 10),
            })
    );

    /**
     * Seek and attack nearby enemies
     */
    public static final RegistryObject<MtzActivity> FIGHT = register(
            "Targets and attacks nearby enemies. Backs away from primed creepers." +
                    " Prioritizes attacking enemies targeting the entity," +
                    " followed by enemies recently-attacked by the closest player." +
                    " The highest-damage weapon will be equipped.",
            "Nearby enemies must be present.",
            new MtzActivity("fight",
            () -> new ExtendedBehaviour[] {
                    new SetAttackTarget<>(),
                    new SetWeaponEquipTarget<>(),
                    new EquipHandTarget<>(),
                    new EquipHandTarget<>().offhand(),
                    new InvalidateAttackTarget(),
                    new FirstApplicableBehaviour(
                            new FleeFromCreeper<>(),
                            new AllApplicableBehaviours(
                                    new SetWalkTargetToAttackTarget<>(),
                                    new AnimatableMeleeAttack<>(0)
                                            .attackInterval((entity) -> 10)))
            })
    );

    /**
     * Go to the nearest available bed and sleep in it at night
     */
    public static final RegistryObject<MtzActivity> SLEEP = register(
            "Sleeps in the nearest available bed.",
            "An available bed must be present. It must be night.",
            () -> {
                // The activity is built inside a factory lambda so that stopPredicate can be set
                // on the instance before register() stores it.
                MtzActivity activity = new MtzActivity("sleep",
                        () -> new ExtendedBehaviour[] {
                                new SetBedWalkTarget<>(),
                                new SleepAtBedTarget<>()
                        });
                // The stop predicate combines the negation of m_5803_() with
                // ServerCompanionEntity.canContinueSleep(). The cast means any entity running this
                // activity must be a ServerCompanionEntity, or a ClassCastException is thrown.
                activity.stopPredicate = e -> !e.m_5803_() && ((ServerCompanionEntity)e).canContinueSleep();
                // Returns the configured instance to register(), which records and registers
                // exactly this object.
                return activity;
            });

    /**
     * Craft an item that aligns with the wanted item system
     */
    public static final RegistryObject<MtzActivity> CRAFT = register(
            "Crafts items in WANTED_ITEMS or their ingredients." +
                    " Items are crafted using the 2x2 inventory menu if possible." +
                    " If not, the entity will travel to the nearest available crafting table." +
                    " The entity will temporarily place a crafting table if it possesses one and no nearby crafting table exists.",
            "One or more WANTED_ITEMS or their components must be craftable using the entity's inventory contents." +
                    " If the recipe cannot be crafted in-inventory, a crafting table must be available either nearby or in the entity's inventory.",
            new MtzActivity("craft",
            () -> new ExtendedBehaviour[] {
                    new SetCraftingTarget<>(),
                    new SetPlacementTarget<>()
                            .cooldownFor(e -> 20),
                    new PlaceTemporaryBlock<>()
                            .whenStopping(e -> {
                                // The read-copy-write below is synchronised on the
                                // ASYNC_KNOWN_CRAFTING_TABLES holder object. Any other code that
                                // updates this memory under the same lock cannot interleave with
                                // it and lose an entry.
                                synchronized (MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES) {
                                    // The memory is absent when no crafting table has been
                                    // recorded yet, and getMemory then yields null.
                                    List<BlockPos> craftingTables = BrainUtils.getMemory(e, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get());
                                    // Copies the list instead of adding in place, so the stored
                                    // list object is never mutated. A null memory starts a fresh
                                    // empty list.
                                    List<BlockPos> newCraftingTables = craftingTables != null ? new ArrayList<>(craftingTables) : new ArrayList<>();
                                    // Appends the position where PlaceTemporaryBlock placed its
                                    // block, read from BLOCK_PLACE_POS. For example, an existing
                                    // list [A] becomes [A, P].
                                    newCraftingTables.add(BrainUtils.getMemory(e, MemoryModuleTypes.BLOCK_PLACE_POS.get()));
                                    // Replaces the memory with the extended copy, still inside the
                                    // lock.
                                    BrainUtils.setMemory(e, MemoryModuleTypes.ASYNC_KNOWN_CRAFTING_TABLES.get(), newCraftingTables);
                                }
                            }),
                    new CraftItem<>()
            }));

    /**
     * Find a home (preset home or respawn point) and return there
     */
    public static final RegistryObject<MtzActivity> RETURN_HOME = register(
            "Returns to a designated \"home\", choosing the first available location out of the following:" +
                    " a preset home location, the nearest player's respawn point (e.g. bed), the entity's respawn point (e.g. bed).",
            new MtzActivity("return_home",
            () -> new ExtendedBehaviour[] {
                    new ReturnHome<>()
            })
    );

    /**
     * Open and store items in an existing item stack in a chest
     */
    public static final RegistryObject<MtzActivity> STORE_IN_CHEST = register(
            "Moves inventory items to existing item stacks in nearby chests." +
                    " Will not store items that aren't already placed in the chest.",
            "A nearby chest containing items must be present, and the entity must possess items that can be placed in the chest.",
            new MtzActivity("store_in_chest",
            () -> new ExtendedBehaviour[] {
                    new SetChestTarget<>(),
                    new StoreInChestTarget<>()
            })
    );

    /**
     * Add wanted items to a furnace-type block, and take items out
     */
    public static final RegistryObject<MtzActivity> USE_FURNACE = register(
            "Interacts with nearby furnaces to add coal, add smeltable items, and remove smelted outputs.",
            "A nearby furnace must be present, and the entity must possess coal or items that smelt into WANTED_ITEMS or their ingredients.",
            new MtzActivity("use_furnace",
            () -> new ExtendedBehaviour[] {
                    new SetFurnaceTarget<>(),
            })
    );

}
