// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    public final Level level;
    private final ChunkPos pos;
    public boolean unsaved;
    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }
    public ChunkPos m_7697_() {
        return pos;
    }
    // setUnsaved
    public void m_8092_(boolean unsaved) {
        this.unsaved = unsaved;
    }
}
