package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Boat: a vehicle for two riders. It floats on water and otherwise falls
// and slides to a stop; nothing steers it in this stand-in.
public class Boat extends Entity implements net.minecraftforge.common.extensions.IForgeBoat {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return this.passengerCount() < 2;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        double vy = this.m_20069_() ? Math.min(motion.f_82480_ + 0.04, 0.1) : motion.f_82480_ - 0.04;
        this.m_20334_(motion.f_82479_, vy, motion.f_82481_);
        motion = this.m_20184_();
        this.moveWithCollision(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * 0.9, motion.f_82480_ * 0.9, motion.f_82481_ * 0.9);
    }
}
