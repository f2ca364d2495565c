// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> {
    List<Holder<T>> holders();
    @SafeVarargs
    static <T> Direct<T> m_205809_(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }
    record Direct<T>(List<Holder<T>> holders) implements HolderSet<T> {
    }
}
