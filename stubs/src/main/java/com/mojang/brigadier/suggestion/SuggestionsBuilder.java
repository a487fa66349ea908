// Plain stand-in for com.mojang.brigadier.suggestion.SuggestionsBuilder of Brigadier, made for this project.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();
    public SuggestionsBuilder(String remaining) { this.remaining = remaining; }
    public String getRemaining() { return remaining; }
    /**
     * Brigadier ignores a text equal to remaining; this stub adds every text.
     */
    public SuggestionsBuilder suggest(String text) { result.add(text); return this; }
    public Suggestions build() { return new Suggestions(result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
