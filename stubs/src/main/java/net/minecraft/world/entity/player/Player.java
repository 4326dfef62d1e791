package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

// Stand-in for Minecraft's Player: a living entity with a game profile (its UUID and name), an
// inventory whose selected slot, armor and offhand are its equipment, an ender chest, food data,
// experience fields, a score and abilities. It picks up item entities it touches, gets hungry,
// attacks with its attack damage plus its weapon's, and can only sprint when not starving.
public abstract class Player extends LivingEntity {
    public static final EntityDimensions f_36088_ = EntityDimensions.m_20395_(0.6F, 1.8F);
    private static final EntityDimensions SWIMMING_DIMENSIONS = EntityDimensions.m_20395_(0.6F, 0.6F);
    private static final EntityDimensions CROUCHING_DIMENSIONS = EntityDimensions.m_20395_(0.6F, 1.5F);
    private static final EntityDimensions SLEEPING_DIMENSIONS = EntityDimensions.m_20395_(0.2F, 0.2F);
    /** Which outer skin layers show, one bit per model part. */
    protected static final EntityDataAccessor<Byte> f_36089_ =
        SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.BYTE);

    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    protected final Container f_36094_ = new EnderChest();

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private int score;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        this.f_19820_ = gameProfile.getId();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(f_36089_, (byte) 0);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return new AttributeSupplier.Builder()
            .m_22268_(Attributes.f_22276_, 20.0)
            .m_22268_(Attributes.f_22281_, 1.0)
            .m_22268_(Attributes.f_22279_, 0.1);
    }

    @Override
    protected AttributeSupplier.Builder defaultAttributes() {
        return m_36340_();
    }

    public GameProfile m_36316_() {
        return this.gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(this.gameProfile.getName());
    }

    @Override
    protected EntityDimensions dimensionsFor(Pose pose) {
        return switch (pose) {
            case SWIMMING -> SWIMMING_DIMENSIONS;
            case CROUCHING -> CROUCHING_DIMENSIONS;
            case SLEEPING -> SLEEPING_DIMENSIONS;
            // Gliding and spin-attack poses fall through to standing size here, while Minecraft
            // makes them 0.6 by 0.6.
            default -> f_36088_;
        };
    }

    @Override
    protected float eyeHeight(Pose pose, EntityDimensions dimensions) {
        // Standing gives 1.62 as in Minecraft, but crouching gives 1.35 and swimming 0.54 here,
        // where Minecraft uses 1.27 and 0.4.
        return dimensions.height * 0.9F;
    }

    // ---- inventory and equipment ----

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    public FoodData m_36324_() {
        return this.foodData;
    }

    public int m_36344_() {
        return this.score;
    }

    public void m_36397_(int score) {
        this.score = score;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        Inventory inv = this.m_150109_();
        if (slot == EquipmentSlot.MAINHAND) {
            return inv.m_36056_();
        } else if (slot == EquipmentSlot.OFFHAND) {
            return inv.f_35976_.get(0);
        }
        return inv.f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        Inventory inv = this.m_150109_();
        if (slot == EquipmentSlot.MAINHAND) {
            inv.f_35974_.set(inv.f_35977_, stack);
        } else if (slot == EquipmentSlot.OFFHAND) {
            inv.f_35976_.set(0, stack);
        } else {
            inv.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return this.m_150109_().f_35975_;
    }

    /** Puts the stack into the inventory; returns whether all of it fit. */
    public boolean m_36356_(ItemStack stack) {
        return this.m_150109_().m_36054_(stack);
    }

    /** Ammunition for the weapon: what the offhand or main hand holds, else the first in the inventory. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof ProjectileWeaponItem weaponItem)) {
            return ItemStack.f_41583_;
        }
        ItemStack held = ProjectileWeaponItem.m_43010_(this, weaponItem.m_6442_());
        if (!held.m_41619_()) {
            return held;
        }
        Predicate<ItemStack> ammo = weaponItem.m_6437_();
        Inventory inv = this.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            if (ammo.test(inv.m_8020_(i))) {
                return inv.m_8020_(i);
            }
        }
        // Minecraft hands a creative player an arrow when no ammunition is found; this stub
        // returns the empty stack.
        return ItemStack.f_41583_;
    }

    /** Drops everything in the inventory when the player dies. */
    @Override
    protected void m_5907_() {
        // This always drops, while Minecraft skips both steps when the keepInventory rule is on.
        this.m_36345_();
        this.m_150109_().m_36071_();
    }

    /** Destroys items cursed with vanishing. */
    protected void m_36345_() {
        Inventory inv = this.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && EnchantmentHelper.m_44924_(stack)) {
                inv.m_8016_(i);
            }
        }
    }

    /** Experience dropped on death: seven per level, at most 100. */
    public int m_213860_() {
        // This stub always gives experience, while Minecraft gives none to spectators or when the
        // keepInventory rule is on.
        return Math.min(this.f_36078_ * 7, 100);
    }

    // ---- game mode ----

    public abstract boolean m_5833_();

    public abstract boolean m_7500_();

    /** Whether this player may hurt the other; with no teams, any player may. */
    public boolean m_7099_(Player other) {
        return true;
    }

    /** Sprinting needs more than three drumsticks of food. */
    @Override
    public boolean m_264410_() {
        // Minecraft also lets a player who may fly sprint whatever the food level; this stub
        // checks food only.
        return this.foodData.m_38702_() > 6;
    }

    // ---- attack and reach ----

    /** Hits the entity with the player's attack damage plus the held weapon's. */
    public void m_5706_(Entity target) {
        if (!(target instanceof LivingEntity living) || !target.m_6084_()) {
            return;
        }
        // Unlike Minecraft, there is no attack cooldown scaling, critical hit, sweep or
        // enchantment bonus.
        double damage = this.m_21133_(Attributes.f_22281_);
        ItemStack weapon = this.m_21205_();
        if (!weapon.m_41619_()) {
            Collection<AttributeModifier> bonus = weapon.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, weapon)
                .get(Attributes.f_22281_);
            for (AttributeModifier modifier : bonus) {
                damage += modifier.m_22218_();
            }
        }
        if (living.hurt(this.m_269291_().m_269075_(this), (float) damage)) {
            living.knockback(0.4, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.foodData.m_38703_(0.1F);
    }

    public double getBlockReach() {
        return this.m_21133_(ForgeMod.BLOCK_REACH.get());
    }

    public double getEntityReach() {
        return this.m_21133_(ForgeMod.ENTITY_REACH.get());
    }

    /** Whether the block's centre is within block reach (plus padding) of the eyes. */
    public boolean canReach(BlockPos pos, double padding) {
        double reach = this.getBlockReach() + padding;
        return this.m_146892_().m_82557_(Vec3.m_82512_(pos)) < reach * reach;
    }

    /** Whether the nearest point of the entity's box is within entity reach (plus padding) of the eyes. */
    public boolean canReach(Entity entity, double padding) {
        double reach = this.getEntityReach() + padding;
        Vec3 eye = this.m_146892_();
        var box = entity.m_20191_();
        double dx = Math.max(box.f_82288_ - eye.f_82479_, Math.max(0, eye.f_82479_ - box.f_82291_));
        double dy = Math.max(box.f_82289_ - eye.f_82480_, Math.max(0, eye.f_82480_ - box.f_82292_));
        double dz = Math.max(box.f_82290_ - eye.f_82481_, Math.max(0, eye.f_82481_ - box.f_82293_));
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            this.foodData.tick(this);
        }
    }

    /** The player's own decisions each tick: the head turns with the body. */
    @Override
    protected void m_6140_() {
        this.f_20885_ = this.m_146908_();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.m_5833_()) {
            this.touchItems();
        }
        if (this.m_20096_() && this.m_20142_()) {
            this.foodData.m_38703_(0.01F);
        }
    }

    /** Picks up item entities within reach of the body. */
    private void touchItems() {
        List<ItemEntity> items = this.m_9236_().m_6443_(ItemEntity.class, this.m_20191_().m_82377_(1.0, 0.5, 1.0),
            ItemEntity::canBePickedUp);
        for (ItemEntity item : items) {
            this.m_150109_().m_36054_(item.m_32055_());
        }
    }

    // ---- respawning ----

    /**
     * Where a player respawning at the block would appear: on a bed, or (when the spawn is forced)
     * on any spot with room to stand.
     */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepCharge) {
        BlockState state = level.m_8055_(pos);
        // Minecraft looks for a free spot beside the bed and also handles respawn anchors; this
        // stub places the player on the bed.
        if (state.m_204336_(BlockTags.f_13038_)) {
            return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5625, pos.m_123343_() + 0.5));
        }
        if (forced && state.m_60812_(level, pos).m_83281_() && level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_()) {
            return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5));
        }
        return Optional.empty();
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Unlike Minecraft, the inventory, ender chest and abilities are not written here.
        tag.m_128405_("XpLevel", this.f_36078_);
        tag.m_128405_("XpTotal", this.f_36079_);
        tag.m_128347_("XpP", this.f_36080_);
        tag.m_128405_("Score", this.score);
        tag.m_128405_("foodLevel", this.foodData.m_38702_());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        this.f_36080_ = (float) tag.m_128459_("XpP");
        this.score = tag.m_128451_("Score");
        if (tag.m_128441_("foodLevel")) {
            this.foodData.m_38705_(tag.m_128451_("foodLevel"));
        }
    }

    /** The 27 slots of the player's ender chest. */
    private static final class EnderChest implements Container {
        private final ItemStack[] slots = new ItemStack[27];

        EnderChest() {
            Arrays.fill(this.slots, ItemStack.f_41583_);
        }

        @Override
        public int m_6643_() {
            return this.slots.length;
        }

        @Override
        public ItemStack m_8020_(int slot) {
            return this.slots[slot];
        }

        @Override
        public ItemStack m_7407_(int slot, int count) {
            ItemStack stack = this.slots[slot];
            if (stack.m_41619_() || count <= 0) {
                return ItemStack.f_41583_;
            }
            int taken = Math.min(count, stack.m_41613_());
            ItemStack part = stack.m_41777_();
            part.m_41774_(part.m_41613_() - taken);
            stack.m_41774_(taken);
            return part;
        }

        @Override
        public ItemStack m_8016_(int slot) {
            ItemStack stack = this.slots[slot];
            this.slots[slot] = ItemStack.f_41583_;
            return stack;
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
            this.slots[slot] = stack;
        }

        @Override
        public void m_6596_() {
        }
    }
}
