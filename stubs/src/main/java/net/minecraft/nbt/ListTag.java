package net.minecraft.nbt;

// Stand-in for the host class of the same name (Minecraft/Forge/Mojang libraries, not served here).
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    public Tag get(int i) {
        return null;
    }
    public int size() {
        return 0;
    }
}
