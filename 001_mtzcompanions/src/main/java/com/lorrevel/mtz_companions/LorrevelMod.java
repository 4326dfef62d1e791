/*
 * Serves as the Forge entry point of the companion mod: its constructor attaches the deferred
 * registers for blocks, items, entities, menus, sensors, memories, command argument types and
 * activities to the mod event bus, and registers the common and server configs. Common setup then
 * makes the LorrevelData folders, copies the bundled companion files into them and queues packet
 * registration. Three nested subscriber classes hook later points: client setup binds each menu
 * type to its screen and adds the config screen, while on the Forge bus server start rebuilds the
 * recipe map and recreates each companion saved with the overworld, and the command event
 * registers the mod's commands. The executor and data paths are static, so other classes reach
 * them through this class.
 */
package com.lorrevel.mtz_companions;

import com.lorrevel.mtz_companions.commands.CommandCommand;
import com.lorrevel.mtz_companions.commands.ExplorationFrequencyCommand;
import com.lorrevel.mtz_companions.commands.GatherCommand;
import com.lorrevel.mtz_companions.commands.ManageCommand;
import com.lorrevel.mtz_companions.commands.MtzSummonCommand;
import com.lorrevel.mtz_companions.commands.ReloadNpcCommand;
import com.lorrevel.mtz_companions.commands.RememberPlacedCommand;
import com.lorrevel.mtz_companions.commands.ReplyToCommand;
import com.lorrevel.mtz_companions.commands.SetHomeCommand;
import com.lorrevel.mtz_companions.commands.TalkToCommand;
import com.lorrevel.mtz_companions.commands.TetherCommand;
import com.lorrevel.mtz_companions.commands.TogglePvpCommand;
import com.lorrevel.mtz_companions.commands.ViewInventoryCommand;
import com.lorrevel.mtz_companions.config.ConfigScreen;
import com.lorrevel.mtz_companions.config.ServerConfig;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.CompanionFactory;
import com.lorrevel.mtz_companions.entity.CompanionInventoryMenu;
import com.lorrevel.mtz_companions.entity.CompanionManagementMenu;
import com.lorrevel.mtz_companions.entity.RemoteCompanionInventoryMenu;
import com.lorrevel.mtz_companions.entity.client.CompanionInventoryScreen;
import com.lorrevel.mtz_companions.entity.client.CompanionManagementScreen;
import com.lorrevel.mtz_companions.entity.client.RemoteCompanionInventoryScreen;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.entity.sensors.MtzSensors;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.registry.SBLMemoryTypes;
import com.lorrevel.mtzcharacterengine.registry.SBLSensors;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/mods.toml file
@Mod(LorrevelMod.MOD_ID)
public class LorrevelMod {
    private static final Logger log = LogUtils.getLogger();
    /**
     * Serves as the namespace of each deferred register and of the activity registry name below,
     * and as a folder in the bundled resource path read during setup.
     */
    public static final String MOD_ID = "mtz_companions";
    /**
     * Appended to each built-in companion name to form both its bundled resource name and the file
     * name it is copied to.
     */
    public static final String MTZ_EXTENSION = ".mtz";

    /**
     * Resolves to a LorrevelData folder inside the Forge mods directory. The companions folder
     * below sits inside it.
     */
    public static final File MTZ_DATA_DIR = Path.of(FMLPaths.MODSDIR.get().toString(), "LorrevelData").toFile();
    /**
     * Created during common setup if absent; bundled companion files are copied here.
     */
    public static final File COMPANIONS_DIR = new File(MTZ_DATA_DIR, "companions");
    /**
     * Each name is looked up as data/mtz_companions/companions/<name>.mtz on the class path and
     * copied into COMPANIONS_DIR; for "talos" the copy is written to
     * LorrevelData/companions/talos.mtz.
     */
    public static final String[] BUILT_IN_COMPANION_NAMES = {
            "talos",
    };

    /**
     * Keeps four threads alive and grows to sixteen, dropping the extra ones after sixty idle
     * seconds. A SynchronousQueue holds no tasks, so each submission must be taken by an idle
     * thread or start a new one; once all sixteen are busy, the default policy rejects the task
     * with RejectedExecutionException.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
        4,
        4 * 4,
        60L,
        TimeUnit.SECONDS,
        new SynchronousQueue<>()
    );
    public static final String ASYNC_THREAD_NAME = "MtzAsyncWorker";

    // Registries
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.f_256798_, MOD_ID);
    // Each menu reads what its opener writes into the open request, so the client can find the
    // companion it shows.
    public static final RegistryObject<MenuType<CompanionInventoryMenu>> COMPANION_INVENTORY = MENU_TYPES.register(
            "companion_inventory",
            () -> IForgeMenuType.create(CompanionInventoryMenu::new));
    public static final RegistryObject<MenuType<CompanionManagementMenu>> COMPANION_MANAGEMENT = MENU_TYPES.register(
            "companion_management",
            () -> IForgeMenuType.create(CompanionManagementMenu::new));
    public static final RegistryObject<MenuType<RemoteCompanionInventoryMenu>> REMOTE_COMPANION_INVENTORY = MENU_TYPES.register(
            "remote_companion_inventory",
            () -> IForgeMenuType.create(RemoteCompanionInventoryMenu::new));
    // The companion activities; MTZRegistries makes their registry from this register.
    public static final DeferredRegister<MtzActivity> ACTIVITIES = DeferredRegister.create(new ResourceLocation(MOD_ID, "activities"), MOD_ID);

    /**
     * Forge builds this class once while loading mods; deferred registers must be attached to the
     * mod bus here, before the registry events they listen for are fired.
     */
    public LorrevelMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // commonSetup runs later, when the mod bus fires the common setup event.
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Register to the mod event bus so various objects are registered
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        MtzSensors.SENSORS.register(modEventBus);
        MemoryModuleTypes.MEMORIES.register(modEventBus);
        // The engine's own memory and sensor types.
        SBLMemoryTypes.MEMORY_TYPES.register(modEventBus);
        SBLSensors.SENSORS.register(modEventBus);
        // MTZRegistries makes the activity registry when it loads here, before ACTIVITIES is
        // attached; MtzActivities adds every activity to ACTIVITIES when it loads.
        MTZRegistries.COMMAND_ARGUMENT_TYPES.register(modEventBus);
        MtzActivities.init();
        ACTIVITIES.register(modEventBus);

        ForgeRegistries.ITEMS.tags().createTagKey(MtzItemConstants.CAVE_ITEMS.f_203868_());

        MinecraftForge.EVENT_BUS.register(this);

        // The common config gets its own file name while the server config keeps the default one;
        // Forge loads server-type configs per world when a server starts, unlike common configs,
        // which load at startup.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "lorrevel-settings.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        log.info("Setting up LorrevelData directory");

        // The exists check comes first because mkdirs returns false for a folder that is already
        // there, which would otherwise be logged as a failure. A failed creation logs and leaves
        // the method before any file is copied.
        if (!MTZ_DATA_DIR.exists() && !MTZ_DATA_DIR.mkdirs()) {
            log.error("Failed to create ./mods/LorrevelData/");
            return;
        }

        // The companions folder sits inside the data folder, so it is only attempted once the
        // parent exists.
        if (!COMPANIONS_DIR.exists() && !COMPANIONS_DIR.mkdirs()) {
            log.error("Failed to create ./mods/LorrevelData/companions/");
            return;
        }

        log.info("Successfully set up LorrevelData directory");

        log.info("Copying built-in companions to the LorrevelData directory");

        // The mod's own class loader is used so that resources packed with the mod are found.
        ClassLoader classLoader = getClass().getClassLoader();

        for (String companionName : BUILT_IN_COMPANION_NAMES) {
            // The destination is resolved before the try so the catch below can name it in its
            // log.
            Path dst = COMPANIONS_DIR.toPath().resolve(companionName + MTZ_EXTENSION);

            try {
                // Builds the resource path with forward slashes, as class loader lookups expect on
                // every platform.
                InputStream companion = classLoader.getResourceAsStream(String.join("/", "data", MOD_ID, "companions", companionName + MTZ_EXTENSION));
                // A missing resource skips just that companion; the remaining names are still
                // copied.
                if (companion == null) {
                    log.error("Failed to find companion {}", companionName);
                    continue;
                }

                // The whole file is read into memory, then written in one call.
                byte[] data = companion.readAllBytes();
                // Files.write with no open options creates the file or truncates an existing one,
                // so every start replaces a file of the same name with the bundled copy.
                Path writtenPath = Files.write(dst, data);
                log.debug("Copied built-in companion to {}", writtenPath);
            } catch (IOException e) {
                // An I/O error on one companion is logged and the loop moves on to the next name.
                log.error("Failed to copy character file to {}", dst);
            }
        }

        log.info("Finished copying built-in companions");

        // Mod setup handlers may run in parallel across mods; enqueueWork defers packet
        // registration to run on the main thread once this stage ends.
        event.enqueueWork(PacketChannel::registerPackets);
    }

    /**
     * Loaded only on a dedicated server, so the integrated server of a single-player client never
     * runs this handler.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.DEDICATED_SERVER)
    public static class ServerModEvents {
        @SubscribeEvent
        public static void onServerSetup(FMLDedicatedServerSetupEvent event) {
            log.info("Starting server-side setup");
        }
    }

    /**
     * Restricted to the client dist, so the screen classes it refers to are never loaded on a
     * dedicated server.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            log.info("Starting client-side setup");

            // The screen bindings run as enqueued work on the main thread rather than inside the
            // parallel setup handler.
            event.enqueueWork(() -> {
                // Each menu type registered above is passed with a factory that builds its screen
                // from the menu, player inventory and title the client gets when the server opens
                // that menu.
                MenuScreens.<CompanionInventoryMenu, CompanionInventoryScreen>m_96206_(
                        COMPANION_INVENTORY.get(),
                        (menu, inventory, title) -> new CompanionInventoryScreen(menu, inventory, title)
                );
                MenuScreens.<CompanionManagementMenu, CompanionManagementScreen>m_96206_(
                        COMPANION_MANAGEMENT.get(),
                        (menu, inventory, title) -> new CompanionManagementScreen(menu, inventory, title)
                );
                MenuScreens.<RemoteCompanionInventoryMenu, RemoteCompanionInventoryScreen>m_96206_(
                        REMOTE_COMPANION_INVENTORY.get(),
                        (menu, inventory, title) -> new RemoteCompanionInventoryScreen(menu, inventory, title)
                );

                // Gives the mod list a config button; the factory ignores the game and parent
                // screen it is handed and always opens a new ConfigScreen.
                ModLoadingContext.get().registerExtensionPoint(
                        ConfigScreenHandler.ConfigScreenFactory.class,
                        () -> new ConfigScreenHandler.ConfigScreenFactory((mc, screen) -> new ConfigScreen())
                );
            });
        }
    }

    /**
     * No dist is set, so these handlers also run on the integrated server of a single-player
     * client; they listen on the Forge bus for game events rather than mod lifecycle events.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerForgeEvents {
        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            // Build the recipe map from the overworld when the server starts
            ServerLevel overworld = event.getServer().m_129880_(Level.f_46428_);
            // The recipe map is filled before companions are rebuilt below. The rebuild walks a
            // copy of the saved map, so it is unaffected if adding a companion changes that map;
            // Map.copyOf throws NullPointerException if the map holds a null key or value.
            RecipeUtils.updateRecipeMap(overworld);

            // The companions saved with the world come back with their UUIDs.
            Map.copyOf(ServerCompanionManager.getSavedCompanions(overworld))
                    .forEach((uuid, npc) -> new CompanionFactory.Builder(npc, overworld, uuid).add());
        }

        @SubscribeEvent
        public static void registerServerCommands(RegisterCommandsEvent event) {
            // The dispatcher and build context come from the event and are shared by every command
            // registered below.
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            CommandBuildContext buildContext = event.getBuildContext();

            // Each command class adds its own tree to the dispatcher, using the build context to
            // resolve arguments that refer to registry entries.
            CommandCommand.register(dispatcher, buildContext);
            MtzSummonCommand.register(dispatcher, buildContext);
            ReloadNpcCommand.register(dispatcher, buildContext);
            RememberPlacedCommand.register(dispatcher, buildContext);
            ExplorationFrequencyCommand.register(dispatcher, buildContext);
            SetHomeCommand.register(dispatcher, buildContext);
            GatherCommand.register(dispatcher, buildContext);
            ManageCommand.register(dispatcher, buildContext);
            TetherCommand.register(dispatcher, buildContext);
            TogglePvpCommand.register(dispatcher, buildContext);
            ViewInventoryCommand.register(dispatcher, buildContext);
            TalkToCommand.register(dispatcher, buildContext);
            ReplyToCommand.register(dispatcher, buildContext);
        }
    }
}
