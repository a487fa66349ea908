// Plain stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderers of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Registered block-entity renderer providers, and the renderers made from them. */
public class BlockEntityRenderers {
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
    public static void createAll() {
        BlockEntityRendererProvider.Context c = new BlockEntityRendererProvider.Context();
        PROVIDERS.forEach((type, p) -> RENDERERS.put(type, p.m_173570_(c)));
    }
}
