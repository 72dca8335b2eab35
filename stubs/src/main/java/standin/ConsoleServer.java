// Stand-in host: the example start: a dedicated server on a game folder with the mod loaded, running each console line as a command.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;

/** args[0] = game folder (config in it, world in its "world" folder); further args and stdin lines are commands; "stop" or end of input stops. */
public final class ConsoleServer {
    private static final String EOF = "\u0000eof";
    private static boolean stopped;

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        StandinServer server = new StandinServer(Path.of(args.length > 0 ? args[0] : "run"), true);
        server.start();
        // Killed (Ctrl-C, or the launcher ending): save as the game does.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(server)));
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        for (int i = 1; i < args.length; i++) lines.add(args[i]);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
                // end of input
            }
            lines.add(EOF);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        // The server thread: 20 ticks a second; console lines run between ticks.
        while (true) {
            long next = System.currentTimeMillis() + 50;
            synchronized (server) {
                if (stopped) return;
                for (String line; (line = lines.poll()) != null; ) {
                    String cmd = line.trim();
                    if (line.equals(EOF) || cmd.equals("stop") || cmd.equals("/stop")) {
                        stop(server);
                        return;
                    }
                    if (!cmd.isEmpty()) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), cmd);
                }
                server.tick();
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    private static void stop(StandinServer server) {
        synchronized (server) {
            if (stopped) return;
            stopped = true;
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
