package net.minecraftforge.common;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ForgeConfigSpec {
    public static class BooleanValue {
    }
    public static class Builder {
    }
    public static class IntValue {
    }
    public static class DoubleValue {
    }
    public static class ConfigValue<T> {
    }
}
