// Plain stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

/** Takes cubes; only their count is kept (nothing is drawn). */
public class CubeListBuilder {
    int cubes;
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }
    public static CubeListBuilder create() { return m_171558_(); }
    public CubeListBuilder m_171514_(int u, int v) { return this; }
    public CubeListBuilder texOffs(int u, int v) { return this; }
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { cubes++; return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { return m_171481_(x, y, z, w, h, d); }
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation def) { cubes++; return this; }
}
