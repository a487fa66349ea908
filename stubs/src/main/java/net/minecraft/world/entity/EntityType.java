// Plain stand-in for net.minecraft.world.entity.EntityType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = vanilla("player", null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ArmorStand> f_20529_ = vanilla("armor_stand", ArmorStand::new, MobCategory.MISC, 0.5F, 1.975F);
    public static final EntityType<ItemEntity> f_20461_ = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Arrow> f_20548_ = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F);
    public static final EntityType<Villager> f_20492_ = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Creeper> f_20558_ = vanilla("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F);
    /**
     * The zombie, skeleton, spider and pillager types have no factory here, so creating one gives
     * null, unlike Minecraft, which builds the mob.
     */
    public static final EntityType<Entity> f_20501_ = vanilla("zombie", null, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Entity> f_20524_ = vanilla("skeleton", null, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Entity> f_20479_ = vanilla("spider", null, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Entity> f_20513_ = vanilla("pillager", null, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<WitherBoss> f_20496_ = vanilla("wither", WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F);
    public static final EntityType<EnderDragon> f_20565_ = vanilla("ender_dragon", EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F);

    @FunctionalInterface public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, String descriptionId) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.fireImmune = fireImmune; this.descriptionId = descriptionId;
    }
    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> f, MobCategory c, float w, float h) {
        // Every vanilla type here is marked not fire-immune, unlike Minecraft, where the wither
        // and the ender dragon are fire-immune.
        EntityType<T> t = new EntityType<>(f, c, EntityDimensions.m_20395_(w, h), false, "entity.minecraft." + name);
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), t);
        return t;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public T create(Level level) { return m_20615_(level); }
    public EntityDimensions m_20680_() { return dimensions; }
    public MobCategory m_20674_() { return category; }
    public Component m_20676_() { return Component.m_237115_(descriptionId); }
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type);
    }
    @Override public String toString() { return descriptionId; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public Builder<T> sized(float w, float h) { return m_20699_(w, h); }
        /**
         * Tracking range and update interval, here and in m_20702_ and m_20717_, are ignored,
         * unlike Minecraft, which stores them on the built type.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }
        public Builder<T> updateInterval(int interval) { return this; }
        public EntityType<T> build(String id) { return m_20712_(id); }
        public Builder<T> m_20699_(float w, float h) { dimensions = EntityDimensions.m_20395_(w, h); return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, fireImmune, "entity." + id.replace(':', '.')); }
    }
}
