package net.minecraft.client.renderer;

// Stand-in for Minecraft's RenderBuffers: the client's buffer sources.
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** The main buffer source. */
    public MultiBufferSource.BufferSource m_110104_() {
        return this.bufferSource;
    }
}
