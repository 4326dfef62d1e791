package net.minecraft.world.level.chunk;

// Stand-in for Minecraft's ImposterProtoChunk: a ProtoChunk face put on a LevelChunk that is
// already live, so storage code can hand out one or the other.
public class ImposterProtoChunk extends ProtoChunk {
    private final LevelChunk wrapped;

    public ImposterProtoChunk(LevelChunk wrapped) {
        super(wrapped.getPos(), wrapped.m_62953_());
        this.wrapped = wrapped;
    }

    public LevelChunk m_62768_() {
        return this.wrapped;
    }

    @Override
    public void m_8092_(boolean unsaved) {
        super.m_8092_(unsaved);
        this.wrapped.m_8092_(unsaved);
    }
}
