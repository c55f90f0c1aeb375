/*
 * Callback telling a listener to show or hide measurement buttons by a Boolean flag.
 */
package kr.co.belteza.blocksync.TotalStation;

public interface TotalStationMeasurmentButtonListener {
    public void changeVisibleButton(Boolean isVisibleAble);
}
