/*
 * Registers the detached-arm entity type and the reconnect injector item, and implements the
 * injector's use. Use returns early on the client or while this item is on the tracker from
 * m_36335_, and otherwise asks BodySystem.inject to do the reattachment. On success it consumes
 * one item unless the f_35937_ flag is set, and puts the item back on that tracker with 40, so
 * uses in the meantime return early.
 */
package dev.gallevo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public final class BodyRegistry {
    public static final RegistryObject<EntityType<DetachedArm>> ARM =
            Gallevo.ENTITIES.register("detached_arm", () -> EntityType.Builder.<DetachedArm>m_20704_(
                            DetachedArm::new, MobCategory.MISC).m_20699_(0.35F, 0.65F).m_20702_(64)
                    .m_20717_(1).m_20712_(Gallevo.id("detached_arm").toString()));

    public static final RegistryObject<Item> INJECTOR =
            Gallevo.ITEMS.register("reconnect_injector", Injector::new);

    /**
     * Empty; calling it only forces this class to load so the static registrations above run.
     */
    public static void init() {
    }

    static class Injector extends Item {
        Injector() {
            super(new Properties().m_41487_(8));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(
                Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // Only a server player whose injector is not on the tracker proceeds; the client copy
            // always returns here.
            if (!(player instanceof ServerPlayer server) || player.m_36335_().m_41519_(this)) {
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
            // A false result from BodySystem.inject fails the use without consuming an item or
            // starting the cooldown.
            if (!BodySystem.inject(server)) return InteractionResultHolder.m_19100_(stack);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            player.m_36335_().m_41524_(this, 40);
            return InteractionResultHolder.m_19090_(stack);
        }
    }
}
