package com.ue.box.connection;

/**
 * The network check the connection classes and the HTTP clients import from this package. It is
 * the data-sync module's NetworkUtils (checkNetwork and the HTTP helpers), reached under this name.
 */
public class NetworkUtils extends com.ue.datasync.util.NetworkUtils {
}
