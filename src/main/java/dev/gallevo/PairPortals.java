/*
 * Places a linked pair of portals, A then B, in the shooter's current level through two successive
 * shots, and moves entities from one linked portal out of the other. shoot applies a shot
 * cooldown, handles a sneaking reset, checks fuel and permissions, and aims at a surface or falls
 * back to a spot ahead. The first valid shot creates A and stores its UUID under "rv_pair_a"; the
 * next creates B, links the two and clears that key. create builds and spawns one portal entity,
 * and link points the two at each other and makes them share one expiry. transfer maps an entity's
 * offset, velocity and look from the entry portal's frame to the exit's and then teleports it.
 */
package dev.gallevo;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class PairPortals {
    /**
     * Scans every entity in the level. It returns null when the stored id is gone, belongs to
     * another owner or is closing, so a stale "rv_pair_a" makes the next shot place A again.
     */
    static TravelPortal owned(ServerLevel level, UUID owner, UUID id) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TravelPortal portal && entity.m_20148_().equals(id)
                    && owner.equals(portal.owner) && !portal.isClosing()) {
                return portal;
            }
        }
        return null;
    }

    public static void shoot(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        CompoundTag tag = player.getPersistentData();
        long now = level.m_46467_();
        // The stamp is written before any other check, so failed and reset shots also start the
        // cooldown. Example: a shot at tick 1000 stores 1012; tick 1011 is rejected, and tick 1012
        // passes because 1012 > 1012 is false.
        if (tag.m_128454_("rv_pair_after") > now) {
            return;
        }
        tag.m_128356_("rv_pair_after", now + 12L);

        // Sneaking closes the player's portals and forgets A instead of firing, and spends no
        // fuel.
        if (player.m_6144_()) {
            Gallevo.closeOwnedPortals(level, player.m_20148_());
            tag.m_128473_("rv_pair_a");
            player.m_5661_(Component.m_237113_("Пара сброшена. Следующий выстрел — А."), true);
            return;
        }

        if (!PortalFuel.gun(player).m_41619_() && !PortalFuel.canFire(player)) {
            return;
        }
        boolean gold = BeyondGun.golden(PortalFuel.gun(player));
        // This first check uses the player's position for both ends. The second check, once the
        // target is known, uses the chosen anchor.
        if (!BeyondGun.permitted(player, level, player.m_20183_(), level,
                player.m_20183_(), gold)) {
            return;
        }
        Vec3 pos;
        float yaw;
        float pitch = 0F;
        // A null placement means there is nothing to aim at, which triggers the fallback. An
        // invalid placement aborts with a message rather than falling back.
        PortalPlacement placement = PortalPlacement.aim(player);
        if (placement != null) {
            if (!placement.valid()) {
                player.m_5661_(
                        Component.m_237113_("Нужна свободная поверхность около 3×4 блоков."), true);
                return;
            }
            pos = placement.anchor();
            yaw = placement.yaw();
            pitch = placement.pitch();
        } else {
            // Three blocks straight ahead, facing back towards the player
            pos = player.m_20182_().m_82549_(new Vec3(0, 0, 1)
                    .m_82524_(-player.m_146908_() * 0.017453292F).m_82490_(3.0));
            // Adding 180° turns the portal to face the player.
            yaw = player.m_146908_() + 180F;
            pos = TravelSystem.findGate(level, pos, false, yaw);
        }
        // Rejects a missing or non-finite anchor, or one whose point 1.5 blocks higher is outside
        // the world border.
        if (pos == null || !TravelSystem.finite(pos) || !level.m_6857_()
                .m_61937_(BlockPos.m_274446_(pos.m_82520_(0, 1.5, 0)))) {
            player.m_5661_(Component.m_237113_("Нет свободного места для прохода."), true);
            return;
        }
        if (!BeyondGun.permitted(player, level, player.m_20183_(), level,
                BlockPos.m_274446_(pos), gold)) {
            return;
        }

        TravelPortal first = tag.m_128403_("rv_pair_a")
                ? owned(level, player.m_20148_(), tag.m_128342_("rv_pair_a")) : null;
        // A shot in the other colour mode closes the pending A and starts a new pair.
        if (first != null && first.golden() != gold) {
            first.beginClosing();
            first = null;
            tag.m_128473_("rv_pair_a");
        }
        // 25 is five blocks squared. Example: A at (0,64,0) and a target at (3,64,3) gives 18 < 25
        // and is refused; (4,64,3) gives exactly 25 and is accepted.
        if (first != null && first.m_20182_().m_82557_(pos) < 25D) {
            player.m_5661_(Component.m_237113_("Б должен быть не ближе пяти блоков от А."), true);
            return;
        }
        if (first == null) {
            // Portals the player already owns are cleared before a new pair is started.
            Gallevo.closeOwnedPortals(level, player.m_20148_());
            first = create(level, player.m_20148_(), pos, yaw, 1,
                    Gallevo.portalSeconds(BeyondGun.selected(player)), gold);
            // create always spawns with pitch 0, so the aimed pitch is applied afterwards.
            first.m_146926_(pitch);
            first.m_6210_();
            tag.m_128362_("rv_pair_a", first.m_20148_());
            player.m_5661_(Component.m_237113_("А установлен. Второй ПКМ — Б. C — сброс."), true);
        } else {
            TravelPortal second = create(level, player.m_20148_(), pos, yaw, 2,
                    Gallevo.portalSeconds(BeyondGun.selected(player)), gold);
            second.m_146926_(pitch);
            second.m_6210_();
            link(first, second);
            tag.m_128473_("rv_pair_a");
            player.m_5661_(Component.m_237113_("А ↔ Б связаны. Проходи или бросай предметы."), true);
        }
        // Fuel, the sound and the animation packet follow only a created portal; every earlier
        // return spends nothing.
        PortalFuel.spend(player);
        level.m_5594_(null, BlockPos.m_274446_(pos), Gallevo.OPEN.get(),
                SoundSource.PLAYERS, 0.7F, 1F);
        Gallevo.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new Gallevo.AnimationPacket(player.m_20148_(), 1));
    }

    /**
     * Non-golden shorthand for the full create.
     */
    static TravelPortal create(ServerLevel level, UUID owner, Vec3 pos, float yaw, int slot,
                               int seconds) {
        return create(level, owner, pos, yaw, slot, seconds, false);
    }

    /**
     * life is in ticks (seconds × 20), and expiresAt is the absolute game time at which it runs
     * out. The portal starts unlinked and targets its own dimension until link sets the peer.
     */
    static TravelPortal create(ServerLevel level, UUID owner, Vec3 pos, float yaw, int slot,
                               int seconds, boolean golden) {
        Gallevo.Portal portal = Gallevo.PORTAL.get().m_20615_(level);
        portal.setGolden(golden);
        portal.owner = owner;
        portal.setWide(false);
        portal.setPairSlot(slot);
        portal.setLinked(false);
        portal.targetDim = level.m_46472_().m_135782_().toString();
        portal.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0F);
        portal.life = seconds * 20;
        portal.expiresAt = level.m_46467_() + portal.life;
        level.m_7967_(portal);
        return portal;
    }

    /**
     * First takes second's pair value, and each portal targets the other's position and dimension.
     * A life of 0 on either forces both to 0, and both expire at the later time: A at 1600 and B
     * at 1700 both become 1700.
     */
    static void link(TravelPortal first, TravelPortal second) {
        first.pair = second.pair;
        first.peer = second.m_20148_();
        second.peer = first.m_20148_();
        first.target = second.m_20182_();
        second.target = first.m_20182_();
        first.targetDim = second.m_9236_().m_46472_().m_135782_().toString();
        second.targetDim = first.m_9236_().m_46472_().m_135782_().toString();
        first.setLinked(true);
        second.setLinked(true);
        long expires = Math.max(first.expiresAt, second.expiresAt);
        if (first.life == 0 || second.life == 0) {
            first.life = second.life = 0;
        }
        first.expiresAt = second.expiresAt = expires;
    }

    /**
     * Returns false without moving anything when the peer is missing, unlinked or closing, or when
     * the exit is blocked.
     */
    public static boolean transfer(TravelPortal from, Entity entity) {
        ServerLevel level = (ServerLevel) from.m_9236_();
        Entity found = from.peer == null ? null : level.m_8791_(from.peer);
        if (!(found instanceof TravelPortal to) || !to.linked() || to.isClosing()) {
            return false;
        }

        PortalFrame source = from.frame();
        PortalFrame dest = to.frame();
        // Position of the body relative to the entry portal, in the portal's own axes
        Vec3 previousCenter = entity.m_20191_().m_82399_();
        Vec3 local = previousCenter.m_82546_(from.center());
        double right = local.m_82526_(source.right());
        double up = local.m_82526_(source.up());
        // Side of the portal plane the entity comes from; falls back to its motion, then to the front
        double front = Math.signum(local.m_82526_(source.normal()));
        if (front == 0D) front = -Math.signum(entity.m_20184_().m_82526_(source.normal()));
        if (front == 0D) front = 1D;
        // Distance along the exit normal needed to clear the portal plane with the body's half-size
        double clearance = Math.abs(dest.normal().f_82480_) * entity.m_20206_() * 0.5
                + Math.sqrt(dest.normal().f_82479_ * dest.normal().f_82479_ + dest.normal().f_82481_ * dest.normal().f_82481_)
                * entity.m_20205_() * 0.5 + 0.30D;
        // The offset is clamped to ±0.9 sideways and ±1.2 vertically, and the sideways part is
        // negated.
        Vec3 offset = dest.right().m_82490_(-Mth.m_14008_(right, -0.9, 0.9))
                .m_82549_(dest.up().m_82490_(Mth.m_14008_(up, -1.2, 1.2)));
        Vec3 exitCentre = to.center().m_82549_(offset).m_82549_(dest.normal().m_82490_(front * clearance));
        // Moves from the body centre down to the feet position by half the height.
        Vec3 exit = exitCentre.m_82520_(0.0, -entity.m_20206_() * 0.5, 0.0);
        // The bounding box is shifted by the same delta and tested before anything changes. A
        // failure leaves the entity and both portals untouched.
        AABB box = entity.m_20191_().m_82383_(exit.m_82546_(entity.m_20182_()));
        if (!level.m_45756_(entity, box) || level.m_46855_(box)
                || !level.m_6857_().m_61937_(BlockPos.m_274446_(exit))) {
            return false;
        }
        Vec3 velocity = source.mapTo(dest, entity.m_20184_());
        Vec3 look = source.mapTo(dest, entity.m_20154_());
        // A look of (0,0,1) gives yaw 0°, and (-1,0,0) gives 90°. The pitch is negated, so looking
        // up yields a negative pitch.
        float facingYaw = (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_));
        float facingPitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_,
                Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        from.impact(previousCenter);
        to.impact(exitCentre);
        level.m_5594_(null, from.m_20183_(), Gallevo.SUCTION.get(), SoundSource.PLAYERS, 0.8F, 1F);
        if (entity instanceof ServerPlayer travelSubject) {
            // Players go through the level-aware teleport, and their companions follow only after
            // the player has arrived.
            GravityBridge.reset(travelSubject);
            travelSubject.m_8999_(level, exit.f_82479_, exit.f_82480_, exit.f_82481_, facingYaw, facingPitch);
            // Companions follow once the player has arrived
            MortyCompanion.followThrough(travelSubject, level, exit);
            MrPoopyCompanion.followThrough(travelSubject, level, exit);
        } else {
            entity.m_6021_(exit.f_82479_, exit.f_82480_, exit.f_82481_);
        }
        entity.m_146922_(facingYaw);
        entity.m_146926_(facingPitch);
        entity.m_20256_(velocity);
        entity.f_19812_ = true;
        // Players need the new motion sent explicitly
        if (entity instanceof ServerPlayer travelled && travelled.f_8906_ != null) {
            travelled.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(travelled));
        }
        entity.f_19789_ = 0F;
        // This 20-tick stamp is written only after a successful transfer.
        entity.getPersistentData().m_128356_("rv_portal_until", level.m_46467_() + 20L);
        level.m_5594_(null, to.m_20183_(), Gallevo.TRAVEL.get(), SoundSource.PLAYERS, 0.7F, 1.1F);
        return true;
    }
}
