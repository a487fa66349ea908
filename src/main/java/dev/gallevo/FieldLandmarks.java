/*
 * Registers two world-generation features: a walled lab with a loot container built on flat
 * surface ground, and a scatter of crystal blocks on open floor around the origin. Each placement
 * returns whether it built anything.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.RegistryObject;

public final class FieldLandmarks {
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> LAB = MutatedWorld.FEATURES.register("quarantine_lab", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
        // The lab rests on the surface height at the origin. It is refused when it would sit
        // within 8 blocks of the bottom of the world or reach the top, or when the block below
        // holds fluid.
        @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { WorldGenLevel level = context.m_159774_(); BlockPos origin = context.m_159777_(); int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(), origin.m_123343_()); if (y < level.m_141937_() + 8 || y + 7 >= level.m_151558_() || !level.m_6425_(new BlockPos(origin.m_123341_(), y - 1, origin.m_123343_())).m_76178_()) return false; BlockPos c = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
            // the site must be roughly flat
            for (int x=-4;x<=4;x++) for(int z=-4;z<=4;z++) if (Math.abs(level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_()+x, origin.m_123343_()+z)-y)>3)return false;
            // Lays a 9 by 9 floor one block down and 4-block walls on the rim, with a different
            // block in the third row. The wall columns at z=-4, x=-1..1 are skipped, leaving a
            // three-wide doorway.
            for(int x=-4;x<=4;x++) for(int z=-4;z<=4;z++) { level.m_7731_(c.m_7918_(x,-1,z), Blocks.f_152559_.m_49966_(),2); if(Math.abs(x)==4||Math.abs(z)==4) { if(z==-4&&Math.abs(x)<=1) continue; for(int h=0;h<4;h++)level.m_7731_(c.m_7918_(x,h,z), (h==2?Blocks.f_50183_:Blocks.f_50224_).m_49966_(),2);} }
            // Places the interior fixtures, then the container at (0,0,3), whose loot table
            // chests/quarantine_lab is bound here with the feature's random source.
            for(int x=-1;x<=1;x++){level.m_7731_(c.m_7918_(x*2,0,1), Blocks.f_50453_.m_49966_(),2); level.m_7731_(c.m_7918_(x*2,1,1), Blocks.f_152498_.m_49966_(),2);} for(int x:new int[]{-3,3}){level.m_7731_(c.m_7918_(x,0,3), Blocks.f_50075_.m_49966_(),2); level.m_7731_(c.m_7918_(x,1,3), Blocks.f_50386_.m_49966_(),2);} level.m_7731_(c.m_7918_(0,0,3), Blocks.f_50087_.m_49966_(),2); RandomizableContainerBlockEntity.m_222766_(level, context.m_225041_(), c.m_7918_(0,0,3), Gallevo.id("chests/quarantine_lab")); return true; } });
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> CAVE = MutatedWorld.FEATURES.register("resonance_cave", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
        // In a 7 by 7 square at the origin's height, each spot with two air blocks over a block
        // with a sturdy top face gets a crystal with a 1 in 3 chance. It reports success only if
        // at least one crystal was placed.
        @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { WorldGenLevel level = context.m_159774_(); boolean any=false; for(int x=-3;x<=3;x++)for(int z=-3;z<=3;z++){BlockPos p=context.m_159777_().m_7918_(x,0,z); if(level.m_46859_(p)&&level.m_46859_(p.m_7494_())&&level.m_8055_(p.m_7495_()).m_60783_(level,p.m_7495_(),Direction.UP)&&context.m_225041_().m_188503_(3)==0){level.m_7731_(p,BeyondWorlds.CRYSTAL.get().m_49966_(),2);any=true;}} return any; } });
    /**
     * Calling this loads the class, which runs the two static feature registrations.
     */
    public static void init() {}
}
