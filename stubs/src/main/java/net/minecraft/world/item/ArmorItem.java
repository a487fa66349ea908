// Plain stand-in for net.minecraft.world.item.ArmorItem of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    protected final ArmorItem.Type f_265916_;
    protected final ArmorMaterials f_40379_;
    public ArmorItem(ArmorMaterials material, ArmorItem.Type type, Item.Properties properties) { super(properties); this.f_40379_ = material; this.f_265916_ = type; }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);
        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
        public EquipmentSlot m_266308_() { return slot; }
    }
}
