package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.behaviors.core.SetRandomizedMemories;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.navigation.exploration.ExplorationTree;
import com.lorrevel.mtz_companions.navigation.exploration.ExplorationTreeNode;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;

import org.slf4j.Logger;

public class CompanionExplorationData {
    private static final Logger log = LogUtils.getLogger();

    /** The radius around which caves are considered equal. **/
    private static final double SAME_CAVE_DISTANCE = 10;
    public final UUID uuid;
    /** Chunks where I've been on the surface. */
    private final Set<ChunkPos> visitedChunks = new HashSet<>();
    private final ServerCompanionEntity entity;
    /**
     * Set of known caves.
     */
    private final Set<ExplorationTree> caves = new HashSet<>();

    /**
     * The known cave that I am currently in or near, or null if there is none.
     */
    private ExplorationTree nearbyCave = null;

    /**
     * How often this companion explores.
     */
    private double explorationFrequency = 0.5;

    public CompanionExplorationData(ServerCompanionEntity entity) {
        this.entity = entity;
        uuid = UUID.randomUUID();
    }

    public CompanionExplorationData(ServerCompanionEntity entity, UUID uuid) {
        this.entity = entity;
        this.uuid = uuid;
    }

    public void setExplorationFrequency(double frequency) {
        explorationFrequency = frequency;
        // Reset memories based on how they want to explore.
        BrainUtils.clearMemory(this.entity, MemoryModuleTypes.WANTS_TO_EXPLORE.get());
        BrainUtils.setMemory(this.entity, MemoryModuleTypes.NEXT_EXPLORE_DELAY_TICKS.get(),
                SetRandomizedMemories.generateTimeUntilNextExplore(this.entity));
    }

    /**
     * Automatically update whether we want to explore caves, and which cave we're near.
     */
    public void tick() {
        // If not blocked by a roof, mark as explored surface
        Heightmap.Types type = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        // The companion counts as under open sky when its Y is within 5 blocks of the surface
        // heightmap in its column.
        boolean canSeeSky = Math.abs(entity.m_9236_().m_5452_(type, entity.mtzBlockPosition()).m_123342_() -
                entity.mtzBlockPosition().m_123342_()) < 5;
        if (canSeeSky) {
            visitedChunks.add(entity.m_146902_());
        }

        // If I'm looking for any items found in caves, target caves
        BrainUtils.setMemory(this.entity, MemoryModuleTypes.WANTS_TO_EXPLORE_CAVE.get(),
                !this.entity.getGatherItems().isEmpty() &&
                this.entity.getGatherItems().keySet().stream()
                        .flatMap(itemOrTag -> itemOrTag.isItem() ? Stream.of(itemOrTag.getItem()) : itemOrTag.getTagItems().stream())
                        .anyMatch(item -> item.m_7968_().m_204117_(MtzItemConstants.CAVE_ITEMS))
        );

        // Find the known cave I'm in or near.
        LorrevelBlockPos currentPos = entity.mtzBlockPosition();
        // Found without strict matching, so any cave with a node within 10 blocks counts as
        // nearby.
        nearbyCave = getCaveContaining(currentPos, false);
        // If I'm in a cave or detect a cave via awareness, update cave exploration.
        List<BlockPos> sensedCaves;
        // The sensed-caves memory is written asynchronously, so the read takes a lock on the
        // shared key object.
        synchronized (MemoryModuleTypes.ASYNC_NEAREST_CAVES) {
            sensedCaves = BrainUtils.memoryOrDefault(entity, MemoryModuleTypes.ASYNC_NEAREST_CAVES.get(), List::of);
        }
        // A cave the sensor reports only counts when the companion stands exactly on the sensed
        // position.
        boolean isNearCave = nearbyCave != null || sensedCaves.contains(entity.mtzBlockPosition());
        if (isNearCave) {
            if (nearbyCave == null) {
                // This runs only when no known cave is within range, which keeps the precondition
                // of addNewTree.
                nearbyCave = addNewTree(currentPos);
            } else if (nearbyCave.explores(entity, currentPos).isEmpty()) {
                // If this cave doesn't explore this position yet,
                // add another ExplorationTreeNode to nearbyCave.
                ExplorationTreeNode node = new ExplorationTreeNode(currentPos);
                boolean success = nearbyCave.tryAddNode(node);
                if (!success) {
                    log.error("Unexpected failure adding {} to exploration tree.", currentPos);
                }
            }
        }
    }

    /**
     * Add a new ExplorationTree from a root LorrevelBlockPos.
     * @param rootPos must not be explored by any other tree.
     * @return the new ExplorationTree.
     */
    public ExplorationTree addNewTree(LorrevelBlockPos rootPos) {
        // The root must not already fall within a known cave, otherwise a second tree would
        // overlap an existing one.
        assert getCaveContaining(rootPos, false) == null;
        ExplorationTree newTree = new ExplorationTree(rootPos);
        caves.add(newTree);
        return newTree;
    }

    /**
     * @return the cave that explores blockPos, or, unless strict, the nearest cave
     * with a node under SAME_CAVE_DISTANCE away; null if there is none.
     */
    public ExplorationTree getCaveContaining(LorrevelBlockPos blockPos, boolean strict) {
        // An exact match wins over proximity. If caves overlap, which one is found first depends
        // on HashSet order.
        Optional<ExplorationTree> exploredCave = caves.stream()
                .filter(cave -> cave.explores(this.entity, blockPos).isPresent())
                .findFirst();
        // Found explored cave
        if (exploredCave.isPresent()) {
            return exploredCave.get();
        } else if (strict) {
            return null;
        } else {
            ExplorationTree nearestCave = null;
            double nearestDistance = Double.POSITIVE_INFINITY;
            for (ExplorationTree tree : caves) {
                // Assume a cave with a node close enough is the same cave.
                Optional<ExplorationTreeNode> node = tree.getNearest(blockPos);
                if (node.isPresent()) {
                    double distance = node.get().distanceTo(blockPos);
                    // A distance of exactly SAME_CAVE_DISTANCE does not count as the same cave.
                    if (distance < nearestDistance && distance < SAME_CAVE_DISTANCE) {
                        nearestCave = tree;
                        nearestDistance = distance;
                    }
                }
            }
            return nearestCave;
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128362_("ExplorationDataUUID", this.uuid);

        ListTag visitedChunkList = new ListTag();
        visitedChunkList.addAll(this.visitedChunks.stream()
                .map(chunkPos -> new IntArrayTag(new int[]{chunkPos.f_45578_, chunkPos.f_45579_}))
                .toList());
        tag.m_128365_("VisitedChunks", visitedChunkList);

        // Stores the remaining lifetime of the wants-to-explore memory, not a flag.
        tag.m_128356_("wantsToExplore",
                BrainUtils.getTimeUntilMemoryExpires(this.entity, MemoryModuleTypes.WANTS_TO_EXPLORE.get()));
        tag.m_128356_("lastExplored", BrainUtils.memoryOrDefault(this.entity, MemoryModuleTypes.LAST_EXPLORE_TIME.get(), () -> 0L));

        tag.m_128347_("explorationFrequency", this.explorationFrequency);
    }

    public static CompanionExplorationData readAdditionalSaveData(ServerCompanionEntity entity, CompoundTag tag) {
        CompanionExplorationData explorationData;
        if (tag.m_128441_("ExplorationDataUUID")) {
            explorationData = new CompanionExplorationData(entity, tag.m_128342_("ExplorationDataUUID"));
        } else {
            explorationData = new CompanionExplorationData(entity);
        }

        if (tag.m_128441_("VisitedChunks")) {
            // Type 11 is the int-array tag id, so list entries of any other type are dropped by
            // the list read.
            ListTag visitedChunksList = tag.m_128437_("VisitedChunks", 11);
            for (Tag chunkTag : visitedChunksList) {
                // Guaranteed cast to IntArrayTag by CompoundTag.getList
                IntArrayTag intChunkTag = (IntArrayTag) chunkTag;
                ChunkPos chunkPos = new ChunkPos(intChunkTag.get(0).m_7047_(), intChunkTag.get(1).m_7047_());
                explorationData.visitedChunks.add(chunkPos);
            }
        }

        long wantsToExploreTime = tag.m_128454_("wantsToExplore");
        // A missing key reads as 0, so the memory is only restored when time was left on it.
        if (wantsToExploreTime > 0) {
            BrainUtils.setForgettableMemory(entity, MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true, (int) wantsToExploreTime);
        }
        long lastExplored = tag.m_128454_("lastExplored");
        if (lastExplored >= 0) {
            BrainUtils.setMemory(entity, MemoryModuleTypes.LAST_EXPLORE_TIME.get(), lastExplored);
        }

        // A missing key keeps the default frequency of 0.5.
        double explorationFrequency = tag.m_128459_("explorationFrequency");
        if (tag.m_128441_("explorationFrequency") && explorationFrequency >= 0) {
            explorationData.explorationFrequency = explorationFrequency;
        }

        return explorationData;
    }

    private String getCaveListTag() {
        return String.format("CompanionExplorationData_%s", uuid);
    }

    public Set<ChunkPos> getVisitedChunks() {
        return this.visitedChunks;
    }

    public Set<ExplorationTree> getCaves() {
        return this.caves;
    }

    public ExplorationTree getNearbyCave() {
        return nearbyCave;
    }

    public double getExplorationFrequency() {
        return explorationFrequency;
    }
}
