/*
 * Client-side setup for the rift creatures: for each habitat in WildlifeRegistry it registers a
 * model layer and a renderer keyed by the habitat id. mesh builds a shared body plan of body,
 * head, four legs, arms and an "adorn" part, moving pivots lower for the two low ids and choosing
 * adorn cubes per id. Model animates those named parts, and Renderer scales the model and takes
 * its texture path from the same id. Layer names, part names and texture file names must therefore
 * all match.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="gallevo",value=Dist.CLIENT,bus=Mod.EventBusSubscriber.Bus.MOD)
public final class WildlifeClient {
    /**
     * The same location is built during layer registration and during the Renderer lookup, so both
     * resolve to the habitat id with layer name "main".
     */
    static ModelLayerLocation layer(String id){return new ModelLayerLocation(Gallevo.id(id),"main");}
    @SubscribeEvent public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e){for(var h:WildlifeRegistry.HABITATS) e.registerLayerDefinition(layer(h.id()),()->mesh(h.id()));}
    /**
     * The raw cast lets the registered type be passed here; TYPES must already hold an entry for
     * every habitat id.
     */
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e){for(var h:WildlifeRegistry.HABITATS) e.registerEntityRenderer((EntityType)WildlifeRegistry.TYPES.get(h.id()).get(),c->new Renderer(c,h.id()));}
    /**
     * Only these two ids use the lower pivots in mesh and in Model.
     */
    static boolean low(String id){return id.equals("rainbow_maw")||id.equals("frost_crawler");}
    static LayerDefinition mesh(String id){MeshDefinition m=new MeshDefinition();PartDefinition r=m.m_171576_();boolean low=low(id),organic=id.equals("immune_cell")||id.equals("cronenberg_stalker");
        r.m_171599_("body",CubeListBuilder.m_171558_().m_171514_(0,16).m_171481_(-5,-5,-3,10,11,6),PartPose.m_171419_(0,low?15:10,0));
        r.m_171599_("head",CubeListBuilder.m_171558_().m_171514_(0,32).m_171481_(-5,-7,-4,10,8,8).m_171514_(0,0).m_171481_(-3.5F,-4.5F,-4.2F,2,2,.5F).m_171481_(1.5F,-4.5F,-4.2F,2,2,.5F).m_171514_(32,0).m_171481_(-3,-1,-4.3F,6,1,.5F),PartPose.m_171419_(0,low?16:7,low?-4:0));
        // Parity picks the side and index picks front or back: i=0 sits at x -5, z -2, and i=3 at
        // x 5, z 3. Low creatures get legs 7 tall pivoted at y 17, instead of 10 tall at y 14.
        for(int i=0;i<4;i++) r.m_171599_("leg"+i,CubeListBuilder.m_171558_().m_171514_(32,16).m_171481_(-1.5F,0,-1.5F,3,low?7:10,3).m_171514_(0,0).m_171481_(-1.8F,low?6:9,-3,3.6F,1.3F,4.5F),PartPose.m_171419_(i%2==0?-5:5,low?17:14,i<2?-2:3));
        r.m_171599_("arms",CubeListBuilder.m_171558_().m_171514_(40,32).m_171481_(-9,-1,-2,3,10,4).m_171481_(6,-1,-2,3,10,4),PartPose.m_171419_(0,low?14:9,0));
        CubeListBuilder a=CubeListBuilder.m_171558_();
        // Ids not named in these branches, such as reactor_warden, fall through to the last
        // branch.
        if(id.equals("frost_crawler")) a.m_171514_(0,0).m_171481_(-3,-10,-1,2,7,2).m_171481_(1,-8,1,2,6,2).m_171481_(-1,-12,3,2,10,2);
        else if(organic) a.m_171514_(0,0).m_171481_(-7,-6,-2,2,5,2).m_171481_(5,-3,0,2,4,2).m_171481_(-2,-10,0,2,5,2);
        else if(id.equals("rainbow_maw")) a.m_171514_(0,0).m_171481_(-5,-5,-3,1,6,1).m_171481_(4,-5,-3,1,6,1).m_171481_(-2,-8,-1,4,2,2);
        else a.m_171514_(32,0).m_171481_(-.5F,-12,0,1,5,1).m_171514_(0,0).m_171481_(-1.5F,-13,-1,3,2,3).m_171481_(-4,4,-4,8,2,1);
        r.m_171599_("adorn",a,PartPose.m_171419_(0,low?15:7,0));
        // The layer is built against a 64 by 64 texture.
        return LayerDefinition.m_171565_(m,64,64);}
    /**
     * Head angles convert degrees to radians with 0.017453292. Legs swing with walk, odd legs
     * offset by pi so they alternate, and their amplitude scales with amount. Arms are held at
     * -0.9 while charge() is positive and otherwise sway slightly with age. The body value is
     * added to with += rather than set.
     */
    static class Model extends HierarchicalModel<RiftCreature>{ final ModelPart root; final boolean low; Model(ModelPart p,String id){root=p;low=WildlifeClient.low(id);} public ModelPart m_142109_(){return root;} @Override public void m_6973_(RiftCreature e,float walk,float amount,float age,float y,float x){root.m_171331_().forEach(ModelPart::m_233569_);root.m_171324_("head").f_104204_=y*0.017453292F;root.m_171324_("head").f_104203_=x*0.017453292F;root.m_171324_("body").f_104201_+=Mth.m_14031_(age*.08F)*.12F;for(int i=0;i<4;i++)root.m_171324_("leg"+i).f_104203_=Mth.m_14089_(walk*.6662F+(i%2==0?0:3.1415927F))*amount*.9F;root.m_171324_("arms").f_104203_=e.charge()>0?-.9F:Mth.m_14031_(age*.07F)*.05F;root.m_171324_("adorn").f_104205_=Mth.m_14031_(age*.09F)*.045F;} }
    /**
     * Texture path is textures/entity/<id>.png. cronenberg_stalker is drawn at scale 1.1 and every
     * other id at 0.85, with a shadow radius of 0.5.
     */
    static class Renderer extends MobRenderer<RiftCreature,Model>{ final String id; Renderer(EntityRendererProvider.Context c,String id){super(c,new Model(c.m_174023_(layer(id)),id),.5F);this.id=id;} @Override public ResourceLocation m_5478_(RiftCreature e){return Gallevo.id("textures/entity/"+id+".png");} @Override protected void m_7546_(RiftCreature e,PoseStack p,float t){float s=id.equals("cronenberg_stalker")?1.1F:.85F;p.m_85841_(s,s,s);} }
}
