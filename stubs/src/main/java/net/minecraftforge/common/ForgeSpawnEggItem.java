// Plain stand-in for net.minecraftforge.common.ForgeSpawnEggItem of Forge 47, made for this project.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;

/** A spawn egg whose entity type is resolved late; using it on a block spawns the entity on top. */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor, highlightColor;
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props); typeSupplier = type; this.backgroundColor = backgroundColor; this.highlightColor = highlightColor;
    }
    public EntityType<?> getType() { return typeSupplier.get(); }
    @Override public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Always the block above the clicked one; the game's egg uses the clicked face's
        // neighbour, or the clicked block when that has no collision.
        BlockPos at = ctx.m_8083_().m_7494_();
        Entity e = typeSupplier.get().m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
        level.m_7967_(e);
        if (ctx.m_43723_() == null || !ctx.m_43723_().m_7500_()) ctx.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
