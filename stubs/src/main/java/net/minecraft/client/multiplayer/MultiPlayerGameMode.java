// Plain stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode of Minecraft 1.20.1, made for this project.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** The host's clicks: each runs for the client player first, then for the server player, as the game does.
 *  The two share one inventory, so what the client side did to the held stack is put back before the server acts. */
public class MultiPlayerGameMode {
    private static void onClient(LocalPlayer c, InteractionHand hand, Runnable r) {
        ItemStack held = c.m_21120_(hand), kept = held.m_41777_();
        r.run();
        c.m_21008_(hand, kept);
    }

    /** `use`: right-click with the held item; returns whether the server player is now using it. */
    public static boolean useItem(LocalPlayer c, ServerPlayer s, InteractionHand hand) {
        onClient(c, hand, () -> use(c, hand));
        return use(s, hand) && s.m_6117_();
    }
    private static boolean use(Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41619_() || p.m_36335_().m_41519_(stack.m_41720_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, hand))) return false;
        InteractionResultHolder<ItemStack> r = stack.m_41682_(p.m_9236_(), p, hand);
        if (r.m_19095_() != stack) p.m_21008_(hand, r.m_19095_());
        return r.m_19089_() != InteractionResult.PASS;
    }

    /** `useon`: right-click on the block looked at (within 5 blocks): the block's use, else the held item's useOn. */
    public static InteractionResult useItemOn(LocalPlayer c, ServerPlayer s, InteractionHand hand) {
        if (!(pick(s) instanceof BlockHitResult hit) || hit.m_6662_() == HitResult.Type.MISS) return InteractionResult.PASS;
        onClient(c, hand, () -> useOn(c, hand, hit));
        return useOn(s, hand, hit);
    }
    private static InteractionResult useOn(Player p, InteractionHand hand, BlockHitResult hit) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, hand, hit.m_82425_(), hit))) return InteractionResult.FAIL;
        var state = p.m_9236_().m_8055_(hit.m_82425_());
        if (!p.m_6144_() || p.m_21120_(hand).m_41619_()) {
            InteractionResult r = state.m_60734_().m_6227_(state, p.m_9236_(), hit.m_82425_(), p, hand, hit);
            if (r != InteractionResult.PASS) return r;
        }
        return p.m_21120_(hand).m_41661_(new UseOnContext(p, hand, hit));
    }
    public static HitResult pick(Player p) {
        Vec3 eye = p.m_146892_();
        return p.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(p.m_20154_().m_82490_(5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
    }

    /** The entity looked at within 4 blocks, else the nearest one within 4 blocks. */
    public static Entity target(Player p) {
        Vec3 eye = p.m_146892_(), end = eye.m_82549_(p.m_20154_().m_82490_(4));
        var hit = net.minecraft.world.entity.projectile.ProjectileUtil.m_37287_(p, eye, end, p.m_20191_().m_82400_(4), e -> e != p && !e.m_5833_(), 16);
        if (hit != null) return hit.m_82443_();
        Entity best = null;
        for (Entity e : p.m_9236_().m_6249_(p, p.m_20191_().m_82400_(4), e -> !e.m_5833_()))
            if (best == null || e.m_20280_(p) < best.m_20280_(p)) best = e;
        return best;
    }
    /** `interact`: right-click on an entity. The client holds no copy of its own of the entity (it sees the server's),
     *  so the entity's interaction runs once, on the server side. */
    public static InteractionResult interact(ServerPlayer s, Entity target, InteractionHand hand) {
        return s.m_36157_(target, hand);
    }
    /** `attack`: left-click on an entity. */
    public static void attack(ServerPlayer s, Entity target) { s.m_5706_(target); }
}
