package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

// Stand-in for Minecraft's LevelRenderer: here only its box outline helper, which draws nothing.
public class LevelRenderer {
    /** Outlines a box in the given colour; nothing is drawn here. */
    public static void m_109646_(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
    }
}
