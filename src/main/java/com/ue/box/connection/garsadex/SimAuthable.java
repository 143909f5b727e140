package com.ue.box.connection.garsadex;

/**
 * Marks an Activity that can take part in SIM authentication: GarsadexVPNAuth.initSim reads the
 * SIM card's ICCID only for such an Activity.
 */
public interface SimAuthable {
}
