// Plain stand-in for com.mojang.blaze3d.vertex.PoseStack of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        final Matrix4f pose; final Matrix3f normal;
        Pose(Matrix4f p, Matrix3f n) { pose = p; normal = n; }
        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
    private final Deque<Pose> stack = new ArrayDeque<>();
    public PoseStack() { stack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast(); p.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) p.normal.scale(1 / x, 1 / y, 1 / z);
    }
    public void m_252781_(Quaternionf q) { Pose p = stack.getLast(); p.pose.rotate(q); p.normal.rotate(q); }
    public void m_85836_() { Pose p = stack.getLast(); stack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }
    /**
     * Popping the last pose is ignored here. Minecraft's popPose removes it regardless, leaving an
     * empty stack.
     */
    public void m_85849_() { if (stack.size() > 1) stack.removeLast(); }
    public Pose m_85850_() { return stack.getLast(); }
    public boolean m_85851_() { return stack.size() == 1; }

    // Mojang names, as FrontierRendering calls them.
    public void pushPose() { m_85836_(); }
    public void popPose() { m_85849_(); }
    public void translate(double x, double y, double z) { m_85837_(x, y, z); }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }
    public void mulPose(Quaternionf q) { m_252781_(q); }
}
