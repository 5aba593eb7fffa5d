// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.event;

/** Base of every event. */
public abstract class Event {
    public String getEventName() { return getClass().getSimpleName(); }
}
