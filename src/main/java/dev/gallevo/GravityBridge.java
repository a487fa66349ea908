/*
 * Reaches an optional gravity-changing library purely by reflection, so this code still runs when
 * that library is absent. api looks the class up once and caches the result, even a failed lookup,
 * in static fields. Every other method falls back when the lookup or a call fails: DOWN for
 * direction, false for set, an identity quaternion for rotation.
 */
package dev.gallevo;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

public final class GravityBridge {
    /**
     * attempted is set before the lookup, so a missing class is never searched for again.
     */
    static Class<?> api; static boolean attempted;
    static Class<?> api() {
        if (!attempted) { attempted = true;
            try { api = Class.forName("gravitychanger.api.GravityChangerAPI"); }
            catch (ClassNotFoundException ignored) {}
        } return api;
    }
    public static boolean available() { return api() != null; }
    public static Direction direction(Entity entity) {
        try {
            // With no API, api() is null and the resulting exception is caught, yielding DOWN.
            return (Direction) api().getMethod("getGravityDirection", Entity.class).invoke(null, entity);
        } catch (Exception ex) { return Direction.DOWN; }
    }
    public static boolean set(Entity entity, Direction dir) {
        try {
            // Any answer other than Boolean TRUE, including null, refuses the change without
            // setting anything.
            if (!Boolean.TRUE.equals(api().getMethod("canChangeGravity", Entity.class).invoke(null, entity))) return false;
            api().getMethod("setBaseGravityDirection", Entity.class, Direction.class).invoke(null, entity, dir);
            return true;
        } catch (Exception ex) { System.err.println("Gallevo gravity unavailable: " + ex); return false; }
    }
    public static void reset(Entity entity) {
        if (available()) set(entity, Direction.DOWN);
        // The persistent flag is cleared even when the API is absent.
        entity.getPersistentData().m_128473_("rv_boots_attached");
    }
    public static Quaternionf rotation(Entity entity) {
        if (!available()) return new Quaternionf();
        try {
            Class<?> util = Class.forName("gravitychanger.util.RotationUtil");
            return new Quaternionf((Quaternionf) util.getMethod("getWorldRotationQuaternion", Direction.class)
                    .invoke(null, direction(entity)));
        } catch (Exception ex) { return new Quaternionf(); }
    }
}
