/*
 * Defines the companion activities: each constant pairs a Minecraft Activity with a supplier that
 * builds its ordered SmartBrainLib behaviours. registerActivities puts every Activity into the
 * Forge activity registry through a deferred register bound to the mod event bus. getMtzActivity
 * turns a name into a constant. canStart consults the behaviours the companion's brain holds for
 * the activity. runsBehavior checks by class whether a behaviour belongs to an activity, searching
 * inside group behaviours.
 */
package com.lorrevel.mtz_companions.entity.lorrevel;

import com.lorrevel.mtz_companions.entity.AbstractCompanionEntity;
import com.lorrevel.mtz_companions.entity.behaviors.CraftItem;
import com.lorrevel.mtz_companions.entity.behaviors.EnterNearbyBoat;
import com.lorrevel.mtz_companions.entity.behaviors.EquipHandTarget;
import com.lorrevel.mtz_companions.entity.behaviors.FinishExploration;
import com.lorrevel.mtz_companions.entity.behaviors.HarvestBlockTarget;
import com.lorrevel.mtz_companions.entity.behaviors.ReturnHome;
import com.lorrevel.mtz_companions.entity.behaviors.SetCraftingTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetEatTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetPlayerWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetToolEquipTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SetWeaponEquipTarget;
import com.lorrevel.mtz_companions.entity.behaviors.SleepAtBedTarget;
import com.lorrevel.mtz_companions.entity.behaviors.StoreInChestTarget;
import com.lorrevel.mtz_companions.entity.behaviors.UseMainHandItem;
import com.lorrevel.mtz_companions.entity.behaviors.movement.Idle;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.ExploreCave;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetBedWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetBlockTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetChestTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetExplorationWalkTarget;
import com.lorrevel.mtz_companions.entity.behaviors.pathfinding.SetItemWalkTarget;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.tslat.smartbrainlib.api.core.SmartBrain;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.FirstApplicableBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.GroupBehaviour;
import net.tslat.smartbrainlib.api.core.behaviour.custom.attack.AnimatableMeleeAttack;
import net.tslat.smartbrainlib.api.core.behaviour.custom.path.SetWalkTargetToAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.InvalidateAttackTarget;
import net.tslat.smartbrainlib.api.core.behaviour.custom.target.TargetOrRetaliate;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public enum MtzActivity {
    IDLE(
        new Activity("mtz/idle"),
        () -> new ExtendedBehaviour[]{
            new Idle<>(),
        }
    ),
    EAT(
        new Activity("mtz/eat"),
        () -> new ExtendedBehaviour[]{
            new SetEatTarget<>(),
            new EquipHandTarget<>(),
            new UseMainHandItem<>(),
        }
    ),
    /**
     * ExploreCave is wrapped in a FirstApplicableBehaviour, so runsBehavior finds ExploreCave only
     * by descending into the wrapper as a GroupBehaviour.
     */
    EXPLORE_CAVE(
        new Activity("mtz/explore_cave"),
        () -> new ExtendedBehaviour[]{
            new FirstApplicableBehaviour<AbstractCompanionEntity>(
                new ExploreCave<>()
            )
        }
    ),
    EXPLORE(
        new Activity("mtz/explore"),
        () -> new ExtendedBehaviour[]{
            new SetExplorationWalkTarget<>(),
            new FinishExploration<>(),
        }
    ),
    FOLLOW_PLAYER(
        new Activity("mtz/follow_player"),
        () -> new ExtendedBehaviour[]{
            new SetPlayerWalkTarget<>(),
            new EnterNearbyBoat<AbstractCompanionEntity>().setPredicate(
                (entity, boat) -> boat.m_146898_()
            )
        }
    ),
    HARVEST_BLOCKS(
        new Activity("mtz/harvest_blocks"),
        () -> new ExtendedBehaviour[]{
            new SetBlockTarget<>(),
            new SetToolEquipTarget<>(),
            new EquipHandTarget<>(),
            new HarvestBlockTarget<>(),
        }
    ),
    PICK_UP(
        new Activity("mtz/pick_up"),
        () -> new ExtendedBehaviour[]{
            new SetItemWalkTarget<>(),
        }
    ),
    /**
     * Weapon choice and equipping are listed before targeting and attacking. The attack interval
     * function ignores its argument and always gives 10.
     */
    FIGHT(
        new Activity("mtz/fight"),
        () -> new ExtendedBehaviour[]{
            new SetWeaponEquipTarget<>(),
            new EquipHandTarget<>(),
            new InvalidateAttackTarget(),
            new TargetOrRetaliate().attackablePredicate(
                AbstractCompanionEntity.ATTACKABLE_PREDICATE
            ),
            new SetWalkTargetToAttackTarget(),
            new AnimatableMeleeAttack<AbstractCompanionEntity>(0).attackInterval(
                s -> 10
            )
        }
    ),
    SLEEP(
        new Activity("mtz/sleep"),
        () -> new ExtendedBehaviour[]{
            new SetBedWalkTarget<>(),
            new SleepAtBedTarget<>(),
        }
    ),
    CRAFT(
        new Activity("mtz/craft"),
        () -> new ExtendedBehaviour[]{
            new SetCraftingTarget<>(),
            new CraftItem<>(),
        }
    ),
    RETURN_HOME(
        new Activity("mtz/return_home"),
        () -> new ExtendedBehaviour[]{
            new ReturnHome<>(),
        }
    ),
    STORE_IN_CHEST(
        new Activity("mtz/store_in_chest"),
        () -> new ExtendedBehaviour[]{
            new SetChestTarget<>(),
            new StoreInChestTarget<>(),
        }
    );

    private static final Logger log = LogUtils.getLogger();

    /**
     * Entries are queued under the "mtz_companions" namespace and only take effect once
     * registerActivities binds this register to the mod event bus.
     */
    private static final DeferredRegister<Activity> ACTIVITIES = DeferredRegister.create(
        ForgeRegistries.ACTIVITIES, "mtz_companions"
    );

    /**
     * One Activity instance per constant, shared by every companion and by the registry.
     */
    private final Activity activity;
    /**
     * Called on each getBehaviours, so each call yields new behaviour objects.
     */
    private final Supplier<ExtendedBehaviour<AbstractCompanionEntity>[]> behaviourSupplier;

    MtzActivity(Activity activity, Supplier<ExtendedBehaviour<AbstractCompanionEntity>[]> behaviourSupplier) {
        this.activity = activity;
        this.behaviourSupplier = behaviourSupplier;
    }

    /**
     * Returns a new array of new instances on every call, so no running state is shared between
     * callers.
     */
    public ExtendedBehaviour<AbstractCompanionEntity>[] getBehaviours() {
        return behaviourSupplier.get();
    }

    @Nullable
    public static MtzActivity getMtzActivity(String name) {
        try {
            return MtzActivity.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            log.error(e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean canStart(ServerLevel level, AbstractCompanionEntity companion) {
        // Reads the behaviours the companion's brain holds for this activity. A brain that is not
        // a SmartBrain throws ClassCastException here.
        List<BehaviorControl<?>> behaviors = ((SmartBrain<AbstractCompanionEntity>) companion.m_6274_()).getActivityBehaviors().get(activity);
        // An activity the brain holds no behaviours for can never start.
        if (behaviors == null || behaviors.isEmpty()) {
            return false;
        }

        // Any RUNNING behaviour makes the activity count as startable, whatever the first
        // behaviour's canStart would now say.
        if (behaviors.stream().anyMatch(b -> b.m_22536_().equals(Behavior.Status.RUNNING))) {
            return true;
        }
        // Otherwise only the first behaviour in the brain's list decides; the rest are not
        // checked. It must be an ExtendedBehaviour, or the cast throws.
        ExtendedBehaviour<AbstractCompanionEntity> behaviour = (ExtendedBehaviour<AbstractCompanionEntity>) behaviors.get(0);
        return behaviour.canStart(level, companion);
    }

    @SuppressWarnings("unchecked")
    public boolean runsBehavior(ExtendedBehaviour<?> behavior) {
        // Searches fresh instances from the supplier, not the companion's live brain,
        // breadth-first from the top-level array.
        Deque<ExtendedBehaviour<?>> behaviors = new ArrayDeque<>(Arrays.stream(getBehaviours()).toList());
        while (!behaviors.isEmpty()) {
            ExtendedBehaviour<?> b = behaviors.pop();
            // Matches on exact class, so subclasses do not match and type arguments are ignored.
            // For example, any EquipHandTarget matches EAT, HARVEST_BLOCKS and FIGHT.
            if (behavior.getClass() == b.getClass()) {
                return true;
            } else if (b instanceof GroupBehaviour<?> gb) {
                // Group children go to the tail of the deque, so nested groups are searched level
                // by level after the top-level behaviours.
                gb.getBehaviours().forEachRemaining(behaviors::add);
            }
        }
        return false;
    }

    public static void registerActivities() {
        for (MtzActivity mtzActivity : values()) {
            // Each Activity is registered under the name m_37998_ gives it, with a supplier
            // returning the existing instance. The registry therefore holds the same objects that
            // getActivity returns.
            ACTIVITIES.register(mtzActivity.activity.m_37998_(), () -> mtzActivity.activity);
        }
        // Binding to the mod event bus of the mod currently loading is what makes the queued
        // entries register, so this must run during mod loading.
        ACTIVITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Exposes the supplier itself; each get on it builds a fresh behaviour array, as getBehaviours
     * does.
     */
    public Supplier<ExtendedBehaviour<AbstractCompanionEntity>[]> getBehaviourSupplier() {
        return behaviourSupplier;
    }
}
