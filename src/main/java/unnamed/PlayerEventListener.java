/*
 * Receives MIDP media player events; playerUpdate only reads the player's state and does nothing
 * with the event name or its data.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class PlayerEventListener extends PlayerListenerBase implements PlayerListener {
    public PlayerEventListener(TaskScheduler.GameCanvas owner) {
    }

    public final void playerUpdate(Player player, String event, Object data) {
        player.getState();
    }
}
