// Stand-in for Mojang's Brigadier (not the real library): only what IxvoMex calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

// A command line with a cursor; argument types read their value from it.
public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }
    public String getString() {
        return string;
    }
    public int getCursor() {
        return cursor;
    }
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
    public boolean canRead() {
        return cursor < string.length();
    }
    public char peek() {
        return string.charAt(cursor);
    }
    public void skip() {
        cursor++;
    }
    public String getRemaining() {
        return string.substring(cursor);
    }
    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }
    /**
     * The loop below uses Character.isDigit, which also accepts non-ASCII decimal digits, unlike
     * Brigadier, which stops at anything but 0-9, '.' and '-'. So a run such as Arabic-Indic
     * digits is read here: readInt parses it, since Integer.parseInt takes any Unicode decimal
     * digit, where Brigadier reports an expected integer.
     */
    private String readNumber() {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        return string.substring(start, cursor);
    }
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber();
        if (s.isEmpty()) throw error("Expected integer");
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + s + "'");
        }
    }
    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber();
        if (s.isEmpty()) throw error("Expected float");
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid float '" + s + "'");
        }
    }
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }
    // A "double" or 'single' quoted string with backslash escapes, or else an unquoted word
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"' && peek() != '\'') return readUnquotedString();
        char quote = peek();
        skip();
        StringBuilder sb = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = peek();
            skip();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw error("Invalid escape sequence '" + c + "' in quoted string");
                }
                sb.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }
}
