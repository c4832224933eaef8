// Stand-in for Citizens' NPC metadata store.
package net.citizensnpcs.api.npc;

public interface MetadataStore {
	<T> T get(String key);

	void setPersistent(String key, Object data);
}
