// Stand-in for net.minecraft.commands.arguments.coordinates.BlockPosArgument (Minecraft 1.21.1): "x y z" block coordinates, "~" relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    private static final SimpleCommandExceptionType ERROR_INCOMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    /** Three values, each absolute or relative ("~", "~N") to the source position. */
    public record Coordinates(double[] value, boolean[] relative) {
        public BlockPos getBlockPos(CommandSourceStack source) {
            Vec3 s = source.getPosition();
            double[] base = {s.x, s.y, s.z};
            double[] v = new double[3];
            for (int i = 0; i < 3; i++) v[i] = relative[i] ? base[i] + value[i] : value[i];
            return BlockPos.containing(v[0], v[1], v[2]);
        }
    }

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Coordinates.class).getBlockPos(ctx.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') { reader.setCursor(start); throw ERROR_INCOMPLETE.createWithContext(reader); }
                reader.skip();
            }
            // Only '~' counts as relative; '^' local coordinates, which the game accepts, reach
            // readInt here and fail.
            if (reader.canRead() && reader.peek() == '~') {
                rel[i] = true;
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
            } else {
                v[i] = reader.readInt();
            }
        }
        return new Coordinates(v, rel);
    }
}
