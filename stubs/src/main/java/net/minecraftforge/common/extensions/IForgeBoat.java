package net.minecraftforge.common.extensions;

// Stand-in for Forge's IForgeBoat: the extension interface Forge adds to boats; the mod only names
// it (its boat mixin implements it) and calls none of its members.
public interface IForgeBoat {
}
