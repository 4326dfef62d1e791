package net.minecraft.world.entity.schedule;

// Stand-in for Minecraft's Activity: a kind of brain activity, compared by identity. The mod's
// brain runs its own activities, so nothing here creates one.
public class Activity {
}
