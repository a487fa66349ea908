// Plain stand-in for net.minecraftforge.common.util.ITeleporter of Forge 47, made for this project.
package net.minecraftforge.common.util;

import java.util.function.Function;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.PortalInfo;

public interface ITeleporter {
    default Entity placeEntity(Entity entity, ServerLevel currentLevel, ServerLevel destLevel, float yaw, Function<Boolean, Entity> repositionEntity) { return repositionEntity.apply(true); }
    /**
     * Forge uses this default only for vanilla teleporters and otherwise keeps the entity's
     * current position.
     */
    default PortalInfo getPortalInfo(Entity entity, ServerLevel destLevel, Function<ServerLevel, PortalInfo> defaultPortalInfo) { return defaultPortalInfo.apply(destLevel); }
}
