package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's LivingEntityRenderer: renders a living entity with its model. Nothing
// is drawn here; what remains is the decision whether the entity's name tag is shown.
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {
    /** A name tag is shown for players and named entities, but never for the local player. */
    protected boolean shouldShowName(T entity) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft != null && entity == minecraft.f_91074_) {
            return false;
        }
        // Minecraft also checks invisibility and team name-tag visibility.
        return entity instanceof Player || entity.m_8077_();
    }
}
