// Stand-in host: what server.getWorldData().getDataConfiguration().dataPacks() answers: the ids of the enabled data packs.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class WorldInfo {
    private final List<String> enabled = new ArrayList<>();

    public WorldInfo getDataConfiguration() { return this; }
    public WorldInfo dataPacks() { return this; }
    public List<String> getEnabled() { return List.copyOf(enabled); }

    void setEnabled(List<String> ids) { enabled.clear(); enabled.addAll(ids); }
}
