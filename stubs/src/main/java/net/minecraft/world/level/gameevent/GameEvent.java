package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

// Stand-in for Minecraft's GameEvent: a named thing that happened in the world (a block placed or
// destroyed, a container opened, an entity died) which the level announces to listeners.
public class GameEvent {
    public static final GameEvent f_157793_ = new GameEvent("block_close");
    public static final GameEvent f_157794_ = new GameEvent("block_destroy");
    public static final GameEvent f_157796_ = new GameEvent("block_open");
    public static final GameEvent f_157797_ = new GameEvent("block_place");
    public static final GameEvent f_223707_ = new GameEvent("entity_die");

    private final String name;

    /**
     * These carry no notification radius, unlike Minecraft's events.
     */
    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GameEvent{" + this.name + "}";
    }

    // Who caused the event and the block state it concerns (either may be null).
    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context m_223719_(Entity sourceEntity, BlockState affectedState) {
            return new Context(sourceEntity, affectedState);
        }
    }
}
