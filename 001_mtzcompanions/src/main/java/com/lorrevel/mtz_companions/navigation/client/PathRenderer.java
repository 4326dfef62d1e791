/*
 * Draws a debug view of a navigation path: renderPath walks the path's nodes, drawing a line from
 * each node to the next through renderLine and a box through renderBlock wherever a node has a
 * block to place. Both helpers take a vertex consumer of the same render type, set the line width
 * and shader, and offset world coordinates by the position read from the shared dispatcher's
 * camera field. A nested Forge client event class registers itself on the event bus.
 */
package com.lorrevel.mtz_companions.navigation.client;

import com.lorrevel.mtz_companions.navigation.path.Path;
import com.lorrevel.mtz_companions.navigation.path.PathNode;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PathRenderer {

    /**
     * Read once when the class loads and shared by renderLine and renderBlock, which read its
     * camera field on each call.
     */
    static final EntityRenderDispatcher renderDispatcher = Minecraft.m_91087_().m_91290_();

    // TODO: improve rendering, instanced renderer?
    public static void renderPath(PoseStack poseStack, Path path) {
        for (int i=0 ; i<path.length()-1 ; i++) {
            PathNode node = path.getNode(i);
            renderLine(poseStack, node.pos, path.getNode(i+1).pos);
            if (node.getBlockPosToPlace() != null)
                renderBlock(poseStack, node.getBlockPosToPlace());
        }
    }

    public static void renderLine(PoseStack poseStack, Vec3 start, Vec3 end) {
        VertexConsumer vertexConsumer = Minecraft.m_91087_().m_91269_().m_110104_().m_6299_(RenderType.f_110371_);
        // Line width and shader are set on every call, before any vertex is emitted.
        RenderSystem.lineWidth(0.3f);
        RenderSystem.setShader(GameRenderer::m_172757_);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        Vec3 cameraPosition = renderDispatcher.f_114358_.m_90583_();
        // Both ends are offset by the same camera position.
        start = start.m_82546_(cameraPosition);
        end = end.m_82546_(cameraPosition);
        // unitDiff is computed after the offset; both vertices use it as their normal.
        Vec3 unitDiff = end.m_82546_(start).m_82541_();
        // Two white, fully opaque vertices sharing one normal make up the segment.
        vertexConsumer.m_252986_(pose, (float) start.f_82479_, (float) start.f_82480_, (float) start.f_82481_)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_252939_(normal, (float) unitDiff.f_82479_, (float) unitDiff.f_82480_, (float) unitDiff.f_82481_)
                .m_5752_();
        vertexConsumer.m_252986_(pose, (float) end.f_82479_, (float) end.f_82480_, (float) end.f_82481_)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_252939_(normal, (float) unitDiff.f_82479_, (float) unitDiff.f_82480_, (float) unitDiff.f_82481_)
                .m_5752_();
    }

    public static void renderBlock(PoseStack poseStack, BlockPos blockPos) {
        VertexConsumer vertexConsumer = Minecraft.m_91087_().m_91269_().m_110104_().m_6299_(RenderType.f_110371_);
        RenderSystem.lineWidth(0.3f);
        RenderSystem.setShader(GameRenderer::m_172757_);
        Vec3 cameraPosition = renderDispatcher.f_114358_.m_90583_();
        // The box is built from the block's integer coordinates, offset by the camera position
        // like the line ends.
        Vec3 start = new Vec3(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_()).m_82546_(cameraPosition);
        LevelRenderer.m_109646_(poseStack, vertexConsumer, AABB.m_82333_(start), 1.0f, 1.0f, 1.0f, 1.0f);
    }


    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static class PathRendererEvents {

        // This enables render calls inside this class
        static {
            // Registers the class's static @SubscribeEvent methods with the Forge event bus once,
            // when the class is initialised.
            MinecraftForge.EVENT_BUS.register(PathRendererEvents.class);
        }

        @SubscribeEvent
        public static void onWorldRenderLast(RenderLevelStageEvent event) {
        }

    }

}
