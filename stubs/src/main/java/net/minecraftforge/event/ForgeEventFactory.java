package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

// Stand-in for Forge's ForgeEventFactory: builds and posts game events on MinecraftForge.EVENT_BUS
// for the code that triggers them.
public class ForgeEventFactory {
    // The capability providers the listeners attach to a new owner (entity, chunk).
    public static <T> List<ICapabilityProvider> gatherCapabilities(Class<T> type, T owner) {
        AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>(type, owner);
        MinecraftForge.EVENT_BUS.post(event);
        return new ArrayList<>(event.getCapabilities().values());
    }

    // Returns whether a listener canceled the placement. The block placed against is the one on the
    // given side of the placed block.
    public static boolean onBlockPlace(Entity entity, BlockSnapshot blockSnapshot, Direction direction) {
        BlockState placedAgainst = placedAgainst(blockSnapshot, direction);
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(blockSnapshot, placedAgainst, entity));
    }

    public static boolean onMultiBlockPlace(Entity entity, List<BlockSnapshot> blockSnapshots, Direction direction) {
        BlockState placedAgainst = placedAgainst(blockSnapshots.get(0), direction);
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityMultiPlaceEvent(blockSnapshots, placedAgainst, entity));
    }

    private static BlockState placedAgainst(BlockSnapshot snapshot, Direction direction) {
        // This reads the block on the given side, while Forge's reads the one on the opposite
        // side.
        return snapshot.getLevel().m_8055_(snapshot.getPos().m_121945_(direction));
    }

    public static void firePlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
    }
}
