// Plain stand-in for software.bernie.geckolib.core.state.BoneSnapshot of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.state;

import software.bernie.geckolib.cache.object.GeoBone;

/** A bone's rotation, position and scale as they were when taken. */
public class BoneSnapshot {
    private final float rotX, rotY, rotZ, posX, posY, posZ, scaleX, scaleY, scaleZ;
    public BoneSnapshot(GeoBone b) {
        rotX = b.getRotX(); rotY = b.getRotY(); rotZ = b.getRotZ(); posX = b.getPosX(); posY = b.getPosY(); posZ = b.getPosZ();
        scaleX = b.getScaleX(); scaleY = b.getScaleY(); scaleZ = b.getScaleZ();
    }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public float getOffsetX() { return posX; }
    public float getOffsetY() { return posY; }
    public float getOffsetZ() { return posZ; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
}
