// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** A player's chat line (fired on the caller's thread by the stand-in host). */
public class AsyncChatEvent extends PlayerEvent {
    private Component message;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() { return message; }

    public void message(Component message) { this.message = message; }
}
