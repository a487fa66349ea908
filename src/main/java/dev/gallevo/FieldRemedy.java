/*
 * One item class backs three remedies, chosen by an effect code. Using any of them applies its
 * effect on the server, consumes one unless the player can instabuild, and puts all three items on
 * a shared cooldown.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public final class FieldRemedy extends Item {
    /**
     * Code 0 clears freezing and grants an effect for 160 ticks, code 1 grants another effect for
     * 200 ticks, and any other code removes two effects.
     */
    final int effect;
    FieldRemedy(int effect) { super(new Properties().m_41487_(16)); this.effect = effect; }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Dead, spectating or cooling-down players get a failed result and nothing is applied.
        if (!player.m_6084_() || player.m_5833_() || player.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(held);
        if (!level.f_46443_) {
            if (effect == 0) { player.m_146917_(0); player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 0)); }
            else if (effect == 1) player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
            else { player.m_21195_(MobEffects.f_19614_); player.m_21195_(MobEffects.f_19612_); }
            // all remedies share one cooldown
            for (RegistryObject<Item> item : List.of(HabitatRegistry.FROST_SALVE, HabitatRegistry.DUNE_DRAUGHT, HabitatRegistry.ANTISEPTIC)) player.m_36335_().m_41524_(item.get(), 200);
            // Players with the instabuild ability keep the item.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
        }
        return InteractionResultHolder.m_19092_(held, level.f_46443_);
    }
}
