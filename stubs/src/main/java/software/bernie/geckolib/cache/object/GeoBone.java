// Plain stand-in for software.bernie.geckolib.cache.object.GeoBone of GeckoLib 4, made for this project.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import software.bernie.geckolib.core.state.BoneSnapshot;

/** A named bone holding rotation, position, scale and hidden flags; its initial snapshot is taken when baked. */
public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX, rotY, rotZ, posX, posY, posZ, scaleX = 1, scaleY = 1, scaleZ = 1, pivotX, pivotY, pivotZ;
    private boolean hidden, childrenHidden;
    private BoneSnapshot initialSnapshot;

    public GeoBone(GeoBone parent, String name) { this.parent = parent; this.name = name; }
    public String getName() { return name; }
    public GeoBone getParent() { return parent; }
    public List<GeoBone> getChildBones() { return children; }
    public float getRotX() { return rotX; } public float getRotY() { return rotY; } public float getRotZ() { return rotZ; }
    /**
     * These setters, like the position and scale setters below, only store the value. GeckoLib's
     * setters also mark the bone's rotation, position or scale as changed.
     */
    public void setRotX(float v) { rotX = v; } public void setRotY(float v) { rotY = v; } public void setRotZ(float v) { rotZ = v; }
    public float getPosX() { return posX; } public float getPosY() { return posY; } public float getPosZ() { return posZ; }
    public void setPosX(float v) { posX = v; } public void setPosY(float v) { posY = v; } public void setPosZ(float v) { posZ = v; }
    public float getScaleX() { return scaleX; } public float getScaleY() { return scaleY; } public float getScaleZ() { return scaleZ; }
    public void setScaleX(float v) { scaleX = v; } public void setScaleY(float v) { scaleY = v; } public void setScaleZ(float v) { scaleZ = v; }
    public float getPivotX() { return pivotX; } public float getPivotY() { return pivotY; } public float getPivotZ() { return pivotZ; }
    public void setPivotX(float v) { pivotX = v; } public void setPivotY(float v) { pivotY = v; } public void setPivotZ(float v) { pivotZ = v; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean h) { hidden = h; }
    public boolean isHidingChildren() { return childrenHidden; }
    public void setChildrenHidden(boolean h) { childrenHidden = h; }
    public void saveInitialSnapshot() { initialSnapshot = new BoneSnapshot(this); }
    public BoneSnapshot getInitialSnapshot() { if (initialSnapshot == null) saveInitialSnapshot(); return initialSnapshot; }
}
