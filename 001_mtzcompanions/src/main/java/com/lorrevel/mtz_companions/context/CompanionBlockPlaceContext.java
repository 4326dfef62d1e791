/*
 * Lets a companion entity drive block placement in place of a player. The context is built with no
 * player, and the direction and rotation queries made during placement are answered from the
 * companion's own orientation. m_6232_ also reorders directions so the face tied to the hit result
 * is tried first.
 */
package com.lorrevel.mtz_companions.context;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.phys.BlockHitResult;

import org.apache.commons.lang3.NotImplementedException;

@MethodsReturnNonnullByDefault
public class CompanionBlockPlaceContext extends BlockPlaceContext {
    private final ServerCompanionEntity entity;

    public CompanionBlockPlaceContext(ServerCompanionEntity entity, InteractionHand hand, ItemStack placedItem, BlockHitResult hitResult) {
        // Passes null as the player to the superclass, so any placement code that asks this
        // context for a player gets none.
        super(entity.m_9236_(), null, hand, placedItem, hitResult);
        this.entity = entity;
    }

    /**
     * Reports no player, matching the null given to the superclass.
     */
    public Player m_43723_() {
        return null;
    }

    public Direction m_7820_() {
        // Uses the first entry of the same entity-based direction order that m_6232_ starts from.
        return Direction.m_122382_(entity)[0];
    }

    public Direction m_151260_() {
        return Direction.m_175357_(entity, Direction.Axis.Y);
    }

    public Direction[] m_6232_() {
        Direction[] directions = Direction.m_122382_(entity);
        // When the inherited flag f_43628_ is set, the entity-based order is returned unchanged.
        if (this.f_43628_) {
            return directions;
        }
        // we want to always prioritize placing against the clicked face (even if it's not the closest direction)
        ArrayList<Direction> directionList = new ArrayList<>(List.of(directions));
        // The chosen direction is removed and re-inserted at index 0, so the array keeps its
        // length. For example, [A, B, C] with C chosen becomes [C, A, B].
        directionList.remove(this.m_43719_().m_122424_());
        directionList.add(0, this.m_43719_().m_122424_());
        return directionList.toArray(new Direction[0]);
    }

    public Direction m_8125_() {
        return entity.m_6350_();
    }

    public boolean m_7078_() {
        throw new NotImplementedException();
    }

    public float m_7074_() {
        return entity.m_146908_();
    }
}
