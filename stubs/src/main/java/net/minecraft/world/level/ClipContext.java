// Plain stand-in for net.minecraft.world.level.ClipContext of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Entity entity;
    /**
     * The fluid argument is dropped; Minecraft keeps it to decide which fluids stop the clip.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.block = block; this.entity = entity; }
    public Vec3 m_45702_() { return from; }
    public Vec3 m_45693_() { return to; }
    public Block block() { return block; }
    public Entity entity() { return entity; }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
