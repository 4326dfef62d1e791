package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's RenderLayerParent: a renderer that carries a model for its layers.
// Nothing is rendered here, so it declares nothing.
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
}
