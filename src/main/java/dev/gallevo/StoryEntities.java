/*
 * Registers two entity types, story_actor and story_prop, through Gallevo.ENTITIES, and supplies
 * an attribute set for the actor type when the mod bus fires EntityAttributeCreationEvent. Each
 * type is built inside its supplier, so ACTOR.get() and PROP.get() work only after that
 * registration has run.
 */
package dev.gallevo;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo", bus = Mod.EventBusSubscriber.Bus.MOD)
public class StoryEntities {
    public static final RegistryObject<EntityType<StoryActor>> ACTOR = Gallevo.ENTITIES.register("story_actor",
            () -> EntityType.Builder.m_20704_(StoryActor::new, MobCategory.CREATURE).m_20699_(0.6F, 1.9F).m_20702_(96).m_20717_(1).m_20712_("gallevo:story_actor"));
    public static final RegistryObject<EntityType<StoryProp>> PROP = Gallevo.ENTITIES.register("story_prop",
            () -> EntityType.Builder.m_20704_(StoryProp::new, MobCategory.MISC).m_20699_(2.6F, 3.2F).m_20702_(96).m_20717_(1).m_20712_("gallevo:story_prop"));
    /**
     * The body is empty. Calling init only makes Java load the class, which runs the static
     * register calls above.
     */
    public static void init() {}
    /**
     * attrs starts from Mob.m_21552_ and sets two attributes to 30 and 0.25. Only ACTOR gets an
     * attribute set here.
     */
    @SubscribeEvent public static void attrs(EntityAttributeCreationEvent event) { event.put(ACTOR.get(), Mob.m_21552_().m_22268_(Attributes.f_22276_, 30).m_22268_(Attributes.f_22279_, 0.25).m_22265_()); }
}
