// Plain stand-in for net.minecraftforge.registries.RegisterEvent of Forge 47, made for this project.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once per registry (ForgeRegistry.ALL order); DeferredRegisters fill their objects then. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;
    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }
    public ForgeRegistry<?> getForgeRegistry() { return registry; }
}
