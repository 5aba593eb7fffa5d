// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player presses the swap-hands key; unless cancelled, the main-hand and off-hand items swap. */
public class PlayerSwapHandItemsEvent extends PlayerEvent {
    public PlayerSwapHandItemsEvent(Player player) { super(player); }
}
