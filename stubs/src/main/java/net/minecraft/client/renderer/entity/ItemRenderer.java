// Plain stand-in for net.minecraft.client.renderer.entity.ItemRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Draws an item that brings its own renderer (Forge's IClientItemExtensions) through it when, as in the game, its
 * model (assets/<ns>/models/item/<name>.json) has the parent builtin/entity; without a model file the game draws the
 * missing model and logs it once. Other items draw nothing.
 */
public class ItemRenderer {
    private final Map<Item, Boolean> builtinEntity = new HashMap<>();

    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (stack.m_41720_().getRenderPropertiesInternal() instanceof IClientItemExtensions e && e.getCustomRenderer() != null
                && builtinEntity.computeIfAbsent(stack.m_41720_(), ItemRenderer::builtinEntity))
            e.getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
    }

    private static boolean builtinEntity(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        try (var in = Minecraft.m_91087_().m_91098_().m_215597_(new ResourceLocation(id.m_135827_(), "models/item/" + id.m_135815_() + ".json"))) {
            var model = JsonParser.parseReader(in).getAsJsonObject();
            return model.has("parent") && new ResourceLocation(model.get("parent").getAsString()).equals(new ResourceLocation("builtin/entity"));
        } catch (IOException e) {
            System.out.println("[error] missing model " + id);
            return false;
        }
    }
}
