package com.lorrevel.mtz_companions;

import com.lorrevel.mtz_companions.commands.CommandCommand;
import com.lorrevel.mtz_companions.commands.ExplorationFrequencyCommand;
import com.lorrevel.mtz_companions.commands.GatherCommand;
import com.lorrevel.mtz_companions.commands.MtzSummonCommand;
import com.lorrevel.mtz_companions.commands.ReloadNpcCommand;
import com.lorrevel.mtz_companions.commands.RememberPlacedCommand;
import com.lorrevel.mtz_companions.commands.SetHomeCommand;
import com.lorrevel.mtz_companions.config.ConfigScreen;
import com.lorrevel.mtz_companions.entity.CompanionEntity;
import com.lorrevel.mtz_companions.entity.CompanionInventoryMenu;
import com.lorrevel.mtz_companions.entity.client.CompanionInventoryScreen;
import com.lorrevel.mtz_companions.entity.client.CompanionRenderer;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.entity.sensors.MtzSensors;
import com.lorrevel.mtz_companions.network.server.ServerPacketHandler;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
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
    public static final String MOD_ID = "mtz_companions";
    public static final String MTZ_EXTENSION = ".mtz";

    /**
     * Resolves to a LorrevelData folder inside the Forge mods directory. The companions folder
     * below sits inside it.
     */
    public static final File MTZ_DATA_DIR = Path.of(FMLPaths.MODSDIR.get().toString(), "LorrevelData").toFile();
    public static final File COMPANIONS_DIR = new File(MTZ_DATA_DIR, "companions");
    public static final String[] BUILT_IN_COMPANION_NAMES = {
            "talos",
    };

    /**
     * Four core threads, at most sixteen. The SynchronousQueue holds no tasks, so a submit made
     * while all sixteen threads are busy is rejected, not queued. Idle threads above the core four
     * stop after 60 seconds.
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
    public static final RegistryObject<EntityType<CompanionEntity>> COMPANION_ENTITY = ENTITIES.register(
            "companion",
            () -> EntityType.Builder.m_20704_(CompanionEntity::new, MobCategory.CREATURE)
                    .m_20698_()
                    .m_20712_(new ResourceLocation(MOD_ID, "companion").toString()));
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.f_256798_, MOD_ID);
    public static final RegistryObject<MenuType<CompanionInventoryMenu>> COMPANION_INVENTORY = MENU_TYPES.register(
            "companion_inventory",
            () -> new MenuType<>(CompanionInventoryMenu::new, FeatureFlags.f_244332_));

    public LorrevelMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Register to the mod event bus so various objects are registered
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        MtzSensors.SENSORS.register(modEventBus);
        MemoryModuleTypes.MEMORIES.register(modEventBus);

        // Depends on CAVE_ITEMS already being set up as static state in MtzItemConstants when the
        // mod is constructed.
        ForgeRegistries.ITEMS.tags().createTagKey(MtzItemConstants.CAVE_ITEMS.f_203868_());

        // Registers this instance on the Forge game bus, separate from the mod bus used for the
        // deferred registers above.
        MinecraftForge.EVENT_BUS.register(this);

        // The common config is saved under its own file name, not the default one derived from the
        // mod id.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC, "lorrevel-settings.toml");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        log.info("Setting up LorrevelData directory");

        // mkdirs can return false when the folder already exists, so existence is checked first.
        // If the folder cannot be created, setup stops here and packet registration below is
        // skipped as well.
        if (!MTZ_DATA_DIR.exists() && !MTZ_DATA_DIR.mkdirs()) {
            log.error("Failed to create ./mods/LorrevelData/");
            return;
        }

        if (!COMPANIONS_DIR.exists() && !COMPANIONS_DIR.mkdirs()) {
            log.error("Failed to create ./mods/LorrevelData/companions/");
            return;
        }

        log.info("Successfully set up LorrevelData directory");

        log.info("Copying built-in companions to the LorrevelData directory");

        ClassLoader classLoader = getClass().getClassLoader();

        // Each built-in companion is written out on every startup, replacing any file of the same
        // name already in the companions folder.
        for (String companionName : BUILT_IN_COMPANION_NAMES) {
            Path dst = COMPANIONS_DIR.toPath().resolve(companionName + MTZ_EXTENSION);

            try {
                // Builds the resource path with the platform separator, so on systems that use
                // backslashes the class loader lookup may not match the jar entry.
                InputStream companion = classLoader.getResourceAsStream(Path.of("data", MOD_ID, "companions", companionName + MTZ_EXTENSION).toString());
                // A missing resource only skips that companion, and the rest are still copied.
                if (companion == null) {
                    log.error("Failed to find companion {}", companionName);
                    continue;
                }

                byte[] data = companion.readAllBytes();
                // Files.write creates the file or truncates an existing one before writing.
                Path writtenPath = Files.write(dst, data);
                log.debug("Copied built-in companion to {}", writtenPath);
            } catch (IOException e) {
                // The exception itself is not logged, only the target path.
                log.error("Failed to copy character file to {}", dst);
            }
        }

        log.info("Finished copying built-in companions");

        // Packet registration is queued onto the main thread instead of running inside the
        // parallel setup event.
        event.enqueueWork(ServerPacketHandler::registerPackets);
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.DEDICATED_SERVER)
    public static class ServerModEvents {
        @SubscribeEvent
        public static void onServerSetup(FMLDedicatedServerSetupEvent event) {
            log.info("Starting server-side setup");

            // Runs only on a dedicated server. Whether activities are registered elsewhere for
            // integrated servers cannot be seen here.
            event.enqueueWork(MtzActivity::registerActivities);
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            log.info("Starting client-side setup");

            // Screen binding and the config factory are deferred to the main thread, because
            // client setup handlers may run in parallel with other mods.
            event.enqueueWork(() -> {
                // Binds the companion inventory menu type to its screen, so opening the menu on
                // the client shows CompanionInventoryScreen.
                MenuScreens.<CompanionInventoryMenu, CompanionInventoryScreen>m_96206_(
                        COMPANION_INVENTORY.get(),
                        (menu, inventory, title) -> new CompanionInventoryScreen(menu, inventory, title)
                );

                ModLoadingContext.get().registerExtensionPoint(
                        ConfigScreenHandler.ConfigScreenFactory.class,
                        () -> new ConfigScreenHandler.ConfigScreenFactory((mc, screen) -> new ConfigScreen())
                );
            });
        }

        @SubscribeEvent
        public static void onRegisterEntityRenderer(EntityRenderersEvent.RegisterRenderers event) {
            // COMPANION_ENTITY.get() is valid here because renderers are registered after the
            // entity registry has been filled.
            event.registerEntityRenderer(COMPANION_ENTITY.get(), CompanionRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerForgeEvents {
        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            // Build the recipe map from the overworld when the server starts
            RecipeUtils.updateRecipeMap(event.getServer().m_129880_(Level.f_46428_));
        }

        /**
         * Runs on every command registration, including reloads, so each register call must
         * tolerate running again.
         */
        @SubscribeEvent
        public static void registerServerCommands(RegisterCommandsEvent event) {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            CommandBuildContext buildContext = event.getBuildContext();

            CommandCommand.register(dispatcher, buildContext);
            MtzSummonCommand.register(dispatcher, buildContext);
            ReloadNpcCommand.register(dispatcher, buildContext);
            RememberPlacedCommand.register(dispatcher, buildContext);
            ExplorationFrequencyCommand.register(dispatcher, buildContext);
            SetHomeCommand.register(dispatcher, buildContext);
            GatherCommand.register(dispatcher, buildContext);
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class CommonModEvents {
        @SubscribeEvent
        public static void entityAttributeEvent(EntityAttributeCreationEvent event) {
            // Every mob type needs attributes registered here, or the companion cannot be created.
            event.put(COMPANION_ENTITY.get(), CompanionEntity.setAttributes());
        }
    }
}
