// Plain stand-in for net.minecraftforge.event.ForgeEventFactory of Forge 47, made for this project.
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    /** The mobGriefing game rule; the stand-in keeps it at its default (true). */
    public static boolean getMobGriefingEvent(Level level, Entity entity) { return true; }
    /** Posts an EntityPlaceEvent for a block already placed; true when a listener cancelled it. */
    public static boolean onBlockPlace(Entity entity, BlockSnapshot blockSnapshot, Direction direction) {
        var against = blockSnapshot.getLevel().m_8055_(blockSnapshot.getPos().m_121945_(direction.m_122424_()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(blockSnapshot, against, entity));
    }
}
