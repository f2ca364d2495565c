// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft;

import java.util.function.Consumer;

public class Util {
    public static <T> T m_137469_(T object, Consumer<? super T> init) {
        init.accept(object);
        return object;
    }
}
