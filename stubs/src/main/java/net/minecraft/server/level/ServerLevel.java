// Plain stand-in for net.minecraft.server.level.ServerLevel of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, BlockState[] layers, Biome biome, long[] clock) {
        super(dimension, minY, height, layers, biome, clock);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public StructureTemplateManager m_215082_() { return server.m_236738_(); }
    public void m_8886_() {}
    public boolean m_143319_(long chunkPos) { return true; }
    public Entity getEntity(java.util.UUID uuid) { return m_8791_(uuid); }
    /**
     * Sends nothing and returns 0, as does the same-signature method below; Minecraft sends
     * packets to players in range and returns how many got them.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    /**
     * Builds a new list on each call, whereas Minecraft returns the level's own player list.
     */
    @Override public List<ServerPlayer> m_6907_() { List<ServerPlayer> out = new ArrayList<>(); for (Entity e : m_8583_()) if (e instanceof ServerPlayer p) out.add(p); return out; }
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    @Override public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
