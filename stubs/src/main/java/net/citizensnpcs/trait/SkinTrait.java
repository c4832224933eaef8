// Stand-in for Citizens' SkinTrait: the player whose skin a player NPC wears.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
	private String skinName;

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String name) {
		skinName = name;
	}
}
