// Plain stand-in for net.minecraft.util.profiling.ProfilerFiller of Minecraft 1.20.1, made for this project.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller NOOP_STANDIN = new ProfilerFiller() {};
    default void m_6180_(String name) {}
    default void m_7238_() {}
}
