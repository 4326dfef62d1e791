package com.lorrevel.mtz_companions.navigation.path;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blocks placed and broken along a path so far, plus the place and break actions for the current
 * node only.
 */
public class PathNodeContext implements Cloneable
{
	public final Level level;
	public final int minHeight;
	public final int maxHeight;

	public ArrayList<LorrevelBlockPos> blocksPlaced = new ArrayList<>();
	public ArrayList<LorrevelBlockPos> blocksBroken = new ArrayList<>();

	// Only valid for the current node, not cumulative.
	// There is only one block that may need to be placed for any one move.
	private LorrevelBlockPos blockToPlace;

	// There can be multiple blocks to break for a particular
	// node (for instance, diagonal moves)
	// This gets reset for every node.
	private List<LorrevelBlockPos> blocksToBreak;

	public PathNodeContext(Level level)
	{
		this.level = level;
		this.minHeight = level.m_141937_();
		this.maxHeight = level.m_151558_();

		init();
	}

	/**
	 * Set this node to break a given block.
	 * @param blockPos
	 *        The BlockPos to set the current node to break.
	 */
	public void addBlockToBreak(LorrevelBlockPos blockPos)
	{
		this.blocksToBreak.add(blockPos);
		// The block is also added to the running list so later nodes see it as air.
		this.blocksBroken.add(blockPos);
	}

	/**
	 * Place this BlockPos when a PathNode reaches it.
	 * @param blockPos
	 * 	The BlockPos to set the current node to place.
	 */
	public void addBlockToPlace(LorrevelBlockPos blockPos)
	{
		// Setting a new block replaces the earlier one, but every block stays in the running list.
		this.blockToPlace = blockPos;
		this.blocksPlaced.add(blockPos);
	}

	/**
	 * Get the current BlockState of the block at a given position. This
	 * accounts for the current node's changes to the world.
	 *
	 * @param pos
	 * 	The BlockPos to check.
	 * @return
	 * 	The BlockState at the position.
	 */
	public BlockState getBlockState(LorrevelBlockPos pos) {
		// Placed blocks take priority over broken ones when a position is in both lists.
		if(blocksPlaced.contains(pos))
			return Blocks.f_50752_.m_49966_();
		if(blocksBroken.contains(pos))
			return Blocks.f_50016_.m_49966_();

		return this.level.m_8055_(pos);
	}

	/**
	 * Clone this context with the ability to individually change node moves
	 * without affecting parent or child nodes.
	 *
	 * @return
	 * 	The duplicate context.
	 */
	@Override
	public PathNodeContext clone() {
		try {
			// A shallow copy would share the lists, so each list is copied and the per-node fields
			// are reset.
			PathNodeContext clone = (PathNodeContext) super.clone();
			clone.init();
			clone.blocksPlaced = new ArrayList<>(this.blocksPlaced);
			clone.blocksBroken = new ArrayList<>(this.blocksBroken);
			return clone;
		} catch(CloneNotSupportedException e) {
			// Cannot happen since the class implements Cloneable.
			throw new AssertionError();
		}
	}

	/**
	 * Reset this context's per-node information. This is called
	 * when initializing an instance and when cloning.
	 */
	private void init()
	{
		this.blockToPlace = null;
		this.blocksToBreak = new ArrayList<>();
	}

	public ArrayList<LorrevelBlockPos> getBlocksBroken()
	{
		return this.blocksBroken;
	}

	public LorrevelBlockPos getBlockToPlace()
	{
		return this.blockToPlace;
	}

	public List<LorrevelBlockPos> getBlocksToBreak()
	{
		return this.blocksToBreak;
	}
}
