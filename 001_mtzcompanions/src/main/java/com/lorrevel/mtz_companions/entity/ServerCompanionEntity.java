/*
 * Runs a server-side companion on a ServerPlayer subclass, driven by an MtzController and an
 * MtzBrain. In each step, m_8119_ rebuilds the wanted-item map from controller memory settings,
 * the gather queue and nested recipe ingredients. It then passes the controller's activities to
 * the brain and sets the pathfinder goal from walk-target memories. Next it ticks the movement
 * controls, and it runs the brain last. Inventory, equipment and slot access go to a
 * CompanionContainer, while the line-of-sight, tether and drop helpers serve behaviours. Save and
 * load use NBT, and a subset written by addPersistedOnDeathData lets respawn rebuild a fresh
 * entity with the same UUID.
 */
package com.lorrevel.mtz_companions.entity;

import com.lorrevel.mtz_companions.DevConfig;
import com.lorrevel.mtz_companions.MTZRegistries;
import com.lorrevel.mtz_companions.capabilities.IKnowableCapability;
import com.lorrevel.mtz_companions.config.ServerConfig;
import com.lorrevel.mtz_companions.core.ItemOrTag;
import com.lorrevel.mtz_companions.core.LorrevelBlockPos;
import com.lorrevel.mtz_companions.core.ServerCompanionManager;
import com.lorrevel.mtz_companions.entity.behaviors.BlockMelee;
import com.lorrevel.mtz_companions.entity.behaviors.BlockProjectile;
import com.lorrevel.mtz_companions.entity.behaviors.core.EquipArmor;
import com.lorrevel.mtz_companions.entity.behaviors.core.EquipHandTarget;
import com.lorrevel.mtz_companions.entity.behaviors.core.LookAtTarget;
import com.lorrevel.mtz_companions.entity.behaviors.core.PlaceTorch;
import com.lorrevel.mtz_companions.entity.behaviors.core.ReturnToTether;
import com.lorrevel.mtz_companions.entity.behaviors.core.SetRandomizedMemories;
import com.lorrevel.mtz_companions.entity.behaviors.core.UseMainHandItem;
import com.lorrevel.mtz_companions.entity.behaviors.movement.Idle;
import com.lorrevel.mtz_companions.entity.behaviors.movement.MoveAlongPath;
import com.lorrevel.mtz_companions.entity.data.memories.MemoryModuleTypes;
import com.lorrevel.mtz_companions.entity.data.memories.MemorySetting;
import com.lorrevel.mtz_companions.entity.data.memories.Parser;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzActivities;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzController;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzItemConstants;
import com.lorrevel.mtz_companions.entity.sensors.CaveSensor;
import com.lorrevel.mtz_companions.entity.sensors.HurtBySensor;
import com.lorrevel.mtz_companions.entity.sensors.NearbyBlocksSensor;
import com.lorrevel.mtz_companions.entity.sensors.NearbyHostileSensor;
import com.lorrevel.mtz_companions.entity.sensors.NearestBedSensor;
import com.lorrevel.mtz_companions.mixin_interfaces.MixinClip;
import com.lorrevel.mtz_companions.movement.BlockBreakControl;
import com.lorrevel.mtz_companions.movement.BlockPlaceControl;
import com.lorrevel.mtz_companions.movement.BodyRotationControl;
import com.lorrevel.mtz_companions.movement.CrouchControl;
import com.lorrevel.mtz_companions.movement.JumpControl;
import com.lorrevel.mtz_companions.movement.LookControl;
import com.lorrevel.mtz_companions.movement.SprintControl;
import com.lorrevel.mtz_companions.navigation.CompanionPathfinder;
import com.lorrevel.mtz_companions.navigation.MtzWalkTarget;
import com.lorrevel.mtz_companions.navigation.utils.MovementUtils;
import com.lorrevel.mtz_companions.network.server.ClientboundAddCompanionPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionRotPacket;
import com.lorrevel.mtz_companions.network.server.ClientboundCompanionSyncPacket;
import com.lorrevel.mtz_companions.network.shared.PacketChannel;
import com.lorrevel.mtz_companions.utils.LootTableUtils;
import com.lorrevel.mtz_companions.utils.RecipeUtils;
import com.lorrevel.mtzcharacterengine.ActivityInstance;
import com.lorrevel.mtzcharacterengine.MtzActivity;
import com.lorrevel.mtzcharacterengine.MtzBrain;
import com.lorrevel.mtzcharacterengine.MtzBrainOwner;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.ExtendedBehaviour;
import com.lorrevel.mtzcharacterengine.api.core.behaviour.FirstApplicableBehaviour;
import com.lorrevel.mtzcharacterengine.api.core.sensor.ExtendedSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.custom.NearbyItemsSensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla.NearbyLivingEntitySensor;
import com.lorrevel.mtzcharacterengine.api.core.sensor.vanilla.NearbyPlayersSensor;
import com.lorrevel.mtzcharacterengine.util.BrainUtils;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.OutgoingChatMessage;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A companion entity that is controlled by the server.
 *
 * @see ServerCompanionManager
 */
@ParametersAreNonnullByDefault
public class ServerCompanionEntity extends ServerPlayer implements Companion, MenuProvider,
		MtzBrainOwner<ServerCompanionEntity> {
	private static final Logger log = LogUtils.getLogger();
	/**
	 * Added in m_6672_ when not already present and removed in m_5810_; with MULTIPLY_TOTAL the
	 * attribute value is scaled by 1 + amount, so a value of 0.1 drops to about 0.02 while an item
	 * is in use.
	 */
	public static final AttributeModifier SPEED_MODIFIER_USING_ITEM = new AttributeModifier("Speed modifier when using "
		+ "item", -0.800000011920929D, AttributeModifier.Operation.MULTIPLY_TOTAL);
	/**
	 * Returned by m_150109_ and used by every equipment and slot override below; the overrides
	 * m_6844_ and m_8061_ read and write its f_35974_, f_35975_ and f_35976_ lists directly.
	 */
	protected final CompanionContainer inventory = new CompanionContainer(this);
	/**
	 * Not final because readPersistedOnDeathData replaces it with the loaded instance; anything
	 * holding an earlier reference from getExplorationData keeps the old object.
	 */
	protected CompanionExplorationData explorationData = new CompanionExplorationData(this);


	/**
	 * Null until setHomePosition or a load sets it; it is always set together with homeDimension,
	 * and the pair is saved only while this is non-null.
	 */
	@Nullable
	protected BlockPos homePosition;
	@Nullable
	protected ResourceKey<Level> homeDimension;

	protected MtzController controller;
	/**
	 * Created in the constructor by createBrain after the controller is assigned; m_6274_ returns
	 * it so superclass code sees the same brain.
	 */
	protected MtzBrain<ServerCompanionEntity> brain;
	public final HashMap<String, CompanionPathfinder> pathedBehaviorPathfinders = new HashMap<>();

	/**
	 * Rebuilt as a new map on every step of m_8119_ rather than mutated in place, so a map
	 * obtained earlier from getWantedItems does not see later rebuilds.
	 */
	private Map<ItemOrTag, Integer> wantedItems = new HashMap<>();

	/**
	 * The items the companion is currently gathering. <br>
	 * <br>
	 * {@link ItemOrTag} is the item or tag of the item needed,
	 * the Integer is the requested number of items.
	 */
	private final Map<ItemOrTag, Integer> gatherItems = new ConcurrentHashMap<>();

	public static final int MAX_CRAFTING_TABLE_DISTANCE = 32;

	/**
	 * Receives a goal on every step of m_8119_ from the walk-target memories, or from the
	 * DevConfig override, and is cleared when fromMemories returns null.
	 */
	protected CompanionPathfinder pathFinder = new CompanionPathfinder(this);

	/**
	 * All the controls are ticked in m_8119_ in a fixed order after the pathfinder: look, sprint,
	 * crouch, jump, block place, block break; the body rotation control is not ticked there.
	 */
	protected final BlockPlaceControl<ServerCompanionEntity> blockPlaceControl = new BlockPlaceControl<>(this);
	protected final BlockBreakControl<ServerCompanionEntity> blockBreakControl = new BlockBreakControl<>(this);
	protected final SprintControl<ServerCompanionEntity> sprintControl = new SprintControl<>(this);
	protected final JumpControl jumpControl = new JumpControl(this);
	protected final CrouchControl<ServerCompanionEntity> crouchControl = new CrouchControl<>(this);
	protected final LookControl lookControl = new LookControl(this);
	protected final BodyRotationControl bodyRotationControl = new BodyRotationControl(this);
	// Set when killed by force, so the inventory is always dropped
	private boolean forceKilled = false;

	/**
	 * Uses a random UUID; like the other constructor it registers a brand-new companion with
	 * ServerCompanionManager and gives it a fresh companion id.
	 */
	public ServerCompanionEntity(MinecraftServer server, ServerLevel level, MtzController controller) {
		this(server, level, controller, UUID.randomUUID());
	}

	/**
	 * The order matters: the superclass is built with a GameProfile named after the controller,
	 * the controller is assigned before the brain is created, and COMPANION_ID then replaces the
	 * -1 placed by m_8097_ with a new id from the manager.
	 */
	public ServerCompanionEntity(MinecraftServer server, ServerLevel level, MtzController controller, UUID uuid) {
		// Seeding the name of the fake player with the mtz controller name
		// Fake player id/info created here
		super(server, level, new GameProfile(uuid, controller.getName()));


		this.m_274367_(0.6f); // step height

		// Gives the entity a packet listener of its own, bound to a Connection created here rather
		// than one accepted from a client.
		f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), this);

		this.setController(controller);

		brain = createBrain(this);
		// A load or a respawn later overwrites this with the saved CompanionId in
		// readPersistedOnDeathData, so a respawned companion keeps its old id even though a new
		// one is drawn here.
		this.f_19804_.m_135381_(COMPANION_ID, ServerCompanionManager.getNewCompanionId());

		// m_146912_ also calls onCompanionAdded, so the manager can be told about the same entity
		// more than once; it has to tolerate duplicates.
		ServerCompanionManager.onCompanionAdded(this);

		// Seeds LAST_EXPLORE_TIME with the level's current m_46467_ value, so a newly created
		// companion starts with an exploration timestamp rather than an empty memory.
		BrainUtils.setMemory(this, MemoryModuleTypes.LAST_EXPLORE_TIME.get(), level.m_46467_());
	}


	/**
	 * @return Sensors passed to brain
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ExtendedSensor<ServerCompanionEntity>> getSensors() {
		// Radii as passed: living entities 32, items 16 and 8, players 128; the block and cave
		// sensors get a scan-rate function that returns a constant 5 for every companion.
		return ObjectArrayList.of(new NearbyLivingEntitySensor<ServerCompanionEntity>().setRadius(32),
			new HurtBySensor(),
			new NearestBedSensor(),
			new NearbyItemsSensor<ServerCompanionEntity>().setRadius(16, 8),
			new NearbyPlayersSensor<ServerCompanionEntity>().setRadius(128),
			new NearbyHostileSensor(),
			new NearbyBlocksSensor().setScanRate(companionEntity -> 5),
			new CaveSensor().setScanRate(companionEntity -> 5));
	}

	/**
	 * @return The brain of this companion
	 */
	public MtzBrain<ServerCompanionEntity> getMtzBrain() {
		return this.brain;
	}

	/**
	 * Returning the MtzBrain here means any superclass code that asks for the entity's Brain works
	 * on the companion's brain.
	 */
	@Override
	public Brain<?> m_6274_() {
		return this.getMtzBrain();
	}

	/**
	 * The "core" Activity is always running
	 */
	@Override
	public Set<ActivityInstance<ServerCompanionEntity>> getCoreActivities() {
		// The behaviours come from a supplier, so each call builds new instances; inside
		// FirstApplicableBehaviour, BlockProjectile is listed before BlockMelee and is tried
		// first.
		MtzActivity coreActivity = new MtzActivity("core",
			() -> new ExtendedBehaviour[]{
				new LookAtTarget<>(),
				new EquipArmor<>(),
				new EquipHandTarget<>(),
				new EquipHandTarget<ServerCompanionEntity>().offhand(),

				// rules
				new UseMainHandItem<>(),
				new FirstApplicableBehaviour(new BlockProjectile<>(), new BlockMelee<>()),

				// core behaviours
				new PlaceTorch<>(),
				new SetRandomizedMemories<>(),

				// Movement
				new MoveAlongPath<>(),

				// Special - tethers
				new ReturnToTether<>(),
				new Idle<>()
		});

		// Always running
		coreActivity.stopPredicate = c -> false;

		// The stop predicate is pinned to false on both the activity and its instance, so neither
		// level ever ends the core activity.
		return Set.of(new ActivityInstance<>(this, coreActivity).withStopPredicate(inst -> false));
	}


	public Set<ActivityInstance<ServerCompanionEntity>> getDefaultActivities() {
		// Wraps each activity in the ACTIVITIES registry in its own instance; the result is a set,
		// so its order is not the registry order.
		return MTZRegistries.ACTIVITIES.get().getValues().stream().map(a -> new ActivityInstance<>(this, a)).collect(Collectors.toSet());
	}

	public Packet<ClientGamePacketListener> m_5654_() {
		return new ClientboundAddCompanionPacket(this);
	}

	// Companions never drown
	@Override
	public boolean canDrownInFluidType(FluidType type) {
		return false;
	}

	/**
	 * @return Position used for pathfinding though the MTZ pathfinder, using the LorrevelBlockPos class
	 */
	public Vec3 mtzPosition() {
		// Floors to a block and, if the companion can stand on that block, keeps exact x and z but
		// lifts y to the block above; for example, (10.3, 64.2, 5.7) floors to (10, 64, 5) and
		// becomes (10.3, 65, 5.7), otherwise the raw position is returned.
		LorrevelBlockPos blockPos = new LorrevelBlockPos(super.m_20183_());

		Vec3 position = this.m_20182_();

		// If it can stand, stand
		if (MovementUtils.canStandOn(this, blockPos, m_9236_().m_8055_(blockPos))) {
			return new Vec3(
				position.f_82479_,
				blockPos.above().m_123342_(),
				position.f_82481_
			);
		}

		return position;
	}

	/**
	 * Block version of mtzPosition with the same stand-on test; m_8119_ uses it as the start
	 * position for every pathfinder goal.
	 */
	public LorrevelBlockPos mtzBlockPosition() {
		// Floor the position
		LorrevelBlockPos blockPos = new LorrevelBlockPos(super.m_20183_());

		// If it can stand, stand
		if (MovementUtils.canStandOn(this, blockPos, m_9236_().m_8055_(blockPos))) {
			return blockPos.above();
		}

		// otherwise stay in the same place
		return blockPos;
	}

	/**
	 * Rejects a position for which Level.m_46741_ is false, leaving any existing home untouched
	 * and returning false; the dimension itself is not checked.
	 */
	public boolean setHomePosition(ResourceKey<Level> dimension, BlockPos blockPos) {
		if (!Level.m_46741_(blockPos)) {
			return false;
		}
		this.homePosition = blockPos;
		this.homeDimension = dimension;
		return true;
	}

	// Never a spectator
	public boolean m_5833_() {
		return false;
	}

	// Never in creative mode
	public boolean m_7500_() {
		return false;
	}

	/**
	 * Declares COMPANION_ID with -1, which stays its value until the constructor or a load writes
	 * a real id; the method is final so subclasses cannot skip this entry.
	 */
	@Override
	protected final void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(COMPANION_ID, -1);
	}

	/**
	 * Get companion's name (appears in chat and above its entity)
	 */
	public Component m_5446_() {
		// The name comes from getNameWithId(false), is decorated through PlayerTeam using this
		// entity's team, and gets its style from m_20190_ and the UUID string.
		Component displayName = this.getNameWithId(false);
		return PlayerTeam.m_83348_(this.m_5647_(), displayName).m_130938_((style) -> {
			return style.m_131144_(this.m_20190_()).m_131138_(this.m_20149_());
		});
	}

	/**
	 * The presence check keeps the speed modifier from being added a second time when m_6672_ runs
	 * again before m_5810_ has removed it.
	 */
	public void m_6672_(InteractionHand hand) {
		super.m_6672_(hand);
		AttributeInstance attributeinstance = Objects.requireNonNull(this.m_21051_(Attributes.f_22279_));
		if (!attributeinstance.m_22109_(SPEED_MODIFIER_USING_ITEM)) {
			attributeinstance.m_22118_(SPEED_MODIFIER_USING_ITEM);
		}
	}

	protected void m_142106_(ItemStack stack) {
		super.m_142106_(stack);
	}

	public void m_5810_() {
		super.m_5810_();
		// Removal is unconditional and pairs with the addition in m_6672_; requireNonNull turns a
		// missing attribute into an immediate exception.
		AttributeInstance attributeinstance = Objects.requireNonNull(this.m_21051_(Attributes.f_22279_));
		attributeinstance.m_22130_(SPEED_MODIFIER_USING_ITEM);
	}

	/**
	 * Forwards to the superclass only for Hoglin, Zoglin and Ravager; for every other entity this
	 * call has no effect.
	 */
	protected void m_6728_(LivingEntity entity) {
		if (entity instanceof Hoglin || entity instanceof Zoglin || entity instanceof Ravager) {
			super.m_6728_(entity);
		}
	}

	/**
	 * Only sprints while moving forward and not using an item
	 */
	public boolean m_264410_() {
		// All three conditions must hold, so a companion that is standing still or using an item
		// does not count as sprinting even when the superclass would allow it.
		return super.m_264410_() && !this.m_6117_() && this.f_20902_ > 0.0F;
	}

	/**
	 * The head yaw is saved and restored around super, and afterwards the inventory is updated and
	 * two packets, rotation and sync, go to every client through PacketChannel.sendAll on each
	 * call.
	 */
	protected void m_6140_() {
		// Store Head data before super call
		// Calling super's method resets the head yaw of the entity
		float headRot = this.f_20885_;

		super.m_6140_();

		// Restore stored data
		this.f_20885_ = headRot;

		this.inventory.m_36068_();

		PacketChannel.sendAll(new ClientboundCompanionRotPacket(this));
		PacketChannel.sendAll(new ClientboundCompanionSyncPacket(this));
	}

	/**
	 * The order of steps matters: superclass steps, exploration data, sleep check, controller
	 * tick, memory and wanted-item rebuild, activities, path goal, controls and brain; the
	 * controls run before the brain in the same call.
	 */
	public void m_8119_() {
		super.m_8119_();
		super.m_9240_();

		this.m_284548_().m_7726_().m_8385_(this);

		this.m_21203_();

		this.explorationData.tick();

		// A companion that is no longer allowed to sleep, because canContinueSleep fails, is woken
		// through m_5796_, which also starts the SLEEP_COOLING_DOWN memory.
		if (this.m_5803_() && !this.canContinueSleep()) {
			this.m_5796_();
		}

		// The controller ticks before getMemories and getActivities are asked, so both see its
		// state after this step's update.
		this.controller.tick();

		try {
			// One CompanionState snapshot is shared by getMemories and getActivities, so both
			// decisions in this step are made from the same view.
			CompanionState state = new CompanionState(this);

			// WANTED_ITEMS is reset to an empty map before the memory handlers run, so entries
			// from the previous step never carry over unless a handler adds them again.
			BrainUtils.setMemory(this, MemoryModuleTypes.WANTED_ITEMS.get(), new HashMap<>());
			List<MemorySetting> memorySettings = controller.getMemories(state);
			for (MemorySetting memorySetting : memorySettings) {
				// Each setting applies its own value to its own memory module through its handler;
				// handlers may add entries to the WANTED_ITEMS map created just above.
				memorySetting.getHandler().accept(this, memorySetting.getMemoryModule(), memorySetting.getValue());
			}
			// Keeps only entries whose inventory count is still below the request, and keeps the
			// full requested count rather than the shortfall; wanting 10 logs while holding 4
			// keeps 10, while holding 10 drops the entry.
			Map<ItemOrTag, Integer> wantedItemsMemory =
				BrainUtils.getMemory(this, MemoryModuleTypes.WANTED_ITEMS.get()).entrySet().stream()
					.filter(entry -> this.inventory.getNumMatching(entry.getKey()) < entry.getValue())
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

			// Copied into a HashMap so the merges below always have a mutable map to work on.
			this.wantedItems = new HashMap<>(wantedItemsMemory);

			// Satisfied gather entries are removed while iterating, which the ConcurrentHashMap
			// allows. Unsatisfied ones are added to wanted counts, so 4 torches wanted from memory
			// plus a gather entry of 8, with 2 torches held, gives 12.
			if (!gatherItems.isEmpty()) {
				for (Map.Entry<ItemOrTag, Integer> entry : gatherItems.entrySet()) {
					// if inventory.numberMatching >= entry.value
					if (inventory.getNumMatching(entry.getKey()) >= entry.getValue()) {
						// remove from gather queue
						gatherItems.remove(entry.getKey());
					} else {
						wantedItems.merge(entry.getKey(), entry.getValue(), Integer::sum);
					}
				}
			}

			// Counts the stacks from every inventory slot, and the recipe lookup uses these counts
			// to take account of items the companion already holds.
			StackedContents stackedContents = new StackedContents();
			for (int i = 0; i < this.inventory.m_6643_(); i++)
				stackedContents.m_36466_(this.inventory.m_8020_(i));


			// track nested crafting
			// Add the ingredients needed to craft each wanted item

			// for each wanted item
			for (Item item :
				wantedItems.keySet().stream()
					.flatMap(itemOrTag -> itemOrTag.isItem() ? Stream.of(itemOrTag.getItem()) : itemOrTag.getTagItems().stream())
					.toList()) {
				// The wanted keys, with tags expanded into their items, were collected with toList
				// before the loop, so merging ingredient counts into wantedItems here never
				// changes the collection being iterated; any deeper expansion is left to
				// getFilteredIngredientsNested.
				RecipeUtils.getFilteredIngredientsNested(this.m_9236_().m_9598_(), stackedContents, item)
					.forEach((k,v) -> wantedItems.merge(k, v, Integer::sum));
			}

			List<MtzActivity> activities = controller.getActivities(state);
			// The brain's default activities are replaced on every step with whatever the
			// controller returns for this snapshot.
			this.brain.setDefaultActivities(activities);
		} catch (Exception e) {
			// Any exception from the controller, the memory handlers or the recipe expansion ends
			// up here. m_6074_ sets forceKilled, which meets the drop condition in m_5907_ and
			// deletes the player data files, and then a red message naming the companion goes to
			// every player.
			this.m_6074_();
			m_20194_().m_6846_().m_240416_(Component.m_237110_("companion.mtz_companions.error.discarded", this.m_7755_()).m_130940_(ChatFormatting.DARK_RED), false);

			log.error(e.getMessage());
			log.error(ExceptionUtils.getStackTrace(e));
		}

		// With DevConfig.PATHFINDING_OVERRIDE set, memories are ignored and the pathfinder always
		// gets a single target built from the override with arguments 1f and 0.
		if (DevConfig.PATHFINDING_OVERRIDE == null) {
			// Based on current goals decided by brain, get walktargets from memory
			// Can return null. If so, forget walk target
			List<MtzWalkTarget> walkTargets = MtzWalkTarget.fromMemories(this);
			if (walkTargets != null) {
				this.pathFinder.setGoal(this.mtzBlockPosition(), walkTargets);
			} else {
				this.pathFinder.clear();
			}
		} else {
			this.pathFinder.setGoal(this.mtzBlockPosition(), List.of(new MtzWalkTarget(DevConfig.PATHFINDING_OVERRIDE, 1f, 0)));
		}

		// The pathfinder ticks before the controls, so the controls act on the goal set just above
		// in the same call.
		this.pathFinder.tick();
		this.lookControl.tick();
		this.sprintControl.tick();
		this.crouchControl.tick();
		this.jumpControl.tick();
		this.blockPlaceControl.tick();
		this.blockBreakControl.tick();

		// The brain runs last, after this step's memories, activities and control updates are all
		// in place.
		this.brain.m_21865_(m_284548_(), this);
	}

	/**
	 * Writes the inventory, the chunk count only when that memory exists, and the override
	 * activity name and ticks only while one is set; the remaining fields go through
	 * addPersistedOnDeathData, which is also used for respawn.
	 */
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128365_("Inventory", this.m_150109_().m_36026_(new ListTag()));

		BrainUtils.withMemory(this, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(),
			chunks -> tag.m_128405_("chunksToExplore", chunks));

		if (this.getOverrideActivity() != null) {
			tag.m_128365_("OverrideActivity", StringTag.m_129297_(this.getOverrideActivity().getName()));
			tag.m_128365_("OverrideActivityTicks", IntTag.m_128679_(this.getController().getOverrideTicks()));
		}

		this.addPersistedOnDeathData(tag);
	}

	/**
	 * Writes the data that survives death: exploration data, companion id, known beds, tether,
	 * home and gather queue; m_6153_ captures this same set before the entity is removed, and
	 * respawn feeds it to the new entity.
	 */
	protected void addPersistedOnDeathData(CompoundTag tag) {
		this.explorationData.addAdditionalSaveData(tag);

		tag.m_128405_("CompanionId", this.getCompanionId());

		// A missing KNOWN_BEDS memory is saved as an empty long array, so readPersistedOnDeathData
		// always finds the "beds" key after a save.
		List<BlockPos> knownBeds = BrainUtils.getMemory(this.brain, MemoryModuleTypes.KNOWN_BEDS.get());
		if (knownBeds == null) {
			knownBeds = new ArrayList<>();
		}
		tag.m_128388_("beds", knownBeds.stream().mapToLong(BlockPos::m_121878_).toArray());

		MtzWalkTarget tether = BrainUtils.getMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get());
		if (tether != null) {
			tag.m_128365_("tether", tether.getTag());
		}

		if (this.homePosition != null) {
			tag.m_128356_("HomePosition", this.homePosition.m_121878_());

			// The dimension goes through the ResourceLocation codec; if encoding fails the error
			// is logged and HomeDimension is left out while HomePosition is still written.
			ResourceLocation.f_135803_
				.encodeStart(NbtOps.f_128958_, this.homeDimension.m_135782_())
				.resultOrPartial(log::error)
				.ifPresent(homeDimension -> tag.m_128365_("HomeDimension", homeDimension));
		}

		// Each gather entry becomes a compound with isItem plus either itemLocation or
		// tagLocation, and a count; readPersistedOnDeathData reads back exactly these keys.
		ListTag gatherItemsTag = new ListTag();
		for (Map.Entry<ItemOrTag, Integer> entry : this.gatherItems.entrySet()) {
			CompoundTag gatherItemsEntry = new CompoundTag();
			ItemOrTag itemOrTag = entry.getKey();
			if (itemOrTag.isItem()) {
				gatherItemsEntry.m_128379_("isItem", true);
				gatherItemsEntry.m_128359_("itemLocation", String.valueOf(ForgeRegistries.ITEMS.getKey(itemOrTag.getItem())));
			} else {
				gatherItemsEntry.m_128379_("isItem", false);
				gatherItemsEntry.m_128359_("tagLocation", itemOrTag.getTag().f_203868_().toString());
			}

			gatherItemsEntry.m_128405_("count", entry.getValue());

			gatherItemsTag.add(gatherItemsEntry);
		}

		tag.m_128365_("gatherItems", gatherItemsTag);
	}

	/**
	 * Mirrors m_7380_: the inventory first, then the chunk count and override activity when
	 * present, then the data shared with respawn.
	 */
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);

		this.m_150109_().m_36035_(tag.m_128437_("Inventory", 10));

		if (tag.m_128441_("chunksToExplore")) {
			BrainUtils.setMemory(this, MemoryModuleTypes.CHUNKS_TO_EXPLORE.get(), tag.m_128451_("chunksToExplore"));
		}

		// Goes through setOverrideActivity, so a saved EXPLORE override comes back as the
		// WANTS_TO_EXPLORE memory rather than as a controller override.
		if (tag.m_128441_("OverrideActivity")) {
			this.setOverrideActivity(
				MtzActivities.getActivity(tag.m_128461_("OverrideActivity")),
				tag.m_128451_("OverrideActivityTicks")
			);
		}

		this.readPersistedOnDeathData(tag);
	}

	/**
	 * Replaces explorationData and overwrites the companion id drawn in the constructor; a missing
	 * CompanionId key reads as 0, and a missing beds key yields an empty known-bed list.
	 */
	protected void readPersistedOnDeathData(final CompoundTag tag) {
		this.explorationData = CompanionExplorationData.readAdditionalSaveData(this, tag);

		this.f_19804_.m_135381_(COMPANION_ID, tag.m_128451_("CompanionId"));

		List<BlockPos> knownBeds = new ArrayList<>();
		long[] homes = tag.m_128467_("beds");
		for (long home : homes) {
			knownBeds.add(BlockPos.m_122022_(home));
		}
		BrainUtils.setMemory(this.brain, MemoryModuleTypes.KNOWN_BEDS.get(), knownBeds);

		if (tag.m_128441_("tether")) {
			CompoundTag tetherTag = tag.m_128469_("tether");
			// The tether is rebuilt against the level the entity is in at load time, through
			// MtzWalkTarget.fromTag.
			BrainUtils.setMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get(), MtzWalkTarget.fromTag(this.m_284548_(), tetherTag));
		}

		if (tag.m_128441_("HomePosition")) {
			this.homePosition = BlockPos.m_122022_(tag.m_128454_("HomePosition"));
			// When HomePosition is present, a missing or unparseable HomeDimension makes
			// orElseThrow throw, and the load fails at this point.
			this.homeDimension = Level.f_46427_
				.parse(NbtOps.f_128958_, tag.m_128423_("HomeDimension"))
				.result().orElseThrow();
		}

		if (tag.m_128441_("gatherItems")) {
			ListTag gatherItemsTag = tag.m_128437_("gatherItems", 10);

			for (int i = 0; i < gatherItemsTag.size(); i++) {
				CompoundTag gatherItemsEntry = gatherItemsTag.m_128728_(i);

				// Entries are put into the concurrent map by key, so when two saved entries
				// resolve to the same item or tag, the later one's count wins.
				if (gatherItemsEntry.m_128471_("isItem")) {
					Item item = Parser.ITEM.apply(gatherItemsEntry.m_128461_("itemLocation"));

					this.gatherItems.put(new ItemOrTag(item), gatherItemsEntry.m_128451_("count"));
				} else {
					TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_,
						new ResourceLocation(gatherItemsEntry.m_128461_("tagLocation")));

					this.gatherItems.put(new ItemOrTag(tagKey), gatherItemsEntry.m_128451_("count"));
				}
			}
		}
	}

	/**
	 * Broadcast a chat message from this companion to all players
	 */
	public void sendChatMessage(Component message) {
		// Prefixes the companion's name in angle brackets, broadcasts the result, and then posts a
		// ServerChatEvent so chat listeners see the unprefixed message as coming from this player.
		Component component = Component.m_237113_(String.format("<%s> ", this.getNameWithId(false).getString())).m_7220_(message);
		((ServerLevel)this.m_9236_()).m_7654_().m_6846_().m_240416_(component, false);
		MinecraftForge.EVENT_BUS.post(new ServerChatEvent(this, message.getString(), message));
	}

	/**
	 * Broadcasts the specified message to all players, in grey italics when muted
	 */
	public void broadcastSystemMessage(Component message, boolean muted) {
		Component finalMessage = message;
		if (muted) {
			finalMessage = message.m_6881_().m_130948_(Style.f_131099_.m_131155_(true).m_131140_(ChatFormatting.GRAY));
		}
		((ServerLevel)this.m_9236_()).m_7654_().m_6846_().m_240416_(finalMessage, false);
	}

	/**
	 * Whether the companion wants to explore; never while it has a tether
	 */
	public boolean wantsToExplore() {
		// A tether always blocks exploring; otherwise a missing WANTS_TO_EXPLORE memory counts as
		// false, and setOverrideActivity is what sets it.
		return !BrainUtils.hasMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get())
			&& BrainUtils.memoryOrDefault(this.getMtzBrain(),
			MemoryModuleTypes.WANTS_TO_EXPLORE.get(), () -> false);
	}

	public boolean m_6147_() {
		// Adds one exclusion to the superclass result: it is false whenever the state from
		// m_146900_ is Blocks.f_50191_.
		return super.m_6147_() && !this.m_146900_().m_60713_(Blocks.f_50191_);
	}

	@NotNull
	@Override
	public InteractionResult m_6096_(Player player, InteractionHand hand) {
		// Opens this companion's menu, built by m_7208_, for the interacting player and writes
		// this entity's m_19879_ id into the buffer; the cast requires a ServerPlayer caller.
		NetworkHooks.openScreen((ServerPlayer) player, this, buf  -> buf.writeInt(this.m_19879_()));
		return InteractionResult.m_19078_(false);
	}

	public void m_6667_(DamageSource damageSource) {
		super.m_6667_(damageSource);

		// Runs only when the level's f_46443_ flag is false; the brain is then told about the
		// event, and a sync packet goes to every client.
		if (!m_9236_().f_46443_) {
			this.brain.m_21933_((ServerLevel) m_9236_(), this);
			PacketChannel.sendAll(new ClientboundCompanionSyncPacket(this));
		}
	}

	/**
	 * Sets forceKilled first so that m_5907_, called next, drops everything regardless of
	 * keep-inventory; it then removes the entity from the player list, deletes its .dat and
	 * .dat_old files and reports KILLED to the manager.
	 */
	public void m_6074_() {
		this.forceKilled = true;

		this.m_5907_();
		this.m_9236_().m_7605_(this, (byte) 60);
		this.m_146850_(GameEvent.f_223707_);

		this.f_8924_.m_6846_().m_11286_(this);

		File playerDataFolder = this.f_8924_.m_6846_().f_11204_.getPlayerDataFolder();
		File file1 = new File(playerDataFolder, this.m_20149_() + ".dat");
		File file2 = new File(playerDataFolder, this.m_20149_() + ".dat_old");

		boolean success = file1.delete();
		// Because of the short-circuit, the .dat_old file is deleted only if deleting the .dat
		// file succeeded.
		success = success && file2.delete();

		// Logs when the .dat file still exists after a failed delete, or whenever the .dat_old
		// file still exists.
		if (!success && file1.exists() || file2.exists()) {
			log.error("Could not delete player data for {}", this.m_20149_());
		}

		ServerCompanionManager.onCompanionRemoved(this, RemovalReason.KILLED);
	}

	public void resetPose() {
		this.m_20124_(Pose.STANDING);
		this.f_19815_ = Player.f_36088_;
		this.m_146926_(0.0F);
	}


	/**
	 * Every removal is reported to the manager with its reason; m_146912_ registers the entity
	 * again.
	 */
	public void m_142687_(Entity.RemovalReason reason) {
		super.m_142687_(reason);
		ServerCompanionManager.onCompanionRemoved(this, reason);
	}

	protected void m_146912_() {
		super.m_146912_();
		ServerCompanionManager.onCompanionAdded(this);
	}



	/**
	 * Counts f_20919_ up on each call and acts once it reaches 20 while m_213877_ is false. The
	 * data is captured before the entity leaves the player list, so respawn can still read it. A
	 * respawn happens only when the level data's m_5466_ is false.
	 */
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ >= 20 && !this.m_213877_()) {
			Level level = this.m_9236_();
			level.m_7605_(this, (byte)60);

			CompoundTag persistedData = new CompoundTag();
			this.addPersistedOnDeathData(persistedData);

			this.f_8924_.m_6846_().m_11286_(this);

			if (!level.m_6106_().m_5466_()) {
				this.respawn(persistedData);
			}
		}
	}

	/**
	 * The set_spawn broadcast needs both a non-null position and sendMessage; respawn passes false
	 * so the new entity does not announce its own spawn point again.
	 */
	public void m_9158_(ResourceKey<Level> dimension, @org.jetbrains.annotations.Nullable BlockPos blockPos, float angle, boolean forcedRespawn, boolean sendMessage) {
		super.m_9158_(dimension, blockPos, angle, forcedRespawn, sendMessage);
		if (blockPos != null && sendMessage) {
			this.broadcastSystemMessage(Component.m_237110_("companion.mtz_companions.set_spawn", this.m_7755_(), blockPos.m_123344_()), false);
		}
	}

	/**
	 * This is used to copy the stats of the old player entity to the new one
	 */
	public void m_9015_(ServerPlayer player, boolean keepEverything) {
		// Copies from the old entity, and with FORCE_KEEP_INVENTORY it also takes the old
		// inventory, the three f_3607x fields and the m_36344_ value; revive runs in every case.
		super.m_9015_(player, keepEverything);

		// Inventory
		if (ServerConfig.FORCE_KEEP_INVENTORY.get()) {
			this.m_150109_().m_36006_(player.m_150109_());
			this.f_36078_ = player.f_36078_;
			this.f_36079_ = player.f_36079_;
			this.f_36080_ = player.f_36080_;
			this.m_36397_(player.m_36344_());
		}

		this.revive();
	}

	/**
	 * Respawns a companion as a new entity with the same uuid.
	 */
	public void respawn(CompoundTag persisted) {
		// Builds a new entity with the same UUID and controller, loads the captured data into it,
		// copies state and entity id from this one and carries over every tag before a position is
		// chosen.
		BlockPos respawnPosition = this.m_8961_();
		float respawnAngle = this.m_8962_();
		ServerLevel respawnLevel = this.f_8924_.m_129880_(this.m_8963_());
		Optional<Vec3> optional;
		if (respawnPosition != null) {
			optional = Player.m_36130_(respawnLevel, respawnPosition, respawnAngle, this.m_8964_(), false);
		} else {
			optional = Optional.empty();
		}


		ServerCompanionEntity respawnedCompanion = new ServerCompanionEntity(f_8924_, respawnLevel, controller, f_19820_);
		// Runs after the constructor, so the fresh companion id drawn there is replaced with the
		// saved CompanionId.
		respawnedCompanion.readPersistedOnDeathData(persisted);
		respawnedCompanion.m_9015_(this, false);
		respawnedCompanion.m_20234_(this.m_19879_());

		for (String s : this.m_19880_()) {
			respawnedCompanion.m_20049_(s);
		}
		// A present optional leads to a check of the actual block. The anchor branch uses a charge
		// only when it is above zero and a spot is found, lowering it by one and playing a sound.
		// Other blocks use Forge's getRespawnPosition.
		if (optional.isPresent()) {
			BlockState blockState = respawnLevel.m_8055_(respawnPosition);
			Optional<Vec3> respawnVec3 = Optional.empty();
			if (blockState.m_60713_(Blocks.f_50724_) && RespawnAnchorBlock.m_55850_(respawnLevel)) {
				int respawnAnchorCharge = blockState.m_61143_(RespawnAnchorBlock.f_55833_);
				if (respawnAnchorCharge > 0) {
					respawnVec3 = RespawnAnchorBlock.m_55839_(EntityType.f_20532_, respawnLevel, respawnPosition);
					if (respawnVec3.isPresent()) {
						respawnLevel.m_7731_(respawnPosition, blockState.m_61124_(RespawnAnchorBlock.f_55833_, respawnAnchorCharge - 1), 3);
						respawnLevel.m_262808_(null, (double)respawnPosition.m_123341_(), (double)respawnPosition.m_123342_(), (double)respawnPosition.m_123343_(), SoundEvents.f_12377_, SoundSource.BLOCKS, 1.0F, 1.0F, 0L);
					}
				}
			} else {
				respawnVec3 = blockState.getRespawnPosition(EntityType.f_20532_, respawnLevel, respawnPosition, respawnAngle, null);
			}

			if (respawnVec3.isPresent()) {
				Vec3 vec3 = respawnVec3.get();
				float angle = respawnAngle;
				// Face towards the respawn block when it is neither a bed nor an anchor
				if (!blockState.m_204336_(BlockTags.f_13038_) && !blockState.m_60713_(Blocks.f_50724_)) {
					Vec3 vec31 = Vec3.m_82539_(respawnPosition).m_82546_(vec3).m_82541_();
					angle = (float) Mth.m_14175_(Mth.m_14136_(vec31.f_82481_, vec31.f_82479_) * 57.2957763671875D - 90.0D);
				}

				respawnedCompanion.m_5489_(respawnLevel);
				respawnedCompanion.m_7678_(vec3.f_82479_, vec3.f_82480_, vec3.f_82481_, angle, 0.0F);
				// sendMessage is false here, so m_9158_ skips its set_spawn broadcast; the bed and
				// anchor messages below are sent instead.
				respawnedCompanion.m_9158_(respawnLevel.m_46472_(), respawnPosition, angle, this.m_8964_(), false);

				if (blockState.m_204336_(BlockTags.f_13038_)) {
					respawnedCompanion.broadcastSystemMessage(Component.m_237110_("companion.mtz_companions.respawn.bed", respawnedCompanion.m_7755_(), vec3.toString()), false);
				} else if (blockState.m_60713_(Blocks.f_50724_)) {
					respawnedCompanion.broadcastSystemMessage(Component.m_237110_("companion.mtz_companions.respawn.anchor", respawnedCompanion.m_7755_(), vec3.toString()), false);
				}
			} else {
				// respawnLevel is reassigned so that the collision loop and addCompanionToLevel
				// below use the level the fallback actually placed the entity in.
				respawnLevel = respawnedCompanion.m_20194_().m_129783_();
				respawnAtServerSpawn(respawnedCompanion);
			}
		} else {
			respawnLevel = respawnedCompanion.m_20194_().m_129783_();
			respawnAtServerSpawn(respawnedCompanion);
		}

		// Moves the entity up one block at a time until m_45786_ passes or y reaches m_151558_; an
		// entity at y 64 that is blocked for two blocks ends at y 66.
		while (!respawnLevel.m_45786_(respawnedCompanion) && respawnedCompanion.m_20186_() < (double) respawnLevel.m_151558_()) {
			respawnedCompanion.m_6034_(respawnedCompanion.m_20185_(), respawnedCompanion.m_20186_() + 1.0D, respawnedCompanion.m_20189_());
		}

		CompanionFactory.addCompanionToLevel(respawnedCompanion, respawnLevel, true);
	}

	/**
	 * The fallback puts the entity in the server's m_129783_ level at the centre of that level's
	 * m_220360_ position and tells every player it respawned there.
	 */
	private static void respawnAtServerSpawn(ServerCompanionEntity newEntity) {
		ServerLevel serverlevel = newEntity.m_20194_().m_129783_();
		newEntity.m_5489_(serverlevel);
		newEntity.m_146884_(serverlevel.m_220360_().m_252807_());
		newEntity.broadcastSystemMessage(Component.m_237110_("companion.mtz_companions.respawn.global", newEntity.m_7755_()), false);
	}

	@NonNull
	public ItemStack m_5584_(Level level, ItemStack food) {
		// The food data's eat call gets the item, the stack and this companion before super, so it
		// sees the stack before the superclass handles it.
		this.m_36324_().eat(food.m_41720_(), food, this);
		return super.m_5584_(level, food);
	}

	@NonNull
	public CompanionContainer m_150109_() {
		return this.inventory;
	}

	/**
	 * Sets the ItemStack in the given equipment slot.
	 */
	public void m_8061_(EquipmentSlot slot, ItemStack itemStack) {
		// Works as a swap: the new stack's inventory slot is found before anything changes, the
		// slot's old item is read, the new stack is placed, and the old item goes into the found
		// slot. A sword in slot 5 equipped over a held pickaxe leaves the pickaxe in slot 5.
		this.m_181122_(itemStack);
		int equipmentLocation = this.m_150109_().findSlotMatchingItemWithOffhand(itemStack);
		ItemStack prevItem = this.m_6844_(slot);
		if (slot == EquipmentSlot.MAINHAND) {
			this.m_238392_(slot, this.inventory.f_35974_.set(inventory.f_35977_, itemStack), itemStack);
		} else if (slot == EquipmentSlot.OFFHAND) {
			this.m_238392_(slot, this.inventory.f_35976_.set(0, itemStack), itemStack);
		} else if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
			this.inventory.m_6836_(this.inventory.findSlotMatchingItemWithOffhand(itemStack), this.inventory.m_36052_(slot.m_20749_()));
			this.m_238392_(slot, this.inventory.f_35975_.set(slot.m_20749_(), itemStack), itemStack);
		}

		if (equipmentLocation != -1) this.m_150109_().m_6836_(equipmentLocation, prevItem);
	}

	/**
	 * Returns an empty stack while the inventory is not yet set up
	 */
	public ItemStack m_6844_(EquipmentSlot slot) {
		// Java runs this class's field initializers only after the superclass constructor returns,
		// so a call made during ServerPlayer construction sees a null inventory and gets an empty
		// stack.
		if (inventory == null) {
			return ItemStack.f_41583_;
		}
		if (slot == EquipmentSlot.MAINHAND) {
			return this.m_150109_().m_36056_();
		} else if (slot == EquipmentSlot.OFFHAND) {
			return this.m_150109_().f_35976_.get(0);
		} else {
			// Armor slots index f_35975_ by m_20749_; any slot type other than hands and armor
			// always yields an empty stack.
			return slot.m_20743_() == EquipmentSlot.Type.ARMOR
				? this.m_150109_().f_35975_.get(slot.m_20749_())
				: ItemStack.f_41583_;
		}
	}

	/*
	 * Add the given ItemStack to the companion's inventory
	 * @return true if the item was successfully added
	 */
	public boolean m_36356_(ItemStack stack) {
		return this.m_150109_().m_36054_(stack);
	}

	public Iterable<ItemStack> m_6168_() {
		return this.m_150109_().f_35975_;
	}

	/**
	 * Slot access by index: inventory slots first, then ender chest slots from 200
	 */
	public SlotAccess m_141942_(int slot) {
		// Indices inside f_35974_ map to the inventory; an index of 200 or more is shifted by 200
		// into f_36094_, so 203 reaches its index 3 when it exists; anything else goes to the
		// superclass.
		if (slot >= 0 && slot < m_150109_().f_35974_.size()) {
			return SlotAccess.m_147292_(m_150109_(), slot);
		}

		int i = slot - 200;

		if (i >= 0 && i < f_36094_.m_6643_()) {
			return SlotAccess.m_147292_(f_36094_, i);
		}
		return super.m_141942_(slot);
	}

	/**
	 * It's not really friendly fire. It's PvP for companions.
	 */
	public boolean m_7099_(Player player) {
		// Decided by the manager's PvP setting for the other player; the cast requires that the
		// argument is a ServerPlayer.
		return ServerCompanionManager.getPvp((ServerPlayer) player);
	}

	/**
	 * For now, players and their pets are allies.
	 */
	public boolean isAlly(LivingEntity entity) {
		// Players are allies
		if (entity instanceof Player) {
			return true;
		}

		// Players' pets and minions are allies
		if (entity instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player owner) {
			// The owner is already known to be a Player, so this recursive call returns true at
			// the first check and recurses at most one level.
			if (this.isAlly(owner)) {
				return true;
			}
		}

		return false;
	}

	public int m_5639_(float fallDistance, float damageMultiplier) {
		return super.m_5639_(fallDistance, damageMultiplier);
	}

	/**
	 * Get projectile weapon ammo.
	 */
	public ItemStack m_6298_(ItemStack projectile) {
		// Non-projectile weapons get an empty stack. Otherwise the m_6442_ predicate is tried
		// through m_43010_, then m_6437_ against each inventory slot in order. Failing both,
		// m_150110_().f_35937_ chooses a new Items.f_42412_ stack or an empty one, always through
		// ForgeHooks.getProjectile.
		if (!(projectile.m_41720_() instanceof ProjectileWeaponItem)) {
			return ItemStack.f_41583_;
		} else {
			Predicate<ItemStack> predicate = ((ProjectileWeaponItem)projectile.m_41720_()).m_6442_();
			ItemStack itemstack = ProjectileWeaponItem.m_43010_(this, predicate);
			if (!itemstack.m_41619_()) {
				return ForgeHooks.getProjectile(this, projectile, itemstack);
			} else {
				predicate = ((ProjectileWeaponItem)projectile.m_41720_()).m_6437_();

				for(int i = 0; i < this.inventory.m_6643_(); ++i) {
					ItemStack itemstack1 = this.inventory.m_8020_(i);
					if (predicate.test(itemstack1)) {
						return ForgeHooks.getProjectile(this, projectile, itemstack1);
					}
				}

				return ForgeHooks.getProjectile(this, projectile, this.m_150110_().f_35937_
					? new ItemStack(Items.f_42412_)
					: ItemStack.f_41583_);
			}
		}
	}

	/**
	 * @return The set of chunks visited by this entity
	 */
	@NonNull
	public Set<ChunkPos> getVisitedChunks() {
		return this.explorationData.getVisitedChunks();
	}

	/**
	 * @return If the entity has pathfinding blocks in its inventory
	 */
	public boolean hasSpareBlocks() {
		// True when the inventory holds any item from MtzItemConstants.PATHFINDING_BLOCKS.
		return inventory.m_18949_(MtzItemConstants.PATHFINDING_BLOCKS);
	}

	/**
	 * Can the companion reach this block position?
	 */
	public boolean isBlockInRange(final BlockPos pos) {
		// Uses canReach with an extra allowance of 0, so only the base reach counts.
		return canReach(pos, 0);
	}

	/**
	 * Is the entity within melee range?
	 */
	public boolean isWithinMeleeAttackRange(Entity target) {
		return canReach(target, 0);
	}

	@Override
	public boolean m_142582_(Entity entity) {
		// An entity whose capability reports it as known by this companion is visible without a
		// raycast; otherwise visibility falls back to a block-collider ray from this companion's
		// block position.
		LazyOptional<IKnowableCapability> optCapability = entity.getCapability(IKnowableCapability.CAPABILITY);
		if (optCapability.isPresent()) {
			if (optCapability.orElseThrow(IllegalStateException::new).isKnownBy(this)) return true;
		} else {
			// this capability should only be missing if the entity is removed
			assert entity.m_213877_();
		}

		return hasLineOfSight(m_9236_(), m_20183_(), entity, true);
	}

	/**
	 * Can this companion see this block position from where it stands in its
	 * current level? (currently does not factor in fov)
	 *
	 * @param blockPos             the block to look at
	 * @param ignoreTransparent    whether transparent blocks are ignored
	 * @return if this entity can see this block
	 */
	public boolean hasLineOfSight(BlockPos blockPos, boolean ignoreTransparent) {
		return hasLineOfSight(m_9236_(), m_20183_(), blockPos, ignoreTransparent);
	}

	/**
	 * The eye point is the block corner plus eye height, not the block centre. An air target needs
	 * one clear ray to its centre. A solid target needs a neighbour for which m_60831_ is false,
	 * then one clear ray to any neighbour's centre.
	 */
	public boolean hasLineOfSight(Level level, BlockPos from, BlockPos to, boolean ignoreTransparent) {
		if (from.equals(to)) {
			return true;
		}

		boolean isAir = level.m_8055_(to).m_60795_();
		if (isAir) {
			Vec3 eyePos = new Vec3(from.m_123341_(), from.m_123342_() + this.m_20192_(), from.m_123343_());
			return ((MixinClip) level).mtz$clip(new ClipContext(eyePos, to.m_252807_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null), ignoreTransparent)
				.m_6662_() == HitResult.Type.MISS;
		}

		boolean hasViewableFace = false;
		for (Direction d : Direction.values()) {
			BlockPos adjacentBlock = to.m_121945_(d);
			if (!level.m_8055_(adjacentBlock).m_60831_(level, to)) {
				hasViewableFace = true;
				break;
			}
		}

		if (!hasViewableFace) {
			return false;
		}

		Vec3 eyePos = new Vec3(from.m_123341_(), from.m_123342_() + this.m_20192_(), from.m_123343_());
		for (Direction d : Direction.values()) {
			if (((MixinClip) level).mtz$clip(new ClipContext(eyePos, to.m_121945_(d.m_122424_()).m_252807_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null), ignoreTransparent).m_6662_()
				== HitResult.Type.MISS) {
				return true;
			}
		}

		return false;
	}

	public boolean hasLineOfSight(Level level, BlockPos from, Entity entity, boolean ignoreTransparent) {
		if (level != entity.m_9236_()) return false;

		Vec3 eyePos = new Vec3(from.m_123341_(), from.m_123342_() + this.m_20192_(), from.m_123343_());
		Vec3 targetPos = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
		// Targets more than 128 blocks from the eye point are treated as unseen without a raycast;
		// the ray ends at the target's m_20188_ height and passes this companion as the context
		// entity.
		if (targetPos.m_82554_(eyePos) > 128) return false;
		return ((MixinClip) level).mtz$clip(new ClipContext(eyePos, targetPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this),
			ignoreTransparent).m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * Get items that can be obtained from the block in the given location.
	 *
	 * @return a map of all items that can be collected and their respective
	 *         expected values
	 */
	public Map<Item, Float> getPossibleDrops(BlockPos blockPos, BlockState blockState) {
		// Drop estimates need a ServerLevel and a non-null server; otherwise the caller gets an
		// empty map. The tools offered are those the inventory reports through getToolsForDrops.
		if (this.m_9236_() instanceof ServerLevel && this.m_20194_() != null) {
			return LootTableUtils.getAllBlockDrops(blockPos, blockState, (ServerLevel) this.m_9236_(),
				this.m_20194_(), this.inventory.getToolsForDrops());
		}
		return new HashMap<>();
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
		// The menu wraps this companion's own CompanionContainer alongside the viewing player's
		// inventory, so changes made in the screen act on the companion's items directly.
		return new CompanionInventoryMenu(containerId, playerInventory, this.inventory, this);
	}

	public boolean canContinueSleep() {
		Level level = this.m_9236_();
		BlockState currentPosState = level.m_8055_(this.m_20183_());
		// All three must hold: the companion is sleeping, m_46461_ is false for the level, and the
		// block at its position is a BedBlock; m_8119_ wakes it as soon as any one fails.
		return this.m_5803_() && !level.m_46461_() && currentPosState.m_60734_() instanceof BedBlock;
	}

	/**
	 * Called when companion is waking up from a bed
	 */
	@Override
	public void m_5796_() {
		// The cooling-down memory is set before super, with a lifetime of 100 in the brain's
		// forgettable-memory units, so it already exists while the wake-up logic runs.
		BrainUtils.setForgettableMemory(this, MemoryModuleTypes.SLEEP_COOLING_DOWN.get(), true, 100);
		super.m_5796_();
	}

	/**
	 * Say something based on choice id to player
	 *
	 * @param player The player to talk to
	 */
	public void talk(Player player, int choice) {
		// Does nothing when the level's f_46443_ flag is set or the player is not a ServerPlayer;
		// a null dialogue from the controller also sends nothing.
		if (this.m_9236_().f_46443_) return;
		if (player instanceof ServerPlayer serverPlayer) {
			Pair<String, String[]> dialogueAndChoices = this.controller.getDialogueAndChoices(choice);
			if (dialogueAndChoices != null) {
				sendDialogueAndChoicesToChat(serverPlayer, dialogueAndChoices);
			}
		}
	}

	public void talk(Player player) {
		if (this.m_9236_().f_46443_) return;
		if (player instanceof ServerPlayer serverPlayer) {
			Pair<String, String[]> dialogueAndChoices = this.controller.getDialogueAndChoices();
			if (dialogueAndChoices != null) {
				sendDialogueAndChoicesToChat(serverPlayer, dialogueAndChoices);
			}
		}
	}

	protected void sendDialogueAndChoicesToChat(ServerPlayer player, Pair<String, String[]> dialogueAndChoices) {
		// The formatted text goes only to the given player, as a disguised chat message whose chat
		// type names this companion as the sender.
		String dialogueStr = this.controller.formatDialogueAndChoices(dialogueAndChoices);
		OutgoingChatMessage.Disguised message = new OutgoingChatMessage.Disguised(Component.m_237113_(dialogueStr));
		message.m_246195_(player, true, ChatType.m_240980_(ChatType.f_130598_, this));
	}

	public String[] getChoices() {
		return this.controller.getChoices();
	}

	public String getResponse() {
		return this.controller.getResponse();
	}

	/**
	 * Determine if a dialogue choice is valid
	 *
	 * @param choice The choice
	 * @return	If the choice is valid
	 */
	public boolean validateDialogueChoice(int choice) {
		return this.controller.validateChoice(choice);
	}

	/**
	 * Get the current overriding activity, if it exists
	 * @return	Current activity or null if there is none
	 */
	@Nullable
	public MtzActivity getOverrideActivity() {
		return this.controller.getOverrideActivity();
	}

	/**
	 * Set an activity for this companion and override over any other activity
	 * @param activity	Activity to override on top of any other default activities specified in the controller
	 */
	public void setOverrideActivity(@Nullable final MtzActivity activity) {
		// A duration of -1 means no time limit: EXPLORE becomes a plain memory, and other
		// activities are passed to the controller with -1.
		setOverrideActivity(activity, -1);
	}

	/**
	 * Override any other activity specified in the controller
	 * @param activity			Activity set by an external force
	 * @param durationInTicks	duration to override controller other activities
	 */
	public void setOverrideActivity(@Nullable final MtzActivity activity, final int durationInTicks) {
		// Both the controller override and WANTS_TO_EXPLORE are cleared first, so null simply
		// clears. EXPLORE becomes only the memory, so getOverrideActivity returns null while
		// exploring; for example, EXPLORE with 1200 sets a memory that expires after 1200.
		this.controller.setOverrideActivity(null, 0);
		BrainUtils.clearMemory(this, MemoryModuleTypes.WANTS_TO_EXPLORE.get());

		if (activity == null) {
			return;
		} else if (activity.equals(MtzActivities.EXPLORE.get())) {
			if (durationInTicks == -1) {
				BrainUtils.setMemory(this, MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true);
			} else {
				BrainUtils.setForgettableMemory(this, MemoryModuleTypes.WANTS_TO_EXPLORE.get(), true, durationInTicks);
			}
		} else {
			this.controller.setOverrideActivity(activity, durationInTicks);
		}
	}


	/**
	 * Drop inventory unless inventory is kept; always drops when force killed
	 */
	protected void m_5907_() {
		// Drops when neither the game rule nor FORCE_KEEP_INVENTORY keeps items, or whenever
		// forceKilled is set; m_36345_ removes some stacks before the rest of the inventory is
		// handled.
		if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_) && !ServerConfig.FORCE_KEEP_INVENTORY.get() || this.forceKilled) {
			this.m_36345_();
			this.m_150109_().m_36071_();
		}
	}

	/**
	 * Every non-empty slot for which EnchantmentHelper.m_44924_ is true is removed before the
	 * inventory's drop call, so those stacks are not dropped.
	 */
	protected void m_36345_() {
		for(int i = 0; i < m_150109_().m_6643_(); ++i) {
			ItemStack itemstack = m_150109_().m_8020_(i);
			if (!itemstack.m_41619_() && EnchantmentHelper.m_44924_(itemstack)) m_150109_().m_8016_(i);
		}
	}


	/**
	 * Zero whenever keep-inventory applies; otherwise f_36078_ times 7 is capped at 100, so 10
	 * gives 70 and 20 gives 140, which becomes 100.
	 */
	public int m_213860_() {
		if (!this.m_9236_().m_46469_().m_46207_(GameRules.f_46133_) && !ServerConfig.FORCE_KEEP_INVENTORY.get() && !this.m_5833_()) {
			int toDrop = this.f_36078_ * 7;
			return Math.min(toDrop, 100);
		} else {
			return 0;
		}
    }

	/**
	 * If the given blockPos would suffocate this companion (the paired boundingBox
	 * &lt;= blockBox).
	 */
	public boolean suffocatesAt(BlockPos blockPos) {
		// Tests the target block's one-by-one column over the companion's own vertical extent. The
		// box is shrunk by 1.0E-7 so that faces which only touch do not count as a collision.
		AABB boundingBox = this.m_20191_();
		AABB aabb = new AABB(
			blockPos.m_123341_(),
			boundingBox.f_82289_,
			blockPos.m_123343_(),
			blockPos.m_123341_() + 1.0D,
			boundingBox.f_82292_,
			blockPos.m_123343_() + 1.0D)
			.m_82406_(1.0E-7D);
		return this.m_9236_().m_186437_(this, aabb);
	}

	/**
	 * Always true.
	 */
	public boolean m_6109_() {
		return true;
	}

	/**
	 * Forwards the block's x and z with the vertical change to the superclass's m_289599_; the
	 * block state argument is ignored.
	 */
	protected void m_7840_(double dy, boolean onGround, BlockState _unused, BlockPos blockPos) {
		// Falling is handled by ServerPlayer's fall tick
		super.m_289599_(blockPos.m_123341_(), dy, blockPos.m_123343_(), onGround);
	}

	@Nullable
	public Entity changeDimension(ServerLevel level, ITeleporter teleporter) {
		// A Forge veto returns null before anything changes; otherwise the entity leaves its
		// current level as CHANGED_DIMENSION and is revived before the teleporter is asked for
		// portal information.
		if (!ForgeHooks.onTravelToDimension(this, level.m_46472_())) return null;
		ServerLevel serverlevel = this.m_284548_();
		ResourceKey<Level> resourcekey = serverlevel.m_46472_();
		serverlevel.m_143261_(this, RemovalReason.CHANGED_DIMENSION);
		this.revive();
		PortalInfo portalInfo = teleporter.getPortalInfo(this, level, this::m_7937_);

		if (portalInfo != null) {
			// The placement callback moves the entity to the portal position and yaw, copies the
			// portal velocity, switches its level and adds it to the target level before the
			// changed-dimension event fires.
			teleporter.placeEntity(this, serverlevel, level, this.m_146908_(), spawnPortal -> {
				if (resourcekey == Level.f_46428_ && level.m_46472_() == Level.f_46429_ || !spawnPortal || level.m_46472_() != Level.f_46430_)
					;
				else {
					ServerLevel.m_8617_(level);
				}
				this.m_7678_(portalInfo.f_77676_.f_82479_, portalInfo.f_77676_.f_82480_, portalInfo.f_77676_.f_82481_, portalInfo.f_77678_, this.m_146909_());
				this.m_20256_(portalInfo.f_77677_);
				this.m_284127_(level);
				level.m_8817_(this);
				return this;
			});
			ForgeEventFactory.firePlayerChangedDimensionEvent(this, resourcekey, level.m_46472_());

		}

		return this;
	}

	/**
	 * Returns if target is allowed by the current tether, if any.
	 */
	public boolean isAllowedByTether(MtzWalkTarget target) {
		// With no tether every target is allowed; with one, the target's block position must count
		// as reached by the tether's own isReached test.
		if (BrainUtils.hasMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get())) {
			MtzWalkTarget tether = BrainUtils.getMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get());
			return tether.isReached(this, target.getTargetBlockPos());
		}

		return true;
	}

	/**
	 * Returns if blockPos is allowed by the current tether, if any.
	 */
	public boolean isAllowedByTether(BlockPos target) {
		if (BrainUtils.hasMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get())) {
			MtzWalkTarget tether = BrainUtils.getMemory(this, MemoryModuleTypes.PATHFINDING_TETHER.get());
			// Same rule as the walk-target overload, with the position wrapped in a
			// LorrevelBlockPos for the tether test.
			return tether.isReached(this, new LorrevelBlockPos(target));
		}

		return true;
	}

	public void addWantedItemWithCount(ItemOrTag item, int count) {
		// Replaces any earlier count for the same key; m_8119_ removes the entry once the
		// inventory holds at least that many, or removeWantedItemWithCount removes it sooner.
		gatherItems.put(item, count);
	}

	public void removeWantedItemWithCount(ItemOrTag item) {
		gatherItems.remove(item);
	}

	public CompanionExplorationData getExplorationData() {
		return explorationData;
	}

	@Nullable
	public BlockPos getHomePosition() {
		return this.homePosition;
	}

	@Nullable
	public ResourceKey<Level> getHomeDimension() {
		return this.homeDimension;
	}

	public void setController(MtzController newController) {
		this.controller = newController;
	}

	public MtzController getController() {
		return this.controller;
	}

	public Map<ItemOrTag, Integer> getWantedItems() {
		// Returns the live map built in the latest step; the next call to m_8119_ replaces it
		// instead of changing it.
		return this.wantedItems;
	}

	public Map<ItemOrTag, Integer> getGatherItems() {
		// Returns the live concurrent map, so changes made by callers feed into the next
		// wanted-item rebuild and the next save.
		return gatherItems;
	}

	public CompanionPathfinder getPathFinder() {
		return this.pathFinder;
	}

	public BlockPlaceControl<ServerCompanionEntity> getBlockPlaceControl() {
		return blockPlaceControl;
	}

	public BlockBreakControl<ServerCompanionEntity> getBlockBreakControl() {
		return this.blockBreakControl;
	}

	public SprintControl<ServerCompanionEntity> getSprintControl() {
		return sprintControl;
	}

	public JumpControl getJumpControl() {
		return jumpControl;
	}

	public CrouchControl<ServerCompanionEntity> getCrouchControl() {
		return crouchControl;
	}

	public LookControl getLookControl() {
		return lookControl;
	}

	public BodyRotationControl getBodyRotationControl() {
		return bodyRotationControl;
	}
}
