/*
 * Defines the two packets behind these features. Clients send Action commands through command, and
 * the server answers with State snapshots through send, which AdditionClient.accept dispatches by
 * kind. Action handling runs on the server thread, skips players that fail the liveness checks or
 * for whom Expeditions.busy is true, and rate-limits each player with a tick stamp kept in their
 * persistent data. Each action is then forwarded by its name or prefix to the feature that owns
 * it.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class AdditionNetwork {
	private AdditionNetwork() {
	}

	public static void register() {
		// Ids 18 and 19 must stay unique on the shared channel, and each message is limited to a
		// single direction.
		Gallevo.CHANNEL.registerMessage(18, Action.class, Action::encode, Action::decode, Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
		Gallevo.CHANNEL.registerMessage(19, State.class, State::encode, State::decode, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
	}

	public static void command(String action, int index, String name, BlockPos pos) {
		Gallevo.CHANNEL.sendToServer(new Action(action, index, name, pos));
	}

	static void send(ServerPlayer p, String kind, BlockPos pos, CompoundTag data) {
		// Sends nothing to a player whose f_8906_ is null.
		if (p.f_8906_ != null) {
			Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new State(kind, pos, data));
		}
	}

	public record Action(String action, int index, String name, BlockPos pos) {
		static void encode(Action p, FriendlyByteBuf b) {
			// encode and decode must agree on field order and on the 24-character string limit.
			b.m_130072_(p.action, 24);
			b.writeInt(p.index);
			b.m_130072_(p.name, 24);
			b.m_130064_(p.pos);
		}

		static Action decode(FriendlyByteBuf b) {
			return new Action(b.m_130136_(24), b.readInt(), b.m_130136_(24), b.m_130135_());
		}

		static void handle(Action p, Supplier<NetworkEvent.Context> s) {
			NetworkEvent.Context c = s.get();
			ServerPlayer u = c.getSender();
			// The work runs later on the server thread, which the game state touched below
			// requires.
			c.enqueueWork(() -> {
				if (u != null && u.m_6084_() && !u.m_5833_() && !Expeditions.busy(u)) {
					long now = u.f_8924_.m_129783_().m_46467_();
					CompoundTag n = u.getPersistentData();
					// ignore actions arriving within 3 ticks of the previous one
					if (now < n.m_128454_("rv_addition_after")) {
						return;
					}
					// Each accepted action pushes the next allowed tick 3 ahead; for example, an
					// action at tick 100 blocks others until tick 103.
					n.m_128356_("rv_addition_after", now + 3);
					if (p.action.startsWith("cron_")) {
						CronenbergJourney.action(u, p.action, p.index);
					} else if (p.action.startsWith("research_")) {
						ResearchJourney.action(u, p.action, p.index);
					} else if (p.action.equals("guide_open")) {
						FrontierGuide.open(u);
					} else if (p.action.equals("best_open")) {
						HabitatBestiary.open(u);
					} else if (p.action.equals("ops_open")) {
						OperationsJournal.open(u);
					} else if (p.action.startsWith("evil_")) {
						BeyondGun.command(u, p.action, p.index);
					} else if (p.action.startsWith("address_") || p.action.equals("history_save")) {
						AddressBook.command(u, p.action, p.index, p.name);
					} else if (p.action.equals("lab_start") || p.action.equals("lab_collect") || p.action.equals("lab_poll")) {
						// Lab actions are dropped when the distance value from the player to the
						// block centre exceeds 64, or when the level check on pos fails.
						if (u.m_20275_(p.pos.m_123341_() + 0.5D, p.pos.m_123342_() + 0.5D, p.pos.m_123343_() + 0.5D) > 64.0D || !u.m_284548_().m_46805_(p.pos)) {
							return;
						}
						BlockEntity blockEntity = u.m_284548_().m_7702_(p.pos);
						if (blockEntity instanceof Laboratory.Station station) {
							if (p.action.equals("lab_start")) {
								station.start(u, p.index);
							} else if (p.action.equals("lab_collect")) {
								station.collect(u);
							}
							// After a start or collect, and for every poll, the station sends its
							// state back; the boolean is true only for polls.
							station.open(u, p.action.equals("lab_poll"));
						}
					}
				}
			});
			// Marked handled at once; the queued work still runs afterwards.
			c.setPacketHandled(true);
		}
	}

	public record State(String kind, BlockPos pos, CompoundTag data) {
		static void encode(State p, FriendlyByteBuf b) {
			b.m_130072_(p.kind, 16);
			b.m_130064_(p.pos);
			b.m_130079_(p.data);
		}

		static State decode(FriendlyByteBuf b) {
			String k = b.m_130136_(16);
			BlockPos pos = b.m_130135_();
			CompoundTag n = b.m_130260_();
			// A missing tag becomes an empty CompoundTag, so handlers never receive null data.
			return new State(k, pos, n == null ? new CompoundTag() : n);
		}

		static void handle(State p, Supplier<NetworkEvent.Context> s) {
			NetworkEvent.Context c = s.get();
			// DistExecutor keeps the client-only AdditionClient from being loaded on a dedicated
			// server.
			c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AdditionClient.accept(p)));
			c.setPacketHandled(true);
		}
	}
}
