// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final Block owner;
    public final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
    }
    // any: the state with each property at its first value
    @SuppressWarnings("unchecked")
    public S m_61090_() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.values.get(0));
        return (S) state(values);
    }
    // one shared instance per combination of values
    BlockState state(Map<Property<?>, Comparable<?>> values) {
        // Made lazily on first request, whereas Minecraft creates every combination when the
        // definition is built.
        return states.computeIfAbsent(values, v -> new BlockState(owner, v));
    }
    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(O owner) {
            this.owner = owner;
        }
        public Builder<O, S> m_61104_(Property<?>... props) {
            // Adds without Minecraft's check that rejects a repeated property name.
            properties.addAll(List.of(props));
            return this;
        }
        public StateDefinition<O, S> create() {
            return new StateDefinition<>((Block) owner, properties);
        }
    }
}
