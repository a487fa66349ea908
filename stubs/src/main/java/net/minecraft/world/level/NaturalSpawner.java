// Plain stand-in for net.minecraft.world.level.NaturalSpawner of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.Biome;

/**
 * Natural spawning, plainly: every INTERVAL ticks, near each player of the level, one weighted pick from the spawn
 * entries of the level's biome; if fewer than CAP of its kind are within 64 blocks, its group is placed on the
 * ground 24 to 31 blocks away, each where the type's registered SpawnPlacements rule (NATURAL) allows.
 */
public final class NaturalSpawner {
    static final int INTERVAL = 200, CAP = 2;
    private NaturalSpawner() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void spawnStandIn(ServerLevel level) {
        if (level.m_46467_() % INTERVAL != 0) return;
        List<Biome.SpawnerStandIn> entries = level.m_204166_(BlockPos.f_121853_).m_203334_().spawnersStandIn;
        if (entries.isEmpty()) return;
        RandomSource random = level.f_46441_;
        for (ServerPlayer player : level.m_6907_()) {
            int pick = 0;
            for (Biome.SpawnerStandIn e : entries) pick += e.weight();
            pick = random.m_188503_(pick);
            Biome.SpawnerStandIn entry = entries.get(0);
            for (Biome.SpawnerStandIn e : entries) if ((pick -= e.weight()) < 0) { entry = e; break; }
            EntityType type = entry.type();
            if (level.m_6443_(Entity.class, player.m_20191_().m_82400_(64), e -> e.m_6095_() == type).size() >= CAP) continue;
            double angle = random.m_188500_() * Math.PI * 2;
            int distance = 24 + random.m_188503_(8);
            int x = player.m_146903_() + (int) Math.round(Math.cos(angle) * distance), z = player.m_146907_() + (int) Math.round(Math.sin(angle) * distance);
            for (int n = entry.minCount() + random.m_188503_(entry.maxCount() - entry.minCount() + 1); n > 0; n--, x += random.m_188503_(5) - 2, z += random.m_188503_(5) - 2) {
                BlockPos pos = new BlockPos(x, level.m_6924_(SpawnPlacements.m_21765_(type), x, z), z);
                if (!SpawnPlacements.m_217074_(type, level, MobSpawnType.NATURAL, pos, random)) continue;
                Entity mob = type.m_20615_(level);
                if (mob == null) continue;
                mob.m_7678_(x + 0.5, pos.m_123342_(), z + 0.5, random.m_188501_() * 360, 0);
                level.m_7967_(mob);
            }
        }
    }
}
