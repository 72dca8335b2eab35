// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft 1.21.1): a single-player argument (name, @s or @p).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

/** The parsed value is the selector text; it is resolved against the online players when read. */
public class EntityArgument implements ArgumentType<String> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String sel = ctx.getArgument(name, String.class);
        CommandSourceStack src = ctx.getSource();
        var players = src.getServer().getPlayerList().getPlayers();
        ServerPlayer found = switch (sel) {
            case "@s" -> src.getPlayer();
            case "@p" -> players.stream().filter(p -> p.level() == src.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(src.getPosition()))).orElse(null);
            default -> src.getServer().getPlayerList().getPlayerByName(sel);
        };
        if (found == null) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String sel = reader.getString().substring(start, reader.getCursor());
        // Any selector but @s and @p fails here with the no-player error; the game parses every
        // selector type and its bracketed arguments, and an unknown type gives its own error.
        if (sel.isEmpty() || (sel.startsWith("@") && !sel.equals("@s") && !sel.equals("@p"))) {
            reader.setCursor(start);
            throw NO_PLAYERS_FOUND.createWithContext(reader);
        }
        return sel;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        // Only online player names are offered; the game's suggestions also include the selectors.
        return ctx.getSource() instanceof SharedSuggestionProvider p
                ? SharedSuggestionProvider.suggest(p.getOnlinePlayerNames(), builder) : Suggestions.empty();
    }
}
