// Plain stand-in for net.minecraft.nbt.NbtUtils of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.util.StringRepresentable;

public final class NbtUtils {
    static int[] uuidToInts(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }
    static UUID intsToUuid(int[] a) {
        if (a.length != 4) throw new IllegalArgumentException("Could not read UUID. Expected int-array length of 4, got " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        CompoundTag props = new CompoundTag();
        for (Property<?> p : state.m_60734_().m_49965_().m_61092_()) if (state.m_61138_(p)) props.m_128359_(p.m_61708_(), name(state.m_61143_(p)));
        if (!props.m_128456_()) tag.m_128365_("Properties", props);
        return tag;
    }
    private static String name(Object v) { return v instanceof StringRepresentable s ? s.m_7912_() : String.valueOf(v); }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        // A malformed name gives air here, while Minecraft's parse throws.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> block = id == null ? Optional.empty() : blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty() || block.get().m_203334_() == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.get().m_203334_().m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : state.m_60734_().m_49965_().m_61092_()) if (props.m_128425_(p.m_61708_(), 8)) state = with(state, p, props.m_128461_(p.m_61708_()));
        return state;
    }
    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value) {
        // An unknown value keeps the state silently; Minecraft's logs a warning.
        for (T v : p.m_6908_()) if (name(v).equals(value)) return state.m_61124_(p, v);
        return state;
    }

    /**
     * Writes only name and id; Minecraft's also writes the profile's properties, such as skin
     * textures.
     */
    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        return tag;
    }
    /**
     * Likewise reads no properties back.
     */
    public static GameProfile m_129228_(CompoundTag tag) {
        String name = tag.m_128425_("Name", 8) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        return name == null && id == null ? null : new GameProfile(id, name);
    }
}
