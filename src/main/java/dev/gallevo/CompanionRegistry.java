/*
 * Keeps a saved map from an owner-and-kind key to the last known id, dimension and block position
 * of each companion, so a companion can be found again across dimensions and restarts. put records
 * or refreshes an entry and marks the data dirty only when the entry changed, while forget drops
 * an entry only if the given id still matches. resolve reads an entry, looks the entity up in its
 * stored dimension and, when asked to load, tickets and loads that area before looking again.
 * missingSince tracks how long a companion has stayed missing; only entries are written to and
 * read back from the save.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/** Cross-dimension registry of owned companions, keyed by owner and companion kind. */
public class CompanionRegistry extends SavedData {
  /**
   * One remembered companion: its entity id, its dimension id as text, and the block position
   * where it was last recorded.
   */
  public record Entry(UUID id, String dimension, BlockPos pos) {}

  private final Map<String, Entry> entries = new HashMap<>();
  /**
   * Tick at which each key was first missed during a loading lookup; cleared whenever the
   * companion is found, stored or forgotten, and never saved.
   */
  private final Map<String, Long> missingSince = new HashMap<>();

  /**
   * Joining owner and kind with a colon lets one owner hold one companion of each kind; the same
   * string is the key written to the save.
   */
  static String key(UUID owner, String kind) { return owner + ":" + kind; }
  /**
   * Returns the registry stored under the name gallevo_companions, creating an empty one on first
   * use and reading a saved one through load.
   */
  public static CompanionRegistry get(MinecraftServer server) {
    return server.m_129783_().m_8895_().m_164861_(
        CompanionRegistry::load, CompanionRegistry::new, "gallevo_companions");
  }

  public Entry entry(UUID owner, String kind) { return entries.get(key(owner, kind)); }

  public void put(UUID owner, String kind, Entity e) {
    missingSince.remove(key(owner, kind));
    Entry entry = new Entry(e.m_20148_(), e.m_9236_().m_46472_().m_135782_().toString(), e.m_20183_());
    // Map.put returns the previous entry and records compare by value, so the data is marked dirty
    // only when the id, dimension or position actually changed.
    if (!entry.equals(entries.put(key(owner, kind), entry))) m_77762_();
  }
  public void forget(UUID owner, String kind, UUID id) {
    Entry e = entry(owner, kind);
    // The id check stops a caller holding an old id from removing a newer companion that has since
    // been stored under the same key.
    if (e != null && e.id.equals(id)) { entries.remove(key(owner, kind)); missingSince.remove(key(owner, kind)); m_77762_(); }
  }

  /** Looks up the companion without creating anything. With load set, tickets and loads its area, and forgets a Morty
   *  that stays missing for 200 ticks while the surrounding chunks are loaded. */
  public Entity resolve(MinecraftServer server, UUID owner, String kind, boolean load) {
    Entry entry = entry(owner, kind);
    if (entry == null) return null;
    ServerLevel level = TravelSystem.level(server, entry.dimension);
    if (level == null) return null;
    Entity e = level.m_8791_(entry.id);
    String k = key(owner, kind);
    if (e == null && load) {
      // A ticket is added at the stored chunk and the area is loaded before the entity is looked
      // up a second time.
      level.m_7726_().m_8387_(TicketType.f_9447_, new ChunkPos(entry.pos), 2, entry.pos);
      TravelSystem.loadArea(level, Vec3.m_82512_(entry.pos));
      e = level.m_8791_(entry.id);
      if (e == null) {
        long now = server.m_129783_().m_46467_();
        // The first miss stores the current tick and later misses reuse it, so a companion first
        // missed at tick 1000 and still missing at tick 1200 gives now - since = 200.
        long since = missingSince.computeIfAbsent(k, v -> now);
        boolean loaded = true;
        // Shifting right by 4 turns block coordinates into chunk coordinates, e.g. x = -17 becomes
        // chunk -2; the loop then checks the 3 by 3 chunks around it.
        int cx = entry.pos.m_123341_() >> 4, cz = entry.pos.m_123343_() >> 4;
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++)
          if (!level.m_143319_(ChunkPos.m_45589_(cx + x, cz + z))) loaded = false;
        // Only a morty entry is forgotten, and only once all nine chunks are loaded, so a
        // companion is not dropped just because its area has not been read in yet.
        if (loaded && now - since >= 200 && kind.equals("morty")) forget(owner, kind, entry.id);
      }
    }
    if (e != null) missingSince.remove(k);
    return e;
  }

  @Override public CompoundTag m_7176_(CompoundTag out) {
    ListTag list = new ListTag();
    for (var entry : entries.entrySet()) {
      CompoundTag n = new CompoundTag();
      n.m_128359_("key", entry.getKey());
      n.m_128362_("id", entry.getValue().id);
      n.m_128359_("dimension", entry.getValue().dimension);
      n.m_128356_("pos", entry.getValue().pos.m_121878_());
      list.add(n);
    }
    out.m_128365_("entries", list);
    return out;
  }

  public static CompanionRegistry load(CompoundTag root) {
    CompanionRegistry out = new CompanionRegistry();
    // Type 10 reads the list as compound tags; an entry without an id is skipped.
    for (Tag tag : root.m_128437_("entries", 10)) {
      CompoundTag e = (CompoundTag) tag;
      if (e.m_128403_("id"))
        out.entries.put(e.m_128461_("key"), new Entry(e.m_128342_("id"), e.m_128461_("dimension"), BlockPos.m_122022_(e.m_128454_("pos"))));
    }
    return out;
  }
}
