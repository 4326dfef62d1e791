package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

// Stand-in for Mojang's PoseStack: a stack of transforms (a position matrix and a normal matrix)
// with push/pop, translation and rotation, computed with JOML. Nothing is drawn with it here.
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** Saves a copy of the current transform; m_85849_ goes back to it. */
    public void m_85836_() {
        Pose last = this.poses.getLast();
        this.poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    public void m_85849_() {
        // Refuses to pop the last entry; Mojang's PoseStack removes it, and a later read then
        // fails.
        if (this.poses.size() == 1) {
            throw new IllegalStateException("PoseStack popped more often than pushed");
        }
        this.poses.removeLast();
    }

    public void m_85837_(double x, double y, double z) {
        this.m_252880_((float) x, (float) y, (float) z);
    }

    public void m_252880_(float x, float y, float z) {
        this.poses.getLast().pose.translate(x, y, z);
    }

    /** Rotates both the position and the normal matrix. */
    public void m_252781_(Quaternionf rotation) {
        Pose last = this.poses.getLast();
        last.pose.rotate(rotation);
        last.normal.rotate(rotation);
    }

    /** Multiplies the position matrix only. */
    public void m_252931_(Matrix4f matrix) {
        this.poses.getLast().pose.mul(matrix);
    }

    public Pose m_85850_() {
        return this.poses.getLast();
    }

    // Stand-in for PoseStack.Pose: one entry of the stack.
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return this.pose;
        }

        public Matrix3f m_252943_() {
            return this.normal;
        }
    }
}
