// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();
    // getGenerator
    public ChunkGenerator m_8481_() {
        return generator;
    }
}
