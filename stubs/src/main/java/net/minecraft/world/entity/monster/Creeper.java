package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// Stand-in for Minecraft's Creeper: walks to its target; within 3 blocks it starts to swell, and
// after 30 ticks of swelling it explodes, hurting living entities within 6 blocks (more the closer)
// and vanishing. Moving away makes it shrink back.
public class Creeper extends Monster {
    private static final int FUSE = 30;
    private static final double RADIUS = 6.0;
    private int swell;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** 1 while swelling toward an explosion, -1 otherwise. */
    public int m_32310_() {
        return this.swellDir;
    }

    @Override
    protected void actOnTarget(LivingEntity target) {
        this.swellDir = this.m_20280_(target) < 9.0 && this.m_142582_(target) ? 1 : -1;
        if (this.swellDir > 0) {
            this.lookAt(target);
            this.m_7910_(0.0F);
        } else {
            this.walkTowards(target);
        }
    }

    @Override
    protected void m_6140_() {
        super.m_6140_();
        if (this.m_5448_() == null) {
            this.swellDir = -1;
        }
        this.swell = Math.max(0, this.swell + this.swellDir);
        if (this.swell >= FUSE) {
            this.explode();
        }
    }

    /**
     * Breaks no blocks here, unlike Minecraft's creeper explosion.
     */
    private void explode() {
        AABB area = this.m_20191_().m_82400_(RADIUS);
        for (LivingEntity victim : this.m_9236_().m_6443_(LivingEntity.class, area, e -> e != this && e.m_6084_())) {
            double distance = Math.sqrt(victim.m_20280_(this));
            if (distance < RADIUS) {
                float damage = (float) ((1.0 - distance / RADIUS) * 25.0);
                victim.hurt(this.m_269291_().explosion(this), damage);
            }
        }
        this.m_146870_();
    }
}
