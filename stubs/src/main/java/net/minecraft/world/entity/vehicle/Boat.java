package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Boat: a vehicle for two riders. It floats on water and otherwise falls
// and slides to a stop; nothing steers it in this stand-in. While it has room it takes in the mobs
// touching it (not players, not water animals).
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
        this.tick();
    }

    // The boat's tick, under the name MixinBoat targets.
    public void tick() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        double vy = this.m_20069_() ? Math.min(motion.f_82480_ + 0.04, 0.1) : motion.f_82480_ - 0.04;
        this.m_20334_(motion.f_82479_, vy, motion.f_82481_);
        motion = this.m_20184_();
        this.moveWithCollision(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * 0.9, motion.f_82480_ * 0.9, motion.f_82481_ * 0.9);
        if (this.m_9236_().f_46443_) {
            return;
        }
        for (Entity entity : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(0.2), e -> e instanceof LivingEntity)) {
            // Minecraft also skips mobs too wide for the boat and keeps one seat free; this stub
            // does neither.
            if (this.canAddPassenger(entity) && !entity.m_20159_() && !(entity instanceof Player) && !(entity instanceof WaterAnimal)) {
                entity.m_20329_(this);
            }
        }
    }
}
