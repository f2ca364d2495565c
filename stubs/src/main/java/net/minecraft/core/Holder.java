// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    default T get() {
        return m_203334_();
    }
    Optional<ResourceKey<T>> m_203543_();
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(key::equals).orElse(false);
    }
    boolean m_203656_(TagKey<T> tag);
    // A value with its key (may be null) and the tags it belongs to
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public final Set<TagKey<T>> tags = new HashSet<>();
        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }
        public T m_203334_() {
            return value;
        }
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }
        public boolean m_203656_(TagKey<T> tag) {
            return tags.contains(tag);
        }
    }
}
