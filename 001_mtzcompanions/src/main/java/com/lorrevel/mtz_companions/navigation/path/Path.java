/*
 * Holds the ordered nodes a companion follows. The main constructor walks the previous links back
 * from the end node and drops middle swim nodes whose neighbours have a clear straight line
 * between them. It then rewires the previous links so the chain matches the kept list. extend
 * appends such a pruned segment to an existing path, and isAtEnd and getClosestPathNode read the
 * nodes while the entity follows them.
 */
package com.lorrevel.mtz_companions.navigation.path;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.navigation.move.SwimMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lombok.NonNull;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final Level level;
    private final List<PathNode> pathNodes;

    /**
     * PathNode compares against this: a node with no move counts as reached when its displacement
     * measure falls below it, and isReachedHorizontal uses it the same way.
     */
    protected static final float MIN_DISPLACEMENT_SQR = 0.1F;

    public Path(Level level, PathNode start, PathNode end) {
        this.level = level;

        PathNode nextNode = null;
        LinkedList<PathNode> tempNodes = new LinkedList<>();
        // nextNode is the nearest node already kept. The end is always kept because nextNode is
        // still null there, and the start is kept because its previous is null.
        for (PathNode currentNode = end; currentNode != null; currentNode = currentNode.previous) {
            PathNode previousNode = currentNode.previous;
            if (!this.canPrune(currentNode, previousNode, nextNode)) {
                tempNodes.addFirst(currentNode);
                nextNode = currentNode;
            }
            // This mutates the nodes themselves, so the kept node's previous skips over any pruned
            // node to its predecessor.
            nextNode.previous = previousNode;
        }
        assert tempNodes.get(0) == start;
        this.pathNodes = Collections.synchronizedList(tempNodes);
    }

    public Path(Level level, List<PathNode> nodes) {
        this.level = level;
        // Stores the given list itself, not a copy. Lists built by extend are not wrapped in
        // synchronizedList.
        this.pathNodes = nodes;
    }

    public List<PathNode> nodes() {
        return Collections.unmodifiableList(this.pathNodes);
    }

    public PathNode getNode(int index) {
        return this.pathNodes.get(index);
    }

    public PathNode getLastNode() {
        return this.pathNodes.get(this.length() - 1);
    }

    public int length() {
        return this.pathNodes.size();
    }

    public Path extend(PathNode start, PathNode end) {
        Path appended = new Path(this.level, start, end);
        List<PathNode> newNodes = new ArrayList<>(this.length() + appended.length());
        newNodes.addAll(this.pathNodes);
        // The segment's first node is start, so it is left out. The rest follow this path's nodes
        // in order.
        newNodes.addAll(appended.pathNodes.subList(1, appended.pathNodes.size()));
        return new Path(this.level, newNodes);
    }

    @NonNull
    public PathNode getClosestPathNode(@NonNull Vec3 pos) {
        if (pos == null) {
            throw new NullPointerException("pos is marked non-null but is null");
        } else {
            return this.pathNodes.stream().min(Comparator.comparingDouble((node) -> {
                return pos.m_82554_(node.pos);
            })).orElseGet(() -> {
                return this.pathNodes.get(0);
            });
        }
    }

    public boolean isAtEnd(ServerCompanionEntity entity) {
        Vec3 entityPos = entity.mtzPosition();
        PathNode lastNode = this.getLastNode();
        return lastNode.isReached(entity.m_9236_(), entityPos);
    }

    private boolean canPrune(PathNode currNode, PathNode prevNode, PathNode nextNode) {
        if (prevNode != null && nextNode != null) {
            if (currNode.getMove() instanceof SwimMove && (nextNode.getMove() instanceof SwimMove)) {
                // Two rays from the previous node to the next, shifted by about 0.3 in +x,+z and
                // in -x,-z, must both miss block colliders. Fluids are ignored, so water does not
                // block them, and the current node can then be dropped.
                return this.level.m_45547_(new ClipContext(prevNode.pos.m_82520_(0.30000001192092896, 0.0, 0.30000001192092896), nextNode.pos.m_82520_(0.30000001192092896, 0.0, 0.30000001192092896), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null)).m_6662_() == HitResult.Type.MISS && this.level.m_45547_(new ClipContext(prevNode.pos.m_82492_(0.30000001192092896, 0.0, 0.30000001192092896), nextNode.pos.m_82492_(0.30000001192092896, 0.0, 0.30000001192092896), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null)).m_6662_() == HitResult.Type.MISS;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
