/*
 * Defines the golden portal gun, its fuel item and two blocker blocks, and keeps the gun's
 * destination in a "BeyondAddress" compound inside the stack's tag. Every read or write of that
 * address goes through settings, which fills in defaults the first time. On the server, menu
 * actions reach command, which either edits the address or advances the curve_signal and later
 * quests. Most paths then call openMenu, which sends a fresh snapshot to the client. Before a
 * transfer, permitted refuses a non-golden gun aimed at either beyond dimension, and blocked scans
 * both ends for blocker blocks.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.RegistryObject;

public final class BeyondGun {
    /**
     * Compared by exact string in outside, so these must match the full dimension id, namespace
     * included.
     */
    public static final String REACH = "gallevo:beyond_reach";
    public static final String GARDEN = "gallevo:beyond_garden";
    public static final RegistryObject<Item> GUN = Gallevo.ITEMS.register(
            "evil_morty_portal_gun",
            () -> new Golden(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> FLUID = Gallevo.ITEMS.register(
            "golden_portal_fluid",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Block> SUBETHER = Workshop.BLOCKS.register(
            "subether_barrier", () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(4f).m_60918_(SoundType.f_56743_).m_60953_(state -> 8)));
    public static final RegistryObject<Block> PRIME = Workshop.BLOCKS.register(
            "prime_portal_lock", () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(5f).m_60918_(SoundType.f_56743_).m_60953_(state -> 8)));
    /**
     * The supplier calls SUBETHER.get(), so it only works after the block registry has created
     * that block.
     */
    public static final RegistryObject<Item> SUBETHER_ITEM = Gallevo.ITEMS.register(
            "subether_barrier", () -> new BlockItem(SUBETHER.get(), new Item.Properties()));
    public static final RegistryObject<Item> PRIME_ITEM = Gallevo.ITEMS.register(
            "prime_portal_lock", () -> new BlockItem(PRIME.get(), new Item.Properties()));

    private BeyondGun() {
    }

    /**
     * Empty on purpose: calling it loads the class, and that runs the static registrations above.
     */
    public static void init() {
    }

    /**
     * An empty stack gives false, so this also works on a slot with no item.
     */
    public static boolean golden(ItemStack stack) {
        return stack.m_150930_(GUN.get());
    }

    /**
     * The dimension must not be null, since equals is called on it.
     */
    static boolean outside(String dimension) {
        return dimension.equals(REACH) || dimension.equals(GARDEN);
    }

    /**
     * Returns the stored compound, not a copy, so callers' writes persist on the stack. A fresh
     * gun gets surface mode, REACH, (0, 100, 0) and 60 portal seconds.
     */
    static CompoundTag settings(ItemStack stack) {
        CompoundTag root = stack.m_41784_();
        // 10 is the compound tag type
        if (!root.m_128425_("BeyondAddress", 10)) {
            CompoundTag address = new CompoundTag();
            address.m_128359_("rv_mode", "surface");
            address.m_128359_("rv_dest_dim", REACH);
            address.m_128347_("rv_dest_x", 0);
            address.m_128347_("rv_dest_y", 100);
            address.m_128347_("rv_dest_z", 0);
            address.m_128405_("rv_portal_seconds", 60);
            root.m_128365_("BeyondAddress", address);
        }
        return root.m_128469_("BeyondAddress");
    }

    /**
     * A golden gun keeps its own address. Anything else falls back to the player's persistent
     * data.
     */
    static CompoundTag selected(ServerPlayer player) {
        ItemStack gun = PortalFuel.gun(player);
        return golden(gun) ? settings(gun) : player.getPersistentData();
    }

    /**
     * Switches the mode to custom and takes half a block off x and z but not y. For example,
     * (10.5, 64, -3.5) is stored as (10, 64, -4).
     */
    static void address(ItemStack gun, String dimension, Vec3 position) {
        CompoundTag address = settings(gun);
        address.m_128359_("rv_mode", "custom");
        address.m_128359_("rv_dest_dim", dimension);
        address.m_128347_("rv_dest_x", position.f_82479_ - .5);
        address.m_128347_("rv_dest_y", position.f_82480_);
        address.m_128347_("rv_dest_z", position.f_82481_ - .5);
    }

    /**
     * Replaces the parent's use only when the flask is empty. The bar colour and tooltip are fixed
     * overrides.
     */
    static class Golden extends AnimatedPortalGun {
        Golden(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // The empty-flask path runs only when both player checks are false and the held
            // stack's fuel is exactly 0. Otherwise AnimatedPortalGun's use fires normally.
            if (!player.m_6144_() && !player.m_7500_()
                    && PortalFuel.amount(player.m_21120_(hand)) == 0) {
                // The client side goes through DistExecutor, so BeyondClient is only touched on
                // the client distribution. The server plays the empty animation, message and
                // sound.
                if (level.f_46443_) {
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BeyondClient.emptyClick(player.m_20148_()));
                } else {
                    if (player instanceof ServerPlayer sp)
                        play(sp, player.m_21120_(hand), PortalWeaponAnimation.EMPTY);
                    player.m_5661_(Component.m_237113_(
                            "Колба пуста. Золотая капсула + Shift + ПКМ."), true);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11797_,
                            SoundSource.PLAYERS, .6f, .8f);
                }
                // Both sides set the same 8-tick cooldown, so rapid clicks don't repeat the
                // effect.
                player.m_36335_().m_41524_(this, 8);
                // Returns without calling the parent use, so no portal is fired.
                return InteractionResultHolder.m_19100_(player.m_21120_(hand));
            }
            return super.m_7203_(level, player, hand);
        }

        @Override
        public int m_142159_(ItemStack stack) {
            return 0xffca35;
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tips, TooltipFlag tipFlag) {
            // Shows the current fuel over PortalFuel.CAPACITY, for example "Золотая жидкость: 3 /
            // " followed by the capacity.
            tips.add(Component.m_237113_("Золотая жидкость: "
                    + PortalFuel.amount(stack) + " / " + PortalFuel.CAPACITY));
            tips.add(Component.m_237113_(
                    "P — адреса за Кривой; C — закрыть порталы"));
            tips.add(Component.m_237113_(
                    "Shift + ПКМ — золотая капсула, 1,8 с"));
            tips.add(Component.m_237113_(
                    "Обходит субэфирный барьер, но не сильный подавитель"));
        }
    }

    /**
     * Checks the inventory item list first, then the off-hand stack.
     */
    static boolean hasGolden(ServerPlayer player) {
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (golden(stack)) return true;
        return golden(player.m_21206_());
    }

    /**
     * Order of preference: the stack PortalFuel.gun returns, then the first match in the
     * inventory, then the off-hand. If none match it returns the empty stack, never null.
     */
    static ItemStack findGolden(ServerPlayer player) {
        if (golden(PortalFuel.gun(player))) return PortalFuel.gun(player);
        for (ItemStack stack : player.m_150109_().f_35974_)
            if (golden(stack)) return stack;
        return golden(player.m_21206_()) ? player.m_21206_() : ItemStack.f_41583_;
    }

    static CompoundTag snapshot(ServerPlayer player) {
        // Copies the address so the extra keys below don't end up in the stack's tag.
        CompoundTag tag = settings(PortalFuel.gun(player)).m_6426_();
        tag.m_128405_("fluid", PortalFuel.amount(PortalFuel.gun(player)));
        tag.m_128391_(PortalTelemetry.snapshot(player));
        ListTag dimensions = new ListTag();
        // Lists every level the server holds, so the client menu can offer any of those
        // dimensions.
        for (ServerLevel world : player.f_8924_.m_129785_())
            dimensions.add(StringTag.m_129297_(
                    world.m_46472_().m_135782_().toString()));
        tag.m_128365_("dimensions", dimensions);
        CompoundTag word = StoryChapters.quest(player, "curve_signal");
        tag.m_128379_("archivist_met", word.m_128471_("archivist_met"));
        // True once the quest is either accepted or claimed.
        tag.m_128379_("signal_found", word.m_128471_("accepted")
                || word.m_128471_("claimed"));
        // Tests only that the "refuge" key is present, not its value.
        tag.m_128379_("refuge_known", word.m_128441_("refuge"));
        tag.m_128379_("curve_done", word.m_128471_("claimed"));
        tag.m_128379_("all_done", StoryChapters.quest(player,
                "curve_observer").m_128471_("claimed"));
        return tag;
    }

    /**
     * Does nothing unless the gun is golden. The block position sent is the zero position.
     */
    static void openMenu(ServerPlayer player) {
        if (!golden(PortalFuel.gun(player))) return;
        AdditionNetwork.send(player, "evil_settings", BlockPos.f_121853_,
                snapshot(player));
    }

    /**
     * Returns early on either player-state check, while Expeditions.busy is true, or when the gun
     * isn't golden. The archive, refuge and continue branches return without refreshing the menu.
     * Signal, choose and any unknown command do refresh it.
     */
    static void command(ServerPlayer player, String command, int choice) {
        if (player.m_5833_() || !player.m_6084_() || Expeditions.busy(player))
            return;
        if (!golden(PortalFuel.gun(player))) return;
        CompoundTag word = StoryChapters.quest(player, "curve_signal");
        CompoundTag address = settings(PortalFuel.gun(player));
        if (command.equals("evil_signal")) {
            // Accepts only if the quest was neither accepted nor claimed, so repeated presses
            // don't accept again.
            if (!word.m_128471_("accepted") && !word.m_128471_("claimed"))
                StoryChapters.command(player, "accept", "curve_signal");
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_,
                    SoundSource.PLAYERS, .8f, 1.25f);
            openMenu(player);
            return;
        } else if (command.equals("evil_archive")) {
            if (!word.m_128471_("accepted"))
                StoryChapters.command(player, "accept", "curve_signal");
            // The archive address is set only when three things hold: the quest is accepted, it is
            // either the active expedition or already claimed, and prepareArchive succeeds. The
            // stored origin long is turned back into a BlockPos to find the arrival point.
            if (word.m_128471_("accepted") && (Expeditions.data(player)
                    .m_128461_("active").equals("curve_signal")
                    || word.m_128471_("claimed"))
                    && StoryChapters.prepareArchive(player,
                    "curve_signal", word)) {
                address(PortalFuel.gun(player), "gallevo:citadel",
                        ExpeditionSites.arrival(BlockPos.m_122022_(
                                word.m_128454_("origin"))));
                Expeditions.message(player, "Адрес архива установлен. ПКМ — "
                        + "открыть портал, войди и поговори с архивариусом.");
            }
            return;
        } else if (command.equals("evil_refuge")) {
            // A missing "refuge" key stops here with a hint, before StoryChapters.refuge runs.
            if (!word.m_128441_("refuge")) {
                Expeditions.message(player,
                        "Сначала расшифруй кафедру в архиве: 1 аметист.");
                return;
            }
            StoryChapters.refuge(player, word);
            Vec3 refuge = ExpeditionSites.arrival(
                    BlockPos.m_122022_(word.m_128454_("refuge")));
            address(PortalFuel.gun(player), REACH, refuge);
            Expeditions.message(player,
                    "Убежище Злого Морти: адрес установлен. ПКМ — "
                            + "открыть золотой портал.");
            return;
        } else if (command.equals("evil_continue")) {
            // Continuing needs curve_signal claimed. The next quest is accepted, and travel starts
            // only if that quest became the active expedition.
            if (!word.m_128471_("claimed")) {
                Expeditions.message(player,
                        "Сначала заверши «Жёлтый адрес» в J.");
                return;
            }
            String quest = BeyondStory.next(player);
            BeyondStory.command(player, "accept", quest);
            if (quest.equals(Expeditions.data(player).m_128461_("active")))
                BeyondStory.command(player, "travel", quest);
            return;
        } else if (command.equals("evil_choose")) {
            // Choices 0 and 1 reset to surface mode in REACH or GARDEN at (0, 100, 0). Choice 2
            // needs a stored rv_home_x. Choice 3 sets pair mode. Choice 4 needs a secret address.
            // Any other value leaves the address unchanged but still refreshes the menu.
            if (choice == 0 || choice == 1) {
                address.m_128359_("rv_mode", "surface");
                address.m_128359_("rv_dest_dim", choice == 0 ? REACH : GARDEN);
                address.m_128347_("rv_dest_x", 0);
                address.m_128347_("rv_dest_y", 100);
                address.m_128347_("rv_dest_z", 0);
            } else if (choice == 2 && address.m_128441_("rv_home_x"))
                address.m_128359_("rv_mode", "home");
            else if (choice == 3)
                address.m_128359_("rv_mode", "pair");
            else if (choice == 4
                    && StoryChapters.secretAddress(player) != null) {
                CompoundTag secret = StoryChapters.secretAddress(player);
                // Goes through address, so the secret's x and z also lose half a block.
                address(PortalFuel.gun(player), secret.m_128461_("dimension"),
                        new Vec3(secret.m_128459_("x"),
                                secret.m_128459_("y"), secret.m_128459_("z")));
            }
        }
        openMenu(player);
    }

    static void warning(ServerPlayer player) {
        player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12209_.m_203334_(), SoundSource.PLAYERS, .7f, .55f);
    }

    /**
     * Walks the 17×17×17 cube around center and keeps only points whose squared distance is at
     * most 64. So an offset of (8, 0, 0) is checked, but (6, 6, 0) at 72 is skipped. Unloaded
     * positions are skipped, and the first match returns at once.
     */
    static boolean blocked(ServerLevel level, BlockPos center, boolean gold) {
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-8, -8, -8), center.m_7918_(8, 8, 8))) {
            if (pos.m_123331_(center) > 64 || !level.m_46805_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            // && binds tighter than ||, so PRIME blocks every gun, while SUBETHER blocks only when
            // gold is false.
            if (state.m_60713_(PRIME.get()) || !gold
                    && state.m_60713_(SUBETHER.get()))
                return true;
        }
        return false;
    }

    /**
     * The dimension rule is checked before the blocker scan, so a non-golden gun aimed beyond the
     * Curve gets that message without any scan. The warning sound plays only on a blocker failure.
     */
    static boolean permitted(ServerPlayer player, ServerLevel origin,
                             BlockPos from, ServerLevel destination, BlockPos to, boolean gold) {
        if (!gold && (outside(origin.m_46472_().m_135782_().toString())
                || outside(destination.m_46472_().m_135782_().toString()))) {
            Expeditions.message(player,
                    "Обычная пушка не адресует миры за Кривой. "
                            + "Нужна пушка Злого Морти.");
            return false;
        }
        if (blocked(origin, from, gold) || blocked(destination, to, gold)) {
            warning(player);
            Expeditions.message(player, gold
                    ? "Сильный подавитель блокирует даже золотую пушку."
                    : "Переход подавлен субэфирным барьером или сильным блокиратором.");
            return false;
        }
        return true;
    }

}
