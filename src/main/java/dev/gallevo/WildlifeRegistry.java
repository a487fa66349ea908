/*
 * Declares the seven habitat creatures as Habitat records and registers an entity type for each
 * id, kept in list order by a LinkedHashMap. On the mod bus it attaches attributes taken from each
 * record's hp, damage and speed. It also replaces spawn placement rules for three Gallevo alien
 * types and for every rift creature. WildlifeClient iterates the same list, so these ids also
 * drive models, textures and registry names.
 */
package dev.gallevo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid="gallevo",bus=Mod.EventBusSubscriber.Bus.MOD)
public final class WildlifeRegistry {
    public record Habitat(String id,String world,String name,double hp,double damage,double speed,boolean ranged){}
    /**
     * Order matters: habitat() falls back to the first entry, reactor_warden.
     */
    public static final List<Habitat> HABITATS=List.of(new Habitat("reactor_warden","microverse","Реакторный надзиратель",26,4,.25,true),new Habitat("citadel_enforcer","citadel","Патруль Цитадели",32,4,.25,true),new Habitat("rainbow_maw","froopyland","Радужный кусач",22,4,.32,false),new Habitat("immune_cell","anatomy_park","Сбившийся иммуноцит",24,4,.27,false),new Habitat("cronenberg_stalker","cronenberg_earth","Кроненберг-сталкер",34,5,.29,false),new Habitat("frost_crawler","frozen_wastes","Ледяной ползун",28,4,.26,false),new Habitat("scrap_raider","scorched_desert","Сборщик лома",28,4,.28,true));
    public static final Map<String,RegistryObject<EntityType<RiftCreature>>> TYPES=new LinkedHashMap<>();
    static{for(Habitat h:HABITATS)TYPES.put(h.id,Gallevo.ENTITIES.register(h.id,()->EntityType.Builder.m_20704_(RiftCreature::new,MobCategory.MONSTER).m_20699_(h.id.equals("frost_crawler")||h.id.equals("rainbow_maw")?1.1F:.8F,h.id.equals("frost_crawler")||h.id.equals("rainbow_maw")?1.05F:1.8F).m_20702_(64).m_20717_(2).m_20712_(Gallevo.id(h.id).toString())));}
    /**
     * Linear scan comparing registered types by identity. A type not in the list returns the first
     * habitat instead of null, and get() requires the registry objects to be populated already.
     */
    public static Habitat habitat(EntityType<?>t){for(Habitat h:HABITATS)if(TYPES.get(h.id).get()==t)return h;return HABITATS.get(0);}
    public static void init(){}
    /**
     * Each type starts from Monster's base attributes, overridden with the record values, a fixed
     * 28 and a value of 0.25 set only for cronenberg_stalker.
     */
    @SubscribeEvent public static void attributes(EntityAttributeCreationEvent e){for(Habitat h:HABITATS)e.put(TYPES.get(h.id).get(),Monster.m_33035_().m_22268_(Attributes.f_22276_,h.hp).m_22268_(Attributes.f_22281_,h.damage).m_22268_(Attributes.f_22279_,h.speed).m_22268_(Attributes.f_22277_,28).m_22268_(Attributes.f_22278_,h.id.equals("cronenberg_stalker")?.25D:0D).m_22265_());}
    /**
     * REPLACE overrides any earlier placement. The aliens use Monster's predicate, while the rift
     * creatures use RiftCreature.canSpawn.
     */
    @SubscribeEvent public static void placements(SpawnPlacementRegisterEvent e){for(RegistryObject<EntityType<Gallevo.Alien>>t:List.of(Gallevo.HUNTER,Gallevo.PARASITE,Gallevo.DRONE))e.register((EntityType)t.get(),SpawnPlacements.Type.ON_GROUND,Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,Monster::m_219013_,SpawnPlacementRegisterEvent.Operation.REPLACE);for(RegistryObject<EntityType<RiftCreature>>t:TYPES.values())e.register(t.get(),SpawnPlacements.Type.ON_GROUND,Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,RiftCreature::canSpawn,SpawnPlacementRegisterEvent.Operation.REPLACE);}
}
