// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;

// Subclassed anonymously (new CapabilityToken<X>() {}) so that X can be read back.
public abstract class CapabilityToken<T> {
    String getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
