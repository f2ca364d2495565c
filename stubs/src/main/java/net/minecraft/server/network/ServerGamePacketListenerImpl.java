// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;

// A player's connection: in singleplayer a title packet shows its text on screen, i.e. prints it.
public class ServerGamePacketListenerImpl {
    public void m_9829_(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket p) System.out.println("[title] " + p.text.getString());
        if (packet instanceof ClientboundSetSubtitleTextPacket p) System.out.println("[subtitle] " + p.text.getString());
    }
}
