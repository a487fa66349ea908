/*
 * Runs server-side gadget rules for a projectile shield and gravity boots. The shield's state is
 * kept in NBT, either on a worn belt or in a companion's persistent data. Each absorbed projectile
 * hit spends a charge and reduces the damage. A living-tick check adds charges back after quiet
 * and cooldown times pass. The boots attach a player to a wall or ceiling by changing gravity
 * through GravityBridge, and they are detached when the player changes dimension or logs out. A
 * player tick wears the boots and plays step sounds while they are attached.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class GadgetKit {
    /**
     * MAX is the number of shield charges. ABSORB is the damage removed by each charge.
     */
    public static final int MAX = 5;
    public static final float ABSORB = 12F;

    /**
     * Returns the NBT that holds shield state: the tag of a belt worn in the chest slot first,
     * otherwise companion data. It returns null when the entity has neither, and callers then skip
     * it.
     */
    static CompoundTag shield(LivingEntity e) {
        ItemStack chest = e.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.is(KitRegistry.BELT.get())) return chest.getOrCreateTag();
        // Companions carry their shield state without a belt.
        if (e instanceof RickCompanion) return e.getPersistentData();
        return null;
    }

    /**
     * A missing key counts as a full shield. Stored values are clamped to 0..MAX, so 7 reads as 5
     * and −2 reads as 0.
     */
    public static int charges(CompoundTag tag) {
        return tag.contains("rv_shield_charges") ? Math.max(0, Math.min(MAX, tag.getInt("rv_shield_charges"))) : MAX;
    }

    /**
     * Runs at HIGH priority, so the damage is changed before normal-priority listeners see the
     * amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void hit(LivingHurtEvent ev) {
        LivingEntity e = ev.getEntity();
        if (e.level().isClientSide) return;
        // Only projectile-tagged damage, or a direct hit from an EnergyBolt, touches the shield.
        if (!ev.getSource().is(DamageTypeTags.IS_PROJECTILE)
                && !(ev.getSource().getDirectEntity() instanceof Gallevo.EnergyBolt)) return;
        CompoundTag tag = shield(e);
        if (tag == null) return;

        long now = e.level().getGameTime();
        // Any hit, even one the shield tanks completely, interrupts recovery for
        // 10 seconds.
        tag.putLong("rv_shield_quiet", now + 200L);
        // With no charges left, the hit still resets the quiet timer above, but the damage goes
        // through unchanged.
        int count = charges(tag);
        if (count == 0) return;
        tag.putInt("rv_shield_charges", count - 1);
        // A charge cannot come back sooner than 240 ticks after it is spent.
        tag.putLong("rv_shield_next", now + 240L);

        // For example, 20 damage leaves 8. Damage of 12 or less leaves 0, and the event is
        // cancelled.
        float left = Math.max(0F, ev.getAmount() - ABSORB);
        if (left == 0F) ev.setCanceled(true);
        else ev.setAmount(left);

        ShieldPulse pulse = KitRegistry.SHIELD.get().create(e.level());
        pulse.target(e);
        ((ServerLevel) e.level()).addFreshEntity(pulse);

        // count is the value before this hit, so count == 1 means this hit emptied the shield and
        // the break sound plays.
        e.level().playSound(null, e.blockPosition(), count == 1 ? KitRegistry.BREAK.get() : KitRegistry.HIT.get(), SoundSource.PLAYERS, .7F, 1F);

        // Each absorbed hit wears the belt by one point.
        ItemStack chest = e.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.is(KitRegistry.BELT.get()))
            chest.hurtAndBreak(1, e, who -> who.broadcastBreakEvent(EquipmentSlot.CHEST));
        // Players get a voice line only when the shield empties. Companions speak on every hit.
        if (e instanceof ServerPlayer p && count == 1) PlayerVoices.event(p, "shield_empty");
        if (e instanceof RickCompanion r) r.sayEvent(count == 1 ? "shield_empty" : "shield_hit", 3);
    }
    /**
     * Adds back one charge at a time. Both timestamps read 0 when missing, so a fresh tag is never
     * blocked by them. After a hit, next (+240) comes later than quiet (+200), so the first charge
     * returns after about 240 ticks, and each later one about 240 ticks after that.
     */
    static void recharge(LivingEntity e) {
        CompoundTag tag = shield(e);
        if (tag == null) return;
        long now = e.level().getGameTime();
        int count = charges(tag);
        if (count >= MAX || now < tag.getLong("rv_shield_quiet") || now < tag.getLong("rv_shield_next")) return;
        tag.putInt("rv_shield_charges", count + 1);
        tag.putLong("rv_shield_next", now + 240L);
    }
    @SubscribeEvent public static void living(LivingEvent.LivingTickEvent ev) {
        LivingEntity e = ev.getEntity();
        // Checks only on every 20th tick of the entity, so recharge times are rounded up to these
        // checks.
        if (!e.level().isClientSide && e.tickCount % 20 == 0) recharge(e);
    }

    /**
     * Toggles wall walking. A second call while attached detaches the player. Calls within 20
     * ticks of the last accepted one are ignored.
     */
    public static void boots(ServerPlayer p) {
        CompoundTag tag = p.getPersistentData();
        long now = p.level().getGameTime();
        if (tag.getLong("rv_boots_after") > now) return;
        tag.putLong("rv_boots_after", now + 20L);

        // Any gravity other than down counts as attached. The reset also clears fall distance so
        // the return to the floor does no harm.
        if (GravityBridge.direction(p) != Direction.DOWN) {
            GravityBridge.reset(p);
            p.fallDistance = 0F;
            MortyCompanion.event(p, "boots_detach");
            return;
        }
        if (!p.getItemBySlot(EquipmentSlot.FEET).is(KitRegistry.BOOTS.get())) {
            p.displayClientMessage(Component.literal("Сначала надень гравиботинки в слот ног."), true);
            return;
        }
        // Without the gravity mods, the player gets a hint and nothing changes.
        if (!GravityBridge.available()) {
            p.displayClientMessage(Component.literal("Для настоящей смены гравитации нужны Gravity Control и Cloth Config из комплекта."), false);
            return;
        }
        Vec3 eye = p.getEyePosition();
        // Casts a ray 4 blocks along the look direction against block collision shapes and ignores
        // fluids.
        var hit = p.level().clip(new ClipContext(eye, eye.add(p.getLookAngle().scale(4D)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (hit.getType() != HitResult.Type.BLOCK) {
            p.displayClientMessage(Component.literal("Наведи взгляд на стену или потолок в пределах четырёх блоков."), true);
            return;
        }
        // Gravity points into the face that was hit: looking at a wall's east face gives WEST, and
        // a ceiling's underside gives UP.
        Direction direction = hit.getDirection().getOpposite();
        if (direction == Direction.DOWN) return; // floors already hold us

        Vec3 normal = Vec3.atLowerCornerOf(hit.getDirection().getNormal());
        // The target is the hit point pushed 0.2 blocks out along the face normal, so the player
        // is not placed inside the block.
        Vec3 feet = hit.getLocation().add(normal.scale(.2D));
        if (!p.level().getWorldBorder().isWithinBounds(BlockPos.containing(feet))) return;
        // The teleport and the attached flag happen only if GravityBridge accepts the new
        // direction.
        if (GravityBridge.set(p, direction)) {
            p.teleportTo(feet.x, feet.y, feet.z);
            p.fallDistance = 0F;
            tag.putBoolean("rv_boots_attached", true);
            p.level().playSound(null, p.blockPosition(), KitRegistry.BOOT.get(), SoundSource.PLAYERS, .7F, 1F);
            // A player whose role is "morty" speaks the line. Otherwise the Morty companion event
            // is used.
            if (p.getPersistentData().getString("rv_role").equals("morty")) PlayerVoices.event(p, "boots_attach");
            else MortyCompanion.event(p, "boots_attach");
        }
    }

    /**
     * Acts only at the END phase, only on the server, and only for players flagged as attached.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END || !(ev.player instanceof ServerPlayer p)) return;
        CompoundTag tag = p.getPersistentData();
        if (!tag.getBoolean("rv_boots_attached")) return;

        ItemStack boots = p.getItemBySlot(EquipmentSlot.FEET);
        // Taking off the boots, dying, riding or entering water returns gravity to normal.
        if (!boots.is(KitRegistry.BOOTS.get()) || !p.isAlive() || p.isPassenger() || p.isInWater()) {
            GravityBridge.reset(p);
            return;
        }
        // Wear the boots once a second while attached.
        if (p.tickCount % 20 == 0) boots.hurtAndBreak(1, p, who -> who.broadcastBreakEvent(EquipmentSlot.FEET));
        // A step sound plays every 12 ticks when squared speed is over 0.004, which is about 0.063
        // blocks per tick.
        if (p.tickCount % 12 == 0 && p.getDeltaMovement().lengthSqr() > .004D)
            p.level().playSound(null, p.blockPosition(), KitRegistry.STEP.get(), SoundSource.PLAYERS, .24F, 1F);
    }

    /**
     * Changing dimension or logging out always resets gravity, whatever the boots state.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { GravityBridge.reset(e.getEntity()); }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) { GravityBridge.reset(e.getEntity()); }
}
