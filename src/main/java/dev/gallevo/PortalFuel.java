/*
 * Tracks the fluid charge stored on a portal gun stack under PortalFluid, plus the workbench that
 * crafts guns and capsules. canFire gates a shot and spend then takes one unit from the stack
 * chosen by gun, which prefers a stack set in FIRING for the current thread, then the main hand,
 * then the off hand. reload tells whether a refill is possible and finish performs it by taking
 * one matching capsule and filling to CAPACITY. Creative players skip the fluid checks and pay
 * nothing.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.RegistryObject;

/**
 * Portal gun fluid charge. Each shot spends one impulse outside creative
 * mode; a capsule refills the gun to CAPACITY. The golden gun refills from
 * beyond-fluid instead of capsules.
 */
public final class PortalFuel {
    public static final int CAPACITY = 24;

    static final ThreadLocal<ItemStack> FIRING = new ThreadLocal<>();
    static final RegistryObject<Item> CAPSULE = Gallevo.ITEMS.register("portal_fluid_capsule", () -> new Item(new Item.Properties().m_41487_(16)));
    static final RegistryObject<Block> BENCH = Workshop.BLOCKS.register("portal_workbench", Bench::new);
    static final RegistryObject<Item> BENCH_ITEM = Gallevo.ITEMS.register("portal_workbench",
            () -> new BlockItem(BENCH.get(), new Item.Properties()));

    /**
     * Has no body; calling it still initializes the class, so the registrations in the static
     * fields above run.
     */
    static void init() {
    }

    public static int amount(ItemStack s) {
        // A missing tag reads as 0 and stored values are clamped to 0..24, e.g. 30 becomes 24 and
        // -3 becomes 0.
        return s.m_41782_() ? Mth.m_14045_(s.m_41783_().m_128451_("PortalFluid"), 0, CAPACITY) : 0;
    }

    static ItemStack gun(Player p) {
        if (FIRING.get() != null) {
            return FIRING.get();
        }

        return Gallevo.isPortalGun(p.m_21205_()) ? p.m_21205_()
                : Gallevo.isPortalGun(p.m_21206_()) ? p.m_21206_() : ItemStack.f_41583_;
    }

    static boolean canFire(ServerPlayer p) {
        if (p.m_7500_()) {
            return true;
        }

        // Outside creative a shot needs at least one unit and the m_6117_ check to be false;
        // otherwise the player is told how to load a capsule.
        if (amount(gun(p)) > 0 && !p.m_6117_()) {
            return true;
        }

        Expeditions.message(p, "Нет жидкости. Shift + ПКМ — вставить подходящую капсулу (24 импульса).");
        return false;
    }

    static void spend(ServerPlayer p) {
        ItemStack s = gun(p);

        // Creative players and an empty stack keep their charge, yet the fire animation and
        // onboarding step still run.
        if (!p.m_7500_() && !s.m_41619_()) {
            s.m_41784_().m_128405_("PortalFluid", Math.max(0, amount(s) - 1));
        }

        AnimatedPortalGun.play(p, s, PortalWeaponAnimation.FIRE);
        OnboardingGuide.opened(p);
    }

    /** Golden guns refill from beyond-fluid; plain guns use capsules. */
    static Item capsule(ItemStack gun) {
        return BeyondGun.golden(gun) ? BeyondGun.FLUID.get() : CAPSULE.get();
    }

    static boolean reload(Player p, ItemStack gun) {
        // A full gun never reloads; otherwise creative mode or one matching capsule anywhere in
        // the inventory is enough.
        return amount(gun) < CAPACITY && (p.m_7500_() || p.m_150109_().m_18947_(capsule(gun)) > 0);
    }

    static void finish(Player p, ItemStack gun) {
        if (!reload(p, gun)) {
            return;
        }

        if (!p.m_7500_()) {
            for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
                ItemStack s = p.m_150109_().m_8020_(i);

                // Only one item from the first matching slot is taken, then the loop stops.
                if (s.m_150930_(capsule(gun))) {
                    s.m_41774_(1);
                    break;
                }
            }
        }

        // The refill sets the full amount regardless of what was left, so a gun at 20 still uses a
        // whole capsule to reach 24.
        gun.m_41784_().m_128405_("PortalFluid", CAPACITY);
        p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12311_, SoundSource.PLAYERS, 0.7F, 1.5F);
    }

    static class Bench extends Block {
        Bench() {
            super(BlockBehaviour.Properties.m_284310_().m_60978_(3.5F).m_60918_(SoundType.f_56743_)
                    .m_60955_().m_60953_(s -> 5));
        }

        @Override
        public InteractionResult m_6227_(BlockState s, Level l, BlockPos pos, Player player,
                                         InteractionHand h, BlockHitResult hit) {
            // Off-hand clicks return at once, so each click runs the recipe only for the main
            // hand.
            if (h != InteractionHand.MAIN_HAND) {
                return InteractionResult.SUCCESS;
            }

            if (player instanceof ServerPlayer p && !Expeditions.busy(p)) {
                // Sneaking picks the gun recipe (6, 4, 2, 1 of the four items); otherwise the
                // capsule recipe (1, 2, 2, 1).
                boolean gun = p.m_6144_();
                Item[] items = gun ? new Item[]{Items.f_42416_, Items.f_42451_, Items.f_42584_, Items.f_42415_}
                        : new Item[]{Items.f_42590_, Items.f_42518_, Items.f_42451_, Items.f_42584_};
                int[] counts = gun ? new int[]{6, 4, 2, 1} : new int[]{1, 2, 2, 1};
                boolean enough = true;

                // Every requirement is checked before anything is taken, so nothing is consumed
                // when one falls short.
                for (int i = 0; i < 4; i++) {
                    if (Expeditions.count(p, items[i]) < counts[i]) {
                        enough = false;
                    }
                }

                if (!enough) {
                    Expeditions.message(p, gun ? "Пушка: 6 железа + 4 редстоуна + 2 жемчуга + 1 алмаз. Без Shift — жидкость."
                            : "Капсула: бутылочка + 2 слизи + 2 редстоуна + жемчуг. Shift — создать пушку.");
                    return InteractionResult.SUCCESS;
                }

                for (int i = 0; i < 4; i++) {
                    Expeditions.consume(p, items[i], counts[i]);
                }

                Meeseeks.deliver(p, new ItemStack(gun ? Gallevo.PORTAL_GUN.get() : CAPSULE.get()));
                l.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.7F, 1.0F);
                Expeditions.message(p, gun ? "Пушка собрана. Вставь жидкость: Shift + ПКМ."
                        : "Капсула готова: 24 импульса. Shift + ПКМ с пушкой — перезарядка.");
            }

            // Crafting runs only for a server player who is not busy; the returned result depends
            // on which side handled the click.
            return InteractionResult.m_19078_(l.f_46443_);
        }
    }
}
