// Plain stand-in for net.minecraft.world.level.ServerLevelAccessor of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();
}
