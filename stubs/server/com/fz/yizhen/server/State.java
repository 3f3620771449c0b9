package com.fz.yizhen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the app's remote server: the state it keeps, in memory, as the JSON tree of seed.json
 * (lists of members, orders, payments, ... named as the app's JSON keys) and of the seed-*.json files beside it, one
 * per area of the app, whose lists and keys are added to it. reset() restores the seed.
 */
public class State {
    private final JsonObject seed;
    public JsonObject db;

    public State() throws java.io.IOException {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        java.io.File[] parts = new java.io.File(State.class.getResource("seed.json").getPath()).getParentFile()
                .listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (java.io.File part : parts) {
            try (Reader in = new InputStreamReader(new java.io.FileInputStream(part), StandardCharsets.UTF_8)) {
                for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    if (seed.has(e.getKey()) && e.getValue().isJsonArray()) {
                        seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        seed.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        reset();
    }

    public void reset() {
        db = seed.deepCopy();
    }

    public JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    /** The first row of a list whose field has this value (compared as text), or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the largest id of a list. */
    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
