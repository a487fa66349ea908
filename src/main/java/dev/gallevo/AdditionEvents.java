/*
 * Whenever a server player changes dimension, their arrival is recorded in AddressBook; non-server
 * player entities are ignored.
 */
package dev.gallevo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class AdditionEvents {
	private AdditionEvents() {
	}

	@SubscribeEvent
	public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
		if (e.getEntity() instanceof ServerPlayer p) {
			AddressBook.recordArrival(p);
		}
	}
}
