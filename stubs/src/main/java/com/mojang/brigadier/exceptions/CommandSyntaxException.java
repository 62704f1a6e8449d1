// Stand-in for Brigadier's CommandSyntaxException (not the real class): only what the mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getString(), reader.getCursor());
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * Returns a plain String here, where Brigadier returns a Message object.
     */
    public String getRawMessage() { return super.getMessage(); }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return super.getMessage();
        int c = Math.min(input.length(), cursor);
        return super.getMessage() + " at position " + c + ": " + (c > 10 ? "..." : "")
                + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
