// Stand-in for net.minecraft.world.entity.monster.piglin.AbstractPiglin (Minecraft 1.21.1): the piglin brute here (abstract in the game; made directly here), with no zombification to switch off.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class AbstractPiglin extends Monster {
    public AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    /** Piglins never turn into zombified piglins here, whatever the dimension. */
    public void setImmuneToZombification(boolean immune) {}
}
