// Plain stand-in for software.bernie.geckolib.cache.object.BakedGeoModel of GeckoLib 4, made for this project.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone b : standInAllBones()) if (b.getName().equals(name)) return Optional.of(b);
        return Optional.empty();
    }
    /** Every bone, parents before children. */
    public List<GeoBone> standInAllBones() {
        List<GeoBone> out = new ArrayList<>(); List<GeoBone> todo = new ArrayList<>(topLevelBones);
        while (!todo.isEmpty()) { GeoBone b = todo.remove(0); out.add(b); todo.addAll(b.getChildBones()); }
        return out;
    }
}
