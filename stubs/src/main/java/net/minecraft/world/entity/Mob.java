package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's Mob: a living entity that steers itself. It holds items in its hands and
// wears armor, may have a target, and unless its AI is off it walks straight toward that target and
// hits it in melee when close (one hit per second). Subclasses choose targets and may attack
// differently.
public abstract class Mob extends LivingEntity {
    /**
     * Never ticked in this stub; m_6140_ moves and attacks on its own, unlike Minecraft, where the
     * goal selector drives that.
     */
    public final GoalSelector f_21345_ = new GoalSelector();
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    @Nullable
    private LivingEntity target;
    private boolean noAi;
    protected int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** Nothing can be put on a lead in this stand-in. */
    public boolean m_21523_() {
        return false;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? this.handItems[slot.m_20749_()] : this.armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            this.handItems[slot.m_20749_()] = stack;
        } else {
            this.armorItems[slot.m_20749_()] = stack;
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return Arrays.asList(this.armorItems);
    }

    @Override
    protected void m_6140_() {
        if (this.noAi) {
            this.m_7910_(0.0F);
            return;
        }
        if (this.attackCooldown > 0) {
            --this.attackCooldown;
        }
        if (this.target != null && (!this.target.m_6084_() || this.target.m_9236_() != this.m_9236_())) {
            this.target = null;
        }
        if (this.target == null) {
            this.target = this.findTarget();
        }
        if (this.target == null) {
            this.m_7910_(0.0F);
        } else {
            this.actOnTarget(this.target);
        }
    }

    /** A new target when there is none: whoever hurt it last, if still alive. */
    @Nullable
    protected LivingEntity findTarget() {
        LivingEntity attacker = this.lastHurtByMob;
        return attacker != null && attacker.m_6084_() ? attacker : null;
    }

    /** Walks to the target and hits it when within reach. */
    protected void actOnTarget(LivingEntity target) {
        this.lookAt(target);
        double reach = this.m_20205_() * 2.0 + target.m_20205_();
        if (this.m_20280_(target) <= reach * reach) {
            this.m_7910_(0.0F);
            if (this.attackCooldown == 0) {
                this.m_6674_(InteractionHand.MAIN_HAND);
                this.doHurtTarget(target);
                this.attackCooldown = 20;
            }
        } else {
            this.walkTowards(target);
        }
    }

    /**
     * Mobs' speed attributes are on a larger scale than players': the walking input is a fifth of
     * it, so a zombie (0.23) walks at about half the speed of a walking player (0.1).
     */
    protected void walkTowards(Entity target) {
        this.lookAt(target);
        this.m_7910_((float) this.m_21133_(Attributes.f_22279_) * 0.2F);
    }

    /** Turns body and head to face the entity. */
    protected void lookAt(Entity target) {
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        this.m_146922_(yaw);
        this.m_5616_(yaw);
    }

    /** A melee hit with the mob's attack damage. */
    protected boolean doHurtTarget(Entity target) {
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        // Unlike Minecraft's Mob, no knockback, enchantment bonus or fire is applied; the damage
        // is the attack attribute alone.
        return target instanceof LivingEntity living && living.hurt(this.m_269291_().mobAttack(this), damage);
    }

    /** Mobs that notice players within their follow range: the nearest one it can see. */
    @Nullable
    protected LivingEntity nearestVisiblePlayer() {
        double range = this.m_21133_(Attributes.f_22277_);
        List<net.minecraft.world.entity.player.Player> players = this.m_9236_().m_6443_(
            net.minecraft.world.entity.player.Player.class, this.m_20191_().m_82400_(range),
            p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_() && this.m_142582_(p));
        return players.stream().min((a, b) -> Double.compare(this.m_20280_(a), this.m_20280_(b))).orElse(null);
    }
}
