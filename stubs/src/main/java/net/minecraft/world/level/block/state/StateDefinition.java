// Stand-in for Minecraft's StateDefinition: a block's properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class StateDefinition<O, S> {
    public static class Builder<O, S> {
        public final java.util.Map<DirectionProperty, Direction> values = new java.util.HashMap<>();

        public Builder(O owner) {
        }

        public Builder<O, S> add(DirectionProperty... properties) {
            // Values start null, where Minecraft builds every combination.
            for (DirectionProperty property : properties) values.put(property, null);
            return this;
        }
    }
}
