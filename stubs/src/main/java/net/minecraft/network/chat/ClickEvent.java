// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { RUN_COMMAND }
    public final Action action;
    public final String value;
    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }
}
