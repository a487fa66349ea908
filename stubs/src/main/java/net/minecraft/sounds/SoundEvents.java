// Plain stand-in for net.minecraft.sounds.SoundEvents of Minecraft 1.20.1, made for this project.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// vanilla sounds the mod plays; nothing is heard, so each is named by its field and registered in ForgeRegistries.SOUND_EVENTS
public final class SoundEvents {
    public static final SoundEvent f_11671_ = ev("f_11671_");
    public static final SoundEvent f_11736_ = ev("f_11736_");
    public static final SoundEvent f_11737_ = ev("f_11737_");
    public static final SoundEvent f_11772_ = ev("f_11772_");
    public static final SoundEvent f_11797_ = ev("f_11797_");
    public static final SoundEvent f_11913_ = ev("f_11913_");
    public static final SoundEvent f_11936_ = ev("f_11936_");
    public static final SoundEvent f_11957_ = ev("f_11957_");
    public static final SoundEvent f_11958_ = ev("f_11958_");
    public static final SoundEvent f_12011_ = ev("f_12011_");
    public static final SoundEvent f_12012_ = ev("f_12012_");
    public static final SoundEvent f_12088_ = ev("f_12088_");
    public static final SoundEvent f_12285_ = ev("f_12285_");
    public static final SoundEvent f_12311_ = ev("f_12311_");
    public static final SoundEvent f_12312_ = ev("f_12312_");
    public static final SoundEvent f_12376_ = ev("f_12376_");
    public static final SoundEvent f_12435_ = ev("f_12435_");
    public static final SoundEvent f_12524_ = ev("f_12524_");
    public static final SoundEvent f_12627_ = ev("f_12627_");
    public static final SoundEvent f_144049_ = ev("f_144049_");
    public static final SoundEvent f_144243_ = ev("f_144243_");
    public static final Holder.Reference<SoundEvent> f_12209_ = new Holder.Reference<>(null, ev("f_12209_"));
    /**
     * Each id is minecraft: plus the field name, whereas the game registers its sounds under
     * dotted sound paths.
     */
    private static SoundEvent ev(String field) { ResourceLocation id = new ResourceLocation("minecraft", field); SoundEvent e = SoundEvent.m_262824_(id); ForgeRegistries.SOUND_EVENTS.register(id, e); return e; }
}
