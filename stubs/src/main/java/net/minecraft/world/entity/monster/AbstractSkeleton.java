package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's AbstractSkeleton: an archer. With a bow in hand and its target in sight
// within 15 blocks it stands, draws for 20 ticks and shoots an arrow at the target's body; without a
// bow, or farther away, it walks up and hits like other monsters.
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    private static final double SHOOT_RANGE = 15.0;
    private static final int DRAW_TICKS = 20;

    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void actOnTarget(LivingEntity target) {
        boolean hasBow = this.m_21205_().m_41720_() instanceof BowItem;
        boolean inRange = this.m_20280_(target) <= SHOOT_RANGE * SHOOT_RANGE && this.m_142582_(target);
        if (!hasBow || !inRange) {
            if (this.m_6117_()) {
                this.m_5810_();
            }
            super.actOnTarget(target);
            return;
        }
        this.lookAt(target);
        this.m_7910_(0.0F);
        if (!this.m_6117_()) {
            if (this.attackCooldown == 0) {
                this.m_6672_(InteractionHand.MAIN_HAND);
            }
        } else if (this.m_21252_() >= DRAW_TICKS) {
            this.m_5810_();
            this.m_6504_(target, 1.0F);
            this.attackCooldown = 20;
        }
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        Arrow arrow = new Arrow(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20186_() + target.f_19815_.height / 3.0 - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // No spread here; Minecraft adds spread that shrinks with difficulty.
        arrow.m_6686_(dx, dy + horizontal * 0.2, dz, 1.6F * power, 0.0F);
        this.m_9236_().m_7967_(arrow);
    }
}
