// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final Key f_84822_ = new Key(-1);
    public enum Type { KEYSYM }
    public static class Key {
        private final int value;
        public Key(int value) {
            this.value = value;
        }
        public int m_84873_() {
            return value;
        }
    }
}
