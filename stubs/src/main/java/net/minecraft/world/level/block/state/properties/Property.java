// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

// A named block state property and its possible values (the first is the default)
public class Property<T extends Comparable<T>> {
    public final String name;
    public final List<T> values;
    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }
    @Override
    public String toString() {
        return name;
    }
}
