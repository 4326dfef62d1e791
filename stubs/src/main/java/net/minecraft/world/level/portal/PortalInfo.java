package net.minecraft.world.level.portal;

import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's PortalInfo: where an entity arrives after changing dimension, with
// its motion and facing there.
public class PortalInfo {
    public final Vec3 f_77676_;
    public final Vec3 f_77677_;
    public final float f_77678_;
    public final float xRot;

    public PortalInfo(Vec3 pos, Vec3 speed, float yRot, float xRot) {
        this.f_77676_ = pos;
        this.f_77677_ = speed;
        this.f_77678_ = yRot;
        this.xRot = xRot;
    }
}
