/*
 * Checks and performs block placement by a server-side companion. canPlace adds a collision test
 * to canPlaceIgnoreObstructions. getSupportingDirection finds a neighbour face to build against.
 * placeBlock sets the block while Forge snapshot capturing is on, so place events can cancel and
 * roll it back. Otherwise it finishes the neighbour updates, uses up one item, plays the sound and
 * can record the position in the protected-blocks capability.
 */
package com.lorrevel.mtz_companions.utils;

import com.google.common.collect.Lists;
import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class BlockPlacementUtils {
    private static final Logger log = LogUtils.getLogger();
    // BlockItem's mustSurvive check is not public, so it is reached through reflection.
    private static final Method blockItem_mustSurvive;

    static {
        try {
            // The lookup runs once, at class load. If it fails, the RuntimeException aborts class
            // initialisation and every later use of this class errors.
            blockItem_mustSurvive = ObfuscationReflectionHelper.findMethod(BlockItem.class, "m_6652_");
        } catch (ObfuscationReflectionHelper.UnableToFindMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private BlockPlacementUtils() {
    }

    public static boolean canPlace(ServerCompanionEntity entity, BlockItem blockToPlace, BlockPos targetPos) {
        // The block's default state is used, not a state that depends on the face or facing.
        BlockState placementState = blockToPlace.m_40614_().m_49966_();
        // The collision test uses the companion's own collision context. && skips the survival
        // check entirely when the spot is obstructed.
        boolean unobstructed = entity.m_9236_().m_45752_(placementState, targetPos, CollisionContext.m_82750_(entity));
        return unobstructed && canPlaceIgnoreObstructions(entity, blockToPlace, targetPos);
    }

    public static boolean canPlaceIgnoreObstructions(ServerCompanionEntity entity, BlockItem blockToPlace, BlockPos targetPos) {
        BlockState targetPosState = entity.m_9236_().m_8055_(targetPos);
        BlockState placementState = blockToPlace.m_40614_().m_49966_();

        try {
            // The target must be replaceable, and its block's item must differ from the item being
            // placed. Placing a block onto the same block therefore returns false.
            boolean canReplace = targetPosState.m_247087_() && targetPosState.m_60734_().m_5456_() != blockToPlace;
            // The block may go where it cannot survive if the reflected mustSurvive returns false
            // for this item.
            boolean blockCanSurvive = placementState.m_60710_(entity.m_9236_(), targetPos) || !((boolean) blockItem_mustSurvive.invoke(blockToPlace));

            return blockCanSurvive && canReplace;
        } catch (InvocationTargetException | IllegalAccessException e) {
            log.error("Failed to call PlaceBlock::canPlace with exception: {}", e.getMessage());
            // A reflection failure is logged and treated as not placeable.
            return false;
        }
    }

    @Nullable
    public static Direction getSupportingDirection(ServerCompanionEntity entity, Level level, LorrevelBlockPos targetPos) {
        // Directions are tried in the order m_122382_ gives for the entity. The first whose
        // neighbour passes m_60783_ on the opposite face wins, and null means no side qualifies.
        for (Direction direction : Direction.m_122382_(entity)) {
            BlockState adjacentBlockState = level.m_8055_(targetPos.relative(direction));
            if (adjacentBlockState.m_60783_(level, targetPos, direction.m_122424_()))
                return direction;
        }

        return null;
    }

    public static void placeBlock(ServerCompanionEntity entity, ServerLevel level, ItemStack itemStack, BlockState placementBlockState, BlockPos targetPos, Direction direction, boolean remember) {
        entity.m_6674_(InteractionHand.MAIN_HAND);
        // Buckets skip capturing, so no snapshots are recorded for this call. No place event fires
        // and the complete branch only consumes the item, plays the sound and optionally
        // remembers.
        if (!(itemStack.m_41720_() instanceof BucketItem))
            level.captureBlockSnapshots = true;

        // If the level refuses the state, nothing else happens except resetting the capture flag
        // below.
        boolean success = level.m_46597_(targetPos, placementBlockState);
        if (success) {
            // The snapshots are copied and the level's list is cleared before any event runs.
            // Blocks placed by event handlers then do not mix into this placement's list.
            List<BlockSnapshot> blockSnapshots = (List<BlockSnapshot>) level.capturedBlockSnapshots.clone();
            level.capturedBlockSnapshots.clear();

            boolean cancelled = false;
            // One snapshot fires a single-block place event, several fire a multi-block event, and
            // none fires nothing.
            if (blockSnapshots.size() == 1)
                cancelled = ForgeEventFactory.onBlockPlace(entity, blockSnapshots.get(0), direction);
            else if (blockSnapshots.size() > 1)
                cancelled = ForgeEventFactory.onMultiBlockPlace(entity, blockSnapshots, direction);

            if (cancelled) {
                // Restore
                for (BlockSnapshot capturedBlockSnapshot : Lists.reverse(blockSnapshots)) {
                    level.restoringBlockSnapshots = true;
                    capturedBlockSnapshot.restore(true, false);
                    level.restoringBlockSnapshots = false;
                }
            } else {
                // Complete
                for (BlockSnapshot capturedBlockSnapshot : blockSnapshots) {
                    // Capturing postpones the usual side effects of setBlock. For each snapshot
                    // this runs the new state's m_60696_ callback and markAndNotifyBlock with the
                    // snapshot's own flag and a recursion limit of 512.
                    int i = capturedBlockSnapshot.getFlag();
                    BlockState oldBlock = capturedBlockSnapshot.getReplacedBlock();
                    BlockState newBlock = level.m_8055_(capturedBlockSnapshot.getPos());
                    newBlock.m_60696_(level, capturedBlockSnapshot.getPos(), oldBlock, false);
                    level.markAndNotifyBlock(capturedBlockSnapshot.getPos(), level.m_46745_(capturedBlockSnapshot.getPos()), oldBlock, newBlock, i, 512);
                    // The game event is reported at targetPos once per snapshot, not at each
                    // snapshot's own position.
                    level.m_220407_(GameEvent.f_157797_, targetPos, GameEvent.Context.m_223719_(entity, placementBlockState));
                }

                // Exactly one item is consumed, and only when placement went through uncancelled.
                itemStack.m_41774_(1);
                SoundType soundtype = placementBlockState.getSoundType(level, targetPos, entity);
                // Volume is (v + 1) / 2 and pitch is scaled by 0.8, so a sound type with volume 1
                // and pitch 1 plays at 1.0 and 0.8.
                level.m_5594_(entity, targetPos, soundtype.m_56777_(), SoundSource.BLOCKS, (soundtype.m_56773_() + 1.0F) / 2.0F, soundtype.m_56774_() * 0.8F);

                if (remember) {
                    // With remember set, the position is recorded through the capability found for
                    // this level and position. When none exists it is silently skipped.
                    IProtectedBlocksCapability protectedBlocksCapability = IProtectedBlocksCapability.get(level, targetPos);
                    if (protectedBlocksCapability != null)
                        protectedBlocksCapability.setBlockPlaced(level, null, new LorrevelBlockPos(targetPos));
                }
            }
        }

        // Capturing is switched off after every outcome, whether set failed, was cancelled or
        // completed, so later block changes in the level are not captured.
        level.captureBlockSnapshots = false;

    }
}
