/*
 * Process-wide ad request options held in one instance: the user id, the child-directed flag and
 * the server-side-callback flag.
 */
package com.prilatec.sdk;

public class AdOption {
    private static final AdOption INSTANCE = new AdOption();
    private String cuid = "";
    private boolean childDirected = false;
    private boolean useServerSideCallback = false;
    private boolean changedUser = false;

    public static AdOption getInstance() {
        return INSTANCE;
    }

    public String getCuid() { return cuid; }

    /** A different user id marks the user changed until isChangedUser reads it. */
    public void setCuid(String cuid) {
        // Null is stored as empty, so null and empty count as the same id.
        if (cuid == null) cuid = "";
        if (!cuid.equals(this.cuid)) changedUser = true;
        this.cuid = cuid;
    }

    public boolean isChangedUser() {
        boolean changed = changedUser;
        // Read-and-clear: setCuid("a") followed by two reads gives true, then false; setting "a"
        // again sets nothing.
        changedUser = false;
        return changed;
    }

    public boolean isChildDirected() { return childDirected; }
    public void setChildDirected(boolean childDirected) { this.childDirected = childDirected; }
    public boolean getUseServerSideCallback() { return useServerSideCallback; }
    public void setUseServerSideCallback(boolean use) { this.useServerSideCallback = use; }
}
