package net.minecraft.nbt;

// Stand-in for Minecraft's Tag: one NBT value (compound, list, string, number, array).
public interface Tag {
    // The value as text: a string tag gives its raw string, other tags their SNBT form.
    String m_7916_();
}
