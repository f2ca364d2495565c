// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Delivers inside the process: encode to bytes, decode a fresh message, run the receiving side's handler.
public class SimpleChannel {
    // Set by the host: the sender of every client-to-server message.
    public static ServerPlayer serverPlayer;
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void sendToServer(Object msg) { deliver(msg, NetworkDirection.PLAY_TO_SERVER, serverPlayer); }

    /**
     * The target is ignored here, unlike Forge, where it picks which clients receive the message;
     * every send reaches the one local handler, with a null sender.
     */
    public void send(PacketDistributor.PacketTarget target, Object msg) { deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null); }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object msg, NetworkDirection direction, ServerPlayer sender) {
        Message<M> m = (Message<M>) messages.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + msg.getClass().getName());
        // A message is accepted only in the direction it was registered for.
        if (m.direction() != direction) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder().accept((M) msg, buf);
        M decoded = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the calling thread, whereas Forge's consumerMainThread hands
        // it to the main thread and marks the packet handled.
        m.consumer().accept(decoded, () -> ctx);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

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

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.messages.values().stream().anyMatch(m -> m.id() == id)) throw new IllegalStateException("Duplicate packet id " + id);
            channel.messages.put(type, new Message<>(id, direction, encoder, decoder, consumer));
        }
    }
}
