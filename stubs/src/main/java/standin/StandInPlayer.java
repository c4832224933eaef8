// Stand-in for an online player: keeps the messages, sounds and open inventory it gets, answers permissions
// from op and given nodes, and plays a player's actions (clicks, breaks, sign text, commands) as server events.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.Permission;

public class StandInPlayer extends StandInLivingEntity implements Player {
	private final StandInServer server;
	private final String name;
	private boolean op;
	private final Map<String, Boolean> permissions = new HashMap<>();
	private final List<String> messages = new ArrayList<>();
	private final List<Sound> sounds = new ArrayList<>();
	private InventoryView openView;

	StandInPlayer(StandInServer server, StandInWorld world, String name) {
		super(world, EntityType.PLAYER, StandInOfflinePlayer.offlineId(name), new Location(world, 0.5, 64, 0.5), 20);
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return server.getPlayer(getUniqueId()) == this;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Gives (or takes away) a permission node, as a permissions plug-in would. */
	public void setPermission(String node, boolean value) {
		permissions.put(node.toLowerCase(Locale.ENGLISH), value);
	}

	@Override
	public boolean hasPermission(String node) {
		Boolean given = permissions.get(node.toLowerCase(Locale.ENGLISH));
		if (given != null) {
			return given;
		}
		Permission permission = server.getPluginManager().getPermission(node);
		return (permission == null ? Permission.DEFAULT_PERMISSION : permission.getDefault()).getValue(op);
	}

	@Override
	public synchronized void sendMessage(String message) {
		messages.add(message);
	}

	public synchronized List<String> getMessages() {
		return new ArrayList<>(messages);
	}

	@Override
	public synchronized void playSound(Location location, Sound sound, float volume, float pitch) {
		sounds.add(sound);
	}

	public synchronized List<Sound> getSounds() {
		return new ArrayList<>(sounds);
	}

	@Override
	public InventoryView openInventory(Inventory inventory) {
		openView = new StandInView(this, inventory);
		return openView;
	}

	@Override
	public InventoryView getOpenInventory() {
		return openView;
	}

	@Override
	public void closeInventory() {
		openView = null;
	}

	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}

	/** The first block that is not AIR (or of the given transparent types) on the line of sight, within the distance. */
	@Override
	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		Location eye = getEyeLocation();
		double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		Block block = world.getBlockAt(eye);
		for (double d = 0; d <= maxDistance; d += 0.05) {
			block = world.getBlockAt(eye.clone().add(dx * d, dy * d, dz * d));
			boolean see = transparent == null ? block.getType() == Material.AIR : transparent.contains(block.getType());
			if (!see) {
				return block;
			}
		}
		return block;
	}

	/** Turns the player's head towards the middle of the block. */
	public void lookAt(Block block) {
		Location eye = getEyeLocation();
		double dx = block.getX() + 0.5 - eye.getX(), dy = block.getY() + 0.5 - eye.getY(), dz = block.getZ() + 0.5 - eye.getZ();
		Location location = getLocation();
		location.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
		location.setPitch((float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		teleport(location);
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	/** Right click on a block. */
	public PlayerInteractEvent rightClick(Block block) {
		PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/** Right click on an entity. */
	public PlayerInteractAtEntityEvent rightClick(Entity entity) {
		PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(this, entity);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	/** Breaks a block: the block becomes AIR unless the event is cancelled. */
	public BlockBreakEvent breakBlock(Block block) {
		BlockBreakEvent event = new BlockBreakEvent(block, this);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			block.setType(Material.AIR);
		}
		return event;
	}

	/** Writes text on a sign: the lines land on the sign unless the event is cancelled. */
	public SignChangeEvent writeSign(Block block, String... text) {
		String[] lines = { "", "", "", "" };
		System.arraycopy(text, 0, lines, 0, Math.min(4, text.length));
		SignChangeEvent event = new SignChangeEvent(block, this, lines);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled() && block.getState() instanceof Sign) {
			Sign sign = (Sign) block.getState();
			for (int i = 0; i < 4; i++) {
				sign.setLine(i, event.getLine(i));
			}
			sign.update();
		}
		return event;
	}

	/** Clicks a raw slot of the open inventory view. */
	public InventoryClickEvent click(int rawSlot) {
		InventoryClickEvent event = new InventoryClickEvent(openView, rawSlot);
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}
}
