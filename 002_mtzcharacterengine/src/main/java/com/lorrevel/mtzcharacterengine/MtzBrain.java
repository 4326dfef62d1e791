/*
 * Replaces the game Brain's storage and scheduling with its own: the parent gets empty lists, and
 * this class keeps its own memory map, sensor list and activity lists. Each update, unless paused,
 * it walks the tracked expirable memories, counts down and drops expired queued activities, runs
 * every sensor, then picks and ticks activities. Selection takes the first queued activity that is
 * running or can start, and otherwise the first default activity that is current or can start.
 * Core activities tick on every update alongside it. All memory writes pass through m_21941_,
 * which stores an empty collection as absent and records expirable entries for the next walk.
 */
package com.lorrevel.mtzcharacterengine;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.ExpirableValue;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class MtzBrain<E extends LivingEntity> extends Brain<E> {

    /**
     * Used only to build fresh ActivityInstance objects for default activities during selection.
     */
    private final E owner;

    /**
     * Run every update next to the current activity; being a hash set, equal instances collapse
     * and iteration order is not fixed.
     */
    private final Set<ActivityInstance<E>> coreActivities = Sets.newHashSet();
    /**
     * Scanned in insertion order ahead of the defaults, so an earlier entry wins; each entry loses
     * one ttl per update.
     */
    private final List<QueuedActivityInstance<E>> queuedActivities = new ObjectArrayList<>();
    /**
     * List order is priority: an earlier default that can start displaces a later one even while
     * the later one is running.
     */
    private final List<MtzActivity> defaultActivities = new ObjectArrayList<>();
    @Nullable
    private ActivityInstance<E> currentActivity = null;
    /**
     * Memory types written with a value whose m_26321_ was true; entries are removed lazily by
     * m_21976_, not when the memory is overwritten.
     */
    private final List<MemoryModuleType<?>> expirableMemories = new ObjectArrayList<>();
    private final List<ExtendedSensor<? super E>> sensors = new ObjectArrayList<>();
    private boolean paused = false;
    // TODO: Can those be accessed in a way better than that ?
    public final Map<MemoryModuleType<?>, Optional<? extends ExpirableValue<?>>> memories = Maps.newHashMap();

    /**
     * Every listed type is registered with an empty value, so m_21876_ with REGISTERED reports
     * true for it before anything is stored.
     */
    public MtzBrain(E owner, List<MemoryModuleType<?>> memoryTypes, List<? extends ExtendedSensor<E>> sensors) {
        // The parent receives empty lists; all state the overrides read lives in this subclass.
        super(ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), () -> m_21946_(List.of(), List.of()));
        this.owner = owner;

        // Set up memories
        for (MemoryModuleType<?> memoryModuleType : memoryTypes) {
            this.memories.put(memoryModuleType, Optional.empty());
        }

        this.sensors.addAll(sensors);
    }

    /**
     * Old core activities are stopped before being replaced; the new ones are not started here and
     * first tick on the next update.
     */
    public void setCoreActivities(Collection<ActivityInstance<E>> newCoreActivities) {
        this.coreActivities.forEach(ActivityInstance::stop);
        this.coreActivities.clear();
        this.coreActivities.addAll(newCoreActivities);
    }

    /**
     * Replaces the defaults without stopping anything; a current activity built from an old
     * default is dropped and stopped at the next selection unless a queued activity or a default
     * with the same activity is chosen.
     */
    public void setDefaultActivities(Collection<MtzActivity> newDefaultActivities) {
        this.defaultActivities.clear();
        this.defaultActivities.addAll(newDefaultActivities);
    }

    /**
     * A paused brain skips its ticks entirely; memories, sensors and activities stay as they are.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Order matters: the ttl countdown runs before selection, so a queued entry with ttl 3 is
     * counted to 2 and then 1 and can be picked, but is removed at 0 on the third update before
     * selection runs.
     */
    @Override
    public void m_21865_(ServerLevel serverLevel, E livingEntity) {
        if (this.paused) {
            return;
        }
        this.m_21976_();
        this.clearExpiredQueuedActivities();
        this.m_21949_(serverLevel, livingEntity);
        this.tickRunningActivities();
    }

    @Nullable
    public MtzActivity getCurrentActivity() {
        return this.currentActivity != null ? this.currentActivity.activity : null;
    }

    /**
     * Matches by exact runtime class rather than identity, and only among the current activity's
     * behaviours; core activities are not checked.
     */
    public boolean isRunningBehavior(ExtendedBehaviour<?> behaviour) {
        return this.currentActivity != null
                && this.currentActivity.behaviours.stream().anyMatch(otherBehaviour ->
                        otherBehaviour.f_22523_ == Behavior.Status.RUNNING && otherBehaviour.getClass() == behaviour.getClass());
    }

    public void queueActivity(QueuedActivityInstance<E> queuedActivityInstance) {
        this.queuedActivities.add(queuedActivityInstance);
    }

    @SafeVarargs
    public final void queueActivities(QueuedActivityInstance<E>... queuedActivityInstances) {
        this.queuedActivities.addAll(List.of(queuedActivityInstances));
    }

    /**
     * A running queued activity is counted down as well; once removed it can no longer be
     * selected, so tickRunningActivities stops it in the same update.
     */
    private void clearExpiredQueuedActivities() {
        this.queuedActivities.forEach(queuedActivity -> queuedActivity.ttl--);
        this.queuedActivities.removeIf(queuedActivity -> queuedActivity.ttl <= 0);
    }

    /**
     * The outgoing activity is stopped before the switch; keeping the same instance (which
     * getActiveActivity returns for an unfinished current default) avoids a stop.
     */
    private void tickRunningActivities() {
        var activeActivity = this.getActiveActivity();

        if (this.currentActivity != null && activeActivity != this.currentActivity) {
            this.currentActivity.stop();
        }
        this.currentActivity = activeActivity;

        for (ActivityInstance<E> coreActivity : this.coreActivities) {
            // An ended core activity is reset and ticked again in the same update, so core
            // activities loop forever.
            if (coreActivity.hasEnded()) {
                coreActivity.reset();
            }
            coreActivity.tick();
        }
        if (this.currentActivity != null) {
            this.currentActivity.tick();
        }
    }

    /**
     * Queued entries that have ended are removed during the scan, while entries that cannot start
     * yet are skipped but kept for later updates.
     */
    @Nullable
    private ActivityInstance<E> getActiveActivity() {
        // Check queued activities first in order
        for (Iterator<QueuedActivityInstance<E>> queuedActivityIterator = this.queuedActivities.iterator(); queuedActivityIterator.hasNext();) {
            var queuedActivity = queuedActivityIterator.next();
            if (queuedActivity.hasEnded()) {
                queuedActivityIterator.remove();
            } else if (queuedActivity.getStatus() == ActivityInstance.Status.RUNNING || queuedActivity.canStart()) {
                return queuedActivity;
            }
        }

        // see if any defaults want to run
        for (MtzActivity defaultActivity : this.defaultActivities) {
            // Returning the existing instance keeps a running default alive; without it a new
            // instance would replace it and stop it every update.
            if (this.currentActivity != null && this.currentActivity.activity == defaultActivity && !this.currentActivity.hasEnded()) {
                return this.currentActivity;
            }

            // A throwaway instance is built just to ask canStart; it is kept only if returned.
            var newActivity = new ActivityInstance<>(this.owner, defaultActivity);
            if (newActivity.canStart()) {
                return newActivity;
            }
        }

        return null;
    }
    /**
     * Sensors run in insertion order, those from the constructor first, then any added later.
     */
    public void m_21949_(ServerLevel serverLevel, E livingEntity) {
        for (ExtendedSensor<? super E> sensor : this.sensors) {
            sensor.m_26806_(serverLevel, livingEntity);
        }
    }

    /**
     * For each tracked type: an absent value or one where m_26321_ is false just stops tracking;
     * if m_26320_ is true the memory is erased; otherwise m_26301_ is called and tracking
     * continues.
     */
    public void m_21976_() {
        for (Iterator<MemoryModuleType<?>> expirableMemoryItr = this.expirableMemories.iterator(); expirableMemoryItr.hasNext();) {
            MemoryModuleType<?> expirableMemory = expirableMemoryItr.next();
            Optional<? extends ExpirableValue<?>> memory = this.memories.get(expirableMemory);
            if (memory.isEmpty()) {
                expirableMemoryItr.remove();
                continue;
            }

            ExpirableValue<?> expirableValue = memory.get();
            if (!expirableValue.m_26321_()) {
                expirableMemoryItr.remove();
                continue;
            }

            if (expirableValue.m_26320_()) {
                expirableMemoryItr.remove();
                // m_21936_ only rewrites the map and never touches expirableMemories, so the
                // iterator's own remove is the only change to the list during the walk.
                this.m_21936_(expirableMemory);
                continue;
            }

            expirableValue.m_26301_();
        }
    }

    /**
     * Stops everything but leaves currentActivity set, so the next selection compares against that
     * stopped instance.
     */
    public void m_21933_(ServerLevel serverLevel, E livingEntity) {
        for (ActivityInstance<E> coreActivity : this.coreActivities) {
            coreActivity.stop();
        }
        if (this.currentActivity != null) {
            this.currentActivity.stop();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> memoryModuleType) {
        // Reading an unregistered type registers it as empty, after which m_21876_ with REGISTERED
        // returns true for it.
        return (Optional<U>) this.memories.computeIfAbsent(memoryModuleType, (object) -> Optional.empty()).map(ExpirableValue::m_26319_);
    }

    @Override
    public boolean m_21874_(MemoryModuleType<?> memoryModuleType) {
        return this.m_21876_(memoryModuleType, MemoryStatus.VALUE_PRESENT);
    }

    public boolean m_21876_(MemoryModuleType<?> memoryModuleType, MemoryStatus memoryStatus) {
        Optional<? extends ExpirableValue<?>> memory = this.memories.get(memoryModuleType);
        // Unregistered types give false for every status, even VALUE_ABSENT.
        if (memory == null) {
            return false;
        }

        return memoryStatus == MemoryStatus.REGISTERED
                || memoryStatus == MemoryStatus.VALUE_PRESENT && memory.isPresent()
                || memoryStatus == MemoryStatus.VALUE_ABSENT && !memory.isPresent();
    }

    @Override
    public <U> long m_147341_(MemoryModuleType<U> memoryModuleType) {
        Optional<? extends ExpirableValue<?>> memory = this.memories.get(memoryModuleType);
        // An absent value yields 0.
        return memory.map(ExpirableValue::m_148191_).orElse(0L);
    }

    public <U> void m_21941_(MemoryModuleType<U> memoryModuleType, Optional<? extends ExpirableValue<?>> optionalValue) {
        // An empty collection is stored as absent, so writing an empty list makes m_21874_ return
        // false.
        if (optionalValue.isPresent() && optionalValue.get().m_26319_() instanceof Collection<?> collection && collection.isEmpty()) {
            optionalValue = Optional.empty();
        }

        this.memories.put(memoryModuleType, optionalValue);
        // A type is listed once; later writes of a non-expirable value leave it listed until
        // m_21976_ drops it.
        if (optionalValue.isPresent() && optionalValue.get().m_26321_() && !this.expirableMemories.contains(memoryModuleType)) {
            this.expirableMemories.add(memoryModuleType);
        }
    }

    @Override
    public <U> void m_21936_(MemoryModuleType<U> memoryModuleType) {
        this.m_21879_(memoryModuleType, null);
    }

    @Override
    public <U> void m_21882_(MemoryModuleType<U> memoryModuleType, U value, long expiryTimeInTicks) {
        this.m_21941_(memoryModuleType, Optional.of(ExpirableValue.m_26311_(value, expiryTimeInTicks)));
    }

    @Override
    public <U> void m_21879_(MemoryModuleType<U> memoryModuleType, @Nullable U value) {
        // A null value becomes an empty Optional, which is how m_21936_ erases a memory.
        this.m_21941_(memoryModuleType, Optional.ofNullable(value).map(ExpirableValue::m_26309_));
    }

    public <U> boolean m_21938_(MemoryModuleType<U> memoryModuleType, U value) {
        Optional<U> memory = this.m_21952_(memoryModuleType);
        // Absent memory gives false; otherwise equality follows the stored value's equals.
        return memory.isPresent() && memory.get().equals(value);
    }

    public void addSensor(ExtendedSensor<E> sensor) {
        this.sensors.add(sensor);
    }
}
