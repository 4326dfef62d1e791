/*
 * Each source here carries a fixed armor-bypass flag, unlike Minecraft, where tags on the damage
 * type decide what armor stops.
 */
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's DamageSources: makes the damage sources of each kind.
public class DamageSources {
    /** A player's melee hit. */
    public DamageSource m_269075_(Player attacker) {
        return new DamageSource("player", attacker, attacker, false);
    }

    /** Killing outright (commands, removal); nothing blocks it. */
    public DamageSource m_287172_() {
        return new DamageSource("genericKill", null, null, true);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker, false);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return new DamageSource("arrow", arrow, owner, false);
    }

    public DamageSource explosion(Entity source) {
        return new DamageSource("explosion", source, source, false);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null, true);
    }

    public DamageSource starve() {
        return new DamageSource("starve", null, null, true);
    }
}
