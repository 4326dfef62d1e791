package com.lorrevel.mtz_companions.movement;

import com.lorrevel.mtz_companions.entity.ServerCompanionEntity;

import javax.annotation.Nullable;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.control.Control;
import net.minecraft.world.phys.Vec3;

/**
 * Turns the companion's head toward a point, by at most the companion's head turn speed per tick
 * and no further from its body than its head limits. The request lasts one tick, like the other
 * controls.
 */
@RequiredArgsConstructor
public class LookControl implements Control {

    @NonNull
    protected final ServerCompanionEntity companion;

    @Nullable
    protected Vec3 lookAt = null;

    /**
     * Tells the companion to look at this point.
     */
    public void setLookAt(Vec3 lookAt) {
        this.lookAt = lookAt;
    }

    public void tick() {
        if (this.lookAt == null) {
            return;
        }

        double dx = this.lookAt.f_82479_ - this.companion.m_20185_();
        double dy = this.lookAt.f_82480_ - this.companion.m_20188_();
        double dz = this.lookAt.f_82481_ - this.companion.m_20189_();
        // The same yaw convention as the movement code: a point straight along +z is yaw 0.
        double targetYaw = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        // Negative when the point is above the eyes, so looking up is a negative pitch.
        double targetPitch = -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));

        float speed = this.companion.getHeadRotSpeed();
        // E.g. speed 10, head 0, target 90: the head turns to 10 this tick.
        float headYaw = this.companion.f_20885_ + (float) Mth.m_14008_(Mth.m_14175_(targetYaw - this.companion.f_20885_), -speed, speed);
        // The head stays within its limit of the body's facing.
        float bodyYaw = this.companion.f_20883_;
        float maxYaw = this.companion.getMaxHeadYRot();
        headYaw = bodyYaw + (float) Mth.m_14008_(Mth.m_14175_(headYaw - bodyYaw), -maxYaw, maxYaw);
        this.companion.m_5616_(headYaw);

        float pitch = this.companion.m_146909_();
        pitch += (float) Mth.m_14008_(targetPitch - pitch, -speed, speed);
        // Pitch is clamped to ± the max head pitch after the speed step.
        this.companion.m_146926_((float) Mth.m_14008_(pitch, -this.companion.getMaxHeadXRot(), this.companion.getMaxHeadXRot()));

        // Cleared so the head stops turning unless asked again next tick.
        this.lookAt = null;
    }

}
