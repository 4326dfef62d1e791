/*
 * Finds a walking path for one companion toward a list of targets by running a best-first search
 * on LorrevelMod.EXECUTOR instead of on the calling thread. setGoal stores the start and targets,
 * tick submits findPath only while no search is running and the recompute delay has passed, and
 * findPath hands back path, reachedTarget and reachedBlockPos through volatile fields that the
 * getters read. clear cancels any running task and resets all goal state, and setPath installs a
 * path built elsewhere. A search ends at the first node that satisfies a target, after a 500 ms
 * budget, or when no open nodes remain; the last two cases leave a partial path to the node with
 * the lowest costToTarget.
 */
package com.lorrevel.mtz_companions.navigation;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.move.Move;
import com.lorrevel.mtz_companions.navigation.move.Moves;
import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtz_companions.navigation.utils.PathNodeBinaryHeap;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.behavior.EntityTracker;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Runs an A* style search over PathNodes on LorrevelMod.EXECUTOR; tick() starts searches and
 * the volatile fields carry results back to the caller's thread.
 */
@ParametersAreNonnullByDefault
public class CompanionPathfinder {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Ticks between search submissions; tick needs ticksSinceRecompute above this value, so with
     * 10 a new search starts on the 11th tick after the last one.
     */
    private static final int RECOMPUTE_DELAY = 10;
    /**
     * Added once per list index to each target's estimate in createPathNode, so a later target
     * only leads the estimate when it scores at least 10 lower for each place it sits further down
     * the list.
     */
    private static final int INDEX_PENALTY_FACTOR = 10;

    /**
     * Wall-clock budget in milliseconds for one findPath run, checked against
     * System.currentTimeMillis each time a node is popped.
     */
    protected final int failureTimeout;
    protected final ServerCompanionEntity entity;
    protected LorrevelBlockPos startPosition;
    /**
     * Order matters: findPath takes the first reached target in list order, and createPathNode
     * adds a penalty that grows with the index.
     */
    protected List<MtzWalkTarget> targets;

    /**
     * Written by the worker thread in findPath and read by the caller's thread; volatile makes a
     * finished result visible without locking.
     */
    protected volatile Path path = null;
    protected volatile MtzWalkTarget reachedTarget;
    /**
     * Node block from which reachedTarget was satisfied; tick re-checks the target from here
     * rather than from the entity's current spot.
     */
    private volatile LorrevelBlockPos reachedBlockPos;

    /**
     * Node cache for a single search, keyed by exact position; findPath replaces it at the start
     * of every run so costs and links never carry over.
     */
    protected Object2ObjectOpenHashMap<Vec3, PathNode> nodeMap;
    private Future<?> pathfindingTask = null;

    /**
     * Starts at the delay so the first tick after a goal is set already passes the check in tick.
     */
    private int ticksSinceRecompute = RECOMPUTE_DELAY;

    public CompanionPathfinder(ServerCompanionEntity entity) {
        this.entity = entity;
        this.failureTimeout = 500;
    }

    /**
     * Returns true only when the goal was replaced. An empty list, or a goal isCurrentGoal treats
     * as unchanged, leaves the running search or existing path alone; a replacement first calls
     * clear, which cancels any running search, and the new search starts on a later tick.
     */
    public boolean setGoal(LorrevelBlockPos startPosition, List<MtzWalkTarget> targets) {
        if (targets.isEmpty()) return false;
        if (isCurrentGoal(startPosition, targets)) {
            return false;
        }
        clear();
        this.startPosition = startPosition;
        this.targets = targets;
        return true;
    }

    /**
     * Call once per server tick. A success is kept while its target still counts as reached from
     * reachedBlockPos; otherwise the result is dropped and a search is submitted once the delay
     * has passed. The counter is reset before submitting, so a rejected submission means waiting
     * another full interval.
     */
    public void tick() {
        ticksSinceRecompute++;
        if (startPosition == null || targets == null)
            return;
        if (isRunning())
            return;
        if (reachedTarget != null) {
            if (reachedTarget.isReached(this.entity, this.reachedBlockPos)) {
                return;
            }
            reachedTarget = null;
            reachedBlockPos = null;
        }
        if (ticksSinceRecompute > RECOMPUTE_DELAY) {
            ticksSinceRecompute = 0;
            try {
                pathfindingTask = LorrevelMod.EXECUTOR.submit(this::findPath);
            } catch (RejectedExecutionException ignored) {}
        }
    }

    /**
     * Because clear nulls targets and nothing here sets them again, hasGoal becomes false and tick
     * will not start a search that replaces this path.
     */
    public void setPath(MtzWalkTarget target, LorrevelBlockPos reachedPos, Path path) {
        clear();
        this.path = path;
        this.reachedTarget = target;
        this.reachedBlockPos = reachedPos;
        if (this.path != null && this.path.length() > 0) {
            this.startPosition = path.getNode(0).blockPos;
        }
    }

    /**
     * cancel(true) interrupts the worker, which findPath polls before each node. The reset waits
     * on the same lock findPath holds, so a search that is still finishing cannot publish a result
     * after the reset.
     */
    public void clear() {
        if (pathfindingTask != null)
            pathfindingTask.cancel(true);
        synchronized (this) {
            ticksSinceRecompute = RECOMPUTE_DELAY;
            path = null;
            startPosition = null;
            targets = null;
            reachedTarget = null;
            reachedBlockPos = null;
        }
    }

    public boolean hasGoal() {
        return this.targets != null;
    }

    public boolean isRunning() {
        return pathfindingTask != null && !pathfindingTask.isDone();
    }

    public boolean didSucceed() {
        return reachedTarget != null;
    }

    /**
     * While a search runs, the goal is unchanged if the targets match and the new start is the old
     * start, or lies on the current path. After a run with no path it counts as changed. After a
     * partial path, the new start must lie on that path. After a success, one new target must be
     * reached from reachedBlockPos and the start must be along a path node.
     */
    protected boolean isCurrentGoal(LorrevelBlockPos startPosition, List<MtzWalkTarget> targets) {
        if (this.targets == null || this.startPosition == null) return false;
        // True when each current target's block is among the new ones; extra new targets do not
        // count against it. The set of new blocks is rebuilt for each current target.
        boolean sameTargets = this.targets.stream().map(MtzWalkTarget::getTargetBlockPos).allMatch(tbp -> targets.stream().map(MtzWalkTarget::getTargetBlockPos).collect(Collectors.toSet()).contains(tbp));
        if (isRunning()) {
            if (path != null) {
                return sameTargets && path.nodes().stream().anyMatch(node -> node.blockPos.equals(startPosition));
            }
            return sameTargets && startPosition.equals(this.startPosition);
        }
        if (path == null) {
            return false;
        }
        if (!didSucceed()) return sameTargets && path.nodes().stream().anyMatch(node -> node.blockPos.equals(startPosition));
        boolean satisfiesTargets = targets.stream().anyMatch(t -> t.isReached(entity, reachedBlockPos));
        boolean isAlongNode = path.nodes().stream().anyMatch(node -> PathNode.isAlongNode(startPosition, node));
        return satisfiesTargets && isAlongNode;
    }

    /**
     * Runs on the executor thread and holds this object's lock for the whole search, which clear
     * relies on. Nodes are popped from the heap in cost order, each Move proposes one neighbor,
     * and a neighbor is only updated when the route through the current node is cheaper.
     */
    protected synchronized void findPath() {
        Thread.currentThread().setName("MtzAsyncWorker");
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        nodeMap = new Object2ObjectOpenHashMap<>();
        long startTime = System.currentTimeMillis();
        PathNode startNode = getPathNode(startPosition.getStandingCenter());
        startNode.setCost(0);
        startNode.pathNodeContext = new PathNodeContext(entity.m_9236_());

        PathNodeBinaryHeap openSet = new PathNodeBinaryHeap();
        openSet.insert(startNode);

        PathNode bestSoFar = startNode;
        while (!openSet.isEmpty()) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (System.currentTimeMillis() - startTime > failureTimeout) {
                log.trace("Navigation timed out for target(s) {}", targets.toString());
                break;
            }
            PathNode currentNode = openSet.pop();
            PathNodeContext ctx = currentNode.pathNodeContext;
            // A target counts only when the node's total cost is below its maxCost and it is
            // reached from this node's block.
            Optional<MtzWalkTarget> reachedTarget = targets.stream().filter(t -> currentNode.getTotalCost() < t.getMaxCost() && t.isReached(this.entity, currentNode.blockPos)).findFirst();
            if (reachedTarget.isPresent()) {
                this.reachedTarget = reachedTarget.get();
                this.reachedBlockPos = currentNode.blockPos;
                Path path = new Path(entity.m_9236_(), startNode, currentNode);
                // For a tracked ItemEntity, the last node's position is shifted by the offset
                // between the target block and the reached block, each axis passed through
                // Mth.m_14008_ with bounds -0.5 and 0.5.
                if (this.reachedTarget.m_26420_() instanceof EntityTracker entityTracker &&
                        entityTracker.m_147481_() instanceof ItemEntity) {
                    PathNode lastNode = path.getLastNode();
                    BlockPos delta = this.reachedTarget.getTargetBlockPos().m_121996_(reachedBlockPos);
                    lastNode.pos = lastNode.pos.m_82549_(new Vec3(Mth.m_14008_(delta.m_123341_(), -0.5, 0.5), Mth.m_14008_(delta.m_123342_(), -0.5, 0.5), Mth.m_14008_(delta.m_123343_(), -0.5, 0.5)));
                }
                this.path = path;
                return;
            }
            for (Move move : Moves.values()) {
                Move.Result moveResult = move.from(entity, currentNode);
                assert moveResult.cost > 0;
                // An infinite cost marks a move that cannot be taken from this node.
                if (moveResult.cost == Double.POSITIVE_INFINITY) {
                    continue;
                }
                // Positions outside the context's height range are dropped before any node is
                // created for them.
                if (moveResult.pos.f_82480_ < ctx.minHeight || moveResult.pos.f_82480_ > ctx.maxHeight) {
                    continue;
                }
                PathNode neighbor = getPathNode(moveResult.pos);
                double cost = currentNode.getCost() + moveResult.cost;
                if (cost < neighbor.getCost()) {
                    neighbor.setCost(cost);
                    neighbor.previous = currentNode;
                    neighbor.pathNodeContext = moveResult.context;
                    neighbor.setMove(move);
                    // An openSetPosition of -1 means the node is not in the heap; otherwise its
                    // cost just fell, so moving it up restores heap order.
                    if (neighbor.openSetPosition == -1) {
                        openSet.insert(neighbor);
                    } else {
                        openSet.upHeap(neighbor);
                    }

                    // Remembers the node with the lowest estimate to the targets, which becomes
                    // the end of a partial path if no target is reached.
                    if (bestSoFar.costToTarget > neighbor.costToTarget) {
                        bestSoFar = neighbor;
                    }
                }
            }
        }
        // Only reached after a timeout or an empty open set. If no better node than the start was
        // found, path stays null; reachedTarget is not set here, so didSucceed stays false in both
        // cases.
        this.path = bestSoFar.blockPos.equals(startNode.blockPos) ? null : new Path(entity.m_9236_(), startNode, bestSoFar);
    }

    /**
     * Estimate for the nearest target: for each index, the m_82554_ value from position to that
     * target's tracked point plus index times 10, keeping the minimum. Targets scoring 30 and 15
     * give 30 and 25, so the result is 25. orElseThrow fires only on an empty list, which setGoal
     * refuses.
     */
    protected PathNode createPathNode(Vec3 position) {
        double minCost = IntStream.range(0, targets.size())
                .mapToDouble(index -> position.m_82554_(targets.get(index).m_26420_().m_6675_().m_252807_()) + (index * INDEX_PENALTY_FACTOR))
                .min()
                .orElseThrow();
        return new PathNode(entity.m_9236_(), position, minCost);
    }

    /**
     * Returns the one node for an exact position in this search, creating it on first use so each
     * relaxation updates the same object.
     */
    protected PathNode getPathNode(Vec3 pos) {
        PathNode node = nodeMap.get(pos);
        if (node == null)
            nodeMap.put(pos, node = createPathNode(pos));
        return node;
    }

    /**
     * Null until a search or setPath provides one; when didSucceed is false it may be a partial
     * path.
     */
    public Path getPath() {
        return path;
    }

    public MtzWalkTarget getReachedTarget() {
        return this.reachedTarget;
    }

    public LorrevelBlockPos getReachedBlockPos() {
        return this.reachedBlockPos;
    }
}
