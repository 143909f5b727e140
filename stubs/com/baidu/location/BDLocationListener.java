// Stand-in for the Baidu location SDK (com.baidu.location, vendor SDK with native code). Replaces
// its BDLocationListener: receives one fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
