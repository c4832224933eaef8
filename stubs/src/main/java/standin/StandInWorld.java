// Stand-in for a Minecraft world: blocks by coordinates (AIR until set) and the entities in it.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps blocks in a map keyed by coordinates, made on first lookup, and entities in a list. Unlike
 * Bukkit, spawnEntity throws for any type but ARMOR_STAND instead of spawning it, and playEffect
 * shows nothing to any player.
 */
public class StandInWorld implements World {
	private final String name;
	private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();
	private final List<Entity> entities = new CopyOnWriteArrayList<>();

	public StandInWorld(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public synchronized StandInBlock getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new StandInBlock(this, x, y, z));
	}

	@Override
	public StandInBlock getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/** Places a block of the given type. */
	public StandInBlock setBlock(int x, int y, int z, Material type) {
		StandInBlock block = getBlockAt(x, y, z);
		block.setType(type);
		return block;
	}

	/** Places a wall sign facing away from the block it hangs on. */
	public StandInBlock placeWallSign(int x, int y, int z, BlockFace facing) {
		StandInBlock block = setBlock(x, y, z, Material.OAK_WALL_SIGN);
		block.setFacing(facing);
		return block;
	}

	synchronized void clear() {
		blocks.clear();
		entities.clear();
	}

	@Override
	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	void addEntity(Entity entity) {
		entities.add(entity);
	}

	void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		if (type != EntityType.ARMOR_STAND) {
			throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
		}
		StandInArmorStand stand = new StandInArmorStand(this, location);
		addEntity(stand);
		return stand;
	}

	@Override
	public Item dropItemNaturally(Location location, ItemStack item) {
		StandInItem dropped = new StandInItem(this, location, item);
		addEntity(dropped);
		return dropped;
	}

	@Override
	public void playEffect(Location location, Effect effect, int data) {
		// Nothing is rendered in the stand-in
	}
}
