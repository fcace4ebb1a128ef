// Stand-in host part: the dedicated server's start. Loads the mods, runs the server on ./run (or the given directory)
// at 20 ticks a second and runs each console line as a command until "stop".
package standin;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Main {
    public static void main(String[] args) throws InterruptedException {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        Loader.start(dir);
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // The console is gone: stop as on end of input.
            }
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();
        server.start();
        CommandSourceStack source = server.createCommandSourceStack();
        while (true) {
            // Waits up to 50 ms, then ticks once; unlike Minecraft's fixed-rate loop, slow ticks
            // are never caught up.
            for (String line = lines.poll(50, TimeUnit.MILLISECONDS); line != null; line = lines.poll()) {
                String command = line.strip().replaceFirst("^/", "");
                if (command.equals("stop")) {
                    server.stop();
                    return;
                }
                if (!command.isEmpty()) server.runCommand(source, command);
            }
            server.tick();
        }
    }
}
