// Plain stand-in for com.mojang.math.Axis of Minecraft 1.20.1, made for this project.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis f_252529_ = a -> new Quaternionf().rotationX(a);
    Axis f_252436_ = a -> new Quaternionf().rotationY(a);
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a);
    Axis XP = f_252529_;
    Axis YP = f_252436_;
    Axis ZP = f_252403_;

    Quaternionf m_252961_(float radians);
    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * (float) (Math.PI / 180.0)); }
    default Quaternionf rotationDegrees(float degrees) { return m_252977_(degrees); }
}
