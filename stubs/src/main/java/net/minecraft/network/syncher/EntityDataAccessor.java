// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.syncher;

// Identifies one synced value; compared by identity
public class EntityDataAccessor<T> {
    public final int id;
    public EntityDataAccessor(int id) {
        this.id = id;
    }
}
