package net.minecraft.server.players;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.storage.NbtFiles;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraftforge.network.NetworkHooks;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for Minecraft's PlayerList: the players on the server (companions included), their
// data files ("<uuid>.dat" in the world's playerdata folder, the previous one kept as
// ".dat_old"), the client's tab list of them (see TabList), and system messages to everyone, which
// are printed to standard output and sent to each player.
public class PlayerList {
    private final MinecraftServer server;
    private final int maxPlayers;
    public final List<ServerPlayer> f_11196_ = new TabList();
    public final PlayerDataStorage f_11204_;

    public PlayerList(MinecraftServer server, File worldFolder, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
        this.f_11204_ = new PlayerDataStorage(worldFolder);
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public List<ServerPlayer> m_11314_() {
        return this.f_11196_;
    }

    // Why a player may not join now (the server is full), or null when it may.
    public Component canPlayerLogin() {
        // Only the player count is checked here; Minecraft also checks bans and the whitelist.
        return this.f_11196_.size() >= this.maxPlayers ? Component.m_237113_("The server is full!") : null;
    }

    // A player joins: it stands at its level's spawn point unless its saved data is read back, then
    // it is listed and put into its level.
    public void placeNewPlayer(ServerPlayer player) {
        BlockPos spawn = player.m_284548_().m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        m_11224_(player);
        this.f_11196_.add(player);
        player.m_284548_().m_8834_(player);
    }

    // Reads the player's saved data into it, if there is any; returns that data.
    public CompoundTag m_11224_(ServerPlayer player) {
        File file = new File(this.f_11204_.getPlayerDataFolder(), player.m_20149_() + ".dat");
        if (!file.isFile()) {
            return null;
        }
        try {
            CompoundTag tag = NbtFiles.read(file);
            player.m_7378_(tag);
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load player data " + file, e);
        }
    }

    // Writes the player's data, keeping the previous file as ".dat_old".
    public void save(ServerPlayer player) {
        File folder = this.f_11204_.getPlayerDataFolder();
        folder.mkdirs();
        File file = new File(folder, player.m_20149_() + ".dat");
        File old = new File(folder, player.m_20149_() + ".dat_old");
        CompoundTag tag = new CompoundTag();
        player.m_7380_(tag);
        try {
            // Minecraft writes a temporary file first and only then swaps it in; here the old file
            // is moved away before the new one is written.
            if (file.isFile()) {
                old.delete();
                file.renameTo(old);
            }
            NbtFiles.write(tag, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save player data " + file, e);
        }
    }

    public void saveAll() {
        for (ServerPlayer player : this.f_11196_) {
            save(player);
        }
    }

    // A player leaves: its data is saved and it is taken out of its level and the list.
    public void m_11286_(ServerPlayer player) {
        save(player);
        ServerLevel level = player.m_284548_();
        level.m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        this.f_11196_.remove(player);
    }

    // A message to everyone: the server log and every player on the list.
    public void m_240416_(Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer player : this.f_11196_) {
            player.m_213846_(message);
        }
    }

    // The players listed are on the tab list of the client in this process (NetworkHooks): a
    // player added is announced to it, and a client's own player added learns of all listed; a
    // player taken off is dropped from it.
    private static final class TabList extends CopyOnWriteArrayList<ServerPlayer> {
        @Override
        public boolean add(ServerPlayer player) {
            super.add(player);
            for (ServerPlayer viewer : this) {
                ClientPacketListener client = NetworkHooks.clientOf(viewer);
                if (client != null && viewer != player) {
                    client.addPlayerInfo(new PlayerInfo(player.m_36316_()));
                } else if (client != null) {
                    this.forEach(listed -> client.addPlayerInfo(new PlayerInfo(listed.m_36316_())));
                }
            }
            return true;
        }

        @Override
        public boolean remove(Object player) {
            boolean removed = super.remove(player);
            if (removed) {
                for (ServerPlayer viewer : this) {
                    ClientPacketListener client = NetworkHooks.clientOf(viewer);
                    if (client != null) {
                        client.removePlayerInfo(((ServerPlayer) player).m_20148_());
                    }
                }
            }
            return removed;
        }
    }
}
