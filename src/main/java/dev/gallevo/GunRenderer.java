/*
 * Renders the mod's gun items from quad meshes stored as JSON resources, caching each parsed mesh
 * by name until clear() empties the cache. The item render entry point picks a mesh from the stack
 * and works out recoil from the time since the last shot, a liquid fill fraction, a slosh amount
 * and a reload phase. It passes these to draw, which moves named parts vertex by vertex before
 * emitting the quads. In first person it also draws tinted hands and, for a short time after a
 * shot, a shrinking muzzle flash. Because mesh returns faces opaque-first, draw changes render
 * type at most once per mesh.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class GunRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Created on first call to get() and reused after that.
     */
    private static GunRenderer instance;
    /**
     * Keyed by mesh name; mesh fills it and clear() empties it, so the next draw parses the JSON
     * again.
     */
    private static final Map<String, List<Face>> CACHE = new HashMap<>();
    /**
     * Set from outside this class; when true, the item render also draws the hands and muzzle
     * flash.
     */
    public static boolean FIRST_PERSON = false;
    private static final ResourceLocation WHITE = Gallevo.id("textures/fx/white.png");

    public GunRenderer() { super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()); }
    public static GunRenderer get() { if (instance == null) instance = new GunRenderer(); return instance; }
    public static void clear() { CACHE.clear(); }

    /**
     * One textured quad: four corners in 1/16-block units, a normal, a base colour, a glow flag,
     * one UV point shared by all corners, and an alpha.
     */
    record Face(String part, float[][] v, float[] normal, float[] color, boolean glow, float uvU, float uvV, float alpha) {}

    /**
     * Returns 0 outside 0 to 0.34 seconds, rises on a quarter sine that reaches 1 at 0.075 s, and
     * decays exponentially after 0.035 s; at age 0.075, back is 1 and settle is exp(-0.6), about
     * 0.55.
     */
    public static float recoil(float age) {
        if (age < 0 || age > 0.34f) return 0;
        double back = Math.sin(Math.min(1f, age / 0.075f) * Math.PI / 2);
        double settle = Math.exp(-Math.max(0, age - 0.035f) * 15f);
        return (float)(back * settle);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        boolean portal = Gallevo.isPortalGun(stack);
        // Checked in priority order, so a golden stack uses the evil mesh even though it also
        // counts as a portal gun.
        String name = BeyondGun.golden(stack) ? "evil_morty_portal_gun" : portal ? "portal_gun" : stack.m_150930_(Workshop.SHRINKER.get()) ? "shrink_gun" : stack.m_150930_(Gallevo.MORTY_PISTOL.get()) ? "morty_pistol" : "laser_blaster";
        Minecraft mc = Minecraft.m_91087_();
        // With no player the age is 999, so recoil is 0 and no flash is drawn; slot 1 reads portal
        // shot times.
        float age = mc.f_91074_ == null ? 999f : sinceShot(mc.f_91074_.m_20148_(), portal ? 1 : 0);
        float r = recoil(age);
        // A fuel amount of 12 gives a fill of 0.5; guns other than the portal gun always draw as
        // full.
        float fill = portal ? PortalFuel.amount(stack) / 24.0f : 1f;
        float slosh = mc.f_91074_ == null ? 0 : (float)Math.sin((mc.f_91074_.f_19797_ + mc.m_91296_()) * 0.6f)
            * mc.f_91074_.f_267362_.m_267731_() * 0.14f;
        // Non-zero only for the portal gun while the player's held-use checks pass and the stack
        // in use is this same object, compared by reference; the player's count is divided by 36,
        // so 18 gives 0.5.
        float reload = portal && mc.f_91074_ != null && mc.f_91074_.m_6117_()
            && mc.f_91074_.m_21211_() == stack ? mc.f_91074_.m_21252_() / 36.0f : 0;
        draw(name, pose, buffers, light, r, null, fill, slosh, reload);
        if (FIRST_PERSON) {
            // Players with no role entry are treated as "rick"; "morty" gets yellow sleeves and
            // everyone else pale ones.
            String actor = mc.f_91074_ == null ? "rick" : Gallevo.CLIENT_ROLES.getOrDefault(mc.f_91074_.m_20148_(), "rick");
            draw("hands", pose, buffers, light, 0, "morty".equals(actor)
                ? new float[]{0.96f, 0.83f, 0.20f} : new float[]{0.90f, 0.94f, 0.95f});
        }
        if (FIRST_PERSON && age < 0.12f) {
            pose.m_85836_();
            // The flash origin depends on the gun kind, checked in the same priority order as the
            // mesh name.
            pose.m_85837_(.5, BeyondGun.golden(stack) ? .5625 : portal ? .54375 : .60625, BeyondGun.golden(stack) ? -.11 : portal ? .11875 : stack.m_150930_(Gallevo.MORTY_PISTOL.get()) ? -.159f : -.439f);
            if (portal) pose.m_85841_(.65f, .65f, .65f);
            if (!portal) pose.m_252880_(0f, 0f, -age * 20);
            // The flash shrinks linearly from full size to nothing over 0.12 s; at 0.06 s the
            // scale is 0.5.
            float s = 1 - age / .12f;
            pose.m_85841_(s, s, s);
            // 0xF000F0 draws the flash at full brightness whatever the world light.
            draw(BeyondGun.golden(stack) ? "gold_portal_muzzle_flash" : portal ? "portal_muzzle_flash" : "muzzle_flash", pose, buffers, 0xF000F0, 0, null);
            pose.m_85849_();
        }
    }

    public static float sinceShot(UUID id, int slot) {
        Long v = (slot == 1 ? Gallevo.PORTAL_TIMES : Gallevo.SHOT_TIMES).get(id);
        // Shot times are System.nanoTime stamps, so the result is seconds since the shot, or 999
        // if none is stored.
        return v == null ? 999 : (System.nanoTime() - v) / 1e9f;
    }

    /**
     * Draws with a full reservoir and with no slosh or reload motion.
     */
    public static void draw(String name, PoseStack pose, MultiBufferSource buffers, int light, float r, float[] sleeves) {
        draw(name, pose, buffers, light, r, sleeves, 1, 0, 0);
    }

    public static void draw(String name, PoseStack pose, MultiBufferSource buffers, int light, float r, float[] sleeves, float fill, float slosh, float reload) {
        List<Face> faces = mesh(name);
        ResourceLocation texture = Gallevo.id("textures/mesh/" + name + ".png");
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(texture));
        Matrix4f mat = pose.m_85850_().m_252922_(); Matrix3f normalMat = pose.m_85850_().m_252943_();
        // Glowing faces pulse between 0.72 and 1.0 brightness, with a period of 2π/3 seconds.
        float pulse = 0.86f + 0.14f * (float)Math.sin(System.nanoTime() / 1e9 * 3);
        boolean deferred = false;
        for (Face f : faces) {
            // A new buffer is requested only when the face's translucency differs from the current
            // one.
            if ((f.alpha < 1) != deferred) {
                deferred = f.alpha < 1;
                consumer = buffers.m_6299_(deferred ? RenderType.m_110473_(texture) : RenderType.m_110458_(texture));
            }
            // Recoil pushes slide parts back by up to 0.62 pixels, converted to block units.
            float dz = (f.part.startsWith("slide") ? r * 0.62f : 0f) / 16f;
            float[] c = sleeves != null && (f.part.equals("sleeve") || f.part.equals("cuff")) ? sleeves : f.color;
            float bright = f.glow ? 1f : 1f;
            boolean paint = sleeves != null && (f.part.equals("sleeve") || f.part.equals("cuff"));
            // Painted faces get the sleeve colour divided by their base colour, clamped to 1
            // later; the 0.01 floor keeps a black base from dividing by zero; other faces emit
            // white.
            float cr = paint ? c[0] / Math.max(.01f, f.color[0]) : 1f, cg = paint ? c[1] / Math.max(.01f, f.color[1]) : 1f, cb = paint ? c[2] / Math.max(.01f, f.color[2]) : 1f;
            if ((f.part.equals("reservoir") || f.part.startsWith("bubble")) && fill <= 0) continue;
            // Lift is 0 at the start and end of a reload and peaks at 1 halfway through.
            float lift = (float)Math.sin(reload * Math.PI);
            for (int i = 0; i < 4; i++) {
                float x = f.v[i][0], y = f.v[i][1], z = f.v[i][2];
                if (name.equals("evil_morty_portal_gun") && f.part.startsWith("dial")) {
                    // The dial turns about an x-axis through y 9.10, z 12.40: one full turn per
                    // reload plus 0.35 rad per unit of recoil.
                    float a = reload * 6.283185f + r * 0.35f, oy = y - 9.10f, oz = z - 12.40f;
                    y = 9.10f + oy * (float)Math.cos(a) - oz * (float)Math.sin(a);
                    z = 12.40f + oy * (float)Math.sin(a) + oz * (float)Math.cos(a);
                }
                if (name.equals("evil_morty_portal_gun") && f.part.equals("nozzle")) z -= r * 0.7f;
                if (f.part.startsWith("bubble")) {
                    float t = Minecraft.m_91087_().f_91074_ == null ? 0 : Minecraft.m_91087_().f_91074_.f_19797_ + Minecraft.m_91087_().m_91296_();
                    // Adding the part name's hash gives each bubble its own phase.
                    y += 0.1f * (float)Math.sin(t * 0.045f + f.part.hashCode());
                }
                if (f.part.equals("reservoir") || f.part.startsWith("bubble")) {
                    float floor = 10.6f;
                    // The liquid height is scaled toward the 10.6 floor, so a vertex at 14.3 with
                    // fill 0.5 lands at 12.45; the tilt then grows with height, about x 8 and z
                    // 10.
                    y = floor + (y - floor) * fill;
                    y += ((y - floor) / 3.7f) * ((x - 8f) * slosh + (z - 10f) * slosh * 0.7f);
                }
                // All flask parts share the same lift, so the cap, glass and liquid rise together.
                if (f.part.startsWith("flask_cap") || f.part.equals("reservoir")
                        || f.part.equals("glass_highlight") || f.part.equals("glass_shell")
                        || f.part.equals("flask_band") || f.part.startsWith("bubble")) {
                    y += lift * 4.5f;
                    x += lift * 1.5f;
                }
                // Glowing faces use fixed light 0xD000D0 instead of the passed light.
                consumer.m_252986_(mat, x / 16f, y / 16f, z / 16f + dz)
                    .m_85950_(Math.min(1f, cr) * (f.glow ? pulse : bright), Math.min(1f, cg) * (f.glow ? pulse : bright), Math.min(1f, cb) * (f.glow ? pulse : bright), f.alpha)
                    .m_7421_(f.uvU, f.uvV)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(f.glow ? 0xD000D0 : light)
                    .m_252939_(normalMat, f.normal[0], f.normal[1], f.normal[2])
                    .m_5752_();
            }
        }
    }

    /**
     * Reads "faces", each with four "v" corners, "n", "c", "part" and "emissive", plus optional
     * "uv" (default 0.5, 0.5) and "alpha" (default 1); a read failure becomes
     * IllegalStateException, and HashMap stores nothing in that case, so the next call tries
     * again.
     */
    static List<Face> mesh(String name) {
        return CACHE.computeIfAbsent(name, n -> {
            try (Reader r = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215595_(Gallevo.id("meshes/" + n + ".json")), StandardCharsets.UTF_8)) {
                JsonArray arr = JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("faces");
                List<Face> out = new ArrayList<>();
                for (JsonElement e : arr) {
                    JsonObject o = e.getAsJsonObject();
                    float[][] v = new float[4][3];
                    for (int i = 0; i < 4; i++) for (int k = 0; k < 3; k++) v[i][k] = o.getAsJsonArray("v").get(i).getAsJsonArray().get(k).getAsFloat();
                    float[] norm = new float[3], col = new float[3];
                    for (int k = 0; k < 3; k++) { norm[k] = o.getAsJsonArray("n").get(k).getAsFloat(); col[k] = o.getAsJsonArray("c").get(k).getAsFloat(); }
                    out.add(new Face(o.get("part").getAsString(), v, norm, col, o.get("emissive").getAsBoolean(), o.has("uv") ? o.getAsJsonArray("uv").get(0).getAsFloat() : .5f, o.has("uv") ? o.getAsJsonArray("uv").get(1).getAsFloat() : .5f, o.has("alpha") ? o.get("alpha").getAsFloat() : 1f));
                }
                // opaque faces first, translucent ones last
                out.sort(Comparator.comparingDouble(Face::alpha).reversed());
                // The sorted list is the cached instance shared by every later draw of this name.
                return out;
            } catch (IOException e) { throw new IllegalStateException("Cannot load Gallevo mesh " + n, e); }
        });
    }
}
