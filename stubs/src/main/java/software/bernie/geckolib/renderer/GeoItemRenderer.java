// Plain stand-in for software.bernie.geckolib.renderer.GeoItemRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Runs the item's animation controllers (per stack id) and the model's custom animations; draws nothing. */
public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected ItemStack currentItemStack;
    protected T animatable;

    public GeoItemRenderer(GeoModel<T> model) { super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()); this.model = model; }
    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public T getAnimatable() { return animatable; }
    public ItemStack getCurrentItemStack() { return currentItemStack; }
    public GeoItemRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) { renderLayers.add(layer); return this; }

    @SuppressWarnings("unchecked")
    @Override public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        animatable = (T) stack.m_41720_();
        currentItemStack = stack;
        long id = GeoItem.getId(stack);
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(id);
        // Partial tick is fixed at 0 in this stub, where GeckoLib passes the client's frame time.
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, 0, false);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        manager.standInHandle(state);
        model.standInQueue(animatable, manager);
        model.setCustomAnimations(animatable, id, state);
        RenderType type = model.getRenderType(animatable, model.getTextureResource(animatable));
        VertexConsumer buffer = buffers.m_6299_(type);
        pose.m_85836_();
        // Nothing is drawn in this stub, whereas GeckoLib renders the baked model's bones.
        preRender(pose, animatable, baked, buffers, buffer, false, 0, light, overlay, 1, 1, 1, 1);
        for (GeoRenderLayer<T> layer : renderLayers) layer.render(pose, animatable, baked, type, buffers, buffer, 0, light, overlay);
        pose.m_85849_();
    }
}
