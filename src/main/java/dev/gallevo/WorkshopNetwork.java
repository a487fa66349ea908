/*
 * Registers five packet types on the shared channel; each is a record with its own encode, decode
 * and handle methods. Action, OrderRequest and HelperRequest go from client to server. Each of
 * their handlers takes the sender and then, on the server thread, checks distance and the target
 * before calling BoxEntity.summon or WorkshopOrders.request. Size and State go from server to
 * client and are passed to WorkshopClient only on the client dist. send is the server-side way to
 * push a State to one player.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class WorkshopNetwork {
    public static void register() {
        // Discriminators 20 to 24 must be the same on client and server, and each packet is
        // limited to the one direction given here.
        Gallevo.CHANNEL.registerMessage(24,HelperRequest.class,HelperRequest::encode,HelperRequest::decode,
                HelperRequest::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(23,OrderRequest.class,OrderRequest::encode,OrderRequest::decode,
                OrderRequest::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(20,Size.class,Size::encode,Size::decode,Size::handle,Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        Gallevo.CHANNEL.registerMessage(21,Action.class,Action::encode,Action::decode,Action::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(22,State.class,State::encode,State::decode,State::handle,Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public record Action(BlockPos pos,int task) {
        static void encode(Action a,FriendlyByteBuf b) {b.m_130064_(a.pos);b.m_130130_(a.task);}
        static Action decode(FriendlyByteBuf b) {return new Action(b.m_130135_(),b.m_130242_());}

        static void handle(Action packet,Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();ServerPlayer player = context.getSender();
            // All checks run inside enqueueWork, so world and block entity lookups happen on the
            // server thread.
            context.enqueueWork(() -> {
                // Here the task must be 0..2, which is narrower than summon's own 0..12 limit; a
                // squared distance of 64 means within 8 blocks of the block centre, and the chunk
                // must be loaded before the block entity is read.
                if(player == null || !player.m_6084_() || player.m_5833_() || Expeditions.busy(player) || packet.task < 0 || packet.task > 2 ||
                        player.m_20275_(packet.pos.m_123341_() + .5D,packet.pos.m_123342_() + .5D,packet.pos.m_123343_() + .5D) > 64D ||
                        !player.m_284548_().m_46805_(packet.pos) || !(player.m_284548_().m_7702_(packet.pos) instanceof Workshop.BoxEntity box)) return;
                box.summon(player,packet.task);
            });
            // Marked handled right away; the queued work may run later.
            context.setPacketHandled(true);
        }
    }

    public record Size(int id,UUID uuid,boolean small,float width,float height,long until) {
        static void encode(Size s,FriendlyByteBuf b) {b.m_130130_(s.id);b.m_130077_(s.uuid);b.writeBoolean(s.small);b.writeFloat(s.width);b.writeFloat(s.height);b.writeLong(s.until);}
        static Size decode(FriendlyByteBuf b) {return new Size(b.m_130242_(),b.m_130259_(),b.readBoolean(),b.readFloat(),b.readFloat(),b.readLong());}

        static void handle(Size packet,Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,() -> () -> WorkshopClient.accept(packet)));
            context.setPacketHandled(true);
        }
    }

    public record OrderRequest(BlockPos pos,String text) {
        /**
         * Text is capped at 160 characters both when written and when read.
         */
        static void encode(OrderRequest p,FriendlyByteBuf b) {b.m_130064_(p.pos);b.m_130072_(p.text,160);}
        static OrderRequest decode(FriendlyByteBuf b) {return new OrderRequest(b.m_130135_(),b.m_130136_(160));}

        static void handle(OrderRequest p,Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();ServerPlayer player = context.getSender();
            context.enqueueWork(() -> {
                // The check is the same 8-block, loaded-chunk, box-entity check that Action uses.
                if(player == null || player.m_20275_(p.pos.m_123341_() + .5D,p.pos.m_123342_() + .5D,p.pos.m_123343_() + .5D) > 64D ||
                        !player.m_284548_().m_46805_(p.pos) || !(player.m_284548_().m_7702_(p.pos) instanceof Workshop.BoxEntity box)) return;
                WorkshopOrders.request(player,box,p.text);
            });
            context.setPacketHandled(true);
        }
    }

    public record HelperRequest(UUID helper,String text) {
        static void encode(HelperRequest p,FriendlyByteBuf b) {b.m_130077_(p.helper);b.m_130072_(p.text,160);}
        static HelperRequest decode(FriendlyByteBuf b) {return new HelperRequest(b.m_130259_(),b.m_130136_(160));}

        static void handle(HelperRequest p,Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();ServerPlayer player = context.getSender();
            context.enqueueWork(() -> {
                if(player == null) return;
                // The UUID is looked up only in the sender's current level.
                Entity entity = player.m_284548_().m_8791_(p.helper);
                // Only the owner within 8 blocks of the helper can send it orders; these go to
                // WorkshopOrders with no box.
                if(entity instanceof Meeseeks helper && player.m_20148_().equals(helper.owner) &&
                        player.m_20280_(helper) <= 64D) WorkshopOrders.request(player,null,p.text);
            });
            context.setPacketHandled(true);
        }
    }

    public record State(String kind,BlockPos pos,CompoundTag data) {
        static void encode(State state,FriendlyByteBuf buffer) {
            // kind is at most 16 characters, so longer kinds cannot be sent.
            buffer.m_130072_(state.kind,16);buffer.m_130064_(state.pos);buffer.m_130079_(state.data);
        }

        static State decode(FriendlyByteBuf buffer) {
            String kind = buffer.m_130136_(16);BlockPos pos = buffer.m_130135_();
            // A null tag on the wire becomes an empty compound, so client code never sees null
            // data.
            CompoundTag data = buffer.m_130260_();return new State(kind,pos,data == null ? new CompoundTag() : data);
        }

        static void handle(State packet,Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,() -> () -> WorkshopClient.accept(packet)));
            context.setPacketHandled(true);
        }
    }

    static void send(ServerPlayer player,String kind,BlockPos pos,CompoundTag data) {
        // Players with no connection are skipped.
        if(player.f_8906_ != null)
            Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),new State(kind,pos,data));
    }
}
