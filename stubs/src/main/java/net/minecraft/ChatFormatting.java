// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'),
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'), ITALIC('o');
    private final char code;
    ChatFormatting(char code) {
        this.code = code;
    }
    public char m_178510_() {
        return code;
    }
    // A format joined into a string reads as its code.
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
