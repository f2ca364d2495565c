// Stand-in for Mojang's Brigadier (not the real library): only what IxvoMex calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }
    // The message plus up to 10 characters of input before the error point, as the game shows it
    public String getMessage() {
        if (input == null || cursor < 0) return super.getMessage();
        int at = Math.min(cursor, input.length());
        return super.getMessage() + " at position " + at + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
