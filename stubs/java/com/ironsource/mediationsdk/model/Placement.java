/* Stand-in for the IronSource LevelPlay SDK: only the members the project calls. */
package com.ironsource.mediationsdk.model;

/**
 * Holds only a name here, while the SDK's Placement also carries the reward name and amount.
 */
public class Placement {
    private final String name;

    public Placement(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
