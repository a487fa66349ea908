/*
 * Holds a player's transformation as a boolean in persistent data under KEY, and controls when it
 * may change. toggle checks the player's condition, role, size, body, inventory and a 30-tick
 * cooldown, then calls set. set writes the flag, adds or removes a speed penalty, refreshes the
 * entity and sends State to the player and everyone tracking them. The event handlers shrink the
 * hitbox while active, carry the flag across non-death clones, resend states on login, tracking
 * and respawn, revert players whose role is no longer rick, and trigger a companion reaction.
 */
package dev.gallevo;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class PickleSystem
{
    static final String KEY = "rv_pickle";
    /**
     * This fixed modifier id lets set remove the previous penalty before adding one, so the
     * penalty never stacks.
     */
    static final UUID SPEED = UUID.fromString("83994fbe-e016-4376-a31c-64be7c9d0b4e");
    public static final RegistryObject<Item> DEVICE = Gallevo.ITEMS.register("pickle_serum", Serum::new);

    public static void init()
    {
    }

    public static boolean active(Player p)
    {
        // A missing key reads as false, so players start untransformed.
        return p.getPersistentData().m_128471_(KEY);
    }

    static void sync(ServerPlayer p)
    {
        if (p.f_8906_ != null)
        {
            // TRACKING_ENTITY_AND_SELF reaches the player's own client and every client tracking
            // them, so the first-person and third-person views both update.
            Gallevo.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new PickleNetwork.State(p.m_20148_(), active(p)));
        }
    }

    // Whether a full-size player box fits at the current position
    static boolean fitsHuman(ServerPlayer p)
    {
        // The box is 0.6 wide, centred on the feet, and 1.5 high when p.m_6047_() is true,
        // otherwise 1.8.
        return p.m_9236_().m_45756_(p, new AABB(p.m_20185_() - 0.3, p.m_20186_(), p.m_20189_() - 0.3,
            p.m_20185_() + 0.3, p.m_20186_() + (p.m_6047_() ? 1.5 : 1.8), p.m_20189_() + 0.3));
    }

    public static boolean toggle(ServerPlayer p)
    {
        if (!p.m_6084_() || p.m_5833_() || p.m_20159_() || BodySystem.StoryClientSafe.busy(p))
        {
            return false;
        }
        long now = p.f_8924_.m_129783_().m_46467_();
        CompoundTag n = p.getPersistentData();
        // The cooldown end starts as 0 when missing. A toggle at tick 1000 stores 1030, so
        // requests before tick 1030 fail silently.
        if (now < n.m_128454_(KEY + "_after"))
        {
            return false;
        }
        if (active(p))
        {
            // Turning back needs room for the full-size box checked in fitsHuman, because the
            // player would otherwise grow into blocks.
            if (!fitsHuman(p))
            {
                p.m_5661_(Component.m_237113_("Здесь тесно для Рика. Сначала выйди на открытое место."), true);
                return false;
            }
            set(p, false);
            NewVoices.event(p, "PICKLE_BACK");
        }
        else
        {
            if (!n.m_128461_("rv_role").equals("rick"))
            {
                p.m_5661_(Component.m_237113_("Огуречная технология доступна Рику. V — выбор роли."), true);
                return false;
            }
            if (Shrinking.active(p))
            {
                p.m_5661_(Component.m_237113_("Сначала верни обычный размер."), true);
                return false;
            }
            if (BodySystem.missing(p))
            {
                p.m_5661_(Component.m_237113_("Сначала верни руку инъектором."), true);
                return false;
            }
            // At least one serum must be in the inventory, and it is not used up.
            if (p.m_150109_().m_18947_(DEVICE.get()) == 0)
            {
                p.m_5661_(Component.m_237113_("Нужен огуречный преобразователь в инвентаре."), true);
                return false;
            }
            set(p, true);
            NewVoices.event(p, "PICKLE_ON");
        }
        // The cooldown is stored only after a successful change, and it covers both directions.
        n.m_128356_(KEY + "_after", now + 30L);
        p.m_284548_().m_8767_(ParticleTypes.f_123748_, p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(), 20, 0.3, 0.3, 0.3, 0.02);
        return true;
    }

    static void set(ServerPlayer p, boolean enabled)
    {
        // The flag is written before the refresh below, so the size handler already sees the new
        // value.
        p.getPersistentData().m_128379_(KEY, enabled);
        AttributeInstance attr = p.m_21051_(Attributes.f_22279_);
        if (attr != null)
        {
            // The old modifier is removed before any new one is added, so repeated calls from
            // login and respawn do not stack it. MULTIPLY_TOTAL at -0.12 scales speed by 0.88, so
            // 0.1 becomes 0.088.
            attr.m_22120_(SPEED);
            if (enabled)
            {
                attr.m_22118_(new AttributeModifier(SPEED, "pickle_short_legs", -0.12,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
        p.m_6210_();
        sync(p);
    }

    @SubscribeEvent
    public static void size(EntityEvent.Size e)
    {
        if (e.getEntity() instanceof Player p && active(p))
        {
            // Active players get a 0.6 by 0.90 box with eyes at 0.70, or 0.65 tall with eyes at
            // 0.50 when crouching.
            e.setNewSize(EntityDimensions.m_20395_(0.6f, e.getPose() == Pose.CROUCHING ? 0.65f : 0.90f), false);
            e.setNewEyeHeight(e.getPose() == Pose.CROUCHING ? 0.50f : 0.70f);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e)
    {
        // Only non-death clones copy the flag, so a player who dies comes back untransformed.
        if (!e.isWasDeath())
        {
            e.getEntity().getPersistentData().m_128379_(KEY, active(e.getOriginal()));
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            // set runs again on login to restore the speed modifier and size. The joining player
            // then receives every online player's state, and finally their own state is sent to
            // them and their trackers.
            if (active(p))
            {
                set(p, true);
            }
            if (p.f_8906_ != null)
            {
                for (ServerPlayer other : p.f_8924_.m_6846_().m_11314_())
                {
                    Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                        new PickleNetwork.State(other.m_20148_(), active(other)));
                }
            }
            sync(p);
        }
    }

    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking e)
    {
        // When p starts tracking another player, p is sent that player's current state so p's
        // client draws them correctly.
        if (e.getEntity() instanceof ServerPlayer p && e.getTarget() instanceof ServerPlayer other && p.f_8906_ != null)
        {
            Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new PickleNetwork.State(other.m_20148_(), active(other)));
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e)
    {
        if (e.getEntity() instanceof ServerPlayer p)
        {
            set(p, active(p));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e)
    {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || !active(p))
        {
            return;
        }
        // A transformed player whose role is no longer rick is turned back with no room check.
        if (!p.getPersistentData().m_128461_("rv_role").equals("rick"))
        {
            set(p, false);
            return;
        }
        // Every 20 ticks, a non-Rick companion in the same level, closer than 12 blocks (144 is 12
        // squared) and passing m_142582_, reacts. Its first reaction uses the SEEN line and later
        // ones use AGAIN, at most once per 1200 ticks.
        if (p.f_19797_ % 20 == 0)
        {
            MortyCompanion friend = MortyCompanion.find(p);
            if (friend != null && !friend.isRick() && friend.m_9236_() == p.m_9236_()
                && friend.m_20280_(p) < 144.0 && friend.m_142582_(p))
            {
                CompoundTag n = friend.getPersistentData();
                long now = p.f_8924_.m_129783_().m_46467_();
                if (now > n.m_128454_("rv_pickle_reaction_after"))
                {
                    String id = n.m_128471_("rv_pickle_seen") ? "RV10_MORTY_PICKLE_AGAIN" : "RV10_MORTY_PICKLE_SEEN";
                    String text = NewVoices.text(id);
                    friend.say("pickle_reaction", text, 2);
                    n.m_128379_("rv_pickle_seen", true);
                    n.m_128356_("rv_pickle_reaction_after", now + 1200L);
                }
            }
        }
    }

    static class Serum extends Item
    {
        Serum()
        {
            // Stacks hold a single item.
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand h)
        {
            if (p instanceof ServerPlayer sp)
            {
                PickleSystem.toggle(sp);
            }
            // The held stack is returned unchanged, so using the serum does not consume it.
            // Toggling happens only on the server side.
            return InteractionResultHolder.m_19092_(p.m_21120_(h), l.f_46443_);
        }
    }
}
