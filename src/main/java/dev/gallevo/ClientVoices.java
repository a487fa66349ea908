/*
 * Plays voice recordings on the client: one non-positional intro track at a time, and spoken lines
 * placed at an entity. Each sound is found by a key built from speaker and text, and nothing plays
 * when no matching ogg resource exists. A weak map keeps the latest line per entity, so a new line
 * cuts off the previous one.
 */
package dev.gallevo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class ClientVoices {
    /**
     * Only the current intro; stopIntro stops it and nulls it, so repeated calls do nothing.
     */
    static SoundInstance introSound;
    public static void stopIntro(){if(introSound!=null){Minecraft.m_91087_().m_91106_().m_120399_(introSound);introSound=null;}}
    public static void intro(String speaker,String text){
        stopIntro();
        Minecraft mc=Minecraft.m_91087_();
        String key=VoiceLines.key(speaker,text);
        if(mc.m_91098_().m_213713_(Gallevo.id("sounds/"+key+".ogg")).isEmpty()){System.err.println("Gallevo missing intro recording: "+key);return;}
        // No attenuation plus the relative flag plays it at full volume regardless of the
        // listener's position; it does not loop.
        introSound=new SimpleSoundInstance(Gallevo.id(key),SoundSource.VOICE,1f,1f,RandomSource.m_216327_(),false,0,SoundInstance.Attenuation.NONE,0,0,0,true);
        mc.m_91106_().m_120367_(introSound);
    }
    public static void playerLine(String speaker,String text){
        Minecraft mc=Minecraft.m_91087_();
        // Also shows the text in the action bar; nothing happens without a local player.
        if(mc.f_91074_!=null){play(mc.f_91074_,speaker,text);mc.f_91074_.m_5661_(Component.m_237113_(text),true);}
    }
    /**
     * Weak keys let entities that are gone be collected without an explicit stop.
     */
    private static final Map<Entity,ResourceLocation> PLAYING=new WeakHashMap<>();

    public static void stop(Entity npc){
        ResourceLocation previous=PLAYING.remove(npc);
        // Stops sounds with the remembered id in the voice source.
        if(previous!=null)Minecraft.m_91087_().m_91106_().m_120386_(previous,SoundSource.VOICE);
    }

    public static void play(MortyCompanion npc,String text){play(npc,npc.isRick()?"rick":"morty",text);}

    public static void play(Entity npc,String speaker,String text){
        stop(npc);
        // stop runs first, so even a skipped line silences the previous one; empty text or a
        // companion during the story plays nothing.
        if(text.isEmpty()||StoryClient.active&&npc instanceof MortyCompanion) return;
        Minecraft mc=Minecraft.m_91087_();
        String key=VoiceLines.key(speaker,text);
        if(mc.f_91073_==null||mc.m_91098_().m_213713_(new ResourceLocation("gallevo","sounds/"+key+".ogg")).isEmpty())return;
        ResourceLocation sound=Gallevo.id(key);
        PLAYING.put(npc,sound);
        // Played at the entity's eye height, without distance delay.
        mc.f_91073_.m_7785_(npc.m_20185_(),npc.m_20188_(),npc.m_20189_(),SoundEvent.m_262824_(sound),SoundSource.VOICE,1f,1f,false);
    }
}
