package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.fluids.FluidType;

// Stand-in for Minecraft's LivingEntity: an entity with health and attributes, that can be hurt
// (armor and a raised shield reduce or stop damage) and die (it lies dead for 20 ticks, then is
// removed), wear and hold items, use an item over several ticks (eating food when done), carry
// effects, sleep in a bed, swing its arm and turn its head and body. Each tick its inputs (strafe,
// vertical, forward, jumping) and its yaw turn into motion with gravity, ground and water
// friction, then it moves with collision.
public abstract class LivingEntity extends Entity {
    /** Head yaw and body yaw, and their values on the previous tick. */
    public float f_20885_;
    public float f_20883_;
    public float f_20886_;
    public float f_20884_;
    /** Leg swing of walking. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    /** Movement inputs: strafe, vertical, forward. */
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    protected boolean jumping;
    /** Ticks spent dead. */
    public int f_20919_;
    /** The last player that hurt this entity. */
    @Nullable
    public Player f_20888_;
    /** Arm swing: whether swinging, ticks into the swing, and swing progress (0..1). */
    public boolean f_20911_;
    public int f_20921_;
    public float f_20920_;
    /** Ticks left of the hurt flash after taking damage. */
    public int f_20916_;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier attributeSupplier;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    private int jumpDelay;
    private int invulnerableTime;
    private boolean sprinting;
    private boolean swimming;
    private boolean shiftKeyDown;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private int useItemDuration;
    @Nullable
    private InteractionHand usingHand;
    @Nullable
    private BlockPos sleepingPos;
    @Nullable
    protected LivingEntity lastHurtByMob;
    @Nullable
    private DamageSource lastDamageSource;
    private int lastDamageTick;
    @Nullable
    private Brain<?> brain;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributeSupplier = this.defaultAttributes().m_22265_();
        this.health = this.m_21233_();
        // Living entities walk up ledges of up to 0.6 blocks (half slabs, carpets, paths).
        this.m_274367_(0.6F);
        this.f_20885_ = this.m_146908_();
        this.f_20883_ = this.m_146908_();
    }

    @Override
    protected void m_8097_() {
    }

    /** The base attribute values of this kind of entity; subclasses add to the builder. */
    protected AttributeSupplier.Builder defaultAttributes() {
        return new AttributeSupplier.Builder()
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22279_, 0.25);
    }

    // ---- attributes ----

    /** This entity's instance of the attribute (every attribute is present, at its base value unless set). */
    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.computeIfAbsent(attribute, this.attributeSupplier::createInstance);
    }

    public double m_21133_(Attribute attribute) {
        return this.m_21051_(attribute).m_22135_();
    }

    // ---- health, damage and death ----

    public float m_21223_() {
        return this.health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.m_21233_()));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public void heal(float amount) {
        if (this.health > 0.0F) {
            this.m_21153_(this.health + amount);
        }
    }

    /** Extra hearts that are lost before health. */
    public float m_6103_() {
        return this.absorptionAmount;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    /**
     * Takes damage from the source. Returns whether any damage was taken: a hit during the short
     * invulnerability after the last one, or one stopped by a raised shield, does nothing.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.health <= 0.0F) {
            return false;
        }
        // Minecraft keeps 20 ticks of this and, in the first half, lets a stronger hit deal only
        // its excess; this stub refuses every hit for 10 ticks unless it bypasses armor.
        if (this.invulnerableTime > 0 && !source.bypassesArmor()) {
            return false;
        }
        if (this.m_5803_()) {
            this.m_5796_();
        }
        if (!source.bypassesArmor() && this.blocksWithShield(source)) {
            if (source.m_7640_() instanceof LivingEntity attacker) {
                this.m_6728_(attacker);
            }
            return false;
        }
        if (!source.bypassesArmor()) {
            // Minecraft weakens armor against heavy hits and counts toughness and the armor
            // attribute; this stub takes only worn armor items, capped at 20 points, as 4% off
            // each.
            amount *= 1.0F - Math.min(20, this.armorValue()) / 25.0F;
        }
        this.invulnerableTime = 10;
        this.lastDamageSource = source;
        this.lastDamageTick = this.tickCount;
        Entity cause = source.m_7639_();
        if (cause instanceof Player player) {
            this.f_20888_ = player;
        }
        if (cause instanceof LivingEntity living) {
            this.lastHurtByMob = living;
            this.knockback(0.4, cause.m_20185_() - this.m_20185_(), cause.m_20189_() - this.m_20189_());
        }
        this.f_20916_ = 10;
        float absorbed = Math.min(amount, this.absorptionAmount);
        this.absorptionAmount -= absorbed;
        this.m_21153_(this.health - (amount - absorbed));
        if (this.health <= 0.0F) {
            this.m_6667_(source);
        }
        return true;
    }

    /** What last hurt this entity, if that was within the last two seconds. */
    @Nullable
    public DamageSource m_21225_() {
        return this.lastDamageSource != null && this.tickCount - this.lastDamageTick <= 40 ? this.lastDamageSource : null;
    }

    /** Whether a raised shield faces where the hit comes from. */
    private boolean blocksWithShield(DamageSource source) {
        Entity direct = source.m_7640_();
        if (!this.m_21254_() || direct == null) {
            return false;
        }
        double yaw = Math.toRadians(this.m_146908_());
        double lookX = -Math.sin(yaw);
        double lookZ = Math.cos(yaw);
        double toX = direct.m_20185_() - this.m_20185_();
        double toZ = direct.m_20189_() - this.m_20189_();
        return lookX * toX + lookZ * toZ > 0.0;
    }

    /** Pushes the entity away from the given direction. */
    public void knockback(double strength, double towardX, double towardZ) {
        double length = Math.sqrt(towardX * towardX + towardZ * towardZ);
        if (length < 1.0E-4) {
            return;
        }
        Vec3 motion = this.m_20184_();
        // Minecraft scales the push by the knockback resistance attribute; this stub pushes at
        // full strength.
        this.m_20334_(motion.f_82479_ / 2.0 - towardX / length * strength,
            this.m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
            motion.f_82481_ / 2.0 - towardZ / length * strength);
    }

    /** Called when this entity's shield stops a hit from the attacker: the attacker is pushed back. */
    protected void m_6728_(LivingEntity attacker) {
        attacker.knockback(0.5, this.m_20185_() - attacker.m_20185_(), this.m_20189_() - attacker.m_20189_());
    }

    private int armorValue() {
        int armor = 0;
        for (ItemStack stack : this.m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem armorItem) {
                armor += armorItem.m_40404_();
            }
        }
        return armor;
    }

    /** Fall damage for a fall: one point per block beyond three, times the multiplier. */
    public int m_5639_(float fallDistance, float damageMultiplier) {
        // Minecraft also adds jump boost's amplifier plus one to the three safe blocks; this stub
        // ignores effects.
        return (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
    }

    @Override
    protected void onLanded(float fallDistance) {
        int damage = this.m_5639_(fallDistance, 1.0F);
        if (damage > 0) {
            this.hurt(this.m_269291_().fall(), damage);
        }
    }

    /** Starts dying: drops what it carries and its loot, and lies down. */
    public void m_6667_(DamageSource source) {
        if (this.dead || this.m_213877_()) {
            return;
        }
        this.dead = true;
        this.m_21153_(0.0F);
        this.m_5907_();
        this.dropFromLootTable(source);
        this.m_20124_(Pose.DYING);
    }

    // Rolls the entity's loot table as killed by the source and drops what comes out where it dies.
    private void dropFromLootTable(DamageSource source) {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        LootParams.Builder params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81455_, this)
                .m_287286_(LootContextParams.f_81460_, this.m_20182_())
                .m_287286_(LootContextParams.f_81457_, source)
                .m_287289_(LootContextParams.f_81458_, source.m_7639_())
                .m_287289_(LootContextParams.f_81459_, source.m_7640_());
        LootTable table = level.m_7654_().m_278653_().m_278676_(this.m_5743_());
        LootContext context = new LootContext.Builder(params.m_287235_(LootContextParamSets.f_81415_)).m_287259_(null);
        for (ItemStack drop : table.getRandomItems(context)) {
            this.m_19983_(drop);
        }
    }

    /** Dies from the given source. */
    public void m_6668_(DamageSource source) {
        this.m_6667_(source);
    }

    /** Drops what the entity carries when it dies. */
    protected void m_5907_() {
    }

    /** One tick of lying dead; after 20 ticks the entity is removed. */
    protected void m_6153_() {
        ++this.f_20919_;
        if (this.f_20919_ >= 20 && !this.m_213877_()) {
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    @Override
    public void m_6074_() {
        this.hurt(this.m_269291_().m_287172_(), Float.MAX_VALUE);
    }

    /** Where this entity's drops are listed, e.g. "minecraft:entities/zombie". */
    public ResourceLocation m_5743_() {
        String id = this.m_6095_().toString();
        int colon = id.indexOf(':');
        return new ResourceLocation(id.substring(0, colon), "entities/" + id.substring(colon + 1));
    }

    public boolean m_6162_() {
        return false;
    }

    // ---- equipment ----

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public abstract Iterable<ItemStack> m_6168_();

    public ItemStack m_21205_() {
        return this.m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return this.m_6844_(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** Whether either hand holds a stack that passes the test. */
    public boolean m_21093_(Predicate<ItemStack> test) {
        return test.test(this.m_21205_()) || test.test(this.m_21206_());
    }

    /** Hook before a stack is equipped; there is nothing to check about it here. */
    public void m_181122_(ItemStack stack) {
    }

    /** Hook after a slot changed; equipping makes no sound or game event here. */
    public void m_238392_(EquipmentSlot slot, ItemStack oldStack, ItemStack newStack) {
    }

    /** The slot an item is worn in: its own armor slot, the offhand for shields, else the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        if (stack.m_41720_() instanceof Equipable equipable) {
            return equipable.getEquipmentSlot();
        }
        return stack.m_204117_(Tags.Items.TOOLS_SHIELDS) ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
    }

    // ---- using items ----

    /** Starts using the item in the hand (eating, drawing a bow, raising a shield). */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = this.getItemInHand(hand);
        if (stack.m_41619_() || this.m_6117_()) {
            return;
        }
        this.useItem = stack;
        this.usingHand = hand;
        // Minecraft takes the use time from the item, such as 16 for fast food; this stub fixes 32
        // for food and 72000 otherwise.
        this.useItemDuration = stack.m_41720_().m_41472_() ? 32 : 72000;
        this.useItemRemaining = this.useItemDuration;
    }

    /** One tick of using the stack; when its time is up, food is eaten. */
    protected void m_142106_(ItemStack stack) {
        if (--this.useItemRemaining <= 0) {
            if (stack.m_41720_().m_41472_()) {
                this.m_5584_(this.m_9236_(), stack);
            }
            this.m_5810_();
        }
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.usingHand = null;
        this.useItemRemaining = 0;
    }

    public boolean m_6117_() {
        return !this.useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return this.useItem;
    }

    public int m_21212_() {
        return this.useItemRemaining;
    }

    /** Ticks the current item has been used for. */
    public int m_21252_() {
        return this.m_6117_() ? this.useItemDuration - this.useItemRemaining : 0;
    }

    /** Whether a shield is raised. */
    public boolean m_21254_() {
        // Minecraft counts a shield as raised only after five ticks of use; this stub blocks from
        // the first tick.
        return this.m_6117_() && this.useItem.m_204117_(Tags.Items.TOOLS_SHIELDS);
    }

    /** Eats one of the stack: its food effects may apply, and the stack shrinks. */
    public ItemStack m_5584_(Level level, ItemStack food) {
        FoodProperties properties = food.m_41720_().getFoodProperties(food, this);
        if (properties != null) {
            for (Pair<MobEffectInstance, Float> effect : properties.m_38749_()) {
                if (this.m_217043_().m_188501_() < effect.getSecond()) {
                    MobEffectInstance instance = effect.getFirst();
                    this.addEffect(new MobEffectInstance(instance.m_19544_(), instance.getDuration(), instance.m_19564_()));
                }
            }
        }
        food.m_41774_(1);
        return food;
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) {
        return this.effects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return this.effects.get(effect);
    }

    public void addEffect(MobEffectInstance effect) {
        // Minecraft merges a new instance into an existing one of the same effect and may refuse
        // it; this stub just replaces it.
        this.effects.put(effect.m_19544_(), effect);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = this.effects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (effect.m_19544_() == MobEffects.f_19605_ && this.tickCount % Math.max(1, 50 >> effect.m_19564_()) == 0) {
                this.heal(1.0F);
            }
            if (!effect.tick()) {
                it.remove();
            }
        }
    }

    // ---- sleeping ----

    public boolean m_5803_() {
        return this.sleepingPos != null;
    }

    /** Lies down in the bed at the position. */
    public void m_5802_(BlockPos pos) {
        this.m_20124_(Pose.SLEEPING);
        this.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        this.sleepingPos = pos;
        this.m_20334_(0, 0, 0);
    }

    /** Gets up and stands on top of the bed. */
    public void m_5796_() {
        BlockPos pos = this.sleepingPos;
        this.sleepingPos = null;
        this.m_20124_(Pose.STANDING);
        if (pos != null) {
            this.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5625, pos.m_123343_() + 0.5);
        }
    }

    // ---- movement state ----

    public void m_6862_(boolean jumping) {
        this.jumping = jumping;
    }

    /** Sets the walking speed; walking forward at it is the forward input. */
    public void m_7910_(float speed) {
        this.m_21564_(speed);
    }

    public void m_21570_(float strafe) {
        this.f_20900_ = strafe;
    }

    public void m_21567_(float vertical) {
        this.f_20901_ = vertical;
    }

    public void m_21564_(float forward) {
        this.f_20902_ = forward;
    }

    /** Whether the entity may sprint now. */
    public boolean m_264410_() {
        return true;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting && this.m_264410_();
    }

    @Override
    public boolean m_20142_() {
        return this.sprinting;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    @Override
    public boolean m_6069_() {
        return this.swimming;
    }

    /** Holds or releases sneak; a sneaking entity crouches. */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isShiftKeyDown() {
        return this.shiftKeyDown;
    }

    /** Whether the block at the feet can be climbed (ladders, vines). */
    public boolean m_6147_() {
        return this.m_146900_().isLadder(this.m_9236_(), this.m_20183_(), this);
    }

    public boolean canStartSwimming() {
        return this.m_20069_() && this.isEyeInFluidType(null);
    }

    /** Pushes the entity down in a fluid. */
    public void sinkInFluid(FluidType type) {
        this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
    }

    public void m_5616_(float headYaw) {
        this.f_20885_ = headYaw;
    }

    public void m_5618_(float bodyYaw) {
        this.f_20883_ = bodyYaw;
    }

    /** Turns the body part of the way toward the yaw; returns the second argument. */
    protected float m_5632_(float yaw, float amount) {
        float delta = wrapDegrees(yaw - this.f_20883_);
        this.f_20883_ += delta * 0.3F;
        return amount;
    }

    /** Starts an arm swing. */
    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
        this.f_20921_ = 0;
    }

    /** Advances the arm swing; a swing lasts six ticks. */
    protected void m_21203_() {
        if (this.f_20911_ && ++this.f_20921_ >= 6) {
            this.f_20911_ = false;
            this.f_20921_ = 0;
        }
        this.f_20920_ = this.f_20921_ / 6.0F;
    }

    protected static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }

    // ---- senses ----

    /** Whether nothing solid lies between this entity's eyes and the other's eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (from.m_82554_(to) > 128.0) {
            return false;
        }
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
            .m_6662_() == HitResult.Type.MISS;
    }

    public Brain<?> m_6274_() {
        if (this.brain == null) {
            // Plain living entities remember nothing: a brain with no memory or sensor types.
            this.brain = new Brain<LivingEntity>(List.of(), List.of(), ImmutableList.of(), () -> null);
        }
        return this.brain;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_8119_();
        if (this.f_20916_ > 0) {
            --this.f_20916_;
        }
        if (this.m_6117_()) {
            if (this.usingHand == null || this.getItemInHand(this.usingHand) != this.useItem) {
                this.m_5810_();
            } else {
                this.m_142106_(this.useItem);
            }
        }
        if (!this.m_9236_().f_46443_) {
            this.tickEffects();
        }
        if (this.invulnerableTime > 0) {
            --this.invulnerableTime;
        }
        if (this.dead || this.health <= 0.0F) {
            this.m_6153_();
            return;
        }
        double startX = this.m_20185_();
        double startZ = this.m_20189_();
        this.m_8107_();
        double moved = Math.sqrt((this.m_20185_() - startX) * (this.m_20185_() - startX) + (this.m_20189_() - startZ) * (this.m_20189_() - startZ));
        this.f_267362_.m_267566_((float) Math.min(moved * 4.0, 1.0), 0.4F);
        this.m_5632_(this.m_146908_(), 0.0F);
        this.m_21203_();
    }

    /** The living update: the server-side decisions, then jumping and travelling from the inputs. */
    public void m_8107_() {
        if (this.jumpDelay > 0) {
            --this.jumpDelay;
        }
        if (this.m_5803_()) {
            this.f_20900_ = 0;
            this.f_20901_ = 0;
            this.f_20902_ = 0;
        } else if (!this.m_9236_().f_46443_) {
            this.m_6140_();
        }
        if (this.jumping && !this.m_5803_()) {
            if (this.m_20069_()) {
                this.m_20256_(this.m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else if (this.m_20096_() && this.jumpDelay == 0) {
                Vec3 motion = this.m_20184_();
                // Minecraft scales this by the block's jump factor and adds 0.1 per jump boost
                // level; this stub always jumps at 0.42.
                this.m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
                this.jumpDelay = 10;
            }
        } else {
            this.jumpDelay = 0;
        }
        this.travel(this.f_20900_, this.f_20901_, this.f_20902_);
    }

    /** Server-side decisions each tick; plain living entities make none. */
    protected void m_6140_() {
    }

    /**
     * Turns the inputs into motion along the yaw, adds gravity, moves, then slows down: on the
     * ground strongly, in the air a little, in water more and with weak gravity. The steady walking
     * speed on the ground is about twice the forward input; in water, where the inputs come from
     * the swim speed (ten times a walking speed), it is a fifth of the input.
     */
    protected void travel(float strafe, float vertical, float forward) {
        if (this.m_5803_() || this.m_20159_()) {
            // Sleepers lie still and riders go where their vehicle goes.
            return;
        }
        float boost = this.sprinting ? 1.3F : 1.0F;
        double yaw = Math.toRadians(this.m_146908_());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        double inX = (strafe * cos - forward * sin) * boost;
        double inZ = (forward * cos + strafe * sin) * boost;
        Vec3 motion = this.m_20184_();
        if (this.m_20069_()) {
            motion = new Vec3(motion.f_82479_ + inX * 0.04, motion.f_82480_ + vertical * 0.04, motion.f_82481_ + inZ * 0.04);
            this.m_20256_(motion);
            Vec3 wanted = motion;
            this.moveWithCollision(motion.f_82479_, motion.f_82480_, motion.f_82481_);
            motion = this.m_20184_();
            double vy = motion.f_82480_ * 0.8 - 0.02;
            // A swimmer pushing against a bank low enough to climb is lifted out onto it.
            if (this.horizontalCollision && !this.collidesAt(offset(this.m_20191_(), wanted.f_82479_, 0.6, wanted.f_82481_))) {
                vy = 0.3;
            }
            this.m_20334_(motion.f_82479_ * 0.8, vy, motion.f_82481_ * 0.8);
            return;
        }
        boolean onGround = this.m_20096_();
        // On the ground the steady speed is accel / (1 - friction) = twice the input per tick.
        double accel = onGround ? 0.908 : 0.2;
        // Minecraft takes ground friction from the block underfoot, so ice slides; this stub
        // treats all ground alike.
        double friction = onGround ? 0.546 : 0.91;
        motion = new Vec3(motion.f_82479_ + inX * accel, motion.f_82480_, motion.f_82481_ + inZ * accel);
        if (this.m_6147_()) {
            motion = new Vec3(Math.max(-0.15, Math.min(0.15, motion.f_82479_)), Math.max(-0.15, motion.f_82480_),
                Math.max(-0.15, Math.min(0.15, motion.f_82481_)));
            this.fallDistance = 0;
        }
        this.m_20256_(motion);
        this.moveWithCollision(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        motion = this.m_20184_();
        double vy = motion.f_82480_;
        if (this.horizontalCollision && this.m_6147_()) {
            vy = 0.2;
        }
        this.m_20334_(motion.f_82479_ * friction, (vy - 0.08) * 0.98, motion.f_82481_ * friction);
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("Health", this.health);
        tag.m_128405_("DeathTime", this.f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) {
            this.m_21153_((float) tag.m_128459_("Health"));
        }
        this.f_20919_ = tag.m_128451_("DeathTime");
    }
}
