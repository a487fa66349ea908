/*
 * Names the gun animations with string keys, and checks action/value pairs from control packets.
 */
package dev.gallevo;

public enum PortalWeaponAnimation {
    IDLE("idle"),
    FIRE("fire"),
    RELOAD("reload"),
    EMPTY("empty"),
    INSPECT("inspect"),
    RESET("reset");

    private final String key;

    PortalWeaponAnimation(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }

    /**
     * Actions 0 and 1 take any value. Action 2 needs seconds within the Gallevo bounds. Action 3
     * (inspect) needs hand 0 or 1.
     */
    public static boolean validControl(int action, int value) {
        return action == 0 || action == 1
                || (action == 2 && value >= Gallevo.MIN_PORTAL_SECONDS && value <= Gallevo.MAX_PORTAL_SECONDS)
                || (action == 3 && (value == 0 || value == 1));
    }
}
