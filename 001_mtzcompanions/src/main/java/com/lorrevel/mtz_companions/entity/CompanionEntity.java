/*
 * A server-side companion NPC that keeps a 36-slot inventory, food and exploration state, and an
 * MtzController that supplies brain memories and candidate activities on every AI step before the
 * brain ticks. Saving splits its data in two: general entity data, and a persisted block that
 * survives death (controller, exploration, id, owner, beds, respawn and home points, and the
 * inventory when KEEP_INVENTORY is on). When the dying counter reaches 20, that block is written
 * to a fresh tag, the entity is removed, and respawn builds a new entity from the tag. Respawn
 * places it at a bed, a charged anchor or another respawn block, or else at world spawn.
 * Line-of-sight helpers cast rays through the MixinClip level interface.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.Config;
import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.behaviors.EquipArmor;
import com.lorrevel.mtz_companions.entity.behaviors.EquipHandTarget;
import com.lorrevel.mtz_companions.entity.behaviors.PlaceTorch;
import com.lorrevel.mtz_companions.entity.behaviors.UseMainHandItem;
import com.lorrevel.mtz_companions.entity.behaviors.movement.Idle;
import com.lorrevel.mtz_companions.entity.behaviors.movement.MoveAlongPath;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivity;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinClip;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.ChatFormatting;
import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.InventoryCarrier;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.network.NetworkHooks;
import net.tslat.smartbrainlib.api.core.BrainActivityGroup;
import net.tslat.smartbrainlib.api.core.behaviour.AllApplicableBehaviours;
import net.tslat.smartbrainlib.api.core.behaviour.custom.look.LookAtTarget;
import net.tslat.smartbrainlib.util.BrainUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@MethodsReturnNonnullByDefault
@ParametersAreNonnullByDefault
public class CompanionEntity extends AbstractCompanionEntity implements Npc, MenuProvider {

    private static final Logger log = LogUtils.getLogger();
    /**
     * Synced integer id, registered in the static block and defined as -1 in m_8097_. It is
     * assigned from ServerCompanionManager on creation by a player, or read from "CompanionId"
     * when the persisted data is loaded.
     */
    public static final EntityDataAccessor<Integer> COMPANION_ID;

    private static final int RETURN_HOME_DISTANCE = 64;
    /**
     * Equipment slots are backed by fixed indices in this container, found through
     * CompanionContainer.SLOT_MAP; m_255207_ and the KEEP_INVENTORY reload both depend on that
     * mapping.
     */
    protected final CompanionContainer inventory = new CompanionContainer(36);
    protected CompanionFoodData foodData = new CompanionFoodData();

    /**
     * Null until the player constructor or readPersistedOnDeathData sets it. m_8024_,
     * getVisitedChunks and addPersistedOnDeathData dereference it without a check, so one of those
     * must run first.
     */
    protected CompanionExplorationData explorationData;

    /**
     * Also set only by the player constructor or by readPersistedOnDeathData. m_8024_ checks it
     * for null, but the dialogue methods and the save path do not.
     */
    protected MtzController controller;
    protected UUID playerID;

    /**
     * Stays null until setRespawnPosition or a load supplies one; respawn falls back to world
     * spawn while it is null.
     */
    private BlockPos respawnPosition = null;
    private float respawnAngle = 0;
    /**
     * The dimension respawn looks up the target level in; it defaults to Level.f_46428_ when none
     * is saved or parsing fails.
     */
    private ResourceKey<Level> respawnDimension = Level.f_46428_;

    private final CompanionChunkLoader chunkLoader = new CompanionChunkLoader(this);

    private final Map<UUID, Integer> lastSaid = new HashMap<>();
    private static final int DIALOGUE_REPEAT_DELAY = 6000;

    /**
     * Builds the base entity, records the owner's UUID, creates exploration data and sets the
     * controller, which also names the entity if it has no name yet. Only when level.f_46443_ is
     * false does it take a new id from ServerCompanionManager and register with it. The explore
     * timer is reset last, after explorationData exists.
     */
    public CompanionEntity(
            EntityType<CompanionEntity> entityType,
            Level level,
            Player player, MtzController controller
    ) {
        this(entityType, level);
        this.playerID = player.m_20148_();
        this.explorationData = new CompanionExplorationData(this);
        this.setController(controller);

        if (!level.f_46443_) {
            this.f_19804_.m_135381_(COMPANION_ID, ServerCompanionManager.getNewCompanionId());
            ServerCompanionManager.onCompanionAdded(this);
        }

        this.getExplorationData().resetTimeUntilNextExplore();
    }

    /**
     * Leaves playerID, explorationData and controller unset, so callers such as respawn must
     * follow it with readPersistedOnDeathData before the entity ticks or saves.
     */
    public CompanionEntity(
            EntityType<CompanionEntity> entityType,
            Level level
    ) {
        super(entityType, level);
        this.m_21553_(true);
        this.f_21344_.m_7008_(true);
        this.m_21530_();
    }

    @Override
    public boolean canDrownInFluidType(FluidType type) {
        return false;
    }

    /**
     * Starts from the Player attribute builder and overrides two attributes, with 16.0 and 0.3,
     * before building.
     */
    public static AttributeSupplier setAttributes() {
        return Player.m_36340_()
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22279_, 0.3D).m_22265_();
    }

    /** Sets the block that the companion will consider as home */
    public boolean setHomePosition(ResourceKey<Level> dimension, BlockPos pos) {
        if (Level.m_46741_(pos)) {
            this.homePosition = pos;
            this.homeDimension = dimension;
            return true;
        }
        return false;
    }

    /**
     * A name is set from controller.getName() only when m_7770_ is null, so an existing name
     * survives a controller swap, including the rebuilt controller that readPersistedOnDeathData
     * installs.
     */
    public void setController(MtzController controller) {
        this.controller = controller;
        if (this.m_7770_() == null) {
            this.m_6593_(Component.m_237113_(controller.getName()));
        }
    }

    /**
     * Appends ":" and the companion id to a copy of the name; a name Scout with id 3 gives
     * Scout:3, or "Scout:3" with addQuotes.
     */
    public Component getDisplayNameWithId(boolean addQuotes) {
        MutableComponent comp = m_7755_().m_6881_().m_130946_(":" + getCompanionId());
        if (addQuotes) {
            comp = Component.m_237113_("\"").m_7220_(comp).m_130946_("\"");
        }
        return comp;
    }

    public int getCompanionId() {
        return this.f_19804_.m_135370_(COMPANION_ID);
    }

    @Override
    public boolean m_6052_() {
        return true;
    }

    @Override
    protected void m_8097_() {
        // Defines the synced id with -1, which getCompanionId returns until a real id is assigned.
        super.m_8097_();
        this.f_19804_.m_135372_(COMPANION_ID, -1);
    }

    @Override
    public Component m_5446_() {
        Component name;
        if (Config.SHOW_COMPANION_IDS.get()) {
            name = getDisplayNameWithId(false);
        } else {
            name = m_7755_();
        }

        return PlayerTeam.m_83348_(m_5647_(), name)
                .m_130938_(
                        (style) -> style
                                .m_131144_(m_20190_()) // onHover
                                .m_131138_(m_20149_()) // insertion
                );
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_21203_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.m_252802_(tag);
        this.foodData.m_38719_(tag);
        BrainUtils.withMemory(this, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), toExplore -> tag.m_128405_("chunksToExplore", toExplore));
        addPersistedOnDeathData(tag);
    }

    /**
     * Writes everything that must carry over to a respawned entity; m_6153_ calls it on a fresh
     * tag that respawn reads back. The controller and explorationData must be non-null.
     */
    protected void addPersistedOnDeathData(CompoundTag tag) {
        controller.addAdditionalSaveData(tag);
        explorationData.addAdditionalSaveData(tag);
        tag.m_128405_("CompanionId", this.getCompanionId());
        if (playerID != null) {
            tag.m_128359_("player", playerID.toString());
        }
        // A missing KNOWN_BEDS memory is saved as an empty array, so reading always finds a "beds"
        // list.
        List<BlockPos> knownBeds = BrainUtils.getMemory(this.f_20939_, MemoryModuleTypes.KNOWN_BEDS.get());
        if (knownBeds == null) {
            knownBeds = new ArrayList<>();
        }
        tag.m_128388_("beds", knownBeds.stream().mapToLong(BlockPos::m_121878_).toArray());
        if (respawnPosition != null) {
            tag.m_128356_("SpawnPosition", respawnPosition.m_121878_());
            tag.m_128350_("SpawnAngle", respawnAngle);
            // Dimensions are encoded with the ResourceLocation codec; an encoding error is logged
            // and that key is left out.
            ResourceLocation.f_135803_
                    .encodeStart(NbtOps.f_128958_, respawnDimension.m_135782_())
                    .resultOrPartial(log::error).ifPresent(spawnDimension -> tag.m_128365_("SpawnDimension", spawnDimension));
        }
        if (homePosition != null) {
            tag.m_128356_("HomePosition", homePosition.m_121878_());
            ResourceLocation.f_135803_
                    .encodeStart(NbtOps.f_128958_, homeDimension.m_135782_())
                    .resultOrPartial(log::error).ifPresent(homeDimension -> tag.m_128365_("HomeDimension", homeDimension));
        }
        // Inventory data goes into the persisted block only under KEEP_INVENTORY, which is why a
        // respawned companion keeps its items only in that mode; m_7472_ skips dropping them in
        // the same mode.
        if (Config.KEEP_INVENTORY.get()) {
            this.m_252802_(tag);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_253224_(tag);
        this.foodData.m_38715_(tag);
        if (tag.m_128441_("chunksToExplore")) {
            BrainUtils.setMemory(this, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), tag.m_128451_("chunksToExplore"));
        }
        readPersistedOnDeathData(tag);
        ServerCompanionManager.onCompanionAdded(this);
    }

    /**
     * Rebuilds state from a tag written by addPersistedOnDeathData. The controller is created with
     * null arguments and filled from the tag, and KNOWN_BEDS is replaced outright by the saved
     * list.
     */
    protected void readPersistedOnDeathData(CompoundTag tag) {
        MtzController controller = new MtzController(null, null);
        controller.readAdditionalSaveData(tag);
        setController(controller);
        explorationData = CompanionExplorationData.readAdditionalSaveData(this, tag);
        this.f_19804_.m_135381_(COMPANION_ID, tag.m_128451_("CompanionId"));

        if (tag.m_128441_("player")) {
            playerID = UUID.fromString(tag.m_128461_("player"));
        }

        List<BlockPos> knownBeds = new ArrayList<>();
        var list = tag.m_128467_("beds");
        for (var longPos : list) {
            knownBeds.add(BlockPos.m_122022_(longPos));
        }
        BrainUtils.setMemory(this.f_20939_, MemoryModuleTypes.KNOWN_BEDS.get(), knownBeds);
        // The angle is read only together with a saved position; an unparsable SpawnDimension is
        // logged and replaced by Level.f_46428_.
        if (tag.m_128441_("SpawnPosition")) {
            this.respawnPosition = BlockPos.m_122022_(tag.m_128454_("SpawnPosition"));
            this.respawnAngle = tag.m_128457_("SpawnAngle");

            if (tag.m_128441_("SpawnDimension")) {
                this.respawnDimension = Level.f_46427_
                        .parse(NbtOps.f_128958_, tag.m_128423_("SpawnDimension"))
                        .resultOrPartial(log::error).orElse(Level.f_46428_);
            }
        }

        if (tag.m_128441_("HomePosition")) {
            this.homePosition = BlockPos.m_122022_(tag.m_128454_("HomePosition"));
            // Unlike the respawn dimension there is no fallback: orElseThrow throws when
            // HomePosition exists but HomeDimension is missing or cannot be parsed.
            this.homeDimension = Level.f_46427_
                    .parse(NbtOps.f_128958_, tag.m_128423_("HomeDimension"))
                    .result().orElseThrow();
        }

        // After the container is reloaded, the four armor slots and the offhand are refilled from
        // their SLOT_MAP indices. The main hand is not restored here; m_8024_ checks it against
        // the inventory on each step.
        if (Config.KEEP_INVENTORY.get()) {
            this.m_253224_(tag);
            m_8061_(EquipmentSlot.HEAD,  inventory.m_8020_(CompanionContainer.SLOT_MAP.get(EquipmentSlot.HEAD)));
            m_8061_(EquipmentSlot.CHEST, inventory.m_8020_(CompanionContainer.SLOT_MAP.get(EquipmentSlot.CHEST)));
            m_8061_(EquipmentSlot.LEGS,  inventory.m_8020_(CompanionContainer.SLOT_MAP.get(EquipmentSlot.LEGS)));
            m_8061_(EquipmentSlot.FEET,  inventory.m_8020_(CompanionContainer.SLOT_MAP.get(EquipmentSlot.FEET)));
            m_8061_(EquipmentSlot.OFFHAND,  inventory.m_8020_(CompanionContainer.SLOT_MAP.get(EquipmentSlot.OFFHAND)));
        }
    }

    @Deprecated
    public boolean moveHome(ServerLevel level) {
        ResourceKey<Level> playerDimension = null;
        BlockPos playerPos = null;
        if (getPlayerID() != null) {
            Player player = level.m_46003_(getPlayerID());
            if (player != null) {
                playerPos = player.m_20183_();
                playerDimension = player.m_9236_().m_46472_();
            }
        }
        MinecraftServer server = level.m_7654_();

        BlockPos homePos = getHomePosition();
        // Looked up even when no home is set; each fallback branch below overwrites it.
        ServerLevel homeDimension = server.m_129880_(getHomeDimension());
        if (homePos == null) {
            if (playerPos != null) {
                homePos = playerPos;
                homeDimension = server.m_129880_(playerDimension);
                sendChatMessage(Component.m_237115_("companion.chat.move_home.player"));
            } else if (this.getRespawnPosition() != null) {
                homePos = this.getRespawnPosition();
                homeDimension = server.m_129880_(this.getRespawnDimension());
                sendChatMessage(Component.m_237115_("companion.chat.move_home.respawn"));
            } else {
                homePos = level.m_220360_();
                homeDimension = server.m_129783_();
                sendChatMessage(Component.m_237115_("companion.chat.move_home.world_spawn"));
            }
        } else {
            sendChatMessage(Component.m_237115_("companion.chat.move_home.home"));
        }

        // Only checked when assertions are enabled; without them a null level goes on to m_5489_.
        assert homeDimension != null;
        this.m_5489_(homeDimension);
        this.m_20219_(homePos.m_252807_());
        return true;
    }

    /**
     * Prefixes "<name:id> " and broadcasts through the server's m_6846_; the cast means this must
     * only be called while the entity's level is a ServerLevel.
     */
    public void sendChatMessage(Component comp) {
        Component msg = Component
                .m_237113_(String.format("<%s> ", getDisplayNameWithId(false).getString()))
                .m_7220_(comp);
        ((ServerLevel) this.m_9236_())
                .m_7654_()
                .m_6846_()
                .m_240416_(msg, false);
    }

    /**
     * Same broadcast path as sendChatMessage but without the name prefix.
     */
    public void m_213846_(Component comp) {
        ((ServerLevel) this.m_9236_())
                .m_7654_()
                .m_6846_()
                .m_240416_(comp, false);
    }

    /**
     * True when any of three conditions holds: the exploration flag, a forced explore, or items
     * still listed for gathering.
     */
    public boolean wantsToExplore() {
        return getExplorationData().isWantsToExplore()
                || this.explorationData.forcedExplore
                || !getExplorationData().getItemsToGather().isEmpty();
    }

    @Override
    public double m_6049_() {
        return -0.35D;
    }

    @Override
    protected void m_7581_(ItemEntity item) {
        InventoryCarrier.m_219611_(this, this, item);
    }

    @Override
    public ItemStack m_255207_(ItemStack item) {
        if (!(item.m_41720_() instanceof Equipable)) {
            return ItemStack.f_41583_;
        }
        final EquipmentSlot slot = m_147233_(item);
        var container = this.inventory;
        container.swapItems(CompanionContainer.SLOT_MAP.get(slot), container.findItemSlot(item));
        m_8061_(slot, item);
        return item;
    }

    @Override
    protected void m_8024_() {
        ServerLevel server = (ServerLevel) this.m_9236_();
        this.chunkLoader.tick(server);

        this.foodData.tick(this);

        this.explorationData.tick();
        // Clears the main-hand equipment when it is empty or no longer found in the inventory. The
        // log fires only in the second case, where the slot still holds an item the inventory has
        // lost.
        if (this.m_21205_().m_41619_() || this.inventory.findItemSlot(this.m_21205_()) == -1) {
            if (!this.m_6844_(EquipmentSlot.MAINHAND).m_41619_()) {
                log.info("Equipped MainHandItem is missing, removing from item slot.");
            }
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }

        // Wakes the companion once canContinueSleep fails, for example when m_46461_ turns true or
        // it no longer stands on a bed block.
        if (this.m_5803_() && !this.canContinueSleep()) {
            this.m_5796_(); // stop sleeping
        }

        // Pickup also needs the Forge mob-griefing event to allow it. It scans item entities in
        // the bounding box grown by 1.5, 0.5 and 1.5, and each must be live, non-empty, not
        // m_32063_, and accepted by m_7243_.
        if (this.m_21531_() && this.m_6084_() && !this.f_20890_ && ForgeEventFactory.getMobGriefingEvent(this.m_9236_(), this)) {
            for(ItemEntity itementity : this.m_9236_().m_45976_(ItemEntity.class, this.m_20191_().m_82377_(1.5D, 0.5D, 1.5D))) {
                if (!itementity.m_213877_() && !itementity.m_32055_().m_41619_() && !itementity.m_32063_() && this.m_7243_(itementity.m_32055_())) {
                    this.m_7581_(itementity);
                }
            }
        }

        if (controller != null) {
            try {
                var state = new CompanionState(this);
                // Every memory the controller returns for this state is written into the brain
                // each step, overwriting earlier values.
                Map<MemoryModuleType<?>, Object> memories = controller.getMemories(state);
                for (var entry : memories.entrySet()) {
                    BrainUtils.setMemory(this, entry.getKey(), entry.getValue());
                }

                // appends automatic explore items
                List<Item> wantedItems = BrainUtils.getMemory(this, MemoryModuleTypes.WANTED_ITEMS.get());
                // When WANTED_ITEMS already holds [A] and the gather map has B, the memory becomes
                // a new list [A, B], and crafting ingredients are then appended to [A, B]. When
                // the memory was null it becomes [B], but the local stays null, so ingredients are
                // not added until the next step.
                if (!explorationData.getItemsToGather().isEmpty()) {
                    if (wantedItems == null) {
                        BrainUtils.setMemory(
                                this, MemoryModuleTypes.WANTED_ITEMS.get(),
                                new ArrayList<>(explorationData.getItemsToGather().keySet())
                        );
                    } else {
                        wantedItems = new ArrayList<>(wantedItems);
                        wantedItems.addAll(explorationData.getItemsToGather().keySet());
                        BrainUtils.setMemory(this, MemoryModuleTypes.WANTED_ITEMS.get(), wantedItems);
                    }
                }
                if (wantedItems != null) {
                    BrainUtils.setMemory(
                            this, MemoryModuleTypes.WANTED_ITEMS.get(),
                            RecipeUtils.appendCraftingIngredients(this, wantedItems)
                    );
                }

                // The first activity, in controller order, whose canStart passes becomes current;
                // if none passes, currentActivity keeps its previous value.
                List<MtzActivity> activities = controller.getActivities(state);
                for (MtzActivity activity : activities) {
                    if (!activity.canStart(server, this)) continue;
                    this.currentActivity = activity;
                    break;
                }
            } catch (Exception e) {
                this.m_146870_();
                this.m_20194_().m_6846_().m_240416_(
                        Component.m_237110_(
                                "companion.mtz_companions.error.discarded",
                                this.m_7755_()
                        ).m_130940_(ChatFormatting.DARK_RED),
                        false
                );
                log.error(e.getMessage());
                log.error(ExceptionUtils.getStackTrace(e));
            }
        }

        this.tickBrain(this);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        if (Config.KEEP_INVENTORY.get() && source != this.m_269291_().m_287172_()) return;
        var container = m_35311_();
        for (int i = 0; i < container.getTotalContainerSize(); i++) {
            var item = container.m_8020_(i);
            if (!item.m_41619_() && !EnchantmentHelper.m_44924_(item)) {
                this.m_19983_(item);
                container.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public boolean isPushedByFluid(FluidType type) {
        // For water the push follows m_6069_; every other fluid type keeps the inherited
        // behaviour.
        if (type == ForgeMod.WATER_TYPE.get()) {
            return this.m_6069_();
        } else {
            return super.isPushedByFluid(type);
        }
    }

    @NotNull
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The menu opens only on the server side and only for a ServerPlayer; the returned result
        // comes from InteractionResult.m_19078_ with the side flag.
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, this);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public BrainActivityGroup<AbstractCompanionEntity> getCoreTasks() {
        // Core behaviours run every step; MoveAlongPath and Idle are grouped in
        // AllApplicableBehaviours, and EquipHandTarget appears twice, once for the offhand.
        return BrainActivityGroup.coreTasks(
                new LookAtTarget(),
                new EquipArmor<>(),
                new EquipHandTarget<>(),
                new EquipHandTarget<>().offhand(),
                new UseMainHandItem<>(),
                new PlaceTorch<>(),
                new AllApplicableBehaviours<>(
                        new MoveAlongPath<>(),
                        new Idle<>()
                )
        );
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The brain call after super runs only when the level's f_46443_ flag is false, and is
        // passed the ServerLevel.
        if (!this.m_9236_().f_46443_) {
            this.f_20939_.m_21933_((ServerLevel) this.m_9236_(), this);
        }
    }

    @Override
    public void m_6074_() {
        this.m_6668_(this.m_269291_().m_287172_());
        this.m_9236_().m_7605_(this, (byte)60);
        this.m_146850_(GameEvent.f_223707_);
        this.m_142687_(Entity.RemovalReason.KILLED);
    }

    @Override
    public void resetPose() {
        this.m_20124_(Pose.STANDING);
        this.f_19815_ = Player.f_36088_;
        this.m_146926_(0.0F);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel server) {
            ServerCompanionManager.onCompanionRemoved(this);
            chunkLoader.releaseAll(server);
        }
    }

    @Override
    protected void m_6153_() {
        // Counts up on each call; once it reaches 20 on a non-removed entity in a level where
        // m_5776_ is false, the persisted data is snapshotted before removal. Respawn then runs
        // unless the level data's m_5466_ is true, in which case the companion is not brought
        // back.
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !this.m_213877_()) {
            Level level = this.m_9236_();
            if (!level.m_5776_()) {
                level.m_7605_(this, (byte) 60);
                this.explorationData.resetTimeUntilNextExplore();

                CompoundTag entityTag = new CompoundTag();
                this.addPersistedOnDeathData(entityTag);
                this.m_142687_(Entity.RemovalReason.KILLED);
                if (!level.m_6106_().m_5466_()) {
                    respawn(this, entityTag);
                }
            }
        }

    }

    @Override
    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos respawnPosition, float respawnAngle) {
        // Updates and announces only when the position or dimension changes; the same block and
        // dimension with a new angle leaves the stored angle as it was. respawnPosition must be
        // non-null because equals is called on it.
        if (!respawnPosition.equals(this.respawnPosition) || !dimension.equals(this.respawnDimension)) {
            this.respawnPosition = respawnPosition;
            this.respawnDimension = dimension;
            this.respawnAngle = respawnAngle;
            this.m_213846_(
                    Component.m_237110_(
                            "companion.mtz_companions.set_spawn",
                            this.m_7755_(), respawnPosition.m_123344_()
                    )
            );
        }
    }

    public static void respawn(CompanionEntity oldEntity, CompoundTag entityTag) {
        // Builds a new entity in the saved respawn dimension from the death snapshot and registers
        // it before placing it.
        if (oldEntity.m_9236_().f_46443_) return;
        ServerLevel level = oldEntity.m_20194_().m_129880_(oldEntity.respawnDimension);
        CompanionEntity entity = new CompanionEntity(LorrevelMod.COMPANION_ENTITY.get(), level);
        entity.readPersistedOnDeathData(entityTag);
        ServerCompanionManager.onCompanionAdded(entity);
        // The owner is searched only in the respawn level, so an owner who is offline or elsewhere
        // gets no bed or anchor message.
        Player serverplayerentity = entity.playerID == null ? null : level.m_46003_(entity.playerID);

        if (entity.respawnPosition != null) {
            Optional<Vec3> optionalVec = Optional.empty();
            BlockState blockstate = level.m_8055_(entity.respawnPosition);
            boolean isRespawnAnchor = blockstate.m_60713_(Blocks.f_50724_);
            // An anchor is used only when m_55850_ allows it and the charge is above zero; one
            // charge is consumed, say 3 to 2, and the sound plays only when a standing spot was
            // found. An unusable anchor leaves the result empty, which leads to world spawn.
            if (isRespawnAnchor && RespawnAnchorBlock.m_55850_(level)) {
                int charge = blockstate.m_61143_(RespawnAnchorBlock.f_55833_);
                if (charge > 0) {
                    optionalVec = RespawnAnchorBlock.m_55839_(EntityType.f_20532_, level, entity.respawnPosition);
                    if (optionalVec.isPresent()) {
                        level.m_7731_(entity.respawnPosition, blockstate.m_61124_(RespawnAnchorBlock.f_55833_, charge - 1), 3);

                        level.m_262808_(
                                null, entity.respawnPosition.m_123341_(), entity.respawnPosition.m_123342_(), entity.respawnPosition.m_123343_(),
                                SoundEvents.f_12377_, SoundSource.BLOCKS, 1.0F, 1.0F, 0
                        );
                    }
                }
            } else {
                // Non-anchor blocks delegate to the block state's Forge getRespawnPosition,
                // passing the saved angle.
                optionalVec = blockstate.getRespawnPosition(EntityType.f_20532_, level, entity.respawnPosition, entity.respawnAngle, null);
            }
            if (optionalVec.isPresent()) {
                Vec3 respawnVec3 = optionalVec.get();
                float finalAngle = entity.respawnAngle;
                // For blocks that are neither beds nor anchors the angle is recomputed from the
                // unit vector between the spawn point and the block, using the m_14136_ of its z
                // and x parts. It is scaled by 57.2957763671875 (degrees per radian), reduced by
                // 90 and wrapped by m_14175_.
                if (!blockstate.m_204336_(BlockTags.f_13038_) && !isRespawnAnchor) {
                    Vec3 mobPos = Vec3.m_82539_(entity.respawnPosition).m_82546_(respawnVec3).m_82541_();
                    finalAngle = (float) Mth.m_14175_(Mth.m_14136_(mobPos.f_82481_, mobPos.f_82479_) * 57.2957763671875D - 90.0D);
                }

                entity.m_5489_(level);
                entity.m_7678_(respawnVec3.f_82479_, respawnVec3.f_82480_, respawnVec3.f_82481_, finalAngle, 0.0F);
                // Compares against the position and dimension just loaded from the tag, so it
                // usually changes nothing; it updates and announces only when the level's
                // dimension differs from the saved one.
                entity.setRespawnPosition(level.m_46472_(), oldEntity.respawnPosition, finalAngle);
                if (serverplayerentity != null) {
                    if (blockstate.m_204336_(BlockTags.f_13038_)) {
                        entity.m_213846_(
                                Component.m_237110_(
                                        "companion.mtz_companions.respawn.bed",
                                        entity.m_7755_(), respawnVec3.toString()
                                )
                        );
                    } else if (isRespawnAnchor) {
                        entity.m_213846_(
                                Component.m_237110_(
                                        "companion.mtz_companions.respawn.anchor",
                                        entity.m_7755_(), respawnVec3.toString()
                                )
                        );
                    }
                }
            } else {
                // No usable spot at the saved block, so the companion goes to the spawn of the
                // m_129783_ level and the collision loop below uses that level.
                level = entity.m_20194_().m_129783_();
                respawnAtServerSpawn(entity);
            }
        } else {
            level = entity.m_20194_().m_129783_();
            respawnAtServerSpawn(entity);
        }

        // Moves up one block at a time until m_45786_ passes or the level's m_151558_ height is
        // reached; blocked at y 64 and 65 but free at 66, it ends at 66.
        while (!level.m_45786_(entity) && entity.m_20186_() < (double) level.m_151558_()) {
            entity.m_6034_(entity.m_20185_(), entity.m_20186_() + 1.0D, entity.m_20189_());
        }

        level.m_7967_(entity);

    }

    private static void respawnAtServerSpawn(CompanionEntity entity) {
        // Sets the level, positions the entity at the centre of that level's spawn block and
        // broadcasts the global respawn notice.
        ServerLevel level = entity.m_20194_().m_129783_();
        entity.m_5489_(level);
        entity.m_146884_(level.m_220360_().m_252807_());
        entity.m_213846_(
                Component.m_237110_(
                        "companion.mtz_companions.respawn.global",
                        entity.m_7755_()
                )
        );
    }

    @Override
    @NonNull
    public ItemStack m_5584_(Level level, ItemStack item) {
        // Food data takes in the item before the inherited handling runs, so it sees the stack
        // before super changes it.
        this.getFoodData().eat(item.m_41720_(), item, this);
        return super.m_5584_(level, item);
    }

    @Override
    @NonNull
    public CompanionContainer m_35311_() {
        return inventory;
    }

    @Override
    @NonNull
    public Set<ChunkPos> getVisitedChunks() {
        return this.explorationData.getVisitedChunks();
    }

    @Override
    public boolean hasSpareBlocks() {
        // True when the inventory holds any item from MtzItemConstants.PATHFINDING_BLOCKS, as
        // judged by m_18949_.
        return this.inventory.m_18949_(MtzItemConstants.PATHFINDING_BLOCKS);
    }

    @Override
    public boolean isInRange(BlockPos pos) {
        // Compares the square root of m_203193_ from m_146892_ against BLOCK_REACH plus 0.5; a
        // reach of 4.5 allows up to 5.0.
        return Math.sqrt(pos.m_203193_(m_146892_())) <= m_21133_(ForgeMod.BLOCK_REACH.get()) + 0.5;
    }

    @Override
    public double m_142593_(LivingEntity target) {
        // Returns (width × ENTITY_REACH)² plus the target's width; width 0.6 and reach 3 against a
        // 0.6-wide target gives 1.8² + 0.6 = 3.84.
        double range = m_21133_(ForgeMod.ENTITY_REACH.get());
        return Math.pow(m_20205_() * range, 2) + target.m_20205_();
    }

    @Override
    public boolean m_142582_(Entity entity) {
        // Casts from this entity's own block position with transparency checking on.
        return hasLineOfSight(this.m_9236_(), this.m_20183_(), entity, true);
    }

    @Override
    public boolean hasLineOfSight(BlockPos pos, boolean checkTransparency) {
        return hasLineOfSight(this.m_9236_(), this.m_20183_(), pos, checkTransparency);
    }

    @Override
    public boolean hasLineOfSight(Level level, BlockPos observer, BlockPos target, boolean checkTransparency) {
        if (observer.equals(target)) {
            return true;
        }

        boolean destIsAir = level.m_8055_(target).m_60795_();
        if (destIsAir) {
            Vec3 eyePos = new Vec3(observer.m_123341_(), observer.m_123342_() + this.m_20192_(), observer.m_123343_());
            return ((MixinClip) level).mtz$clip(new ClipContext(
                    eyePos,
                    target.m_252807_(),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    null
            ), checkTransparency).m_6662_() == HitResult.Type.MISS;
        }

        // check for un-occluded faces
        boolean foundTargetFace = false;
        for (Direction d : Direction.values()) {
            BlockPos neighbor = target.m_121945_(d);
            if (!level.m_8055_(neighbor).m_60831_(level, target)) {
                foundTargetFace = true;
                break;
            }
        }
        if (!foundTargetFace) return false;

        Vec3 eyePos = new Vec3(observer.m_123341_(), observer.m_123342_() + this.m_20192_(), observer.m_123343_());
        for (Direction d : Direction.values()) {
            var clipped = ((MixinClip) level).mtz$clip(new ClipContext(
                    eyePos,
                    target.m_121945_(d.m_122424_()).m_252807_(),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    null
            ), checkTransparency);
            // return true if any of our face targets can be seen
            if (clipped.m_6662_() == HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLineOfSight(Level level, BlockPos observer, Entity target, boolean checkTransparency) {
        // Targets in another level, or with eye positions more than 128 blocks apart, are never
        // seen; otherwise a single ray from eye to eye decides, with this entity passed to the
        // ClipContext.
        if (level != target.m_9236_()) {
            return false;
        } else {
            Vec3 eyePos = new Vec3(observer.m_123341_(), observer.m_123342_() + this.m_20192_(), observer.m_123343_());
            Vec3 eyePosTarget = new Vec3(target.m_20185_(), target.m_20188_(), target.m_20189_());
            if (eyePosTarget.m_82554_(eyePos) > 128.0D) {
                return false;
            } else {
                return ((MixinClip) level).mtz$clip(new ClipContext(
                        eyePos, eyePosTarget, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this
                ), checkTransparency).m_6662_() == HitResult.Type.MISS;
            }
        }
    }

    @Override
    public Map<Item, Float> getPossibleDrops(BlockPos pos, BlockState state) {
        // Drops are computed from loot tables with the inventory's tools only on a server level
        // with a server present; otherwise an empty map is returned.
        if (this.m_9236_() instanceof ServerLevel && this.m_20194_() != null) {
            return LootTableUtils.getAllBlockDrops(
                    pos, state, (ServerLevel) this.m_9236_(),
                    this.m_20194_(), inventory.getToolsForDrops()
            );
        }
        return new HashMap<>();
    }

    @Override
    public boolean canEat() {
        return foodData.m_38721_();
    }

    @Override
    public void causeFoodExhaustion(float value) {
        // Exhaustion is added only when the level's f_46443_ flag is false.
        if (!this.m_9236_().f_46443_) {
            foodData.m_38703_(value);
        }
    }

    public ResourceLocation getSkinTextureLocation() {
        // Every companion returns the same texture.
        return new ResourceLocation("mtz_companions", "textures/talos_skin.png");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(
            int id,
            Inventory playerInventory,
            Player player
    ) {
        return new CompanionInventoryMenu(id, playerInventory, this.inventory, this);
    }

    public FoodData getFoodData() {
        return this.foodData;
    }

    public boolean isHurt() {
        // True only for a health strictly between zero and the maximum, so a dead or fully healed
        // companion is not hurt.
        return this.m_21223_() > 0.0F && this.m_21223_() < this.m_21233_();
    }

    @Override
    public boolean canContinueSleep() {
        // Only valid on the server side; the result needs the companion to be sleeping, m_46461_
        // to be false, and a BedBlock at its current block position.
        assert !this.m_9236_().f_46443_;

        Level level = this.m_9236_();
        var currentPosState = level.m_8055_(this.m_20183_());

        return this.m_5803_()
                && !level.m_46461_()
                && (currentPosState.m_60734_() instanceof BedBlock);
    }

    @Override
    public void m_5796_() {
        // Sets SLEEP_COOLING_DOWN with a 100-tick expiry before the inherited wake-up runs, so
        // sleep is not retried at once.
        BrainUtils.setForgettableMemory(this, MemoryModuleTypes.SLEEP_COOLING_DOWN.get(), true, 100);
        super.m_5796_();
    }

    /**
     * Sends the controller's dialogue for a numbered choice; it works only on the server side for
     * a ServerPlayer, and a null result from the controller sends nothing.
     */
    public void talk(Player player, int choice) {
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            Pair<String, String[]> chosen = this.controller.getDialogueAndChoices(choice);
            if (chosen != null) {
                sendDialogueAndChoicesToChat(serverPlayer, chosen);
            }
        }
    }

    /**
     * Same as the numbered overload but asks the controller for its current dialogue without a
     * choice.
     */
    public void talk(Player player) {
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            Pair<String, String[]> chosen = this.controller.getDialogueAndChoices();
            if (chosen != null) {
                sendDialogueAndChoicesToChat(serverPlayer, chosen);
            }
        }
    }

    protected void sendDialogueAndChoicesToChat(ServerPlayer player, Pair<String, String[]> chosen) {
        // The formatted text goes to this one player as a disguised chat message whose chat type
        // is bound to this entity.
        String dialogue = this.controller.formatDialogueAndChoices(chosen);
        var msg = new OutgoingChatMessage.Disguised(Component.m_237113_(dialogue));

        msg.m_246195_(player, true, ChatType.m_240980_(ChatType.f_130598_, this));
    }

    public String[] getChoices() {
        return this.controller.getChoices();
    }

    public String getResponse() {
        return this.controller.getResponse();
    }

    public boolean validateDialogueChoice(int choice) {
        return this.controller.validateChoice(choice);
    }

    @Nullable
    public MtzActivity getOverrideActivity() {
        return this.controller.getOverrideActivity();
    }

    public void setOverrideActivity(@Nullable MtzActivity activity) {
        // Any activity other than the two explore kinds clears forcedExplore. The controller
        // override is cleared every time; the explore kinds set forcedExplore instead of an
        // override, and every other activity becomes the override. For example, null clears both,
        // and EXPLORE leaves forcedExplore true with no override.
        if (activity != MtzActivity.EXPLORE && activity != MtzActivity.EXPLORE_CAVE) {
            this.explorationData.forcedExplore = false;
        }

        this.controller.setOverrideActivity(null);
        if (activity == null) return;

        switch (activity) {
            case EXPLORE:
            case EXPLORE_CAVE:
                this.explorationData.forcedExplore = true;
                break;

            default:
                this.controller.setOverrideActivity(activity);
                break;
        }
    }

    public CompanionExplorationData getExplorationData() {
        return explorationData;
    }

    public UUID getPlayerID() {
        return playerID;
    }

    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public CompanionChunkLoader getChunkLoader() {
        return chunkLoader;
    }

    static {
        // Registers the synced id accessor with the f_135028_ serializer for this class.
        COMPANION_ID = SynchedEntityData.m_135353_(CompanionEntity.class, EntityDataSerializers.f_135028_);
    }
}
