// Stand-in for Citizens' Trait base class.
package net.citizensnpcs.api.trait;

public abstract class Trait {
}
