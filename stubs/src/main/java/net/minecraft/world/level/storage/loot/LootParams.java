// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootParams {
    public static class Builder {
        private final ServerLevel level;
        public Builder(ServerLevel level) {
            this.level = level;
        }
        // getLevel
        public ServerLevel m_287258_() {
            return level;
        }
    }
}
