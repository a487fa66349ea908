// Plain stand-in for net.minecraft.world.entity.projectile.Arrow of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }
    public Arrow(Level level, LivingEntity shooter) { super(EntityType.f_20548_, shooter, level); }
}
