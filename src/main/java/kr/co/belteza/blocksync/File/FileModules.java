/*
 * Keeps CSV point files in step with two point lists held as static fields on MainActivity:
 * datainfo for measured points and datainfo_DGN for desired points. Edits read the whole file into
 * a list of rows and change that list in memory. They then reopen the same path with FileWriter,
 * which truncates it, and write every row back. getElement turns a chosen list into name, x, y, z
 * rows for the write methods, while readDataFrom goes the other way and rebuilds a list from a
 * file. Because the lists are static, a readDataFrom call replaces the data that later writes take
 * their rows from.
 */
package kr.co.belteza.blocksync.File;

import android.util.Log;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.belteza.blocksync.Common.DataPointInfo;
import kr.co.belteza.blocksync.MainActivity;
import kr.co.belteza.blocksync.Resection.Point3d;

/**
 * Has only static methods and no fields; each call works on the path it is given and on
 * MainActivity's static lists.
 */
public class FileModules {

    /**
     * Removes row idx by reading the whole file and rewriting it without that row. Any failure,
     * including an index out of range, is thrown as an IOException and leaves the file as it was
     * unless it fails after the writer opened.
     */
    public static void rowDeletData(String fileDirr, int idx) throws IOException {
        try {
            // The reader reads every row and is closed before the FileWriter below reopens the
            // same path; opening the writer first would truncate the file before it could be read.
            CSVReader reader = new CSVReader(new FileReader(fileDirr));
            List<String[]> resultLoadDataSubList = reader.readAll();
            reader.close();
            // Removing by index shifts later rows up, so rows A, B, C with idx 1 become A, C and
            // the old row 2 is now row 1.
            resultLoadDataSubList.remove(idx);

            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(resultLoadDataSubList);
            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Overwrites the name and x, y, z of row editIdx, keeping any columns past the fourth. A row
     * with fewer than four fields throws, and the exception is rethrown as an IOException.
     */
    public static void editData(String fileDirr, String pointName, Point3d mPoint, int editIdx) throws IOException {
        try {
            CSVReader reader = new CSVReader(new FileReader(fileDirr));
            List<String[]> resultLoadDataSubList = reader.readAll();
            reader.close();
            // get returns the array held in the list, so writing into it changes the row that
            // writeAll puts back; string concatenation turns each coordinate into text.
            resultLoadDataSubList.get(editIdx)[0] = pointName;
            resultLoadDataSubList.get(editIdx)[1] = mPoint.x + "";
            resultLoadDataSubList.get(editIdx)[2] = mPoint.y + "";
            resultLoadDataSubList.get(editIdx)[3] = mPoint.z + "";

            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(resultLoadDataSubList);
            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }


    /**
     * Replaces only column 0 of row Idx, leaving coordinates and any further columns as read. A
     * bad index or read error is rethrown as IOException before the file is reopened, so the file
     * is not touched in that case.
     */
    public static void editPointNameData(String fileDirr, String pointName, int Idx) throws IOException {
        try {
            CSVReader reader = new CSVReader(new FileReader(fileDirr));
            List<String[]> resultLoadDataSubList = reader.readAll();
            reader.close();
            resultLoadDataSubList.get(Idx)[0] = pointName;

            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(resultLoadDataSubList);
            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Builds one row per entry of Pointname, taking the coordinates from pointlist at the same
     * index, so pointlist needs at least as many entries as Pointname. The DataPointInfo created
     * first is replaced in both branches by one of MainActivity's lists.
     */
    public static List<String[]> getElement(boolean isMes) {
        DataPointInfo datainfo = new DataPointInfo();

        if (isMes) {
            datainfo = MainActivity.datainfo;
        } else {
            datainfo = MainActivity.datainfo_DGN;
        }

        List<String[]> tempList = new ArrayList<>();
        for (int i = 0; i < datainfo.Pointname.size(); i++) {
            String[] tempdata;
            if (!isMes) {
                // Desired names are cut at the first '*', so "P1*A" is written as "P1".
                tempdata = new String[]{datainfo.Pointname.get(i).toString().split("[*]")[0]
                        , datainfo.pointlist.get(i).x + ""
                        , datainfo.pointlist.get(i).y + ""
                        , datainfo.pointlist.get(i).z + ""
                };

            } else {
                // Measured names are written whole, keeping any '*' that readDataFrom uses to set
                // isMP when the file is read back.
                tempdata = new String[]{datainfo.Pointname.get(i).toString()
                        , datainfo.pointlist.get(i).x + ""
                        , datainfo.pointlist.get(i).y + ""
                        , datainfo.pointlist.get(i).z + ""
                };
            }
            tempList.add(tempdata);
        }
        return tempList;


    }

    /**
     * Replaces the file's contents with the list chosen by isMes. Errors are rethrown as IOException.
     */
    public static void writeAllData(String fileDirr, boolean isMes) throws IOException {
        try {
            List<String[]> data = new ArrayList<String[]>();
            data.addAll(getElement(isMes));

            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(data);

            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }


    /**
     * Writes the measured list, with '*' kept in names, to the given path; the result matches
     * writeAllData(path, true).
     */
    public static void writeMES_to_DES(String fileDirr) throws IOException {

        try {
            List<String[]> data = new ArrayList<String[]>();
            data.addAll(getElement(true));


            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(data);


            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Writes the desired list, with names cut at '*', to the given path; the result matches
     * writeAllData(path, false).
     */
    public static void writeDES_to_DES(String fileDirr) throws IOException {

        try {
            List<String[]> data = new ArrayList<String[]>();
            data.addAll(getElement(false));


            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(data);


            writer.close();
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Appends one row by writing all existing rows back and then the new one. Only CsvException is
     * caught and printed; a missing file or other IOException reaches the caller, and a missing
     * file fails before anything is written.
     */
    public static void writeNextData(String fileDirr, String pointName, Point3d mPoint) throws IOException {
        try {
            CSVReader reader = new CSVReader(new FileReader(fileDirr));
            List<String[]> resultLoadDatarawList = reader.readAll();
            reader.close();


            FileWriter fwr = new FileWriter(fileDirr);
            CSVWriter writer = new CSVWriter(fwr);
            writer.writeAll(resultLoadDatarawList);
            writer.writeNext(new String[]{pointName
                    , mPoint.x + ""
                    , mPoint.y + ""
                    , mPoint.z + ""
            });
            writer.close();
        } catch (CsvException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the chosen static list from the file. The list is replaced before the file is
     * opened, so on failure it is left empty or holding the rows read so far. Failures are only
     * logged, and the caller is not told.
     */
    public static void readDataFrom(String filepath, boolean isMes/*파일형식*/) {

        CSVReader csvReader = null;
        try {
            if (isMes) {
                MainActivity.datainfo = new DataPointInfo();
                // isMP is created only for the measured list, and only that branch uses it below.
                MainActivity.datainfo.isMP = new ArrayList<>();
            } else {
                MainActivity.datainfo_DGN = new DataPointInfo();
            }
            csvReader = new CSVReader(new FileReader(filepath));


            String[] line = null;
            // 한줄씩 null 이 나올때 까지 데이터를 가져온다
            while ((line = csvReader.readNext()) != null) {
                if (isMes) {

                    Point3d temppoint = new Point3d();
                    String tempname = line[0];
                    try {
                        // A field that is absent or not a number becomes 0.0; for example, row
                        // "P1,12.5,abc" gives x 12.5, y 0.0 and z 0.0, while the name is still
                        // taken from column 0.
                        temppoint.setX(Double.parseDouble(line[1]));
                    } catch (Exception e) {
                        temppoint.setX(0.0);
                    }
                    try {
                        temppoint.setY(Double.parseDouble(line[2]));
                    } catch (Exception e) {
                        temppoint.setY(0.0);
                    }
                    try {
                        temppoint.setZ(Double.parseDouble(line[3]));
                    } catch (Exception e) {
                        temppoint.setZ(0.0);
                    }

                    MainActivity.datainfo.addFilePointInfo(tempname, temppoint);

                    if (tempname.contains("*")) {
                        // set replaces the last element of isMP. It needs addFilePointInfo to have
                        // left an entry there for the point just added, because set on an empty
                        // list throws and would end the whole read.
                        MainActivity.datainfo.isMP.set(MainActivity.datainfo.isMP.size() - 1, true);
                    }


                } else {
                    Point3d temppoint = new Point3d();
                    String tempname = line[0];
                    try {
                        temppoint.setX(Double.parseDouble(line[1]));
                    } catch (Exception e) {
                        temppoint.setX(0.0);
                    }
                    try {
                        temppoint.setY(Double.parseDouble(line[2]));
                    } catch (Exception e) {
                        temppoint.setY(0.0);
                    }
                    try {
                        temppoint.setZ(Double.parseDouble(line[3]));
                    } catch (Exception e) {
                        temppoint.setZ(0.0);
                    }


                    MainActivity.datainfo_DGN.addFilePointInfo(tempname, temppoint);

                }

                // Runs once for each row read, not once per file.
                Log.d("##readDataFrom", "가져오기 완료 ");
            }
        } catch (Exception e) {
            Log.e("##readDataFrom", "가져오기 실패", e);
        } finally {
            // Closes the reader on success and on failure alike; an error while closing is
            // ignored.
            if (csvReader != null) {
                try {
                    csvReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


}
