/*
 * Callback handing one parsed total station reply to a listener as a Bundle, plus an int tag.
 */
package kr.co.belteza.blocksync.TotalStation;

import android.os.Bundle;

public interface TotalStationDataListener{

    public void TotalStationSurveyedDataReceive(Bundle data,int last_observe);

}
