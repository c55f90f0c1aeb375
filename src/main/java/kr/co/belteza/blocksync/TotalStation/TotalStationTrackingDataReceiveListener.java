/*
 * Callback handing total station tracking data to a listener as a Bundle.
 */
package kr.co.belteza.blocksync.TotalStation;

import android.os.Bundle;

public interface TotalStationTrackingDataReceiveListener {
    public void onTotalStationTrackingDataReceive(Bundle data);

}
