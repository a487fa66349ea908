/*
 * Holds one CompoundTag n per server as saved data named "gallevo_story" in the level returned by
 * m_129783_. get passes load and the no-argument constructor to the storage lookup together with
 * that name.
 */
package dev.gallevo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class StoryWorld extends SavedData {
    public CompoundTag n=new CompoundTag();
    public static StoryWorld get(MinecraftServer server) { return server.m_129783_().m_8895_().m_164861_(StoryWorld::load,StoryWorld::new,"gallevo_story"); }
    static StoryWorld load(CompoundTag tag) { StoryWorld data=new StoryWorld(); data.n=tag.m_6426_(); return data; }
    public CompoundTag m_7176_(CompoundTag tag) { return n.m_6426_(); }
}
