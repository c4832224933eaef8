// Stand-in for an item entity lying in the world.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItem extends StandInEntity implements Item {
	private final ItemStack item;

	StandInItem(StandInWorld world, Location location, ItemStack item) {
		super(world, EntityType.DROPPED_ITEM, UUID.randomUUID(), location);
		this.item = item.clone();
	}

	@Override
	public ItemStack getItemStack() {
		// A copy, so edits miss the entity; Bukkit's returned stack changes it.
		return item.clone();
	}
}
