// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkEvent extends LevelEvent {
    private final LevelChunk chunk;

    public ChunkEvent(Level level, LevelChunk chunk) {
        super(level);
        this.chunk = chunk;
    }

    public LevelChunk getChunk() { return chunk; }

    public static class Load extends ChunkEvent {
        public Load(Level level, LevelChunk chunk) { super(level, chunk); }
    }
}
