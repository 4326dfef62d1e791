package net.minecraft.client.renderer;

// Stand-in for Minecraft's RenderType: a named kind of geometry (lines, solid, ...) that buffers
// are requested for. Here it is only a name.
public class RenderType {
    /** Plain lines. */
    public static final RenderType f_110371_ = new RenderType("lines");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "RenderType[" + this.name + "]";
    }
}
