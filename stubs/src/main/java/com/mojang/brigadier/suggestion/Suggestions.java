package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

// Stand-in for Brigadier's Suggestions: the sorted, de-duplicated suggestions for one input.
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions suggestions : input) {
            all.addAll(suggestions.getList());
        }
        return create(all);
    }

    // Keeps one suggestion per (start, text) and sorts them by text, case-insensitively.
    public static Suggestions create(Collection<Suggestion> suggestions) {
        // Brigadier first widens every suggestion to one shared range and counts the tooltip when
        // matching duplicates; here starts stay apart and the first tooltip wins.
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion suggestion : suggestions) {
            unique.putIfAbsent(suggestion.getStart() + ":" + suggestion.getText(), suggestion);
        }
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort(Comparator.comparing((Suggestion s) -> s.getText().toLowerCase()).thenComparing(Suggestion::getText));
        return new Suggestions(sorted);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
