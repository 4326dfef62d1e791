package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

// Stand-in for Minecraft's ListTag: an ordered NBT list; its element type is the type of its
// first element.
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    // the element at index as a compound, or a new empty compound if it is not one
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < this.elements.size() && this.elements.get(index) instanceof CompoundTag compound) {
            return compound;
        }
        return new CompoundTag();
    }

    // NBT type id of the elements (0 while empty)
    int elementType() {
        return this.elements.isEmpty() ? 0 : CompoundTag.typeOf(this.elements.get(0));
    }

    @Override
    public Tag get(int index) {
        return this.elements.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return this.elements.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        // There is no type check here, while Minecraft's list throws UnsupportedOperationException
        // for an element of another type.
        this.elements.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return this.elements.remove(index);
    }

    @Override
    public int size() {
        return this.elements.size();
    }

    @Override
    public String m_7916_() {
        return this.toString();
    }

    @Override
    public String toString() {
        return this.elements.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
