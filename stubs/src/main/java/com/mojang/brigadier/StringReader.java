// Plain stand-in for com.mojang.brigadier.StringReader of Brigadier, made for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String s) { string = s; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) cursor++; }
    /**
     * This reads every character up to whitespace. Brigadier stops at the first character outside
     * digits, letters, '_', '-', '.' and '+'.
     */
    public String readUnquotedString() { int s = cursor; while (canRead() && !Character.isWhitespace(peek())) cursor++; return string.substring(s, cursor); }
    public String readString() throws CommandSyntaxException {
        if (!canRead() || (peek() != '"' && peek() != '\'')) return readUnquotedString();
        char q = read(); StringBuilder b = new StringBuilder(); boolean esc = false;
        // Any character may follow a backslash here. Brigadier throws for an escape other than the
        // quote or a backslash.
        while (canRead()) { char c = read(); if (esc) { b.append(c); esc = false; } else if (c == '\\') esc = true; else if (c == q) return b.toString(); else b.append(c); }
        throw new CommandSyntaxException("Unclosed quoted string");
    }
    public int readInt() throws CommandSyntaxException {
        String t = readUnquotedString();
        if (t.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try { return Integer.parseInt(t); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid integer '" + t + "'"); }
    }
    public double readDouble() throws CommandSyntaxException {
        String t = readUnquotedString();
        if (t.isEmpty()) throw new CommandSyntaxException("Expected double");
        try { return Double.parseDouble(t); } catch (NumberFormatException e) { throw new CommandSyntaxException("Invalid double '" + t + "'"); }
    }
    public boolean readBoolean() throws CommandSyntaxException {
        String t = readUnquotedString();
        if (t.equals("true")) return true;
        if (t.equals("false")) return false;
        throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + t + "'");
    }
}
