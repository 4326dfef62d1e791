/*
 * Tracks companion entities on the server in a static map keyed by entity UUID. It also keeps a
 * persisted record, stored as saved data on the level returned by m_129783_, of companion UUIDs
 * with their controller resource locations, ignored player UUIDs and a pvp flag. onCompanionAdded
 * and onCompanionRemoved keep the map and the record in step, and removal also notifies every
 * client through PacketChannel. The nested event handler sends each live companion to a
 * ServerPlayer joining a level and empties the map when the server stops.
 */
package com.lorrevel.mtz_companions.core;

import com.lorrevel.mtz_companions.capabilities.IProtectedBlocksCapability;
import com.lorrevel.mtz_companions.entity.Companion;
import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;
import com.lorrevel.mtz_companions.network.server.ClientboundAddCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundRemoveCompanionPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

/**
 * This is the companion data stored on the server side
 */
public class ServerCompanionManager {
    private static final Logger log = LogUtils.getLogger();

    private ServerCompanionManager() {
    }

    /**
     * Holds only loaded companions: onCompanionAdded fills it, while onCompanionRemoved and server
     * stop empty it. The persisted list lives in CompanionManagerSavedData.
     */
    private static final Map<UUID, ServerCompanionEntity> COMPANION_MAP = new HashMap<>();

    /**
     * Returns the lowest non-negative id not held by a companion in the map; with ids 0, 1 and 3
     * in use it returns 2. Only companions in the map count, so an id held by a companion absent
     * from the map can be handed out again.
     */
    public static int getNewCompanionId() {
        Set<Integer> usedIds = COMPANION_MAP
            .values()
            .stream()
            .map(Companion::getCompanionId)
            .collect(Collectors.toSet());
        return IntStream
            .iterate(0, n -> n + 1)
            .filter(n -> !usedIds.contains(n))
            .findFirst()
            .orElseThrow();
    }

    /**
     * Returns null when no companion in the map has that UUID.
     */
    public static ServerCompanionEntity getCompanion(UUID id) {
        return COMPANION_MAP.get(id);
    }

    /**
     * Records the companion in saved data, which marks it dirty, before putting it in the live
     * map.
     */
    public static void onCompanionAdded(ServerCompanionEntity entity) {
        CompanionManagerSavedData globalData = getGlobalData(entity.f_8924_);
        globalData.addCompanion(entity);
        COMPANION_MAP.put(entity.m_20148_(), entity);
    }

    /**
     * A removal with UNLOADED_WITH_PLAYER keeps the companion's saved entry, while every other
     * reason deletes it. In all cases the live entry is dropped and all clients get a remove
     * packet.
     */
    public static void onCompanionRemoved(ServerCompanionEntity entity, Entity.RemovalReason reason) {
        if (reason != Entity.RemovalReason.UNLOADED_WITH_PLAYER) {
            CompanionManagerSavedData globalData = getGlobalData(entity.f_8924_);
            globalData.removeCompanion(entity);
        }
        COMPANION_MAP.remove(entity.m_20148_());
        PacketChannel.sendAll(new ClientboundRemoveCompanionPacket(entity));
    }

    /**
     * Returns the HashMap's value view, not a copy, so it reflects later additions and removals.
     */
    public static Collection<ServerCompanionEntity> getAllCompanions() {
        return COMPANION_MAP.values();
    }

    /**
     * Returns the saved map itself, so changes a caller makes go straight into saved data without
     * marking it dirty.
     */
    public static Map<UUID, ResourceLocation> getSavedCompanions(ServerLevel level) {
        CompanionManagerSavedData globalData = getGlobalData(level.m_7654_());
        return globalData.companions;
    }

    /**
     * Returns a copy, so callers cannot change the saved set through it.
     */
    public static Set<UUID> getIgnoredPlayers(ServerPlayer player) {
        CompanionManagerSavedData globalData = getGlobalData(player.f_8924_);
        return Set.copyOf(globalData.ignoredPlayerUUIDs);
    }

    /**
     * Adding a UUID that is already present, or removing one that is absent, leaves the set
     * unchanged but still marks the data dirty.
     */
    public static void setIgnoredPlayer(ServerPlayer player, boolean ignored) {
        CompanionManagerSavedData globalData = getGlobalData(player.f_8924_);
        if (ignored) {
            globalData.ignoredPlayerUUIDs.add(player.m_20148_());
        } else {
            globalData.ignoredPlayerUUIDs.remove(player.m_20148_());
        }
        globalData.m_77762_();
    }

    public static boolean isPlayerIgnored(ServerPlayer player) {
        CompanionManagerSavedData globalData = getGlobalData(player.f_8924_);
        return globalData.ignoredPlayerUUIDs.contains(player.m_20148_());
    }

    /**
     * The flag is shared by the whole server; the player argument is used only to reach the
     * server.
     */
    public static void setPvp(ServerPlayer player, boolean enabled) {
        CompanionManagerSavedData globalData = getGlobalData(player.f_8924_);
        globalData.pvp = enabled;
        globalData.m_77762_();
    }

    public static boolean getPvp(ServerPlayer player) {
        CompanionManagerSavedData globalData = getGlobalData(player.f_8924_);
        return globalData.pvp;
    }

    /**
     * Every lookup goes to the level from m_129783_, so all callers share one record whichever
     * level they are in.
     */
    private static CompanionManagerSavedData getGlobalData(MinecraftServer server) {
        return getLevelData(server.m_129783_());
    }

    /**
     * Fetches the companionManagerData entry from the level's data storage, creating it with the
     * no-argument constructor when none exists. The load lambda passes this level on so load can
     * reach capabilities.
     */
    private static CompanionManagerSavedData getLevelData(ServerLevel level) {
        return level.m_8895_().m_164861_(tag -> {
            return CompanionManagerSavedData.load(tag, level);
        }, CompanionManagerSavedData::new, "companionManagerData");
    }

    public static class CompanionManagerSavedData extends SavedData {
        /**
         * Maps each companion UUID to the controller resource location taken when it was added.
         */
        private final HashMap<UUID, ResourceLocation> companions;
        private final Set<UUID> ignoredPlayerUUIDs;
        private final HashMap<BlockPos, BlockState> placedBlocks;
        private boolean pvp;

        private CompanionManagerSavedData() {
            this.companions = new HashMap();
            this.ignoredPlayerUUIDs = new HashSet();
            this.placedBlocks = new HashMap();
            this.pvp = false;
        }

        private CompanionManagerSavedData(HashMap<UUID, ResourceLocation> companions, Set<UUID> ignoredPlayerUUIDs, HashMap<BlockPos, BlockState> playerPlacedBlocks, boolean pvp, double explorationFrequency) {
            this.companions = companions;
            this.ignoredPlayerUUIDs = ignoredPlayerUUIDs;
            this.placedBlocks = playerPlacedBlocks;
            this.pvp = pvp;
        }

        public void addCompanion(ServerCompanionEntity companion) {
            this.companions.put(companion.m_20148_(), companion.getController().getResourceLocation());
            this.m_77762_();
        }

        public void removeCompanion(ServerCompanionEntity companion) {
            this.companions.remove(companion.m_20148_());
            this.m_77762_();
        }

        /**
         * Writes pvp, then a list of compounds each holding a uuid and a resourceLocation string,
         * then a list of UUID strings. Each list is read back in load.
         */
        @NotNull
        public CompoundTag m_7176_(@NotNull CompoundTag tag) {
            tag.m_128379_("pvp", this.pvp);

            ListTag companionUUIDsTag = new ListTag();
            this.companions.forEach((uuid, location) -> {
                CompoundTag entryTag = new CompoundTag();
                entryTag.m_128365_("uuid", NbtUtils.m_129226_(uuid));
                entryTag.m_128365_("resourceLocation", StringTag.m_129297_(location.toString()));
                companionUUIDsTag.add(entryTag);
            });
            tag.m_128365_("companionUUIDs", companionUUIDsTag);

            ListTag ignoredPlayersTag = new ListTag();
            this.ignoredPlayerUUIDs.forEach((uuid) -> {
                ignoredPlayersTag.add(StringTag.m_129297_(uuid.toString()));
            });
            tag.m_128365_("ignoredPlayerUUIDs", ignoredPlayersTag);

            return tag;
        }

        public static CompanionManagerSavedData load(CompoundTag tag, LevelReader levelReader) {
            // When the pvp key is absent, pvp loads as true.
            boolean pvp = !tag.m_128441_("pvp") || tag.m_128471_("pvp");
            // Defaults to 0.5 when the key is absent.
            double explorationFrequency = tag.m_128441_("explorationFrequency") ? tag.m_128459_("explorationFrequency") : 0.5;

            ListTag companionUUIDTag = tag.m_128437_("companionUUIDs", 10);
            HashMap<UUID, ResourceLocation> companionUUIDs = new HashMap<>();
            // Each entry is cast to CompoundTag and read for its uuid and resourceLocation.
            for (Tag entry : companionUUIDTag) {
                CompoundTag entryTag = (CompoundTag) entry;
                companionUUIDs.put(entryTag.m_128342_("uuid"), new ResourceLocation(entryTag.m_128461_("resourceLocation")));
            }

            ListTag ignoredPlayersTag = tag.m_128437_("ignoredPlayerUUIDs", 8);
            Set<UUID> ignoredPlayerUUIDs = new HashSet<>();
            // Each string is parsed with UUID.fromString, which throws IllegalArgumentException on
            // a malformed entry.
            ignoredPlayersTag.forEach((uuidTag) -> {
                ignoredPlayerUUIDs.add(UUID.fromString(uuidTag.m_7916_()));
            });

            ListTag placedBlocksTag = tag.m_128437_("placedBlocks", 10);
            HashMap<BlockPos, BlockState> placedBlocks = new HashMap<>();
            // For each saved position, setBlockPlaced is called with a null second argument on the
            // protected-blocks capability found at that position, if there is one.
            for (Tag entry : placedBlocksTag) {
                CompoundTag blockTag = (CompoundTag) entry;
                BlockPos pos = LorrevelBlockPos.readBlockPos(blockTag.m_128469_("blockPos"));
                // The cast requires load to receive a ServerLevel, which getLevelData supplies.
                IProtectedBlocksCapability protectedBlocksCapability = IProtectedBlocksCapability.get((ServerLevel) levelReader, pos);
                if (protectedBlocksCapability != null) {
                    protectedBlocksCapability.setBlockPlaced((ServerLevel) levelReader, null, new LorrevelBlockPos(pos));
                }
            }

            return new CompanionManagerSavedData(companionUUIDs, ignoredPlayerUUIDs, placedBlocks, pvp, explorationFrequency);
        }
    }

    @Mod.EventBusSubscriber(modid = "mtz_companions", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {

        @SubscribeEvent
        public static void onEntityJoinLevelEvent(final EntityJoinLevelEvent event) {
            // Runs only when the level's f_46443_ flag is false and the joining entity is a
            // ServerPlayer. Each companion in the map is then sent to that player alone.
            if (!event.getLevel().f_46443_ && event.getEntity() instanceof ServerPlayer player) {
                for (ServerCompanionEntity companion : COMPANION_MAP.values()) {
                    PacketChannel.send(new ClientboundAddCompanionPacket(companion), player);
                }
            }
        }

        @SubscribeEvent
        public static void onServerShutdown(ServerStoppingEvent event) {
            COMPANION_MAP.clear();
        }

    }

}
