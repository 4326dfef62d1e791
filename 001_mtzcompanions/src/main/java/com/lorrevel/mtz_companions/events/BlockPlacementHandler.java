/*
 * Keeps a protected-blocks record in step with the world. Positions placed by a ServerPlayer are
 * registered along with that player. Positions reported by one chosen vanilla game event, or
 * listed as affected by an explosion, are removed. Every handler fetches the
 * IProtectedBlocksCapability for the level and position first and does nothing more when it is
 * null. Single and multi placements have separate handlers so that each placed position is
 * registered once.
 */
package com.lorrevel.mtz_companions.events;

import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Handles player block placement events, adding placed blocks to the protected blocks capability,
 * and removes destroyed or exploded blocks from it.
 */
@Mod.EventBusSubscriber(modid = "mtz_companions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlockPlacementHandler {
    /**
     * Used only to warn when a multi-place position has no capability.
     */
    private static final Logger log = LogUtils.getLogger();

    /**
     * The multi-place subtype is a kind of EntityPlaceEvent, so Forge delivers it here as well. It
     * is dropped at once because onBlockMultiPlace registers all of its positions, and handling it
     * here too would register the event's own position twice.
     */
    @SubscribeEvent
    public static void onBlockPlace(final BlockEvent.EntityPlaceEvent event) {
        // Multi-place is handled separately
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) return;

        // We only care about player placed blocks
        if (!(event.getEntity() instanceof ServerPlayer player)
            || (event.getEntity() instanceof ServerCompanionEntity))
        {
            // Entities that are not a ServerPlayer, and any ServerCompanionEntity placer, leave
            // here, so their blocks never enter the record.
            return;
        }

        // The cast assumes the event was raised on a server level.
        final var protectedBlocksCapability = IProtectedBlocksCapability.get((ServerLevel) event.getLevel(),
            event.getPos());
        // A missing capability means the placement goes unrecorded without a log line, unlike in
        // onBlockMultiPlace.
        if (protectedBlocksCapability != null) {
            protectedBlocksCapability.setBlockPlaced((ServerLevel) event.getLevel(),
                player, new LorrevelBlockPos(event.getPos()));
        }
    }

    @SubscribeEvent
    public static void onBlockMultiPlace(final BlockEvent.EntityMultiPlaceEvent event) {
        // We only care about player placed blocks
        if (!(event.getEntity() instanceof ServerPlayer player)
                || (event.getEntity() instanceof ServerCompanionEntity))
        {
            return;
        }

        // There is one replaced snapshot per placed position. A two-block placement gives two
        // snapshots, and so two setBlockPlaced calls credited to the same player.
        for (final BlockSnapshot replacedSnapshot : event.getReplacedBlockSnapshots()) {
            final var serverLevel = ((ServerLevel) replacedSnapshot.getLevel());
            // Snapshots with no level are skipped silently. Only a missing capability is logged.
            if (serverLevel != null) {
                final var protectedBlocksCapability = IProtectedBlocksCapability.get(serverLevel,
                    replacedSnapshot.getPos());

                if (protectedBlocksCapability != null) {
                    protectedBlocksCapability.setBlockPlaced(serverLevel,
                        player, new LorrevelBlockPos(replacedSnapshot.getPos()));
                } else {
                    // Handle the case where the ProtectedBlocksCapability is null
                    log.warn("ProtectedBlocksCapability was null for BlockPos {}", replacedSnapshot.getPos());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockDestroyed(final VanillaGameEvent event) {
        // Only this one vanilla game event counts as a removal; every other game event returns
        // here.
        if (event.getVanillaEvent() != GameEvent.f_157794_) {
            return;
        }

        // The event position is not a BlockPos, so it is converted before being used as the
        // capability lookup key.
        final BlockPos eventPos = BlockPos.m_274446_(event.getEventPosition());
        final var serverLevel = (ServerLevel) event.getLevel();
        final var protectedBlocksCapability = IProtectedBlocksCapability.get(serverLevel, eventPos);

        if (protectedBlocksCapability != null) {
            // The removal does not check who placed the block.
            protectedBlocksCapability.onBlockRemoved(new LorrevelBlockPos(eventPos));
        }
    }

    /**
     * Overload for explosions. The capability is fetched separately for every affected position,
     * since each lookup takes a position, and each position with a capability is removed.
     */
    @SubscribeEvent
    public static void onBlockDestroyed(final ExplosionEvent.Detonate event) {
        final var serverLevel = (ServerLevel) event.getLevel();

        for (final var pos : event.getAffectedBlocks()) {
            final var protectedBlocksCapability = IProtectedBlocksCapability.get(serverLevel, pos);
            if (protectedBlocksCapability != null) {
                protectedBlocksCapability.onBlockRemoved(new LorrevelBlockPos(pos));
            }
        }
    }
}
