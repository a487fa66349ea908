// Plain stand-in for net.minecraft.server.level.ServerChunkCache of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** Chunks are always there: tickets and loads succeed at once. */
public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();
    public ServerChunkCache(ServerLevel level) { this.level = level; this.generator = new ChunkGenerator(level); }
    /**
     * These ticket methods are empty: no ticket is stored, so nothing is kept loaded or released.
     */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {}
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {}
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value, boolean forceTicks) {}
    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value, boolean forceTicks) {}
    /**
     * Asks the level; the game's getChunkNow gives null for chunks not loaded.
     */
    public LevelChunk m_7131_(int x, int z) { return level.m_6325_(x, z); }
    public CompletableFuture<Either<LevelChunk, Object>> m_8431_(int x, int z, ChunkStatus status, boolean load) { return CompletableFuture.completedFuture(Either.left(level.m_6325_(x, z))); }
    public ChunkGenerator m_8481_() { return generator; }
    public RandomState m_214994_() { return randomState; }
}
