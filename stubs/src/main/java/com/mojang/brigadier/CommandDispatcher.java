// Stand-in for com.mojang.brigadier.CommandDispatcher (Brigadier): holds the command tree, parses lines through it, runs and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw reader.error(parse.getContext().getNodes().isEmpty() ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT);
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw reader.error(UNKNOWN_COMMAND);
        }
        // Runs only the parsed command, whereas Brigadier's execute also follows redirects and
        // forks and reports results to a result consumer.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContext<>(source, command.getString()));
    }

    /** Tries every usable child at this position; keeps the branch that read furthest, without errors, with a command. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> soFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(soFar.getSource())) {
                continue;
            }
            CommandContext<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand()).withNode(child, cursor, reader.getCursor());
            // Redirects are not handled. Brigadier continues into a redirect target and then needs
            // only one more character.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) {
            return new ParseResults<>(soFar, original, errors);
        }
        // Brigadier orders branches only by leftover input and then by errors; the missing-command
        // key here is extra.
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty())
                .thenComparing(p -> p.getContext().getCommand() == null));
        ParseResults<S> best = potentials.get(0);
        // Brigadier returns the best branch as it is. This stub swaps an incomplete one for the
        // siblings' errors.
        if (!errors.isEmpty() && !best.getReader().canRead() && best.getContext().getCommand() == null) {
            return new ParseResults<>(soFar, original, errors); // a sibling's error says more than "incomplete"
        }
        return best;
    }

    /** Completions for the word being typed at the end of the parsed line (literals and argument providers). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.getContext();
        StringReader reader = parse.getReader();
        String input = reader.getString();
        List<CommandContext.ParsedNode<S>> nodes = context.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (reader.canRead()) {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1).node();
            start = reader.getCursor() + (reader.peek() == ' ' ? 1 : 0);
        } else if (!nodes.isEmpty()) {
            parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
            start = nodes.get(nodes.size() - 1).start();
        }
        Map<String, Suggestion> found = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                child.listSuggestions(context, new SuggestionsBuilder(input, start)).join()
                        .getList().forEach(s -> found.putIfAbsent(s.getText(), s));
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot answer offers nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(found.values())));
    }

    /** Shortcut for hosts: the completion texts for a partial line. */
    public List<String> suggest(String partialLine, S source) {
        List<String> texts = new ArrayList<>();
        getCompletionSuggestions(parse(partialLine, source)).join().getList().forEach(s -> texts.add(s.getText()));
        return texts;
    }
}
