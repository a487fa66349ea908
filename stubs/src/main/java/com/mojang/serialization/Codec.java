// Plain stand-in for com.mojang.serialization.Codec of Minecraft 1.20.1, made for this project.
package com.mojang.serialization;

/** Only a type marker here: nothing is encoded or decoded through codecs. */
public interface Codec<A> {
    static <A> Codec<A> unit(A value) { return new Codec<>() {}; }
}
