// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    // The profile is the logged-in player's, so the client player has the same UUID and name.
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
