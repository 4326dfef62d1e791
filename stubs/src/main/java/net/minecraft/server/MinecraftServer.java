package net.minecraft.server;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Minecraft's MinecraftServer: a server with one flat overworld (other dimensions may
// be added), its player list, recipes, loot tables and command tree, and a world folder under the
// server directory. tick() runs one server tick; whoever drives it should call it 20 times a second
// from the thread that constructed the server (that thread is the server thread).
public class MinecraftServer {
    public static final int DEFAULT_SURFACE_Y = 63;

    private final File serverDirectory;
    private final File worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final LootDataManager lootData = new LootDataManager();
    private Commands commands;
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer(File serverDirectory) {
        this(serverDirectory, DEFAULT_SURFACE_Y);
    }

    // surfaceY: the height of the overworld's grass layer.
    public MinecraftServer(File serverDirectory, int surfaceY) {
        this.serverDirectory = serverDirectory;
        this.worldFolder = new File(serverDirectory, "world");
        this.playerList = new PlayerList(this, this.worldFolder, 20);
        addLevel(new ServerLevel(this, Level.f_46428_, surfaceY));
    }

    public void addLevel(ServerLevel level) {
        this.levels.put(level.m_46472_(), level);
    }

    public File getServerDirectory() {
        return this.serverDirectory;
    }

    public File getWorldFolder() {
        return this.worldFolder;
    }

    public ServerLevel m_129783_() {
        return this.levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return this.levels.get(dimension);
    }

    public Collection<ServerLevel> getAllLevels() {
        return this.levels.values();
    }

    public PlayerList m_6846_() {
        return this.playerList;
    }

    public RecipeManager getRecipeManager() {
        return this.recipeManager;
    }

    public LootDataManager m_278653_() {
        return this.lootData;
    }

    // The command tree, built (mods registering their commands) on first use.
    public Commands getCommands() {
        if (this.commands == null) {
            this.commands = new Commands(new CommandBuildContext() {});
        }
        return this.commands;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    // Hands a task to the server thread through the overworld's task queue, run on its next tick.
    public void execute(Runnable task) {
        m_129783_().m_7726_().getMainThreadExecutor().execute(task);
    }

    // One server tick: every level ticks; every five minutes everything is saved.
    public void tick() {
        this.tickCount++;
        for (ServerLevel level : this.levels.values()) {
            level.tick();
        }
        if (this.tickCount % 6000 == 0) {
            saveAll();
        }
    }

    public void saveAll() {
        this.playerList.saveAll();
        for (ServerLevel level : this.levels.values()) {
            level.save();
        }
    }

    // Saves everything and marks the server as stopping.
    public void stop() {
        this.running = false;
        saveAll();
    }

    public boolean isRunning() {
        return this.running;
    }

    // Whether the server is shutting down.
    public boolean m_129918_() {
        return !this.running;
    }
}
