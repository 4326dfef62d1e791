package net.minecraft.world.level.block.state.properties;

import java.util.List;

// Stand-in for Minecraft's BooleanProperty: a true/false block-state property.
public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class, List.of(false, true));
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
