package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type. Nothing
// is drawn here, so the buffers discard what is written to them.
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    // Stand-in for MultiBufferSource.BufferSource: the buffers of one frame, flushed by m_109911_.
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
            @Override
            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
                return this;
            }

            @Override
            public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
            }
        };

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return DISCARD;
        }

        /** Flushes the buffered geometry; there is none to draw here. */
        public void m_109911_() {
        }
    }
}
