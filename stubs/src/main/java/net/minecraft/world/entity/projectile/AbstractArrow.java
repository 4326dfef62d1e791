package net.minecraft.world.entity.projectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's AbstractArrow: flies along its motion under gravity. When its path this
// tick meets a living entity (other than its shooter) it hurts it by its speed times 2 and is gone;
// when it meets a block it sticks there (in ground). Arrows vanish after a minute.
public abstract class AbstractArrow extends Projectile {
    /** Stuck in a block. */
    public boolean f_36703_;
    /**
     * Fixed here, whereas Minecraft's arrow has a settable base damage and a random critical
     * bonus.
     */
    private final double baseDamage = 2.0;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, double x, double y, double z) {
        this(type, level);
        this.m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity shooter) {
        this(type, level, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        this.owner = shooter;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts flight ticks too, whereas Minecraft despawns an arrow only after 1200 ticks stuck
        // in the ground.
        if (++this.life >= 1200) {
            this.m_146870_();
            return;
        }
        // Unlike Minecraft, client-side arrows here never move, and a stuck arrow never falls when
        // its block goes.
        if (this.f_36703_ || this.m_9236_().f_46443_) {
            return;
        }
        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult blockHit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            to = blockHit.m_82450_();
        }
        LivingEntity victim = this.firstEntityOnPath(from, to);
        if (victim != null) {
            float damage = (float) Math.ceil(motion.m_82553_() * this.baseDamage);
            victim.hurt(victim.m_269291_().arrow(this, this.getOwner()), damage);
            // Discarded even if hurt fails, whereas Minecraft's arrow bounces back then; piercing
            // is not handled.
            this.m_146870_();
            return;
        }
        if (blockHit.m_6662_() != HitResult.Type.MISS && blockHit instanceof BlockHitResult) {
            this.m_146884_(to);
            this.m_20334_(0, 0, 0);
            this.f_36703_ = true;
            return;
        }
        this.m_146884_(to);
        // Water uses the same 0.99 drag here, unlike Minecraft's stronger 0.6.
        this.m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - 0.05, motion.f_82481_ * 0.99);
    }

    /** The nearest living entity whose box (grown by 0.3) the segment passes through. */
    @Nullable
    private LivingEntity firstEntityOnPath(Vec3 from, Vec3 to) {
        AABB sweep = new AABB(Math.min(from.f_82479_, to.f_82479_), Math.min(from.f_82480_, to.f_82480_), Math.min(from.f_82481_, to.f_82481_),
            Math.max(from.f_82479_, to.f_82479_), Math.max(from.f_82480_, to.f_82480_), Math.max(from.f_82481_, to.f_82481_)).m_82400_(1.0);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, sweep,
            e -> e.m_6084_() && (e != this.getOwner() || this.life > 5));
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double t = segmentHitsBox(from, to, e.m_20191_().m_82400_(0.3));
            if (t >= 0 && t < best) {
                best = t;
                nearest = e;
            }
        }
        return nearest;
    }

    /** Fraction along the segment where it enters the box, or -1 when it misses. */
    private static double segmentHitsBox(Vec3 from, Vec3 to, AABB box) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double tEnter = 0.0;
        double tExit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return -1;
                }
            } else {
                double t1 = (min[axis] - start[axis]) / delta[axis];
                double t2 = (max[axis] - start[axis]) / delta[axis];
                tEnter = Math.max(tEnter, Math.min(t1, t2));
                tExit = Math.min(tExit, Math.max(t1, t2));
            }
        }
        return tEnter <= tExit ? tEnter : -1;
    }
}
