// Plain stand-in for gravitychanger.util.RotationUtil of the Gravity Changer mod, made for this project.
package gravitychanger.util;

import net.minecraft.core.Direction;
import org.joml.Quaternionf;

public final class RotationUtil {
    /** The rotation that takes the world's down onto the given gravity direction. */
    public static Quaternionf getWorldRotationQuaternion(Direction gravity) {
        return new Quaternionf().rotationTo(0, -1, 0, gravity.m_122429_(), gravity.m_122430_(), gravity.m_122431_());
    }
}
