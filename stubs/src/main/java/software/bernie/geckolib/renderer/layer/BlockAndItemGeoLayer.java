// Plain stand-in for software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Asks for an item per bone and renders it there (drawing nothing itself). */
public class BlockAndItemGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public BlockAndItemGeoLayer(GeoRenderer<T> renderer) { super(renderer); }
    protected ItemStack getStackForBone(GeoBone bone, T animatable) { return null; }
    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T animatable) { return ItemDisplayContext.NONE; }
    protected void renderStackForBone(PoseStack pose, GeoBone bone, ItemStack stack, T animatable, MultiBufferSource buffers, float partialTick, int light, int overlay) {}

    /**
     * GeckoLib calls renderForBone per bone while drawing and also handles block states, but this
     * stub loops over all bones itself and handles only items.
     */
    @Override public void render(PoseStack pose, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer,
                                 float partialTick, int light, int overlay) {
        for (GeoBone bone : model.standInAllBones()) {
            ItemStack stack = getStackForBone(bone, animatable);
            if (stack != null && !stack.m_41619_()) renderStackForBone(pose, bone, stack, animatable, buffers, partialTick, light, overlay);
        }
    }
}
