/*
 * Declares four callbacks for target choices: prism, reflection sheet, no target, and prism
 * constants.
 */
package kr.co.belteza.blocksync.TotalStation;

public interface TotalStationConfigListener {

    public void TotalStationConfigTargetPrism();

    public void TotalStationConfigTargetReflectionSheet();

    public void TotalStationConfigNonTarget();

    public void TotalStationPrismConstants();
}
