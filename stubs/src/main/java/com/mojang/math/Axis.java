// Plain stand-in for com.mojang.math.Axis of Minecraft 1.20.1, made for this project.
package com.mojang.math;

public interface Axis {
}
