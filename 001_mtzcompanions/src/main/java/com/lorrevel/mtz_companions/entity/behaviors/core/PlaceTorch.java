/*
 * Places a torch next to a companion that is near a cave, standing in low light and carrying
 * torches. m_6114_ first rules out active block breaking or placing. It then locates the torch
 * stack and scans a 3-by-3 horizontal area around the companion, built from its facing and side
 * directions with a vertical offset on the corners. It keeps the first position that has a usable
 * supporting neighbour. start puts the torches in the main hand, aims a placement at that
 * neighbour, swings and places the torch, and stop clears the three cached fields.
 */
package com.lorrevel.mtz_companions.entity.behaviors.core;

import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.navigation.path.PathNodeContext;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

@ParametersAreNonnullByDefault
public class PlaceTorch<E extends ServerCompanionEntity> extends ExtendedBehaviour<E>{

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of(
        Pair.of(MemoryModuleTypes.PATH.get(), MemoryStatus.REGISTERED)
    );
    /**
     * adjacentBlock, torchStack and targetPos are set together by m_6114_ and read by start.
     */
    protected BlockPos adjacentBlock = null;
    private ItemStack torchStack = null;
    private BlockPos targetPos = null;
    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    /**
     * <p>In order for this to be selected, conditions must be met:<br>
     * - Companion will not be breaking or placing blocks <br>
     * - A cave must be nearby and the light level at the companion's position must be below 2 <br>
     * - Companion must have torches in his inventory <br>
     * @param level The current server level
     * @param entity The server companion entity
     * @return true if they should try to place a torch
     */
    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {

        if (entity.getBlockBreakControl().wasBreaking() ||
                entity.getBlockPlaceControl().hasPlacementTarget() ||
                entity.getExplorationData().getNearbyCave() == null ||
                level.m_45524_(entity.m_20183_(), level.m_7445_()) >= 2){
            return false;
        }

        ItemStack torches = entity.m_150109_().findFirstItemSlot(Items.f_42000_);
        // findFirstItemSlot gives null when the inventory has no torches, which stops selection
        // here.
        if (torches == null){
            return false;
        }
        torchStack = torches;
        Vec3i front = entity.m_6350_().m_122436_();
        Vec3i side = entity.m_6350_().m_122427_().m_122436_();

        // add y offset
        List<BlockPos> reachable = BlockPos.m_121990_(entity.m_20183_().m_121996_(side.m_121955_(front).m_6625_(1)),
                entity.m_20183_().m_121955_(side.m_121955_(front)).m_6630_(1)).map(BlockPos::m_7949_).toList();
        // The first position that yields a support wins, in the iteration order of the box.
        for (BlockPos blockPos : reachable){
            BlockPos adjacentPos = getValidSupportingPos(level, entity, new LorrevelBlockPos(blockPos));
            if (adjacentPos != null){
                targetPos = blockPos;
                adjacentBlock = adjacentPos;
                break;
            }
        }

        return targetPos != null;
    }

    @Nullable
    private static LorrevelBlockPos getValidSupportingPos(ServerLevel level, ServerCompanionEntity entity, LorrevelBlockPos pos){
        // The target position must pass m_46859_ and its fluid state must pass m_76178_; otherwise
        // it is rejected.
        if (!level.m_46859_(pos)
                || !level.m_6425_(pos).m_76178_()){
            return null;
        }
        PathNodeContext pathNodeContext = null;
        // Checks against the last node of the current path. Positions the path will fill are
        // rejected, and supports the path will break are skipped, so the torch does not sit where
        // the path changes terrain.
        if (entity.getPathFinder().getPath() != null){
            pathNodeContext = entity.getPathFinder().getPath().getLastNode().pathNodeContext;
        }
        if (pathNodeContext != null && pathNodeContext.blocksPlaced.contains(pos)){
            return null;
        }
        // Directions are tried in the order m_122382_ gives for the entity. The first neighbour
        // that passes m_60783_ on the face pointing back at the target, and that the entity can
        // see, is returned.
        for(Direction d : Direction.m_122382_(entity)){
            LorrevelBlockPos supportingPos = pos.relative(d);
            BlockState adjacentBlockState = level.m_8055_(supportingPos);
            if ((pathNodeContext == null || !pathNodeContext.blocksBroken.contains(supportingPos)) &&
                    adjacentBlockState.m_60783_(level, supportingPos, d.m_122424_()) &&
                    entity.hasLineOfSight(supportingPos, false)){
                return supportingPos;
            }
        }
        return null;
    }

    @Override
    protected void start(E entity) {
        entity.m_8061_(EquipmentSlot.MAINHAND, this.torchStack);
        // The hit aims at the centre of the support, on the face given by the offset from support
        // to target. For example, target (5,64,3) and support (5,63,3) give the delta (0,1,0).
        BlockPlaceContext context = new BlockPlaceContext(entity, InteractionHand.MAIN_HAND, this.torchStack,
                new BlockHitResult(this.adjacentBlock.m_252807_(), Direction.m_122378_(
                        this.targetPos.m_123341_() - this.adjacentBlock.m_123341_(),
                        this.targetPos.m_123342_() - this.adjacentBlock.m_123342_(),
                        this.targetPos.m_123343_() - this.adjacentBlock.m_123343_()), this.adjacentBlock, false));
        entity.m_6674_(InteractionHand.MAIN_HAND);
        ((StandingAndWallBlockItem) Items.f_42000_).m_40576_(context);
    }

    @Override
    protected void stop(E entity) {
        this.targetPos = null;
        this.adjacentBlock = null;
        this.torchStack = null;
    }
}
