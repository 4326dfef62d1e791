package net.minecraft.client.renderer;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public interface MultiBufferSource {
    public static class BufferSource {
    }
}
