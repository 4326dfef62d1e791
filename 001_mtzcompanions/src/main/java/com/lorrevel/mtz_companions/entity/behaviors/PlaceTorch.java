/*
 * Places the item Items.f_42000_ beside the companion when its position passes several checks and
 * a nearby cave is known. m_6114_ looks up the stack and a supporting direction from
 * BlockPlacementUtils, then stores the stack, the position and the neighbour block with its face.
 * start equips the stack in the main hand and calls the item's m_40576_ with a
 * CompanionBlockPlaceContext aimed at that face. stop clears all three fields.
 */
package com.lorrevel.mtz_companions.entity.behaviors;

import com.lorrevel.mtz_companions.context.CompanionBlockPlaceContext;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.utils.BlockPlacementUtils;
import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.phys.BlockHitResult;
import net.tslat.smartbrainlib.api.core.behaviour.ExtendedBehaviour;

@ParametersAreNonnullByDefault
public class PlaceTorch<E extends CompanionEntity> extends ExtendedBehaviour<E> {

    private static final List<Pair<MemoryModuleType<?>, MemoryStatus>> MEMORY_REQUIREMENTS = ObjectArrayList.of();

    /**
     * Block to click on and the face to hit; set only on a run of m_6114_ that returns true.
     */
    protected Pair<BlockPos, Direction> adjacentBlock = null;

    private ItemStack torchStack = null;
    private BlockPos targetPos = null;

    @Override
    protected List<Pair<MemoryModuleType<?>, MemoryStatus>> getMemoryRequirements() {
        return MEMORY_REQUIREMENTS;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, E entity) {
        // Fields are written before the checks finish, so after a false return they may hold
        // values from this attempt until stop or the next check.
        targetPos = entity.m_20183_();

        if (level.m_6425_(targetPos).m_205070_(FluidTags.f_13131_)) return false;
        // No placement while a block break was under way, when no nearby cave is known, or when
        // m_45524_ at the position with m_7445_ is 2 or more.
        if (entity.getBlockBreakControl().wasBreaking()
                || entity.getExplorationData().getNearbyCave() == null
                || level.m_45524_(targetPos, level.m_7445_()) >= 2)
            return false;

        int itemIndex = entity.m_35311_().findFirstItemSlot(Items.f_42000_);
        // -1 means the container holds no such item.
        if (itemIndex == -1) return false;
        torchStack = entity.m_35311_().m_8020_(itemIndex);

        Direction d = BlockPlacementUtils.getSupportingDirection(entity, level, new LorrevelBlockPos(targetPos));
        if (d == null) return false;
        // The hit targets the neighbour in direction d, on face d.m_122424_().
        adjacentBlock = Pair.of(targetPos.m_121945_(d), d.m_122424_());
        return true;
    }

    @Override
    protected void start(E entity) {
        entity.m_8061_(EquipmentSlot.MAINHAND, torchStack);

        // The hit point is m_252807_ of the clicked block. The cast below throws
        // ClassCastException if Items.f_42000_ is not a StandingAndWallBlockItem.
        CompanionBlockPlaceContext context = new CompanionBlockPlaceContext(
                entity,
                InteractionHand.MAIN_HAND,
                torchStack,
                new BlockHitResult(adjacentBlock.getFirst().m_252807_(), adjacentBlock.getSecond(), adjacentBlock.getFirst(), false)
        );

        ((StandingAndWallBlockItem) (Object) Items.f_42000_).m_40576_(context);
    }

    @Override
    protected void stop(E entity) {
        targetPos = null;
        adjacentBlock = null;
        torchStack = null;
    }
}
