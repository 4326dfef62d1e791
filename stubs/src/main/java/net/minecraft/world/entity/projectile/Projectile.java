package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Projectile: something thrown or shot, remembering who shot it, that is
// launched along a direction with a speed.
public abstract class Projectile extends Entity {
    @Nullable
    protected Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Nullable
    public Entity getOwner() {
        return this.owner;
    }

    /** Launches along (x, y, z) at the given speed; inaccuracy spreads the direction randomly. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // A zero direction gives NaN motion here; Minecraft normalizes it to a zero vector.
        double length = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0075 * inaccuracy;
        Vec3 motion = new Vec3(x / length + this.random.m_188583_() * spread, y / length + this.random.m_188583_() * spread,
            z / length + this.random.m_188583_() * spread).m_82490_(velocity);
        this.m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        this.m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        this.m_146926_((float) Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
        this.m_146867_();
    }

    @Override
    protected void m_8097_() {
    }
}
