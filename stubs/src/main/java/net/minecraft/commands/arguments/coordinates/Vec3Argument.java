package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

// Stand-in for Minecraft's Vec3Argument: reads three coordinates "x y z", each a number or a "~"
// (optionally followed by a number) meaning an offset from the source's position.
public class Vec3Argument implements ArgumentType<Coordinates> {
    private static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(Component.m_237113_("Incomplete position, expected three coordinates"));
    private static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE = new SimpleCommandExceptionType(Component.m_237113_("Expected a coordinate"));

    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    /**
     * Unlike Minecraft's position argument, this one reads no local coordinates (^ ^ ^) and does
     * not centre whole numbers in their block. From a source at (0, 70, 5), "10 64 ~2" gives (10,
     * 64, 7) here but (10.5, 64, 7) in Minecraft.
     */
    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = Coordinate.read(reader);
        expectSeparator(reader, start);
        Coordinate y = Coordinate.read(reader);
        expectSeparator(reader, start);
        Coordinate z = Coordinate.read(reader);
        return source -> {
            Vec3 origin = source.m_81371_();
            return new Vec3(x.resolve(origin.f_82479_), y.resolve(origin.f_82480_), z.resolve(origin.f_82481_));
        };
    }

    private static void expectSeparator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
    }

    private record Coordinate(boolean relative, double value) {
        static Coordinate read(StringReader reader) throws CommandSyntaxException {
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) {
                reader.skip();
                boolean bare = !reader.canRead() || reader.peek() == ' ';
                return new Coordinate(true, bare ? 0.0 : reader.readDouble());
            }
            if (!reader.canRead() || reader.peek() == ' ') {
                throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
            }
            return new Coordinate(false, reader.readDouble());
        }

        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }
}
