// Stand-in for the game engine's launcher (the native runtime that loads the game's pages and runs
// its script, which can't be had here). It starts nothing: it prints the game it would load and
// from where, prints and keeps what the app sends to the game, and keeps the handlers the game's
// script would call so a start or test can play the script's part with callFromGame.
package engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameLauncher {
    public interface ExternalInterface {
        void call(String message);
    }

    private final Map<String, ExternalInterface> handlers = new HashMap<>();
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private String[] game;

    public void startGame(String preloadPath, String gameUrl, String updateFlg) {
        System.out.println("game: loads " + gameUrl + " from " + preloadPath + " (updateFlg " + updateFlg + ")");
        game = new String[]{preloadPath, gameUrl, updateFlg};
    }

    public void callExternalInterface(String name, String value) {
        System.out.println("game: receives " + name + " " + value);
        received.add(new String[]{name, value});
    }

    public void setExternalInterface(String name, ExternalInterface handler) {
        handlers.put(name, handler);
    }

    /** The game's script calls the handler set under name. */
    public void callFromGame(String name, String message) {
        System.out.println("game: calls " + name + " " + message);
        handlers.get(name).call(message);
    }

    /** preloadPath, gameUrl and updateFlg of the game started last, or null. */
    public String[] getGame() {
        return game;
    }

    /** Name and value of each callExternalInterface, in order. */
    public List<String[]> getReceived() {
        return received;
    }
}
