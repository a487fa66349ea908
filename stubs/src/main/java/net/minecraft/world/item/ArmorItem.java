// Plain stand-in for net.minecraft.world.item.ArmorItem of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterials f_40379_;
    public ArmorItem(ArmorMaterials material, ArmorItem.Type type, Item.Properties properties) { super(properties); this.f_40379_ = material; this.f_265916_ = type; }
    /** A right-click wears it, the hand taking what the slot held (done on the server side; the client shares its inventory). */
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (level.f_46443_) return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        ItemStack worn = player.m_6844_(f_265916_.m_266308_());
        player.m_8061_(f_265916_.m_266308_(), player.m_21120_(hand).m_41777_());
        return InteractionResultHolder.m_19096_(worn.m_41777_());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);
        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
        public EquipmentSlot m_266308_() { return slot; }
    }
}
