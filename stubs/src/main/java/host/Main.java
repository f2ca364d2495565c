// Stand-in for the Minecraft game and Forge's loader (not the real game): the host that boots IxvoMex and plays one player's lines.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

// The start: boots the mod, then plays one line of standard input at a time.
public class Main {
    public static void main(String[] args) throws Exception {
        Game game = new Game();
        game.boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!game.quit && (line = in.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            game.run(line);
        }
        if (!game.quit) game.run("quit");
    }
}
