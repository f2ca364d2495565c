// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);
    // setDirty: the data stays in memory, nothing is written
    public void m_77762_() {
    }
}
