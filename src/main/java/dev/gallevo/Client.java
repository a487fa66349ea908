/*
 * Client-side rendering and input wiring for the mod. Mod-bus handlers register model layers,
 * entity renderers and a reload listener. The nested game-bus handlers drive the character prompt,
 * replace the third-person player model for the two playable roles, and redraw weapons in first
 * person. The Rick and Morty models are built lazily on the first player render and kept in shared
 * static fields. Resource reloads and logout null those fields so the models are rebuilt from
 * fresh layer data, and logout also clears the shared role, shot and portal maps and re-arms the
 * one-time character prompt.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid="gallevo", value=Dist.CLIENT, bus=Mod.EventBusSubscriber.Bus.MOD)
public class Client {
    /**
     * Layer ids looked up by AlienRenderer and by the lazy model creation in the player handler;
     * each is given its geometry in layers.
     */
    static final ModelLayerLocation RICK = new ModelLayerLocation(Gallevo.id("rick"), "main");
    static final ModelLayerLocation MORTY = new ModelLayerLocation(Gallevo.id("morty"), "main");
    static final ModelLayerLocation ALIEN = new ModelLayerLocation(Gallevo.id("alien"), "main");
    @SubscribeEvent public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        e.registerLayerDefinition(RICK, () -> character(true));
        e.registerLayerDefinition(MORTY, () -> character(false));
        e.registerLayerDefinition(ALIEN, Client::alien);
    }
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(Gallevo.PORTAL.get(), PortalRenderer::new);
        e.registerEntityRenderer(Gallevo.BOLT.get(), BoltRenderer::new);
        e.registerEntityRenderer(Gallevo.HUNTER.get(), AlienRenderer::new);
        e.registerEntityRenderer(Gallevo.PARASITE.get(), AlienRenderer::new);
        e.registerEntityRenderer(Gallevo.DRONE.get(), AlienRenderer::new);
        e.registerEntityRenderer(Gallevo.BOSS.get(), AlienRenderer::new);
    }
    static LayerDefinition character(boolean rick) {
        return CharacterModel.layer(rick);
    }

    /**
     * Standard humanoid mesh inflated by 0.1 with one extra box on the head. The box spans y -12
     * to -8 in head space, so it sits on top of the 8-unit head. Texture sheet is 64x64.
     */
    static LayerDefinition alien() {
        MeshDefinition mesh = HumanoidModel.m_170681_(new CubeDeformation(0.1f), 0);
        PartDefinition h = mesh.m_171576_().m_171597_("head");
        h.m_171599_("antenna", CubeListBuilder.m_171558_().m_171514_(0,0).m_171481_(-0.5f,-12,0,1,4,1), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64,64);
    }

    static class PortalRenderer extends EntityRenderer<Gallevo.Portal> {
        PortalRenderer(EntityRendererProvider.Context c){super(c);} 
        /**
         * Frame index from integer tick math: tick 10 gives 10*5/4 = 12, and the modulo 76 cycles
         * frames 0 to 75. The render method builds its own frame from the partial-tick time
         * instead.
         */
        public ResourceLocation m_5478_(Gallevo.Portal p){ return Gallevo.id("textures/entity/"+(p.golden()?"gold_portal_":"toon_portal_")+(p.f_19797_*5/4%76)+".png"); }
        /**
         * Draws the surface with no ripple by passing a ring strength of zero.
         */
        static void quad(PoseStack ps, MultiBufferSource buffers, ResourceLocation tex, float w, float h, int light, float t, int slot, boolean linked){
            quad(ps,buffers,tex,w,h,light,t,slot,linked,0,0,0);
        }

        // Subdivided, pulsing portal surface with an optional ripple spreading from the hit point.
        static void quad(PoseStack ps, MultiBufferSource buffers, ResourceLocation tex, float w, float h, int light, float t, int slot, boolean linked, float ring, float hx, float hy){
            VertexConsumer v = buffers.m_6299_(RenderType.m_110458_(tex));
            Matrix4f m = ps.m_85850_().m_252922_(); Matrix3f n = ps.m_85850_().m_252943_();
            // A 12 by 16 grid of cells, each emitting four vertices, so the wobble and ripple
            // displace each vertex separately instead of moving one flat quad.
            int cols=12, rows=16;
            for(int y=0; y<rows; y++) for(int x=0; x<cols; x++){
                float[][] p = new float[][]{{x,y+1},{x+1,y+1},{x+1,y},{x,y}};
                for(float[] cornerT:p){
                    float u=cornerT[0]/cols, vv=cornerT[1]/rows;
                    // Maps the grid to local coordinates: u from 0 to 1 becomes px from -w to w,
                    // and vv 0 (top row) gives py = h while vv 1 gives -h.
                    float px=(u*2-1)*w, py=(1-vv*2)*h;
                    // pulse scales the position by at most about 1.9 percent either way; bend
                    // pushes along Z by at most 0.025 before the ripple is added.
                    float pulse=1f+0.012f*(float)Math.sin(t*0.43+py*3)+0.007f*(float)Math.sin(t*0.91+px*5);
                    float bend=0.025f*(float)Math.sin(t*0.5+px*3+py*2);
                    // Unlinked portals are drawn at 60 percent vertex brightness.
                    float b=linked?1f:0.6f;
                    float d=(float)Math.sqrt((px-hx)*(px-hx)+(py-hy)*(py-hy));
                    // Ripple term: scaled by ring (0 none, 1 full), a sine of distance from the
                    // hit point whose phase shifts as ring falls, fading linearly to zero at
                    // distance 5. Example: d = 2.5 keeps half the amplitude, and d of 5 or more
                    // adds nothing.
                    float touch=ring*0.16f*(float)Math.sin(d*7-(1-ring)*20)*Math.max(0,1-d/5f);
                    bend+=touch; px+=touch*0.18f; py+=touch*0.18f;
                    // Every vertex gets the same fixed packed light and a +Z normal.
                    v.m_252986_(m,px*pulse,py*pulse,bend).m_85950_(b,b,b,1).m_7421_(u,vv).m_86008_(OverlayTexture.f_118083_).m_85969_(0xD000D0).m_252939_(n,0,0,1).m_5752_();
                }
            }
        }

        public void m_7392_(Gallevo.Portal p, float y, float pt, PoseStack ps, MultiBufferSource buffers, int light){
            // Lifts the centre 2.8 blocks for wide portals and 1.5 otherwise, then applies yaw and
            // pitch. The push/pop pair keeps these transforms away from the super call.
            ps.m_85836_(); ps.m_85837_(0,p.wide()?2.8:1.5,0); ps.m_252781_(Axis.f_252436_.m_252977_(-p.m_146908_())); ps.m_252781_(Axis.f_252529_.m_252977_(p.m_146909_()));
            float t=p.f_19797_+pt; float s=p.openingScale(pt);
            // Only X and Y are scaled, so the Z bend depth is not multiplied by the opening scale.
            s*=p.visualScale(pt); ps.m_85841_(s,s,1);
            // Example: t = 10.5 gives (int)13.125 = 13.
            int frame=(int)(t*1.25f)%76;
            // Half-extents are 4.3 by 2.9 for wide portals and 1.3 by 1.72 otherwise. Ripple
            // strength is max(0,(ripple-pt)/16): a ripple value of 16 at pt 0 gives 1, and any
            // value at or below the partial tick gives 0.
            quad(ps,buffers,Gallevo.id("textures/entity/"+(p.golden()?"gold_portal_":"toon_portal_")+frame+".png"),p.wide()?4.3f:1.3f,p.wide()?2.9f:1.72f,light,t,p.pairSlot(),p.linked(),Math.max(0,(p.ripple()-pt)/16f),p.hitX(),p.hitY());
            ps.m_85849_(); super.m_7392_(p,y,pt,ps,buffers,light);
        }
    }

    static class AlienRenderer extends MobRenderer<Gallevo.Alien, HumanoidModel<Gallevo.Alien>> {
        AlienRenderer(EntityRendererProvider.Context c){super(c,new HumanoidModel<>(c.m_174023_(ALIEN)),.45f);}
        /**
         * Texture chosen by entity type; any type other than parasite, drone and boss uses the
         * hunter texture.
         */
        public ResourceLocation m_5478_(Gallevo.Alien e){return Gallevo.id("textures/entity/"+(e.m_6095_()==Gallevo.PARASITE.get()?"parasite":e.m_6095_()==Gallevo.DRONE.get()?"drone":e.m_6095_()==Gallevo.BOSS.get()?"guardian":"hunter")+".png");}
        /**
         * Uniform scale per type: parasite 0.45, drone 0.65, boss 1.45, and 1 for the hunter and
         * any other type.
         */
        @Override protected void m_7546_(Gallevo.Alien e, PoseStack ps, float t){
            float s=e.m_6095_()==Gallevo.PARASITE.get()?.45f:e.m_6095_()==Gallevo.BOSS.get()?1.45f:e.m_6095_()==Gallevo.DRONE.get()?.65f:1f;
            ps.m_85841_(s,s,s);
        }
    }

    static class BoltRenderer extends EntityRenderer<Gallevo.EnergyBolt> {
        BoltRenderer(EntityRendererProvider.Context c){super(c);} 
        public ResourceLocation m_5478_(Gallevo.EnergyBolt e){return Gallevo.id("textures/fx/white.png");}
        public void m_7392_(Gallevo.EnergyBolt e,float y,float pt,PoseStack ps,MultiBufferSource buffers,int light){
            ps.m_85836_(); Vec3 v=e.m_20184_();
            // Turns the model's -Z axis to point along the velocity. This is skipped when squared
            // speed is 0.001 or less, so a near-zero vector is never normalized.
            if(v.m_82556_()>1e-3) ps.m_252781_(new Quaternionf().rotationTo(new Vector3f(0,0,-1),new Vector3f((float)v.f_82479_,(float)v.f_82480_,(float)v.f_82481_).normalize()));
            // Drawn with full-bright packed light, whatever the light value passed in.
            GunRenderer.draw("laser_bolt", ps, buffers, 0xF000F0, 0, null);
            ps.m_85849_(); super.m_7392_(e,y,pt,ps,buffers,light);
        }
    }

    @SubscribeEvent public static void reload(RegisterClientReloadListenersEvent e){
        // On each resource reload, drops gun caches and every cached character model, so their
        // next use rebuilds them from the reloaded layers.
        e.registerReloadListener((ResourceManagerReloadListener)manager->{ GunRenderer.clear(); GameEvents.rick=null; GameEvents.morty=null; CharacterScreen.clearModels(); });
    }

    @Mod.EventBusSubscriber(modid="gallevo",value=Dist.CLIENT)
    public static class GameEvents {
        /**
         * Lazily built player models shared by all player renders; null means they are built on
         * the next render.
         */
        static CharacterModel<Player> rick, morty;
        /**
         * asked marks the automatic prompt as done for this session; readyTicks counts ticks since
         * both player and level existed.
         */
        static boolean asked=false;
        static int readyTicks=0;
        @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){
            if(e.phase!=TickEvent.Phase.END) return;
            Minecraft mc=Minecraft.m_91087_();
            // Leaving the world resets the countdown, so the delay starts over on the next join.
            if(mc.f_91074_==null||mc.f_91073_==null){readyTicks=0;return;}
            // While the story is active, queued key presses are drained so they cannot open the
            // screen after it ends.
            if(StoryClient.active){while(CharacterScreen.OPEN.m_90859_()){}return;}
            if(CharacterScreen.OPEN.m_90859_()){mc.m_91152_(new CharacterScreen());asked=true;}
            // Automatic prompt after more than 50 ready ticks, with no screen open, once a role
            // entry exists for this player. asked is set even when a role is present, so the check
            // runs once per session and only opens the screen for a null or empty role.
            if(!asked&&++readyTicks>50&&mc.f_91080_==null&&Gallevo.CLIENT_ROLES.containsKey(mc.f_91074_.m_20148_())){asked=true;String role=Gallevo.CLIENT_ROLES.get(mc.f_91074_.m_20148_());if(role==null||role.isEmpty())mc.m_91152_(new CharacterScreen());}
        }
        @SubscribeEvent public static void player(RenderPlayerEvent.Pre e){
            if(e.isCanceled()||PickleSystem.active(e.getEntity()))return; Player p=e.getEntity(); String role=Gallevo.CLIENT_ROLES.get(p.m_20148_());
            // Only the rick and morty roles get the custom model; if any of five player-state
            // checks holds, the vanilla renderer draws instead.
            if(!"rick".equals(role)&&!"morty".equals(role)||p.m_5833_()||p.m_20145_()||p.m_21255_()||p.m_6069_()||p.m_5803_())return;
            Minecraft mc=Minecraft.m_91087_();
            // Both models are built together, so a non-null rick means morty is also ready.
            if(rick==null){rick=new CharacterModel<>(mc.m_167973_().m_171103_(RICK),true);morty=new CharacterModel<>(mc.m_167973_().m_171103_(MORTY),false);}
            CharacterModel<Player>model="rick".equals(role)?rick:morty; PoseStack ps=e.getPoseStack(); float t=e.getPartialTick();
            ps.m_85836_();
            if(Shrinking.active(p))ps.m_85841_(.35f,.35f,.35f);
            ps.m_252781_(GravityBridge.rotation(p));
            // The yaw turn, the (-1,-1,1) flip and the -1.501 drop match the usual living-entity
            // setup where model Y points down. The gravity rotation comes first, so the whole
            // character follows it.
            float bodyYaw=Mth.m_14189_(t,p.f_20884_,p.f_20883_); ps.m_252781_(Axis.f_252436_.m_252977_(180-bodyYaw)); ps.m_85841_(-1,-1,1);
            // Morty is drawn at 86 percent size, applied after the flip so it scales about the
            // feet-relative pose.
            if("morty".equals(role))ps.m_85841_(.86f,.86f,.86f);
            ps.m_85837_(0,-1.501,0);
            model.f_102608_=p.m_21324_(t); model.f_102817_=p.m_6047_(); model.f_102609_=p.m_20159_();model.f_102610_=false;
            boolean mainRight=p.m_5737_()==HumanoidArm.RIGHT;
            // Arm poses are swapped by handedness, so the right arm always shows the item in the
            // right-side hand.
            model.f_102816_=(mainRight?p.m_21205_():p.m_21206_()).m_41619_()?HumanoidModel.ArmPose.EMPTY:HumanoidModel.ArmPose.ITEM;
            model.f_102815_=(mainRight?p.m_21206_():p.m_21205_()).m_41619_()?HumanoidModel.ArmPose.EMPTY:HumanoidModel.ArmPose.ITEM;
            model.m_6839_(p,p.f_267362_.m_267590_(t),p.f_267362_.m_267711_(t),t);
            // Head yaw is passed relative to the interpolated body yaw, and pitch is interpolated
            // between ticks.
            model.m_6973_(p,p.f_267362_.m_267590_(t),p.f_267362_.m_267711_(t),p.f_19797_+t,Mth.m_14189_(t,p.f_20886_,p.f_20885_)-bodyYaw,Mth.m_14179_(t,p.f_19860_,p.m_146909_()));
            // Arms reported missing are hidden.
            model.f_102811_.f_104207_=!BodyClient.missing(p,HumanoidArm.RIGHT);
            model.f_102812_.f_104207_=!BodyClient.missing(p,HumanoidArm.LEFT);
            // Each weapon held in an intact hand aims its arm, using the player's pitch and the
            // recoil since the last shot on channel 1 for portal guns and 0 otherwise.
            for(InteractionHand hand:InteractionHand.values()){ItemStack s=p.m_21120_(hand); if(Gallevo.isWeapon(s)&&!BodyClient.missing(p,hand)){HumanoidArm arm=hand==InteractionHand.MAIN_HAND?p.m_5737_():p.m_5737_().m_20828_();float shot=GunRenderer.sinceShot(p.m_20148_(),Gallevo.isPortalGun(s)?1:0);model.aim(arm==HumanoidArm.LEFT,p.m_146909_(),GunRenderer.recoil(shot));}}
            model.m_7695_(ps,e.getMultiBufferSource().m_6299_(RenderType.m_110458_(Gallevo.id("textures/entity/"+role+".png"))),e.getPackedLight(),OverlayTexture.f_118083_,1,1,1,1);
            KitClient.drawBoots(p,model,ps,e.getMultiBufferSource(),e.getPackedLight());
            for(InteractionHand h:InteractionHand.values())drawHeld(p,h,model,ps,e.getMultiBufferSource(),e.getPackedLight());
            ps.m_85849_();
            // Cancelling stops vanilla from drawing this player a second time. This is only
            // reached after the custom draw has finished.
            e.setCanceled(true);
        }
        /**
         * Chains the shoulder, elbow and wrist transforms so the item follows the bent arm. The
         * bones map must hold side_elbow and side_wrist entries for both sides.
         */
        private static void drawHeld(Player p, InteractionHand hand, CharacterModel<Player> model, PoseStack ps, MultiBufferSource buffers, int light){
            ItemStack s=p.m_21120_(hand); if(s.m_41619_()||BodyClient.missing(p,hand))return;
            HumanoidArm arm=hand==InteractionHand.MAIN_HAND?p.m_5737_():p.m_5737_().m_20828_(); boolean left=arm==HumanoidArm.LEFT; String side=left?"left":"right";
            ps.m_85836_(); (left?model.f_102812_:model.f_102811_).m_104299_(ps); model.bones.get(side+"_elbow").m_104299_(ps); model.bones.get(side+"_wrist").m_104299_(ps);
            ps.m_252781_(Axis.f_252529_.m_252977_(-90)); ps.m_252781_(Axis.f_252436_.m_252977_(180)); ps.m_85837_(0,.125,-.0625);
            Minecraft.m_91087_().m_91291_().m_269491_(p,s,left?ItemDisplayContext.THIRD_PERSON_LEFT_HAND:ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,left,ps,buffers,p.m_9236_(),light,OverlayTexture.f_118083_,p.m_19879_());
            ps.m_85849_();
        }

        @SubscribeEvent public static void recoil(RenderHandEvent e){
            // portal is read before the weapon check; non-weapons return untouched so vanilla
            // draws them.
            boolean portal=Gallevo.isPortalGun(e.getItemStack());
            if(e.isCanceled()||!Gallevo.isWeapon(e.getItemStack()))return;
            // Cancelling replaces the vanilla first-person hand for every weapon.
            Minecraft mc=Minecraft.m_91087_(); if(mc.f_91074_==null)return; e.setCanceled(true);
            // sign is +1 for the right arm and -1 for the left, mirroring the offsets and rolls.
            int sign=(e.getHand()==InteractionHand.MAIN_HAND?mc.f_91074_.m_5737_():mc.f_91074_.m_5737_().m_20828_())==HumanoidArm.RIGHT?1:-1;
            float t=GunRenderer.sinceShot(mc.f_91074_.m_20148_(),portal?1:0), r=GunRenderer.recoil(t); PoseStack ps=e.getPoseStack(); ps.m_85836_();
            // Golden guns roll and drop in proportion to the dry value.
            if(BeyondGun.golden(e.getItemStack())){
                float dry=BeyondClient.dry(mc.f_91074_.m_20148_());
                ps.m_252781_(Axis.f_252403_.m_252977_(sign*dry*-10));
                ps.m_85837_(0,-dry*.025,0);
            }
            // Walk bob is a sine of player age with amplitude min(0.013, walk speed x 0.025);
            // speed 0.4 gives 0.01 and faster walking is capped. Equip progress lowers the gun by
            // up to 0.22, and recoil r lifts it and pulls it toward the camera.
            float walk=(float)Math.sin((mc.f_91074_.f_19797_+e.getPartialTick())*.55)*Math.min(.013f,mc.f_91074_.f_267362_.m_267711_(e.getPartialTick())*.025f);ps.m_85837_(sign*(portal?.38:.46),(portal?-.33:-.28)-walk-e.getEquipProgress()*.22+r*.015f,-.88+r*.085f);
            // Yaw turns the gun 18 degrees by side, and pitch is 4 degrees plus recoil times 7 for
            // portal guns or 12 otherwise.
            ps.m_252781_(Axis.f_252436_.m_252977_(18*sign)); ps.m_252781_(Axis.f_252529_.m_252977_(4+r*(portal?7:12)));ps.m_252781_(Axis.f_252403_.m_252977_(sign*r*-2));
            float s=portal?.52f:.66f;ps.m_85841_(s,s,s);
            // While this portal gun is in use, lift = sin(pi x use ticks / 36): 0 at the start,
            // peaking at 18 ticks and back to 0 at 36. It lowers, pushes forward, rolls and
            // pitches the gun.
            if(portal&&mc.f_91074_.m_6117_()&&mc.f_91074_.m_21211_()==e.getItemStack()){float ct=(mc.f_91074_.m_21252_()+e.getPartialTick())/36f,lift=(float)Math.sin(ct*Math.PI);ps.m_85837_(0,-lift*.16,lift*.1);ps.m_252781_(Axis.f_252403_.m_252977_(sign*lift*-22));ps.m_252781_(Axis.f_252529_.m_252977_(lift*14));}
            if(portal&&sign<0)ps.m_85841_(-1,1,1);
            // The flag is set only around the item render; finally clears it and pops the pose
            // even if rendering throws.
            GunRenderer.FIRST_PERSON=true;
            try{mc.m_91291_().m_269491_(mc.f_91074_,e.getItemStack(),ItemDisplayContext.NONE,false,ps,e.getMultiBufferSource(),mc.f_91073_,e.getPackedLight(),OverlayTexture.f_118083_,mc.f_91074_.m_19879_());}
            finally{GunRenderer.FIRST_PERSON=false;ps.m_85849_();}
        }
        /**
         * Clears every session cache and re-arms the prompt so the next login asks again.
         */
        @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e){Gallevo.CLIENT_ROLES.clear();Gallevo.SHOT_TIMES.clear();Gallevo.PORTAL_TIMES.clear();BeyondClient.EMPTY.clear();rick=null;morty=null;asked=false;readyTicks=0;}
    }
}
