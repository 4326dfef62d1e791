package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

// Stand-in for Minecraft's Zombie: a melee monster that walks up to its target and hits it.
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected AttributeSupplier.Builder defaultAttributes() {
        return super.defaultAttributes()
            .m_22268_(Attributes.f_22277_, 35.0)
            .m_22268_(Attributes.f_22279_, 0.23)
            .m_22268_(Attributes.f_22281_, 3.0);
    }
}
