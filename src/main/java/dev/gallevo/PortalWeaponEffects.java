/*
 * Plays the sound and particles for a gun animation at the owner's position. A golden gun changes
 * the sounds, raises the pitch and tints the dust gold, and only firing emits particles.
 */
package dev.gallevo;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

final class PortalWeaponEffects {
    /**
     * FIRE gets six particles and every other animation none, which ends emit right after the
     * sound.
     */
    static int particleBudget(PortalWeaponAnimation animation) {
        return animation == PortalWeaponAnimation.FIRE ? 6 : 0;
    }

    static void emit(ServerPlayer owner, ItemStack stack, PortalWeaponAnimation animation) {
        boolean golden = BeyondGun.golden(stack);
        // IDLE and RESET have no sound, and EMPTY uses the same one for both variants.
        SoundEvent sound = switch (animation) {
            case FIRE -> golden ? SoundEvents.f_144243_ : SoundEvents.f_12376_;
            case RELOAD -> golden ? SoundEvents.f_12012_ : SoundEvents.f_12524_;
            case EMPTY -> SoundEvents.f_12088_;
            case INSPECT -> golden ? SoundEvents.f_144049_ : SoundEvents.f_12011_;
            case IDLE, RESET -> null;
        };
        if (sound != null) {
            // Volume is 0.22 for FIRE and 0.13 otherwise; pitch is 1.35 for a golden gun and 0.9
            // otherwise.
            owner.m_284548_().m_5594_(null, owner.m_20183_(), sound, SoundSource.PLAYERS,
                    animation == PortalWeaponAnimation.FIRE ? 0.22F : 0.13F, golden ? 1.35F : 0.9F);
        }
        int count = particleBudget(animation);
        if (count == 0) return;
        // The origin sits 0.7 blocks along the look direction from the eyes, then 0.2 lower.
        Vec3 from = owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(0.7)).m_82520_(0.0, -0.2, 0.0);
        DustParticleOptions dust = new DustParticleOptions(
                golden ? new Vector3f(1.0F, 0.77F, 0.23F) : new Vector3f(0.46F, 0.88F, 0.12F), 0.65F);
        // The six dust particles spread 0.045 horizontally and 0.035 vertically at speed 0.01.
        owner.m_284548_().m_8767_(dust, from.f_82479_, from.f_82480_, from.f_82481_,
                count, 0.045, 0.035, 0.045, 0.01);
    }

    private PortalWeaponEffects() {
    }
}
