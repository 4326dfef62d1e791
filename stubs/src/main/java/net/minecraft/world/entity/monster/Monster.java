package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's Monster: a hostile mob that goes after the nearest player it can see
// within its follow range (or whoever hurt it).
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    protected LivingEntity findTarget() {
        LivingEntity attacker = super.findTarget();
        return attacker != null ? attacker : this.nearestVisiblePlayer();
    }
}
