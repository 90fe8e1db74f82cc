// Stand-in for the webview plugin's instance manager: keeps instances under their identifiers.
package instances;

import java.util.HashMap;
import java.util.Map;

public class InstanceRegistry {
    private final Map<Long, Object> instances = new HashMap<>();

    public void add(Object instance, long identifier) {
        instances.put(identifier, instance);
    }

    public Object lookup(long identifier) {
        return instances.get(identifier);
    }

    public boolean contains(Object instance) {
        return instances.containsValue(instance);
    }
}
