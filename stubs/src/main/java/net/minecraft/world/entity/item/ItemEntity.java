package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's ItemEntity: a stack lying in the world. It falls, slides to a stop,
// floats up in water, can be picked up once its short pickup delay has passed, and vanishes after
// five minutes or when its stack is used up.
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        this.m_6034_(x, y, z);
        this.item = stack;
        // No starting toss here; Minecraft gives a new item a small random velocity.
        this.pickupDelay = 10;
    }

    @Override
    protected void m_8097_() {
    }

    public ItemStack m_32055_() {
        return this.item;
    }

    /** Whether a player may pick the stack up now. */
    public boolean canBePickedUp() {
        return this.pickupDelay == 0 && !this.item.m_41619_() && !this.m_213877_();
    }

    /** The block the item lies on. */
    public BlockState m_20075_() {
        return this.m_9236_().m_8055_(new BlockPos(this.m_146903_(), (int) Math.floor(this.m_20186_() - 0.2), this.m_146907_()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.pickupDelay > 0) {
            --this.pickupDelay;
        }
        Vec3 motion = this.m_20184_();
        if (this.m_20069_()) {
            this.m_20334_(motion.f_82479_ * 0.99, Math.min(motion.f_82480_ + 0.005, 0.06), motion.f_82481_ * 0.99);
        } else {
            this.m_20334_(motion.f_82479_, motion.f_82480_ - 0.04, motion.f_82481_);
        }
        motion = this.m_20184_();
        this.moveWithCollision(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        // Ground friction is fixed here; Minecraft uses the friction of the block below, so ice
        // slides farther.
        double friction = this.m_20096_() ? 0.588 : 0.98;
        motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98, motion.f_82481_ * friction);
        if (!this.m_9236_().f_46443_ && (++this.age >= LIFETIME || this.item.m_41619_())) {
            this.m_146870_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", this.age);
        tag.m_128405_("PickupDelay", this.pickupDelay);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.age = tag.m_128451_("Age");
        this.pickupDelay = tag.m_128451_("PickupDelay");
    }
}
