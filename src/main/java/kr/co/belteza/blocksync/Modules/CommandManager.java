/*
 * Keeps undo and redo history for edits to the app's point data. Each direction is four parallel
 * stacks: a SevenParameter, a DataPointInfo snapshot, the MainActivity.ST.sevenparam current at
 * push time, and a trans-type string. addUndo and addRedo push one entry across all four. Undo and
 * Redo read the top entry and reconcile its points with the live names. They then pop it, push the
 * live state onto the opposite stack, and replace MainActivity.datainfo (isMES) or
 * MainActivity.datainfo_DGN. constructor must run before anything else.
 */
package kr.co.belteza.blocksync.Modules;

import CoordinateTransform.CoordinateTransform_2;
import CoordinateTransform.Point3d;
import CoordinateTransform.SevenParameter;

import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;

public class CommandManager {
    /**
     * When true, Undo and Redo work on MainActivity.datainfo and carry the live DGN connection
     * names and points over into the restored data; when false, they work on
     * MainActivity.datainfo_DGN alone.
     */
    public boolean isMES;
    public CoordinateTransform_2 CT;

    /**
     * undoList, undoInfos, measureSpUndo and undoTransType are parallel stacks: index k in each
     * belongs to the same entry and the last element is the top, so every push and pop has to
     * touch all four.
     */
    public ArrayList<SevenParameter> undoList;
    /**
     * Redo counterpart of the undo stacks, kept in step the same way with redoInfos, measureSpRedo
     * and redoTransType.
     */
    public ArrayList<SevenParameter> redoList;
    public ArrayList<DataPointInfo> undoInfos;
    public ArrayList<DataPointInfo> redoInfos;
    /**
     * Holds MainActivity.ST.sevenparam as it was when each entry was pushed, not the param
     * argument.
     */
    public ArrayList<SevenParameter> measureSpUndo;
    public ArrayList<SevenParameter> measureSpRedo;
    public List<String> undoTransType;
    public List<String> redoTransType;

    /**
     * Despite its name this is an ordinary method: until it runs every list and CT are null and
     * any other method throws NullPointerException, and calling it again discards all history.
     */
    public void constructor(boolean isMES) {
        undoList = new ArrayList<SevenParameter>();
        redoList = new ArrayList<SevenParameter>();
        undoInfos = new ArrayList<DataPointInfo>();
        redoInfos = new ArrayList<DataPointInfo>();
        measureSpUndo = new ArrayList<SevenParameter>();
        measureSpRedo = new ArrayList<SevenParameter>();

        this.isMES = isMES;
        undoTransType = new ArrayList<>();
        redoTransType = new ArrayList<>();
        CT = new CoordinateTransform_2();
    }

    /**
     * This overload has no trans type, so the plain seven-parameter type "0" is pushed to keep
     * undoTransType in step with undoList.
     */
    public void addUndo(SevenParameter param, boolean isAddRedo, DataPointInfo datainfo) {
        undoList.add(param);
        undoTransType.add("0");
        undoInfos.add(datainfo);
        measureSpUndo.add(MainActivity.ST.sevenparam);
        // A true isAddRedo gives redoList, redoInfos and redoTransType fresh lists, so earlier
        // redo entries are dropped; Redo passes false so the remaining redo entries survive its
        // own push.
        if (isAddRedo) {
            redoList = new ArrayList<SevenParameter>();
            redoInfos = new ArrayList<DataPointInfo>();
            redoTransType =  new ArrayList<String>();
        }
    }

    /**
     * The trans-type string is stored as given; Undo and Redo hand it back unchanged when they
     * move the entry to the other stack.
     */
    public void addUndo(SevenParameter param, boolean isAddRedo, DataPointInfo datainfo, String undoTransInfo) {
        undoList.add(param);
        undoTransType.add(undoTransInfo);
        undoInfos.add(datainfo);
        measureSpUndo.add(MainActivity.ST.sevenparam);
        if (isAddRedo) {
            redoList = new ArrayList<SevenParameter>();
            redoInfos = new ArrayList<DataPointInfo>();
            redoTransType =  new ArrayList<String>();
        }
    }


    /**
     * Like the short addUndo, pushes the plain seven-parameter type "0".
     */
    public void addRedo(SevenParameter param, DataPointInfo datainfo) {
        // Unlike addUndo, nothing is cleared here; the entry just goes on top of the redo stacks.
        redoList.add(param);
        redoTransType.add("0");
        redoInfos.add(datainfo);
        measureSpRedo.add(MainActivity.ST.sevenparam);
    }
    public void addRedo(SevenParameter param, DataPointInfo datainfo, String redoTransInfo) {
        redoList.add(param);
        redoTransType.add(redoTransInfo);
        redoInfos.add(datainfo);
        measureSpRedo.add(MainActivity.ST.sevenparam);
    }


    /**
     * Restores the last snapshot, reconciled with current point names, and pushes the current
     * state onto redo. Returns false on any exception. On an empty history it fails at the first
     * read, before any state is touched.
     */
    public boolean Undo() {

        try {
            // Takes a copy of the live DGN names and points before anything changes, so they can
            // be laid over the restored snapshot afterwards.
            DataPointInfo connectionPoints = null;
            if (isMES)
                connectionPoints = getConnectionPoint();
            // The top entry is only read here; it is popped after reconciliation, and the snapshot
            // object is edited in place while still in undoInfos.
            SevenParameter param = undoList.get(undoList.size() - 1);
            DataPointInfo datainfos = undoInfos.get(undoInfos.size() - 1);
            final String undoTransInfoString = undoTransType.get(undoTransType.size() - 1);
            ArrayList<String> cmprPointName = new ArrayList<String>();
            ArrayList<Point3d> cmprPointName_point3d = new ArrayList<Point3d>();
            // These are the live lists themselves, not copies; the loops below only read them.
            // Pointname and pointlist must have the same length, since the insert loop indexes
            // names by the point list size.
            if (isMES) {
                cmprPointName = MainActivity.datainfo.Pointname;
                cmprPointName_point3d = MainActivity.datainfo.pointlist;
            }
            else {
                cmprPointName = MainActivity.datainfo_DGN.Pointname;
                cmprPointName_point3d = MainActivity.datainfo_DGN.pointlist;
            }

            boolean isExist = false;
            // Snapshot points that no longer exist in the current data are dropped first; index j is
            // stepped back so the next element is not skipped.
            for (int j = 0; j < datainfos.pointlist.size(); j++ ) {
                if (cmprPointName.indexOf(datainfos.Pointname.get(j)) < 0) {
                    datainfos.deletePoint(j);
                    j--;
                }
            }
            // For each current point, the snapshot is scanned. A current point with no match in the
            // snapshot is inserted at index i.
            for (int i = 0; i < cmprPointName_point3d.size(); i++ ) {
                // isExist stays true only when no snapshot name matches, and that case triggers
                // the insert. Example: live A,B,C and snapshot A,X,C: the first loop drops X
                // giving A,C, then B matches nothing and is inserted at index 1, giving A,B,C.
                isExist = true;
                for (int j = 0; j < datainfos.pointlist.size(); j++ ) {
                    if (cmprPointName.get(i).equals(datainfos.Pointname.get(j))) {
                        isExist = false;
                        break;
                    }
                }

                if (isExist) {
                    datainfos.addPointInfo(i, cmprPointName.get(i), cmprPointName_point3d.get(i));
                }
            }

            // In MES mode the DGN data captured at the start overwrites the snapshot's by index;
            // in DGN mode the snapshot is used as is.
            DataPointInfo restored = isMES ? newConnectionPoint(datainfos, connectionPoints) : datainfos;
            // All four stacks are popped together so they stay aligned; the values needed later
            // were already read into param and undoTransInfoString.
            popUndo();
            popUndo_data();
            popUndoMeasure();
            popUndoTransType();
            // The live object itself, not a copy, goes onto redo before the live reference is
            // swapped, so the redo entry holds the state just left.
            if (isMES) {
                addRedo(param,  MainActivity.datainfo, undoTransInfoString); // undo Sp 의 측량 파라메터 저장
                MainActivity.datainfo = restored;
            }
            else {
                addRedo(param,  MainActivity.datainfo_DGN, undoTransInfoString); // undo Sp 의 측량 파라메터 저장
                MainActivity.datainfo_DGN = datainfos;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loops until undoList is empty, returning false at the first failing Undo.
     */
    public boolean allUndo() {
        try {
            // Each successful Undo pushes onto redo, so after a full run the redo stack holds
            // every entry with the oldest on top.
            while(undoList.size()!= 0) {
                if (!Undo()) return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /* Redo 루틴 */
    /* redo 시 undo SP 까지 등록됨 */

    public boolean Redo() {
        try {
            DataPointInfo connectionPoints = null;
            if (isMES)
                connectionPoints = getConnectionPoint();
            // Mirror of Undo on the redo stacks: the top entry is read, reconciled with the live
            // names the same way, popped, and the live state is pushed onto undo.
            SevenParameter param = redoList.get(redoList.size() - 1);
            DataPointInfo datainfos = redoInfos.get(redoInfos.size() - 1);
            final  String redoTransInfoString = redoTransType.get(redoTransType.size() - 1);
            ArrayList<String> cmprPointName = new ArrayList<String>();
            ArrayList<Point3d> cmprPointName_point3d = new ArrayList<Point3d>();
            if (isMES) {
                cmprPointName = MainActivity.datainfo.Pointname;
                cmprPointName_point3d = MainActivity.datainfo.pointlist;
            }
            else {
                cmprPointName = MainActivity.datainfo_DGN.Pointname;
                cmprPointName_point3d = MainActivity.datainfo_DGN.pointlist;
            }

            boolean isExist = false;
            // drop snapshot points that no longer exist in the current data
            for (int j = 0; j < datainfos.pointlist.size(); j++ ) {
                if (cmprPointName.indexOf(datainfos.Pointname.get(j)) < 0) {
                    datainfos.deletePoint(j);
                    j--;
                }
            }
            // Same insertion pass as in Undo: live points missing from the snapshot are inserted
            // at their live index.
            for (int i = 0; i < cmprPointName_point3d.size(); i++ ) {
                isExist = true;
                for (int j = 0; j < datainfos.pointlist.size(); j++ ) {
                    if (cmprPointName.get(i).equals(datainfos.Pointname.get(j))) {
                        isExist = false;
                        break;
                    }
                }

                if (isExist) {
                    datainfos.addPointInfo(i, cmprPointName.get(i), cmprPointName_point3d.get(i));
                }
            }

            DataPointInfo restored = isMES ? newConnectionPoint(datainfos, connectionPoints) : datainfos;
            popRedo();
            popRedo_data();
            popRedoMeasure();
            popRedoTransType();
            // addUndo gets false for isAddRedo, so the rest of the redo chain stays available for
            // further Redo calls.
            if (isMES) {
                addUndo(param, false,  MainActivity.datainfo, redoTransInfoString); // redo Sp 의 측량 파라메터 저장
                MainActivity.datainfo = restored;
            }
            else {
                addUndo(param, false,  MainActivity.datainfo_DGN, redoTransInfoString); // redo Sp 의 측량 파라메터 저장
                MainActivity.datainfo_DGN = datainfos;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Like allUndo, returns false at the first failing Redo.
     */
    public boolean allRedo() {
        try {
            while(redoList.size()!= 0) {
                if (!Redo()) return false;
            }
            return true;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Each pop helper reads and removes the last element; on an empty list get(-1) throws
     * IndexOutOfBoundsException, which is not caught here, so Undo and Redo call them only after
     * their own reads have succeeded.
     */
    public SevenParameter popUndo() {
        SevenParameter param = undoList.get(undoList.size() - 1);
        undoList.remove(undoList.size() - 1);
        return param;
    }

    public DataPointInfo popUndo_data() {
        DataPointInfo datainfos = undoInfos.get(undoInfos.size() - 1);
        undoInfos.remove(undoInfos.size() - 1);
        return datainfos;

    }

    public SevenParameter  popUndoMeasure() {
        SevenParameter param = measureSpUndo.get(measureSpUndo.size() - 1);
        measureSpUndo.remove(measureSpUndo.size() - 1);
        return param;
    }

    public String  popUndoTransType() {
        String param = undoTransType.get(undoTransType.size() - 1);
        undoTransType.remove(undoTransType.size() - 1);
        return param;
    }

    public SevenParameter popRedo() {
        SevenParameter param = redoList.get(redoList.size() - 1);
        redoList.remove(redoList.size() - 1);
        return param;

    }

    public DataPointInfo popRedo_data() {
        DataPointInfo datainfos = redoInfos.get(redoInfos.size() - 1);
        redoInfos.remove(redoInfos.size() - 1);
        return datainfos;
    }

    public SevenParameter  popRedoMeasure() {
        SevenParameter param = measureSpRedo.get(measureSpRedo.size() - 1);
        measureSpRedo.remove(measureSpRedo.size() - 1);
        return param;
    }

    public String popRedoTransType() {
        String param = redoTransType.get(redoTransType.size() - 1);
        redoTransType.remove(redoTransType.size() - 1);
        return param;
    }

    /**
     * Fills a new DataPointInfo with only the DGN names and points of MainActivity.datainfo, using
     * a new Point3d per point so later edits to the live points don't reach the copy.
     */
    public DataPointInfo getConnectionPoint() {
        DataPointInfo datainfo = new DataPointInfo();
        DataPointInfo datainfos = new DataPointInfo();
        datainfos = MainActivity.datainfo;

        for (int i = 0; i < datainfos.pointname_DGN.size(); i++) {
            String tmp = datainfos.pointname_DGN.get(i);
            datainfo.pointname_DGN.add(tmp);
        }
        for (int i = 0; i < datainfos.pointlist_DGN.size(); i++) {
            Point3d pnt = new Point3d();
            pnt.setX(datainfos.pointlist_DGN.get(i).x);
            pnt.setY(datainfos.pointlist_DGN.get(i).y);
            pnt.setZ(datainfos.pointlist_DGN.get(i).z);
            datainfo.pointlist_DGN.add(pnt);
        }

        return datainfo;

    }
    /**
     * Overwrites by index and mutates _datainfos in place. DGN entries of _mydatainfo beyond the
     * size of _datainfos have no point there and are skipped.
     */
    public DataPointInfo newConnectionPoint(DataPointInfo _datainfos, DataPointInfo _mydatainfo) {
        DataPointInfo datainfos = _datainfos;

        // Example: three captured DGN names and a snapshot with two overwrite indices 0 and 1 and
        // drop the third; the snapshot lists never grow.
        for (int i = 0; i < _mydatainfo.pointname_DGN.size() && i < datainfos.pointname_DGN.size(); i++) {
            String tmp = _mydatainfo.pointname_DGN.get(i);
            datainfos.pointname_DGN.set(i, tmp);
        }
        for (int i = 0; i < _mydatainfo.pointlist_DGN.size() && i < datainfos.pointlist_DGN.size(); i++) {
            // A new Point3d per index keeps the snapshot from sharing point objects with the
            // captured copy.
            Point3d pnt = new Point3d();
            pnt.setX(_mydatainfo.pointlist_DGN.get(i).x);
            pnt.setY(_mydatainfo.pointlist_DGN.get(i).y);
            pnt.setZ(_mydatainfo.pointlist_DGN.get(i).z);
            datainfos.pointlist_DGN.set(i, pnt);
        }

        return datainfos;

    }


    /**
     * The list setters replace only the parameter stack; the caller must keep it the same length
     * as the matching infos, measure and trans-type lists, since Undo and Redo index them
     * together.
     */
    public void setRedoList(ArrayList<SevenParameter> _redoList) {
        redoList = _redoList;
    }
    public void setUndoList(ArrayList<SevenParameter> _undoList) {
        undoList = _undoList;
    }
    /**
     * The getters return the live list, so changes made through them alter the history directly.
     */
    public ArrayList<SevenParameter> getRedoList() {
        return redoList;
    }
    public ArrayList<SevenParameter> getUndoList() {
        return undoList;
    }


    /**
     * Removes the latest entry from the parameter, infos, measure and trans-type undo lists.
     */
    public boolean removeUndo() {
        try {
            undoList.remove(undoList.size() - 1);
            undoInfos.remove(undoInfos.size() - 1);
            measureSpUndo.remove(measureSpUndo.size() - 1);
            undoTransType.remove(undoTransType.size() - 1);
            return true;
        }
        catch (Exception e) { return false; }
    }

    /**
     * Returns false when a redo list is empty, since remove(-1) throws; removal goes in order, so
     * a failure partway leaves the earlier lists already shortened.
     */
    public boolean removeRedo() {
        try {
            redoList.remove(redoList.size() - 1);
            redoInfos.remove(redoInfos.size() - 1);
            measureSpRedo.remove(measureSpRedo.size() - 1);
            redoTransType.remove(redoTransType.size() - 1);
            return true;
        }
        catch (Exception e) { return false; }
    }
}
