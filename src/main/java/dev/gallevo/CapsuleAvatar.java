/*
 * Draws a player-shaped body inside a capsule from a Phoenix.Body. It builds four models on the
 * first call and picks the rick or morty model and texture for those roles. Other roles get a
 * normal or slim player model with a skin taken from the client's player list, or else from a
 * cached skin fetched once from the body's stored profile. Until that fetch finishes, the default
 * skin for the owner's id is used. The body grows in height with its progress until it is ready.
 */
package dev.gallevo;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

final class CapsuleAvatar {
    /**
     * Created lazily in render. rick being null means all four are still unset.
     */
    CharacterModel<Player> rick, morty; PlayerModel<Player> normal, slim;
    final Map<UUID, ResourceLocation> skins = new HashMap<>();
    /**
     * requested holds owners whose skin fetch has already started, so each owner is fetched at
     * most once. slimSkins is filled by the fetch callback.
     */
    final Set<UUID> slimSkins = new HashSet<>(), requested = new HashSet<>();

    void render(Phoenix.Body body, float partial, PoseStack poseStack, MultiBufferSource buffers, int light) {
        Minecraft mc = Minecraft.m_91087_(); if (body.owner == null || mc.f_91074_ == null) return;
        if (rick == null) {
            rick = new CharacterModel<>(mc.m_167973_().m_171103_(Client.RICK), true);
            morty = new CharacterModel<>(mc.m_167973_().m_171103_(Client.MORTY), false);
            normal = new PlayerModel<>(mc.m_167973_().m_171103_(ModelLayers.f_171162_), false);
            slim = new PlayerModel<>(mc.m_167973_().m_171103_(ModelLayers.f_171166_), true);
        }
        PlayerInfo info = mc.m_91403_() == null ? null : mc.m_91403_().m_104949_(body.owner);
        HumanoidModel<Player> model; ResourceLocation texture;
        if (body.role.equals("rick") || body.role.equals("morty")) { boolean isRick = body.role.equals("rick"); model = isRick ? rick : morty; texture = Gallevo.id("textures/entity/" + body.role + ".png"); }
        else {
            boolean slimModel = info != null ? info.m_105336_().equals("slim") : slimSkins.contains(body.owner);
            model = slimModel ? slim : normal; texture = info != null ? info.m_105337_() : skins.getOrDefault(body.owner, DefaultPlayerSkin.m_118627_(body.owner));
            // The callback stores only the SKIN texture and adds or removes the owner in slimSkins
            // based on the model metadata.
            if (info == null && !body.profile.m_128456_() && requested.add(body.owner)) { GameProfile profile = NbtUtils.m_129228_(body.profile); if (profile != null) mc.m_91109_().m_118817_(profile, (type, location, data) -> { if (type == MinecraftProfileTexture.Type.SKIN) { skins.put(body.owner, location); if ("slim".equals(data.getMetadata("model"))) slimSkins.add(body.owner); else slimSkins.remove(body.owner); } }, true); }
        }
        Player owner = mc.f_91073_.m_46003_(body.owner);
        // If the owner is not in the client level, the local player drives the pose instead.
        if (owner == null) owner = mc.f_91074_;
        // Clears swing, crouch, riding, young and arm poses before setting up the animation, so a
        // held item or motion does not show on the body.
        model.f_102608_ = 0; model.f_102817_ = false; model.f_102609_ = false; model.f_102610_ = false; model.f_102815_ = model.f_102816_ = HumanoidModel.ArmPose.EMPTY; model.m_6973_(owner, 0, 0, 20, 0, 0);
        poseStack.m_85836_(); poseStack.m_85837_(0.5, 0.21875D, 0.5);
        // Height scale is progress/400 with a floor of 0.02. For example, progress 100 gives 0.25
        // and progress 0 gives 0.02. The -1 scale flips the model upright, and the -1.501 shift
        // moves it to the floor of the capsule.
        float growth = body.ready ? 1F : Math.max(0.02F, body.progress / 400F), size = body.role.equals("rick") ? 0.6F : 0.68F; poseStack.m_85841_(size, size * growth, size); poseStack.m_85841_(-1, -1, 1); poseStack.m_85837_(0, -1.501D, 0);
        // Draws with a fixed packed light value rather than the light argument.
        model.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(texture)), 0xF000F0, OverlayTexture.f_118083_, 1F, 1F, 1F, 1F); poseStack.m_85849_();
    }
}
