// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.command;

/** A command as plugin.yml declares it. */
public class Command {
    private final String name;
    private String permission;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }
}
