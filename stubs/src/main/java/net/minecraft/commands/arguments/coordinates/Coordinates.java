package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Coordinates: a typed position, resolved against the source running the
// command (relative parts are offsets from the source's position).
public interface Coordinates {
    Vec3 getPosition(CommandSourceStack source);
}
