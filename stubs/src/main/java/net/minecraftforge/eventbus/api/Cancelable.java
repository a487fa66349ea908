// Plain stand-in for net.minecraftforge.eventbus.api.Cancelable of Forge 47, made for this project.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Cancelable {}
