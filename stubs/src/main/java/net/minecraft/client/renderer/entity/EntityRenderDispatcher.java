package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's EntityRenderDispatcher: renders entities as seen from the camera.
// Nothing is drawn here; it keeps the camera and the shadow switch.
public class EntityRenderDispatcher {
    public final Camera f_114358_;
    private boolean renderShadow = true;

    public EntityRenderDispatcher(Camera camera) {
        this.f_114358_ = camera;
    }

    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    /** Whether shadows are drawn under rendered entities. */
    public boolean shouldRenderShadow() {
        return this.renderShadow;
    }

    /** Renders the entity at the offset with the given yaw, partial tick, pose and packed light;
     * nothing is drawn here. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }
}
