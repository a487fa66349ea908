/*
 * Adds GeckoLib animation to the portal gun: one controller loops an idle clip and exposes five
 * triggerable clips, which the server fires through play after a use click or a release. Each
 * stack gets a GeckoLib instance id on the server, so triggerAnim can target that exact stack.
 * play also forwards the same animation to PortalWeaponEffects.emit. On the client, one
 * PortalWeaponRenderer is built lazily and reused.
 */
package dev.gallevo;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class AnimatedPortalGun extends Gallevo.PortalGun implements GeoItem {
    public static final String CONTROLLER = "mechanism";
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Registering with SingletonGeoAnimatable is what lets server-side triggerAnim calls for this
     * item reach clients.
     */
    public AnimatedPortalGun(Item.Properties properties) { super(properties); SingletonGeoAnimatable.registerSyncedAnimatable(this); }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 2 is the transition length between clips, and the state handler always falls back to
        // the looping idle; a key passed to triggerAnim that is not registered here has no clip to
        // play.
        controllers.add(new AnimationController<>(this, CONTROLLER, 2, state -> state.setAndContinue(IDLE))
                .triggerableAnim("fire", RawAnimation.begin().thenPlay("fire"))
                .triggerableAnim("reload", RawAnimation.begin().thenPlay("reload"))
                .triggerableAnim("empty", RawAnimation.begin().thenPlay("empty"))
                .triggerableAnim("inspect", RawAnimation.begin().thenPlay("inspect"))
                .triggerableAnim("reset", RawAnimation.begin().thenPlay("reset")));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    @Override public boolean isPerspectiveAware() { return true; }

    /** Assigns an instance id to the stack while it is held in either hand. */
    @Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean held) {
        super.m_6883_(stack, level, entity, slot, held);
        // Only the server assigns ids. The m_21206_ check compares by reference, so an equal copy
        // of the stack does not count.
        if (level instanceof ServerLevel server && entity instanceof Player player && (held || player.m_21206_() == stack)) GeoItem.getOrAssignId(stack, server);
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Sampled before the base use runs, so the decision reflects the fuel at the start of the
        // click. When m_7500_ is true the gun never counts as empty.
        boolean empty = !player.m_7500_() && PortalFuel.amount(stack) == 0;
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
        if (player instanceof ServerPlayer server) {
            // Reload takes precedence: it plays when m_6117_ holds and m_21211_ is this same
            // stack. Otherwise an empty gun plays the empty clip, unless m_6144_ is true, in which
            // case nothing plays.
            if (player.m_6117_() && player.m_21211_() == stack) play(server, stack, PortalWeaponAnimation.RELOAD);
            else if (!player.m_6144_() && empty) play(server, stack, PortalWeaponAnimation.EMPTY);
        }
        return result;
    }
    @Override public void m_5551_(ItemStack stack, Level level, LivingEntity user, int charge) {
        super.m_5551_(stack, level, user, charge);
        // Every server-player release ends with the reset clip, still subject to the checks in
        // play.
        if (user instanceof ServerPlayer server) play(server, stack, PortalWeaponAnimation.RESET);
    }

    /**
     * Returns without effect on any null argument, on IDLE (the controller already drives the idle
     * loop), or on another item's stack. It also returns when the owner fails m_6084_, passes
     * m_5833_, or has the stack by reference in neither m_21205_ nor m_21206_.
     */
    public static void play(ServerPlayer owner, ItemStack stack, PortalWeaponAnimation animation) {
        if (owner == null || stack == null || animation == null || animation == PortalWeaponAnimation.IDLE || !(stack.m_41720_() instanceof AnimatedPortalGun gun)) return;
        if (!owner.m_6084_() || owner.m_5833_() || owner.m_21205_() != stack && owner.m_21206_() != stack) return;
        long id = GeoItem.getOrAssignId(stack, owner.m_284548_());
        gun.triggerAnim(owner, id, CONTROLLER, animation.key());
        PortalWeaponEffects.emit(owner, stack, animation);
    }

    @Override public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PortalWeaponRenderer renderer;
            // Created on first request and then kept in the anonymous extension, so later calls
            // return the same renderer.
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() { return renderer == null ? renderer = new PortalWeaponRenderer() : renderer; }
        });
    }
}
