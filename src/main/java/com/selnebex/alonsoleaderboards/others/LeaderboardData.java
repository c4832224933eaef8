/*
 * Holds one placed leaderboard display: its identifier and UUID, a sign location, an optional head
 * location, and an optional armor stand and Citizens NPC, each kept with its UUID. The setters
 * take each UUID from the object passed in. The clear methods remove the live armor stand or
 * destroy the NPC before nulling both the reference and its UUID, so a cleared record no longer
 * points at anything in the world.
 */
package com.selnebex.alonsoleaderboards.others;

import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;

public class LeaderboardData {

	private String leaderboardIdentifier;
	private UUID leaderboardUUID;
	private Location signLocation;
	private Location headLocation;
	private ArmorStand armorStand;
	private UUID armorStandUUID;
	private NPC npc;
	private UUID npcUUID;
	private int rank;
	
	public LeaderboardData(String leaderboardIdentifier, UUID leaderboardUUID, Location signLocation, Location headLocation, ArmorStand armorStand, UUID armorStandUUID, NPC npc, UUID npcUUID, int rank) {
		this.leaderboardIdentifier = leaderboardIdentifier;
		this.leaderboardUUID = leaderboardUUID;
		this.signLocation = signLocation;
		this.headLocation = headLocation;
		this.armorStand = armorStand;
		this.armorStandUUID = armorStandUUID;
		this.npc = npc;
		this.npcUUID = npcUUID;
		// Ranks below 1 are raised to 1, so a rank of 0 or -5 is stored as 1.
		this.rank = Math.max(1, rank);
	}
	
	public String getLeaderboardIdentifier() {
		return leaderboardIdentifier;
	}
	
	public UUID getLeaderboardUUID() {
		return leaderboardUUID;
	}

	public boolean hasHead() {
		return (headLocation != null);
	}

	public boolean hasNPC() {
		return (npc != null);
	}

	public Location getHeadLocation() {
		return headLocation;
	}

	public Location getSignLocation() {
		return signLocation;
	}

	/**
	 * Needs both the entity and its UUID; setArmorStand leaves the UUID null for a dead stand, so
	 * a dead stand reports false here.
	 */
	public boolean hasArmorStand() {
		return (armorStand != null) && (armorStandUUID != null);
	}

	public ArmorStand getArmorStand() {
		return armorStand;
	}

	public UUID getArmorStandUUID() {
		return armorStandUUID;
	}

	public NPC getNPC() {
		return npc;
	}

	public UUID getNPCUUID() {
		return npcUUID;
	}
	
	public int getRank() {
		return rank;
	}

	public void clearHead() {
		headLocation=null;
	}
	
	public void setNPC(NPC npc) {
		this.npc = npc;
		if(npc == null) {
			this.npcUUID=null;
		} else {
			this.npcUUID = npc.getUniqueId();
		}
	}
	
	public void clearNPC() {
		if(npc != null) {
			npc.destroy();
		}
		this.npcUUID=null;
		this.npc=null;
	}
	
	public void setArmorStand(ArmorStand armorStand) {
		this.armorStand = armorStand;
		if(armorStand == null || armorStand.isDead()) {
			this.armorStandUUID=null;
		} else {
			this.armorStandUUID = armorStand.getUniqueId();
		}
	}
	
	public void clearArmorStand() {
		if(armorStand != null) {
			armorStand.remove();
		}
		this.armorStandUUID=null;
		this.armorStand=null;
	}
	
}
