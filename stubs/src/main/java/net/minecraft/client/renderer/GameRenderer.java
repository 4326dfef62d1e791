package net.minecraft.client.renderer;

// Stand-in for Minecraft's GameRenderer: here only the shaders it hands out by kind.
public class GameRenderer {
    private static final ShaderInstance RENDERTYPE_LINES = new ShaderInstance("rendertype_lines");

    /** The shader used for line geometry. */
    public static ShaderInstance m_172757_() {
        return RENDERTYPE_LINES;
    }
}
