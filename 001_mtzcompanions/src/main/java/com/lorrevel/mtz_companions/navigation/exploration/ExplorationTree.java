package com.lorrevel.mtz_companions.navigation.exploration;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Optional;
import java.util.Stack;

import lombok.NonNull;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * A tree of blocks in the dimension that a companion has explored.
 */
public class ExplorationTree {

    /**
     * Also the radius within which a node explores a position without a line-of-sight check; see
     * ExplorationTreeNode.explores.
     */
    public static final int MIN_NODE_SPACING = 6;

    private final ExplorationTreeNode head;
    /**
     * Node equality is by block position, so this set holds at most one node per position and
     * rejects duplicates in tryAddNode.
     */
    private final HashSet<ExplorationTreeNode> nodes;

    /**
     * Creates a new ExplorationTree with the given head.
     *
     * @param blockPos the head of the tree
     */
    public ExplorationTree(@NonNull BlockPos blockPos) {
        this.head = new ExplorationTreeNode(blockPos);
        this.nodes = new HashSet<>();
        nodes.add(head);
    }

    /**
     * Deserializes an ExplorationTree from a tag.
     *
     * @param tag the tag to deserialize from
     */
    public ExplorationTree(CompoundTag tag) {
        this.head = ExplorationTreeNode.fromTag(tag);
        this.nodes = new HashSet<>();
        // Walks the deserialized hierarchy depth-first so every descendant of the head is
        // registered in the set, not just the head.
        Stack<ExplorationTreeNode> nodeStack = new Stack<>();
        nodeStack.push(head);
        while (!nodeStack.empty()) {
            ExplorationTreeNode toAdd = nodeStack.pop();
            nodes.add(toAdd);
            nodeStack.addAll(toAdd.getChildren());
        }
    }

    /**
     * Attempts to add a new node to the tree, using the nearest node that is not fully explored as the parent.
     *
     * @param newNode the node to add, whose depth may be modified
     * @return true if the node was added, false otherwise
     */
    public boolean tryAddNode(@NonNull ExplorationTreeNode newNode) {
        // Returns false when every node is fully explored, since there is then no
        // candidate parent.
        return nodes.stream()
                .filter(node -> !node.isFullyExplored())
                .min(Comparator.comparingDouble(node -> node.distanceTo(newNode)))
                .map(parent -> tryAddNode(newNode, parent))
                .orElse(false);
    }
    /**
     * Attempts to add a new node to the tree.
     *
     * @param newNode the node to add, whose depth may be modified
     * @param parent the parent node to which the new node should be added
     * @return true if the node was added, false otherwise
     */
    public boolean tryAddNode(@NonNull ExplorationTreeNode newNode, @NonNull ExplorationTreeNode parent) {
        // Adding to the set first means a node whose position is already in the tree is never
        // attached to a second parent.
        boolean added = nodes.add(newNode);
        if (!added) {
            return false;
        }
        // Sets the new node's parent and depth to parent's depth plus one.
        parent.addChild(newNode);
        return true;
    }

    /**
     *Serializes the tree to a tag.
     *
     * @return the serialized tag
     */
    public CompoundTag createTag() {
        return head.createTag();
    }

    /**
     * @param blockPos the position to search from
     * @return the node nearest to the given position
     */
    public Optional<ExplorationTreeNode> getNearest(BlockPos blockPos) {
        // Compares squared distance to the position; the result is empty only if the set is empty,
        // which the constructors never leave it.
        return nodes.stream().min(Comparator.comparingDouble(node -> node.getBlockPos().m_203198_(
                blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_())));
    }

    /**
     * Finds any node from which the given block pos is explored.
     *
     * @param blockPos the block pos to check
     * @return a node that explores the given block pos
     */
    public Optional<ExplorationTreeNode> explores(ServerCompanionEntity entity, BlockPos blockPos) {
        // Returns whichever matching node the stream finds first, not necessarily the nearest one.
        return nodes.stream().filter(node -> node.explores(entity, blockPos)).findAny();
    }

    @Override
    public boolean equals(Object obj) {
        // Two trees are equal when their heads sit at the same position, regardless of the rest of
        // their nodes.
        if (obj instanceof ExplorationTree explorationTree) {
            return explorationTree.getHead().equals(this.getHead());
        }
        return false;
    }

    public ExplorationTreeNode getHead() {
        return head;
    }

    public HashSet<ExplorationTreeNode> getNodes() {
        return nodes;
    }
}
