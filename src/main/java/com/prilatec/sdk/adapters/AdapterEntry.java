/*
 * Plain holder for a registered network: its display name, the subpackage segment used in
 * reflective class names, and its SDK version string.
 */
package com.prilatec.sdk.adapters;

public class AdapterEntry {
    private String name, packages, version;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackages() { return packages; }
    public void setPackages(String packages) { this.packages = packages; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
