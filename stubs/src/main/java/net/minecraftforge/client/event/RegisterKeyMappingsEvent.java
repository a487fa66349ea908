// Plain stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; MAPPINGS keeps what the mod registered (KeyMapping itself also lists every mapping). */
public class RegisterKeyMappingsEvent extends Event {
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();
    /**
     * Duplicates are dropped here, while Forge adds the key again each time.
     */
    public void register(KeyMapping key) { if (!MAPPINGS.contains(key)) MAPPINGS.add(key); }
}
