/*
 * Unlike authlib's GameProfile, this stub holds no property map (getProperties).
 */
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

// Stand-in for authlib's GameProfile: a player's id and name.
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(this.id, p.id) && Objects.equals(this.name, p.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.name);
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + this.id + ", name=" + this.name + "]";
    }
}
