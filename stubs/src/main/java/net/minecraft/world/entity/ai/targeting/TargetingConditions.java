// Plain stand-in for net.minecraft.world.entity.ai.targeting.TargetingConditions of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean combat; private double range = -1; private Predicate<LivingEntity> selector; private boolean checkSight = true;
    private TargetingConditions(boolean combat) { this.combat = combat; }
    public static TargetingConditions m_148352_() { return new TargetingConditions(true); }
    public TargetingConditions m_26883_(double r) { range = r; return this; }
    /**
     * Unlike the game, ignores teams and invisibility and never asks whether the source can attack
     * the target.
     */
    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        if (source == target || !target.m_6084_()) return false;
        if (combat && target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (selector != null && !selector.test(target)) return false;
        if (source != null && range >= 0 && source.m_20280_(target) > range * range) return false;
        return source == null || !checkSight || source.m_142582_(target);
    }
}
