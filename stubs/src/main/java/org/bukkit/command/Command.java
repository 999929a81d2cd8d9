// Stand-in for the Bukkit server API: only the members the plug-in calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a name, permission and aliases, but unlike Bukkit it has no getAliases to read the
 * aliases back.
 */
public abstract class Command {
    private final String name;
    protected String description = "";
    private String permission;
    private List<String> aliases = new ArrayList<String>();

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }
}
