// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Anything that can run a command and be sent messages. */
public interface CommandSender extends Audience {

    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String permission);
}
