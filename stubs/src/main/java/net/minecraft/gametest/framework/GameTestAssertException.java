package net.minecraft.gametest.framework;

// Stand-in for Minecraft's GameTestAssertException: a failed check of a game test, with its message.
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
