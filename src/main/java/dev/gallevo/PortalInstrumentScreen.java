package dev.gallevo;

/** Compact portal device screen built from adventure network settings. */
public class PortalInstrumentScreen extends PortalDeviceScreen {
    /**
     * Passes false as the first flag, along with the payload's data and dimensions.
     */
    PortalInstrumentScreen(AdventureNetwork.Settings payload) {
        super(false, payload.data(), payload.dimensions());
    }
}
