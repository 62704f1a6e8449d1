// Stand-in for Forge's SimpleChannel (not the real class): only what the mod calls. It keeps every
// registered message (class, id, encoder, decoder, handler); send() encodes a message into a
// FriendlyByteBuf and hands it to the transport, whose other side calls receive() to decode it and
// run its handler.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** Carries encoded packets between the two sides; set by the launcher. Without one, packets are dropped. */
    public interface Transport {
        /** target is null for client-to-server packets. */
        void deliver(SimpleChannel channel, NetworkDirection direction, PacketDistributor.PacketTarget target,
                     FriendlyByteBuf payload);
    }

    public static volatile Transport transport;

    public record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                             Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new ConcurrentHashMap<>();
    private final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }

    public Map<Integer, Message<?>> messages() { return byId; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void sendToServer(Object message) {
        send(NetworkDirection.PLAY_TO_SERVER, null, message);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        send(NetworkDirection.PLAY_TO_CLIENT, target, message);
    }

    @SuppressWarnings("unchecked")
    private <M> void send(NetworkDirection direction, PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (m.direction() != direction) throw new IllegalStateException(m.type().getSimpleName() + " is " + m.direction() + ", not " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id());
        m.encoder().accept(message, buf);
        Transport t = transport;
        if (t != null) t.deliver(this, direction, target, buf);
    }

    /** The receiving side: decodes the packet and runs its handler with the given context. */
    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        int id = buf.m_130242_();
        Message<Object> m = (Message<Object>) byId.get(id);
        if (m == null) throw new IllegalArgumentException("Unknown packet id " + id + " on " + name);
        Object message = m.decoder().apply(buf);
        m.handler().accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's game thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (msg, ctx) -> {
                ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
                ctx.get().setPacketHandled(true);
            };
            return this;
        }

        /** The handler runs on the network thread, as the packet arrives. */
        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || handler == null) {
                throw new IllegalStateException("Message " + type.getName() + " lacks an encoder, decoder or handler");
            }
            Message<M> m = new Message<>(type, id, direction, encoder, decoder, handler);
            if (channel.byId.putIfAbsent(id, m) != null) throw new IllegalStateException("Duplicate packet id " + id);
            channel.byClass.put(type, m);
        }
    }
}
