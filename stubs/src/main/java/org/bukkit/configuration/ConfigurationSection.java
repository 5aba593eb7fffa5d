// Stand-in for the Paper server API (stubs/, named in README.md): not the real server, not part of the plug-in.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree of values under dotted paths. A value missing here is read from the defaults, except by
 * the getters given their own default.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        this.root = this;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    /** The defaults the root falls back to; none here. */
    protected ConfigurationSection getDefaultsRoot() { return root == this ? null : root.getDefaultsRoot(); }

    private String fullPath(String p) { return path.isEmpty() ? p : path + "." + p; }

    private Object getDefault(String p) {
        ConfigurationSection defaults = root.getDefaultsRoot();
        return defaults == null ? null : defaults.get(fullPath(p), null);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                for (String k : s.getKeys(true)) keys.add(e.getKey() + "." + k);
            }
        }
        return keys;
    }

    public Object get(String p) { return get(p, getDefault(p)); }

    /**
     * An empty path looks up the key "" here, so it usually gives the default, whereas Bukkit's
     * MemorySection returns the section itself for an empty path.
     */
    public Object get(String p, Object def) {
        int dot = p.indexOf('.');
        if (dot < 0) {
            Object v = map.get(p);
            return v != null ? v : def;
        }
        Object child = map.get(p.substring(0, dot));
        return child instanceof ConfigurationSection s ? s.get(p.substring(dot + 1), def) : def;
    }

    public boolean contains(String p) { return get(p) != null; }

    public void set(String p, Object value) {
        int dot = p.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(p);
            else map.put(p, value);
            return;
        }
        String head = p.substring(0, dot);
        Object child = map.get(head);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) return;
            child = createSection(head);
        }
        ((ConfigurationSection) child).set(p.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String p) {
        int dot = p.indexOf('.');
        if (dot >= 0) {
            String head = p.substring(0, dot);
            Object child = map.get(head);
            if (!(child instanceof ConfigurationSection)) child = createSection(head);
            return ((ConfigurationSection) child).createSection(p.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(root, fullPath(p));
        map.put(p, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p);
        return v instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String p) { return getString(p, getDefault(p) instanceof String s ? s : null); }

    public String getString(String p, String def) {
        Object v = get(p, def);
        // A section found at the path gives the default here, whereas Bukkit's MemorySection
        // returns the section's toString().
        return v == null || v instanceof ConfigurationSection ? def : String.valueOf(v);
    }

    public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }

    public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0); }

    public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }

    public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }

    public List<?> getList(String p) { return get(p) instanceof List<?> l ? l : null; }

    /** The scalars of the list at the path as strings; empty when there is none. */
    public List<String> getStringList(String p) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(p);
        if (list == null) return result;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }

    public List<Map<?, ?>> getMapList(String p) {
        List<Map<?, ?>> result = new ArrayList<>();
        List<?> list = getList(p);
        if (list == null) return result;
        for (Object o : list) if (o instanceof Map<?, ?> m) result.add(m);
        return result;
    }

    /** Stand-in: this section as plain maps, for saving. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof ConfigurationSection s ? s.toMap() : v));
        return out;
    }

    /** Stand-in: loads plain maps into this section, nested maps becoming sections. */
    protected void fromMap(Map<?, ?> values) {
        values.forEach((k, v) -> {
            String key = String.valueOf(k);
            if (v instanceof Map<?, ?> m) createSection(key).fromMap(m);
            else map.put(key, v);
        });
    }
}
