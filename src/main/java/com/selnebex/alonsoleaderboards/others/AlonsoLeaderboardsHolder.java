/*
 * Marks a Bukkit inventory as a leaderboard view by carrying the leaderboard identifier, the
 * current page and the page count, which code handling that inventory reads back through the
 * getters.
 */
package com.selnebex.alonsoleaderboards.others;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class AlonsoLeaderboardsHolder implements InventoryHolder {
	
	private int type;
	private String leaderboardIdentifier;
	private int page;
	private int maxPages;
	
	public AlonsoLeaderboardsHolder(String leaderboardIdentifier, int page, int maxPages) {
		this.leaderboardIdentifier = leaderboardIdentifier;
		this.page=page;
		this.maxPages=maxPages;
		// Every holder built here has type 0, and this class has no setter for it.
		this.type=0;
	}
	
	public int getType() {
		return type;
	}
	
	public String getLeaderboardIdentifier() {
		return leaderboardIdentifier;
	}
	
	public int getPage() {
		return page;
	}
	
	public int getMaxPages() {
		return maxPages;
	}
	
	@Override
	public Inventory getInventory() {
		return null;
	}

}
