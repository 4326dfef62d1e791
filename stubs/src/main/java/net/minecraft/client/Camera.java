package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Camera: the point the world is seen from, the local player's eyes
// (the origin while there is no player).
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Vec3 m_90583_() {
        LocalPlayer player = this.minecraft.f_91074_;
        return player == null ? Vec3.f_82478_ : player.m_146892_();
    }
}
