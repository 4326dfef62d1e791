package net.minecraft.world.entity.ai.control;

// Stand-in for Minecraft's Control: the marker interface of an entity's movement, look and jump
// controls.
public interface Control {
}
