// Plain stand-in for net.minecraft.network.syncher.SynchedEntityData of Minecraft 1.20.1, made for this project.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    // ids count on from the nearest superclass that defined some, as Minecraft's do
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID) {
            int id = 0;
            for (Class<?> c = owner; c != null; c = c.getSuperclass()) if (LAST_ID.containsKey(c)) { id = LAST_ID.get(c) + 1; break; }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            LAST_ID.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Could not find key " + key + " for " + entity.getClass().getSimpleName());
        return (T) values.get(key.m_135015_());
    }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Could not find key " + key + " for " + entity.getClass().getSimpleName());
        // A change is stored and reported to the entity, but unlike Minecraft nothing is marked
        // dirty, so no update would go to clients.
        if (!Objects.equals(values.get(key.m_135015_()), value)) { values.put(key.m_135015_(), value); entity.m_7350_(key); }
    }
}
