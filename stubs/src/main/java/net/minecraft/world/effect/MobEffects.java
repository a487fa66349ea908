// Plain stand-in for net.minecraft.world.effect.MobEffects of Minecraft 1.20.1, made for this project.
package net.minecraft.world.effect;

/**
 * Only ten of the game's effects exist here; the real class declares many more.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("speed", true);
    public static final MobEffect f_19597_ = new MobEffect("slowness", false);
    public static final MobEffect f_19603_ = new MobEffect("jump_boost", true);
    public static final MobEffect f_19605_ = new MobEffect("regeneration", true);
    public static final MobEffect f_19606_ = new MobEffect("resistance", true);
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance", true);
    public static final MobEffect f_19612_ = new MobEffect("hunger", false);
    public static final MobEffect f_19613_ = new MobEffect("weakness", false);
    public static final MobEffect f_19614_ = new MobEffect("poison", false);
    public static final MobEffect f_19591_ = new MobEffect("slow_falling", true);
}
