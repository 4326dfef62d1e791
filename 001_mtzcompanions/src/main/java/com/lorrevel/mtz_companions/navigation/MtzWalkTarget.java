/*
 * Describes one place a companion may walk to, wrapping a PositionTracker for a fixed block, a
 * live entity, or an entity looked up by UUID. It replaces the base range with its own double
 * closeEnoughDist and adds optional line-of-sight, interaction, maximum-cost and predicate
 * conditions, which isReached combines when CompanionPathfinder tests search nodes. fromMemories
 * adapts the brain's walk-target memory, and getTag and fromTag write the tracker kind, its target
 * and the distance to NBT and read them back.
 */
package com.lorrevel.mtz_companions.navigation;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.ai.behavior.PositionTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraftforge.common.util.TriPredicate;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MtzWalkTarget extends WalkTarget {
    private static final Logger log = LoggerFactory.getLogger(MtzWalkTarget.class);

    private final double closeEnoughDist;
    /**
     * On by default, so isReached also needs line of sight unless withoutLineOfSight is called.
     */
    private boolean needsLineOfSight = true;
    private boolean needsToInteract = false;
    /**
     * Exclusive upper bound on a node's total search cost for this target to count; unbounded by
     * default.
     */
    private double maxCost = Double.POSITIVE_INFINITY;
    /**
     * Extra test on the entity, this target and a candidate block; the default accepts every
     * block.
     */
    private TriPredicate<Entity, MtzWalkTarget, BlockPos> predicate = (entity, target, blockPos) -> true;
    public MtzWalkTarget(BlockPos blockPos, float speedMod, double closeEnoughDist) {
        this(new BlockPosTracker(blockPos), speedMod, closeEnoughDist);
    }

    public MtzWalkTarget(Entity entity, float speedMod, double closeEnoughDist) {
        this(new EntityTracker(entity, false), speedMod, closeEnoughDist);
    }

    public MtzWalkTarget(ServerLevel level, UUID uuid, double closeEnoughDist) {
        this(new UUIDEntityTracker(level, uuid, false), 1.0f, closeEnoughDist);
    }

    public MtzWalkTarget(PositionTracker tracker, float speedMod, double closeEnoughDist) {
        // Passes 0 to the base class; closeEnoughDist is the only distance isReached uses.
        super(tracker, speedMod, 0); // we use custom code for range
        this.closeEnoughDist = closeEnoughDist;
    }

    @Override
    @Deprecated
    public int m_26422_() {
        throw new UnsupportedOperationException("Deprecated; call getCloseEnoughDistance() instead.");
    }

    public double getCloseEnoughDistance() {
        return closeEnoughDist;
    }

    /**
     * Returns null when the memory is empty, otherwise an immutable one-element list. A plain
     * WalkTarget is rebuilt as an MtzWalkTarget from its tracker and two other values, with
     * default flags, no cost limit and an always-true predicate.
     */
    public static List<MtzWalkTarget> fromMemories(ServerCompanionEntity entity) {
        WalkTarget walkTarget = BrainUtils.getMemory(entity, MemoryModuleType.f_26370_);
        if (walkTarget == null) {
            return null;
        }
        List<MtzWalkTarget> mtzWalkTargets;
        if (walkTarget instanceof MtzWalkTarget) {
            mtzWalkTargets = List.of((MtzWalkTarget) walkTarget);
        } else {
            mtzWalkTargets = List.of(new MtzWalkTarget(walkTarget.m_26420_(), walkTarget.m_26421_(), walkTarget.m_26422_()));
        }
        return mtzWalkTargets;
    }

    /**
     * These with methods change this instance and return it for chaining; they do not make a copy.
     */
    public MtzWalkTarget withPredicate(TriPredicate<Entity, MtzWalkTarget, BlockPos> predicate) {
        this.predicate = predicate;
        return this;
    }

    public MtzWalkTarget withMaxCost(double cost) {
        this.maxCost = cost;
        return this;
    }

    public MtzWalkTarget withoutLineOfSight() {
        this.needsLineOfSight = false;
        return this;
    }

    /**
     * Also turns line of sight back on, and makes isReached pass false as the last hasLineOfSight
     * argument.
     */
    public MtzWalkTarget canInteract() {
        this.needsLineOfSight = true;
        this.needsToInteract = true;
        return this;
    }

    public LorrevelBlockPos getTargetBlockPos() {
        return new LorrevelBlockPos(this.m_26420_().m_6675_());
    }

    /**
     * A UUID target whose entity cannot be found counts as reached at once, so a search for it
     * ends at the first node it tests. Otherwise the block must be within closeEnoughDist of the
     * target block by distanceTo, then pass the predicate, then have line of sight unless that is
     * disabled; each later check runs only when the earlier ones pass.
     */
    public boolean isReached(ServerCompanionEntity entity, LorrevelBlockPos blockPos) {
        if (m_26420_() instanceof UUIDEntityTracker uuidEntityTracker && uuidEntityTracker.getEntity() == null)
            return true;
        return getTargetBlockPos().distanceTo(blockPos) <= this.closeEnoughDist && this.predicate.test(entity, this, blockPos) &&
                (!needsLineOfSight || entity.hasLineOfSight(entity.m_9236_(), blockPos, getTargetBlockPos(), !needsToInteract));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Accepts any WalkTarget but requires the same tracker class. Entity trackers compare
        // their entities, UUID trackers their UUIDs, and other trackers the tracked block; speed,
        // flags, maxCost and predicate are ignored.
        if (obj instanceof WalkTarget target) {
            if (m_26420_().getClass() != target.m_26420_().getClass())
                return false;
            if (m_26420_() instanceof EntityTracker e1 && target.m_26420_() instanceof EntityTracker e2)
                return e1.m_147481_().equals(e2.m_147481_());
            if (m_26420_() instanceof UUIDEntityTracker e1 && target.m_26420_() instanceof UUIDEntityTracker e2)
                return e1.getUUID().equals(e2.getUUID());
            return getTargetBlockPos().equals(target.m_26420_().m_6675_());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // UUID trackers hash their UUID and the rest hash the tracked block, the block equals
        // compares for those other trackers.
        if (m_26420_() instanceof UUIDEntityTracker uuidEntityTracker)
            return uuidEntityTracker.getUUID().hashCode();
        return getTargetBlockPos().hashCode();
    }

    @Override
    public String toString() {
        if (m_26420_() instanceof UUIDEntityTracker uuidEntityTracker)
            return uuidEntityTracker.getUUID().toString();
        return getTargetBlockPos().toString();
    }

    /**
     * Writes only the tracker kind, its target and closeEnoughDist; speed, flags, maxCost and
     * predicate are not written, so fromTag rebuilds with speed 1.0 and default conditions.
     */
    public CompoundTag getTag() {
        CompoundTag tag = new CompoundTag();
        if (m_26420_() instanceof EntityTracker entityTracker) {
            tag.m_128359_("type", "entity");
            tag.m_128362_("target", entityTracker.m_147481_().m_20148_());
        } else if (m_26420_() instanceof UUIDEntityTracker uuidEntityTracker) {
            tag.m_128359_("type", "uuidEntity");
            tag.m_128365_("target", uuidEntityTracker.getTag());
        } else {
            tag.m_128359_("type", "blockPos");
            tag.m_128365_("target", NbtUtils.m_129224_(getTargetBlockPos()));
        }
        tag.m_128347_("closeEnoughDist", closeEnoughDist);
        return tag;
    }

    /**
     * Returns null for an unknown type, or for an entity target that level cannot find when the
     * tag is read.
     */
    public static @Nullable MtzWalkTarget fromTag(ServerLevel level, CompoundTag tag) {
        String type = tag.m_128461_("type");
        double closeEnoughDist = tag.m_128459_("closeEnoughDist");
        switch(type) {
            case "entity" -> {
                UUID uuid = tag.m_128342_("target");
                Entity entity = level.m_8791_(uuid);
                if (entity == null) {
                    log.error("Entity with UUID {} not found", uuid);
                    return null;
                }
                return new MtzWalkTarget(entity, 1.0f, closeEnoughDist);
            }
            case "uuidEntity" -> {
                // A compound comes from getTag and keeps trackEyeHeight and the last name; a bare
                // UUID value is also accepted and gets a new tracker without eye height.
                if (tag.m_128425_("target", 10)) { // compound tag
                    CompoundTag entityTag = tag.m_128469_("target");
                    UUIDEntityTracker tracker = UUIDEntityTracker.fromTag(level, entityTag);
                    return new MtzWalkTarget(tracker, 1.0f, closeEnoughDist);
                } else {
                    UUID uuid = tag.m_128342_("target");
                    return new MtzWalkTarget(level, uuid, closeEnoughDist);
                }
            }
            case "blockPos" -> {
                BlockPos blockPos = NbtUtils.m_129239_(tag.m_128469_("target"));
                return new MtzWalkTarget(blockPos, 1.0f, closeEnoughDist);
            }
            default -> {
                log.error("Unknown type tether {}", type);
                return null;
            }
        }
    }

    public boolean isNeedsLineOfSight() {
        return needsLineOfSight;
    }

    public boolean isNeedsToInteract() {
        return needsToInteract;
    }

    public double getMaxCost() {
        return maxCost;
    }

    public TriPredicate<Entity, MtzWalkTarget, BlockPos> getPredicate() {
        return predicate;
    }
}
