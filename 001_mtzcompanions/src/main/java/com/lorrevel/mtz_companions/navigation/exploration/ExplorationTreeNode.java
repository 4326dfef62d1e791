package com.lorrevel.mtz_companions.navigation.exploration;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;

/**
 * A single node in the exploration tree.
 */
public class ExplorationTreeNode {

    private final LorrevelBlockPos blockPos;
    private ExplorationTreeNode parent;
    private final List<ExplorationTreeNode> children;
    private int depth;
    private boolean fullyExplored;

    /**
     * Creates a new ExplorationTreeNode with the given block position.
     *
     * @param blockPos The block position of the node
     */
    public ExplorationTreeNode(BlockPos blockPos) {
        this.parent = null;
        this.children = new ArrayList<>();
        this.depth = 0;
        this.fullyExplored = false;
        // Reuses an existing LorrevelBlockPos rather than wrapping it again.
        this.blockPos = blockPos instanceof LorrevelBlockPos mtzBlockPos ? mtzBlockPos : new LorrevelBlockPos(blockPos);
    }

    /**
     * Adds a child to this node. Assigns the parent of the child to this node.
     * Also updates the depth of the child.
     *
     * @param node the child to add
     */
    protected void addChild(ExplorationTreeNode node) {
        // Overwrites any earlier parent and depth, so a node moved here takes this node's depth
        // plus one.
        node.parent = this;
        node.depth = this.depth + 1;
        this.children.add(node);
    }

    public double distanceTo(ExplorationTreeNode node) {
        return getBlockPos().distanceTo(node.getBlockPos());
    }

    public double distanceTo(BlockPos pos) {
        return getBlockPos().distanceTo(pos);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ExplorationTreeNode node) {
            // Only the position counts; parent, depth, children and explored state are ignored.
            // hashCode is likewise based on the position alone.
            return node.blockPos.equals(this.blockPos);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return blockPos.hashCode();
    }

    /**
     * Checks if the given companion can see to the given block pos from this node.
     *
     * @param entity   the companion to check with
     * @param blockPos the block pos to check
     * @return if the companion can see to the given block pos from this node
     */
    public boolean explores(ServerCompanionEntity entity, BlockPos blockPos) {
        // Positions closer than MIN_NODE_SPACING count as explored without a line-of-sight check.
        return this.blockPos.distanceTo(blockPos) < ExplorationTree.MIN_NODE_SPACING ||
                entity.hasLineOfSight(entity.m_9236_(), this.blockPos, blockPos, true);
    }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("BlockPos", NbtUtils.m_129224_(blockPos));
        tag.m_128379_("FullyExplored", fullyExplored);
        tag.m_128405_("Depth", depth);
        ListTag list = new ListTag();
        // Children are serialized recursively, so the whole subtree below this node goes into one
        // tag.
        list.addAll(children.stream().map(ExplorationTreeNode::createTag).toList());
        tag.m_128365_("Children", list);
        return tag;
    }

    public static ExplorationTreeNode fromTag(CompoundTag tag) {
        BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("BlockPos"));
        ExplorationTreeNode node = new ExplorationTreeNode(pos);
        node.fullyExplored = tag.m_128471_("FullyExplored");
        // Depth is read from the tag, but each child's depth is then recomputed by addChild from
        // its parent.
        node.depth = tag.m_128451_("Depth");
        // The 10 is the NBT type id for compound tags; entries of any other type are skipped.
        ListTag childrenTag = tag.m_128437_("Children", 10);
        childrenTag.forEach(t -> node.addChild(fromTag((CompoundTag) t)));
        return node;
    }

    public ExplorationTreeNode getParent() {
        return parent;
    }

    public List<ExplorationTreeNode> getChildren() {
        return children;
    }

    public LorrevelBlockPos getBlockPos() {
        return blockPos;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isFullyExplored() {
        return fullyExplored;
    }

    public void setFullyExplored(boolean fullyExplored) {
        this.fullyExplored = fullyExplored;
    }
}
