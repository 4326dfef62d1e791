package net.minecraft.world.entity.ai.attributes;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class AttributeModifier {
    public enum Operation {
        ;
    }
}
