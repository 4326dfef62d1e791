package net.minecraft.world;

// Stand-in for Minecraft's InteractionResult: the outcome of using an item or block.
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** Success on the client side, consume on the server side. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
