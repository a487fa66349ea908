// Plain stand-in for net.minecraft.world.entity.monster.Monster of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) { super(type, level); this.f_21364_ = 5; }
    public static AttributeSupplier.Builder m_33035_() { return Mob.m_21552_().m_22266_(Attributes.f_22281_); }
    public static AttributeSupplier.Builder createMonsterAttributes() { return m_33035_(); }
    /** The game's monster rule: not on peaceful, and dark enough. */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL && darkEnough(level, pos, random);
    }
    /** Dark enough: the sky-light roll (open sky fails half the time), then the local light against a sample of the dimension type's monster_spawn_light_level. */
    private static boolean darkEnough(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        Level l = level.m_6018_();
        if ((l.m_45527_(pos) ? 15 : 0) > random.m_188503_(32)) return false;
        int[] limit = l.monsterSpawnLightStandIn();
        return l.m_45524_(pos, 0) <= limit[0] + random.m_188503_(limit[1] - limit[0] + 1);
    }
}
