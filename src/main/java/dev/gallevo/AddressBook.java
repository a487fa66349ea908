/*
 * Keeps each player's saved addresses (at most 12) and a short history of recent arrival points in
 * their expedition data, and handles client address-book actions. Each action reads the root tag
 * from Expeditions.data, and entries runs a one-time bookmark migration first. Addresses can later
 * load a destination into the selected portal gun. Every handled action ends by sending a copied
 * snapshot of both lists to the client.
 */
package dev.gallevo;

public final class AddressBook {
	/**
	 * LIMIT caps saved addresses, HISTORY_LIMIT caps history entries, NAME_LIMIT caps name length
	 * in characters.
	 */
	public static final int LIMIT = 12, HISTORY_LIMIT = 8, NAME_LIMIT = 24;

	/** Migrates a legacy bookmark once into the address list as "My old address", and makes sure the list exists. */
	static net.minecraft.nbt.ListTag entries(net.minecraft.nbt.CompoundTag root) {
		// The flag is set before the bookmark check, so migration is attempted only once per root,
		// even when there is no bookmark.
		if (!root.m_128471_("address_migrated")) {
			root.m_128379_("address_migrated", true);
			if (root.m_128441_("bookmark") && root.m_128437_("addresses", 10).isEmpty()) {
				net.minecraft.nbt.CompoundTag old = root.m_128469_("bookmark").m_6426_();
				old.m_128359_("name", "Мой старый адрес");
				net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag(); list.add(old); root.m_128365_("addresses", list);
			}
		}
		// If "addresses" is absent or stored as another type, an empty list is attached here, so
		// the list returned below stays linked to root.
		if (!root.m_128425_("addresses", 9)) root.m_128365_("addresses", new net.minecraft.nbt.ListTag());
		return root.m_128437_("addresses", 10);
	}

	static String cleanName(String name) {
		// Control characters and § are removed before trimming and truncation, so "  Home§a "
		// becomes "Homea", and a 30-character name keeps its first 24.
		String clean = name == null ? "" : name.replaceAll("[\\p{Cntrl}§]", "").strip();
		return clean.length() > NAME_LIMIT ? clean.substring(0, NAME_LIMIT) : clean;
	}

	/**
	 * The name is cleaned and the player's exact double coordinates and dimension id are recorded.
	 */
	static net.minecraft.nbt.CompoundTag location(net.minecraft.server.level.ServerPlayer player, String name) {
		net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
		tag.m_128359_("name", cleanName(name));
		tag.m_128359_("dimension", player.m_9236_().m_46472_().m_135782_().toString());
		tag.m_128347_("x", player.m_20185_()); tag.m_128347_("y", player.m_20186_()); tag.m_128347_("z", player.m_20189_());
		return tag;
	}

	static boolean valid(net.minecraft.nbt.CompoundTag tag) {
		return net.minecraft.resources.ResourceLocation.m_135820_(tag.m_128461_("dimension")) != null
			&& TravelSystem.finite(new net.minecraft.world.phys.Vec3(tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z")));
	}

	static boolean add(net.minecraft.nbt.CompoundTag root, net.minecraft.nbt.CompoundTag entry) {
		net.minecraft.nbt.ListTag list = entries(root);
		// A copy is stored with the cleaned name, so the caller's tag is never added or changed.
		if (list.size() >= LIMIT || !valid(entry) || cleanName(entry.m_128461_("name")).isEmpty()) return false;
		net.minecraft.nbt.CompoundTag copy = entry.m_6426_(); copy.m_128359_("name", cleanName(entry.m_128461_("name"))); list.add(copy); return true;
	}

	static void recordArrival(net.minecraft.server.level.ServerPlayer player) {
		net.minecraft.nbt.CompoundTag root = Expeditions.data(player);
		net.minecraft.nbt.ListTag list = root.m_128437_("address_history", 10);
		net.minecraft.nbt.CompoundTag entry = location(player, WorldCatalog.name(player.m_9236_().m_46472_().m_135782_().toString()));
		// History is newest-first, so index 0 is the latest arrival.
		if (!list.isEmpty()) {
			net.minecraft.nbt.CompoundTag last = list.m_128728_(0);
			// Skip if the newest entry is in the same dimension and within 8 blocks.
			if (last.m_128461_("dimension").equals(entry.m_128461_("dimension")) && new net.minecraft.world.phys.Vec3(last.m_128459_("x"), last.m_128459_("y"), last.m_128459_("z")).m_82557_(player.m_20182_()) < 64) return;
		}
		list.add(0, entry);
		while (list.size() > HISTORY_LIMIT) list.remove(list.size() - 1);
		// Putting the list back stores it even when the earlier read returned a list not yet
		// attached to root.
		root.m_128365_("address_history", list);
	}

	static net.minecraft.nbt.CompoundTag snapshot(net.minecraft.server.level.ServerPlayer player) {
		net.minecraft.nbt.CompoundTag root = Expeditions.data(player);
		net.minecraft.nbt.CompoundTag snapshot = new net.minecraft.nbt.CompoundTag();
		// Copies go to the client, so the sent tag is independent of the stored data.
		snapshot.m_128365_("addresses", entries(root).m_6426_());
		snapshot.m_128365_("address_history", root.m_128437_("address_history", 10).m_6426_());
		return snapshot;
	}

	static void command(net.minecraft.server.level.ServerPlayer player, String action, int index, String name) {
		// Busy or dead players get no change and no snapshot.
		if (Expeditions.busy(player) || !player.m_6084_()) return;
		net.minecraft.nbt.CompoundTag root = Expeditions.data(player);
		net.minecraft.nbt.ListTag list = entries(root);
		switch (action) {
			// Opening changes nothing but still reaches the snapshot send below.
			case "address_open" -> {}
			case "address_save" -> {
				String label = cleanName(name);
				if (!add(root, location(player, label))) Expeditions.message(player, label.isEmpty() ? "Введи имя адреса." : "Адресная книга заполнена: максимум 12 адресов.");
			}
			case "address_rename" -> { if (index >= 0 && index < list.size() && !cleanName(name).isEmpty()) list.m_128728_(index).m_128359_("name", cleanName(name)); }
			case "address_delete" -> { if (index >= 0 && index < list.size()) list.remove(index); }
			case "history_save" -> {
				net.minecraft.nbt.ListTag history = root.m_128437_("address_history", 10);
				// The history entry is copied, and a non-blank new name replaces its world name.
				if (index >= 0 && index < history.size()) { net.minecraft.nbt.CompoundTag entry = history.m_128728_(index).m_6426_(); if (!cleanName(name).isEmpty()) entry.m_128359_("name", cleanName(name)); if (!add(root, entry)) Expeditions.message(player, "Не удалось сохранить: книга заполнена."); }
			}
			case "address_use" -> {
				if (index < 0 || index >= list.size() || !Gallevo.holdsPortalGun(player)) { Expeditions.message(player, "Возьми портальную пушку в руку."); break; }
				net.minecraft.nbt.CompoundTag entry = list.m_128728_(index);
				net.minecraft.world.phys.Vec3 pos = new net.minecraft.world.phys.Vec3(entry.m_128459_("x"), entry.m_128459_("y"), entry.m_128459_("z"));
				net.minecraft.server.level.ServerLevel level = TravelSystem.level(player.f_8924_, entry.m_128461_("dimension"));
				// The entry must parse, its dimension must resolve, and its block position must
				// lie inside that level's world border.
				if (!valid(entry) || level == null || !level.m_6857_().m_61937_(net.minecraft.core.BlockPos.m_274446_(pos))) { Expeditions.message(player, "Измерение или адрес недоступны."); break; }
				net.minecraft.nbt.CompoundTag selected = BeyondGun.selected(player);
				selected.m_128359_("rv_mode", "custom"); selected.m_128359_("rv_dest_dim", entry.m_128461_("dimension"));
				// x and z are shifted by -0.5 while y stays as stored, so x 100.5 becomes 100.0.
				for (String axis : java.util.List.of("x", "y", "z")) selected.m_128347_("rv_dest_" + axis, entry.m_128459_(axis) - (axis.equals("y") ? 0 : .5));
				Expeditions.message(player, "Пушка настроена: " + entry.m_128461_("name"));
			}
			// Unknown actions return before the snapshot is sent.
			default -> { return; }
		}
		AdditionNetwork.send(player, "addresses", net.minecraft.core.BlockPos.f_121853_, snapshot(player));
	}
	private AddressBook() {}
}
