/*
 * Static, stateless helpers that turn total station text replies into integers or strings, and
 * turn packed angle integers back into degree, minute and second parts. ParseReceiveData and
 * ParseReceiveStringData read fixed-width fields after tags such as "SD:" or "CND:".
 * ParseReceiveDataSokkia, ParseReceiveDataPentax and ParseReceiveDataTopcon each handle their own
 * reply layout. Callers pick the field with one of the *_PARSE constants. The parsed angles are
 * integers whose digits hold degrees, minutes and seconds side by side. getAngleValue*,
 * getDegree*, getMinute* and getSecond* slice those digits back apart by position, so a parser and
 * its unpacker must agree on widths.
 */
package kr.co.belteza.blocksync.TotalStation;

import android.util.Log;

public class TotalStationParser {

    /**
     * Selectors passed as dataKind; each parse method compares against them and falls through to
     * its default result for kinds it has no branch for.
     */
    public static final int SD_PARSE = 0;
    public static final int HD_PARSE = 1;
    public static final int VD_PARSE = 2;
    public static final int HA_PARSE = 100;
    public static final int VA_PARSE = 101;
    public static final int TMP_PARSE = 200;
    public static final int PRS_PARSE = 201;
    public static final int LPT_PARSE = 202;     //Laser Pointer
    public static final int PSM_PARSE = 10;
    public static final int TILT_PARSE = 301;
    public static final int INSTRUMENT_PARSE = 302;


    /**
     * Reads a fixed-width field after a tag such as "SD:", so "SD:000012345xyz" gives 12345.
     * Angle, TMP, PRS and LPT misses return -1. Unknown kinds return 0, and distance kinds with a
     * missing tag return -1.
     */
    public static int ParseReceiveData(String data, int dataKind) {
        // trim strips only end whitespace; a null data throws here, before any catch.
        String recv_data = data.trim();

        try {
            switch (dataKind) {
                case SD_PARSE:
                    // split(...)[1] is the text after the first tag, and the next nine characters
                    // are parsed. parseInt accepts a leading sign, so "SD:+00012345" gives 12345.
                    return Integer.parseInt(recv_data.split("SD:")[1].substring(0, 9));
                case HD_PARSE:
                    return Integer.parseInt(recv_data.split("HD:")[1].substring(0, 9));
                case VD_PARSE:
                    return Integer.parseInt(recv_data.split("VD:")[1].substring(0, 9));
                case HA_PARSE:
                    try {
                        // The '#' form is tried first, then ':'. Both skip index 0 of the field
                        // and read indices 1 to 8, so "HA:+12345678" gives 12345678.
                        return Integer.parseInt(recv_data.split("HA#")[1].substring(1, 9));
                    } catch (Exception e) {
                        try{
                            return Integer.parseInt(recv_data.split("HA:")[1].substring(1, 9));
                        }catch (Exception e1){
                            e1.printStackTrace();
                            return -1;
                        }
                    }
                case VA_PARSE: {
                    try {
                        return Integer.parseInt(recv_data.split("VA#")[1].substring(1, 9));
                    } catch (Exception e) {
                        try{
                            return Integer.parseInt(recv_data.split("VA:")[1].substring(1, 9));
                        }catch (Exception e1){
                            try{
                                // Third try for shorter VA replies, reading only indices 1 to 5:
                                // "VA:+12345" fails the eight-character read above and gives 12345
                                // here.
                                return Integer.parseInt(recv_data.split("VA:")[1].substring(1, 6));
                            }catch (Exception e2){
                                e2.printStackTrace();
                                return -1;
                            }
                        }
                    }
                }
                case TMP_PARSE : {
                    try{
                        // Field widths after the tag are three for TMP, four for PRS and one for
                        // LPT, so "TMP:025" gives 25 and "LPT:1" gives 1.
                        return Integer.parseInt(recv_data.split("TMP:")[1].substring(0, 3));

                    }catch (Exception e){
                        return -1;
                    }
                }
                case PRS_PARSE : {
                    try{
                        return Integer.parseInt(recv_data.split("PRS:")[1].substring(0, 4));

                    }catch (Exception e){
                        return -1;
                    }
                }
                case LPT_PARSE :{
                    try{
                        return Integer.parseInt(recv_data.split("LPT:")[1].substring(0, 1));

                    }catch (Exception e){
                        return -1;
                    }
                }


            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return -1;
        }
        return 0;
    }


    /**
     * Returns text after "CND:". TILT_PARSE takes its first character, so "CND:I..." gives "I".
     * INSTRUMENT_PARSE takes the nineteen characters at indices 1 to 19. A missing tag, a
     * too-short reply or any other kind gives the empty string.
     */
    public static String ParseReceiveStringData(String data, int dataKind) {
        String recv_data = data.trim();

        String string_data = "";
        try {
            switch (dataKind) {
                case TILT_PARSE:
                    try {
                        string_data = recv_data.split("CND:")[1].substring(0, 1);
                        return string_data;
                    } catch (Exception e) {
                        return string_data;
                    }
                case INSTRUMENT_PARSE:
                    try{
                        return recv_data.split("CND:")[1].substring(1,20);
                    }catch (Exception e){
                        return string_data;
                    }

            }
        } catch (NumberFormatException e) {
        }
        return string_data;
    }


    /*
        소키아
     */

    public static int ParseReceiveDataSokkia(String data, int dataKind) {
        // Picks a layout from the length of the first space-separated token: 21, 14 or 7
        // characters. Any other length, or a kind without a branch, returns 0. Only the HA path
        // catches parse errors; other failures propagate to the caller.
        String recv_data = data.trim();
        String[] splitData = recv_data.split(" ");
        int returnData = 0;
        // In a 21-character token, characters 0 to 6 hold SD, 7 to 13 VA and 14 onward HA.
        if (splitData[0].length() == 21){
            if (dataKind == SD_PARSE){
                returnData = Integer.parseInt(splitData[0].substring(0,7).trim());
            }else if (dataKind == HA_PARSE){
                String temp = splitData[0].substring(14,splitData[0].length());
                if (temp.contains(" ")){
                    temp = temp.split(" ")[0];
                }
                temp.trim();
                // Appending "0" adds one trailing digit, multiplying the reading by ten: "1234567"
                // becomes 12345670.
                temp = temp + "0";

                // An HA field that still fails to parse ends with 0 returned.
                try {
                    returnData = Integer.parseInt(temp);
                }catch (Exception e){
                    String[] spl = temp.split(" ");
                    if (spl.length == 2){
                        if (spl[0].equals(" ")||spl[0].endsWith("")){
                            returnData = Integer.parseInt(spl[1]);
                        }else {
                            returnData = Integer.parseInt(spl[0]);
                        }
                    }else {
                        return returnData;
                    }
                }
            }else if (dataKind == VA_PARSE){
                String temp = splitData[0].substring(7,14);
                temp.trim();
                temp = temp + "0";

                returnData = Integer.parseInt(temp);
            }
        }
        else if (splitData[0].length() == 14){
            if (dataKind == SD_PARSE){
                returnData = Integer.parseInt(splitData[0].substring(0,7).trim());
            }else if (dataKind == HA_PARSE){
                String temp = splitData[1].substring(0,7);
                if (temp.contains(" ")){
                    temp = temp.split(" ")[0];
                }
                temp.trim();
                temp = temp + "0";
                try {
                    returnData = Integer.parseInt(temp);
                }catch (Exception e){
                    String[] spl = temp.split(" ");
                    if (spl.length == 2){
                        if (spl[0].equals(" ")||spl[0].endsWith("")){
                            returnData = Integer.parseInt(spl[1]);
                        }else {
                            returnData = Integer.parseInt(spl[0]);
                        }
                    }else {
                        return returnData;
                    }
                }

            }else if (dataKind == VA_PARSE){
                String temp = splitData[0].substring(7,14);
                temp.trim();
                temp = temp + "0";

                returnData = Integer.parseInt(temp);
            }
        } else if (splitData[0].length() == 7){
            if (dataKind == SD_PARSE){
                returnData = Integer.parseInt(splitData[0].substring(0,7).trim());
            }else if (dataKind == HA_PARSE){
                String temp = splitData[1].substring(0,7);
                if (temp.contains(" ")){
                    temp = temp.split(" ")[0];
                }
                temp.trim();
                temp = temp + "0";

                try {
                    returnData = Integer.parseInt(temp);
                }catch (Exception e){
                    String[] spl = temp.split(" ");
                    if (spl.length == 2){
                        if (spl[0].equals(" ")||spl[0].endsWith("")){
                            returnData = Integer.parseInt(spl[1]);
                        }else {
                            returnData = Integer.parseInt(spl[0]);
                        }
                    }
                }
            }else if (dataKind == VA_PARSE){
                String temp = splitData[2].substring(0,7);
                temp.trim();
                temp = temp + "0";

                returnData = Integer.parseInt(temp);
            }
        }


        return returnData;
    }

    /*
        소키아 트래킹 시리얼
    */

    public static int[] ParseReceiveDataSokkiaForTracking(String data){
        // Splits on single spaces and parses up to three integers in order. A first token that is
        // not seven characters after trimming, more than three tokens, or any token that fails to
        // parse gives {-1,-1,-1}. Missing tokens leave their slots at -1, so "1234567 890" gives
        // {1234567, 890, -1}.
        String recv_data = data;
        String[] splitData = recv_data.split(" ");
        int[] returnData = {-1,-1,-1};

        try {
            if (splitData[0].trim().length() != 7){
                returnData[0] = -1;
                returnData[1] = -1;
                returnData[2] = -1;
            }else{
                for(int idx = 0; idx < splitData.length ; idx++){
                    returnData[idx] = Integer.parseInt(splitData[idx]);
                }
            }
        }catch (Exception e){
            Log.i("SOKKIATRACKING", e.toString());
            returnData[0] = -1;
            returnData[1] = -1;
            returnData[2] = -1;
        }



        return returnData;
    }


    /*
        펜탁스
        A reply without the tag of the requested kind, such as an error reply, gives -1.
     */
    public static int ParseReceiveDataPentax(String data, int dataKind) {
        // Each kind looks for its tag with a trailing space first. The unspaced tag also matches
        // the spaced form and would leave the space in the field, shifting every offset. Kinds
        // without a branch return 0, and substring or parse failures are not caught.
        String recv_data = data.trim();
        int intdata = 0;
        String e1 = "";
        String e2 = "";
        String e3 = "";
        if (dataKind == SD_PARSE) {
            if (recv_data.contains("SLM ")) {
                // If indices 5 to 7 hold no '.', the field is four digits, a skipped character,
                // then three digits. Otherwise it is five digits, a point, two digits plus an
                // added "0". Either way there are three fractional digits: "0012.345" gives 12345
                // and "00123.45" gives 123450.
                if (!recv_data.split("SLM ")[1].substring(5, 8).contains(".")) {
                    e1 = recv_data.split("SLM ")[1].substring(0, 4);
                    e2 = recv_data.split("SLM ")[1].substring(5, 8);
                } else {
                    e1 = recv_data.split("SLM ")[1].substring(0, 5);
                    e2 = recv_data.split("SLM ")[1].substring(6, 8) + "0";
                }

            } else if (recv_data.contains("SLM")) {
                if (!recv_data.split("SLM")[1].substring(5, 8).contains(".")) {
                    e1 = recv_data.split("SLM")[1].substring(0, 4);
                    e2 = recv_data.split("SLM")[1].substring(5, 8);
                } else {
                    e1 = recv_data.split("SLM")[1].substring(0, 5);
                    e2 = recv_data.split("SLM")[1].substring(6, 8) + "0";
                }
            } else {
                return -1;
            }


            String sustring = e1 + e2;
            intdata = Integer.parseInt(sustring.trim());

        } else if (dataKind == HA_PARSE) {
            // split takes a regex: "HHD +" matches HHD followed by one or more spaces, and "HHD+"
            // matches HH followed by one or more D. Either way the field keeps its '+' at index 0,
            // which substring(1,5) skips. Indices 5 and 8 are dropped, so digits 0123, 45 and 67
            // at 1-4, 6-7 and 9-10 give 12345670.
            if (recv_data.contains("HHD +")) {
                e1 = recv_data.split("HHD +")[1].substring(1, 5);
                e2 = recv_data.split("HHD +")[1].substring(6, 8);
                e3 = recv_data.split("HHD +")[1].substring(9, 11);
            } else if (recv_data.contains("HHD+")) {
                e1 = recv_data.split("HHD+")[1].substring(1, 5);
                e2 = recv_data.split("HHD+")[1].substring(6, 8);
                e3 = recv_data.split("HHD+")[1].substring(9, 11);
            } else {
                return -1;
            }
            // getAngleValuePentax and getAngleValuePentaxToDMSArray ignore the last digit when
            // unpacking, so this added "0" carries no value.
            String sustring = e1 + e2 + e3 + "0";
            intdata = Integer.parseInt(sustring.trim());
        } else if (dataKind == VA_PARSE) {
            // VA uses the same regex split and the same offsets as HA.
            if (recv_data.contains("VVD +")) {
                e1 = recv_data.split("VVD +")[1].substring(1, 5);
                e2 = recv_data.split("VVD +")[1].substring(6, 8);
                e3 = recv_data.split("VVD +")[1].substring(9, 11);
            } else if (recv_data.contains("VVD+")) {
                e1 = recv_data.split("VVD+")[1].substring(1, 5);
                e2 = recv_data.split("VVD+")[1].substring(6, 8);
                e3 = recv_data.split("VVD+")[1].substring(9, 11);
            } else {
                return -1;
            }
            String sustring = e1 + e2 + e3 + "0";
            intdata = Integer.parseInt(sustring.trim());
        } else if (dataKind == HD_PARSE) {
            if (recv_data.contains("HOM ")) {
                // Four digits at 0 to 3 and three at 5 to 7, skipping index 4, so "0012.345" gives
                // 12345.
                e1 = recv_data.split("HOM ")[1].substring(0, 4);
                e2 = recv_data.split("HOM ")[1].substring(5, 8);
            } else if (recv_data.contains("HOM")) {
                e1 = recv_data.split("HOM")[1].substring(0, 4);
                e2 = recv_data.split("HOM")[1].substring(5, 8);
            } else {
                return -1;
            }
            String sustring = e1 + e2;
            intdata = Integer.parseInt(sustring.trim());
        } else if (dataKind == PSM_PARSE) {
            //PSM +40, PSUS
            if (recv_data.contains("PSM ")) {
                e1 = recv_data.split("PSM ")[1].substring(0, 3);
            } else {
                if (recv_data.contains("PSM")) {
                    e1 = recv_data.split("PSM")[1].substring(0, 3);
                } else {
                    return -1;
                }
            }
            // Three characters are read after the tag and a '+' sign is dropped, so "+40" gives
            // 40, while "-30" keeps its sign and parses as -30.
            if (e1.contains("+")) {
                e1 = e1.substring(1, 3);
            }

            String sustring = e1;
            intdata = Integer.parseInt(sustring.trim());
        }
        return intdata;
    }


    /*
        토콘
     */
    public static int ParseReceiveDataTopcon(String data, int dataKind) {
        // Splits on a literal '+', escaped because split takes a regex. SD reads characters 0 to 7
        // of the second part, VA characters 10 to 17 of that same part, and HA characters 0 to 7
        // of the third part. "a+12345678xx98765432+11122233" gives SD 12345678, VA 98765432 and HA
        // 11122233. Missing parts or short fields throw, and other kinds return 0.
        String[] splitData = data.trim().split("\\+");
        int intdata = 0;
        String e1 = "";
        String e2 = "";
        String e3 = "";
        if (dataKind == SD_PARSE) {
            e1 = splitData[1].substring(0, 5);
            e2 = splitData[1].substring(5, 8);
            String sustring = e1 + e2;
            intdata = Integer.parseInt(sustring.trim());

        } else if (dataKind == HA_PARSE) {
            e1 = splitData[2].substring(0, 3);
            e2 = splitData[2].substring(3, 5);
            e3 = splitData[2].substring(5, 8);
            String sustring = e1 + e2 + e3;
            intdata = Integer.parseInt(sustring.trim());

        } else if (dataKind == VA_PARSE) {
            e1 = splitData[1].substring(10, 13);
            e2 = splitData[1].substring(13, 15);
            e3 = splitData[1].substring(15, 18);
            String sustring = e1 + e2 + e3;
            intdata = Integer.parseInt(sustring.trim());
        }

        return intdata;
    }

    /*
        펜탁스
        VA/HA
    */

    public static String getAngleValuePentax(int angle, String degree, String minute, String second) {
        // Zero-pads to eight digits, then reads all but the last five as degrees, the next two as
        // minutes and the next two as seconds, dropping the final digit: 12345670 gives 123, 45
        // and 67. Degrees lose leading zeros, so 1234560 gives 12. Minutes and seconds are printed
        // with two digits, each followed by its unit string. Any exception returns "00000000".
        try {
            String value = String.format("%08d", angle);

            int eValue = Integer.parseInt(value.substring(0, value.length() - 5));
            int f1Value = Integer.parseInt(value.substring(value.length() - 5, value.length() - 3));
            int f2Value = Integer.parseInt(value.substring(value.length() - 3, value.length() - 1));


            eValue = Integer.parseInt(String.format("%03d", eValue));
            f1Value = Integer.parseInt(String.format("%02d", f1Value));
            f2Value = Integer.parseInt(String.format("%02d", f2Value));


            return String.valueOf(eValue) + degree + String.format("%02d", f1Value) + minute + String.format("%02d", f2Value) + second;

        } catch (Exception e) {
            return "00000000";
        }
    }

    /*
        펜탁스
        VA/HA
    */

    public static double[] getAngleValuePentaxToDMSArray(int angle) {
        // Same slicing as getAngleValuePentax, returned as {degrees, minutes, seconds}; on failure
        // the array stays {0,0,0}.
        double[] dms = {0.0 , 0.0 ,0.0};
        try {
            String value = String.format("%08d", angle);

            int eValue = Integer.parseInt(value.substring(0, value.length() - 5));
            int f1Value = Integer.parseInt(value.substring(value.length() - 5, value.length() - 3));
            int f2Value = Integer.parseInt(value.substring(value.length() - 3, value.length() - 1));

            dms[0] = eValue;
            dms[1] = f1Value;
            dms[2] = f2Value;


        } catch (Exception e) {
        }

        return dms;
    }

    /*
        소키아
        VA/HA
     */

    public static String getAngleValueSokkia(int angle, String degree, String minute, String second) {
        // Zero-pads to eight digits, takes all but the last four as degrees and the last four as
        // minutes and seconds, two each: 1234567 becomes "01234567", giving 123, 45 and 67.
        try {
            String value = String.format("%08d", angle);

            int eValue = Integer.parseInt(value.substring(0, value.length() - 4));
            int f1Value = Integer.parseInt(value.substring(value.length() - 4, value.length() - 2));
            int f2Value = Integer.parseInt(value.substring(value.length() - 2, value.length()));


            eValue = Integer.parseInt(String.format("%03d", eValue));
            f1Value = Integer.parseInt(String.format("%02d", f1Value));
            f2Value = Integer.parseInt(String.format("%02d", f2Value));


            return String.valueOf(eValue) + degree + String.format("%02d", f1Value) + minute + String.format("%02d", f2Value) + second;

        } catch (Exception e) {
            return "00000000";
        }
    }
    /**
     * Reads fixed positions of the padded value: digits 0-2 as degrees, 3-4 as minutes and 5-6 as
     * seconds, ignoring digit 7. So 12345678 gives 123, 45 and 67.
     */
    public static String getAngleValue(int angle, String degree, String minute, String second) {
        try {
            String value = String.format("%08d", angle);
            int eValue = Integer.parseInt(value.substring(0, 3));
            int f1Value = Integer.parseInt(value.substring(3, 5));
            int f2Value = Integer.parseInt(value.substring(5, 7));


            eValue = Integer.parseInt(String.format("%03d", eValue));
            f1Value = Integer.parseInt(String.format("%02d", f1Value));
            f2Value = Integer.parseInt(String.format("%02d", f2Value));


            return String.valueOf(eValue) + degree + String.format("%02d", f1Value) + minute + String.format("%02d", f2Value) + second;

        } catch (Exception e) {
            return "00000000";
        }
    }

    /**
     * Padding to eight characters sends values from 0 to 99999999 through the first branch, so
     * 1234567 ("01234567") gives 12.
     */
    public static int getDegree(int angle) {
        try {
            String value = String.format("%08d", angle);
            if (value.length() == 8) {
                return Integer.parseInt(value.substring(0, 3));
            } else if (value.length() == 7) {
                return Integer.parseInt(value.substring(0, 2));
            } else {
                return Integer.parseInt(value.substring(0, 1));
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Degree width follows the string length: eight characters give three digits, seven give two,
     * anything else one. So "1234567" gives 12, and an empty or non-numeric start returns -1.
     */
    public static int getDegree(String value) {
        try {

            if (value.length() == 8) {
                return Integer.parseInt(value.substring(0, 3));
            } else if (value.length() == 7) {
                return Integer.parseInt(value.substring(0, 2));
            } else {
                return Integer.parseInt(value.substring(0, 1));
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /*
        소키아
        VA/HA
    */

    public static int getDegreeSokkia(int angle) {
        // Uses the unpadded decimal form, so width comes from magnitude: 1234567 gives 123, 234567
        // gives 23, and shorter numbers give their first digit.
        try {
            String value = String.valueOf(angle);
            if (value.length() == 7) {
                return Integer.parseInt(value.substring(0, 3));
            } else if (value.length() == 6) {
                return Integer.parseInt(value.substring(0, 2));
            } else {
                return Integer.parseInt(value.substring(0, 1));
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getMinute(int angle) {
        try {
            // Minutes are digits 3-4 of the padded form, so 1234567 ("01234567") gives 34.
            String value = String.format("%08d", angle);
            if (value.length() == 8) {
                return Integer.parseInt(value.substring(3, 5));
            } else if (value.length() == 7) {
                return Integer.parseInt(value.substring(2, 4));
            } else {
                return Integer.parseInt(value.substring(1, 3));
            }

        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Uses the same length rule as getDegree(String): "12345678" gives 45 and "1234567" gives 34.
     */
    public static int getMinute(String value) {
        try {
            if (value.length() == 8) {
                return Integer.parseInt(value.substring(3, 5));
            } else if (value.length() == 7) {
                return Integer.parseInt(value.substring(2, 4));
            } else {
                return Integer.parseInt(value.substring(1, 3));
            }

        } catch (Exception e) {
            return -1;
        }
    }

    public static int getMinuteSokkia(int angle) {
        try {
            // Offsets follow the unpadded width so minutes stay aligned to the end: 1234567,
            // 234567 and 34567 all give 45. Fewer than three digits return -1.
            String value = String.valueOf(angle);
            if (value.length() == 7) {
                return Integer.parseInt(value.substring(3, 5));
            } else if (value.length() == 6) {
                return Integer.parseInt(value.substring(2, 4));
            } else {
                return Integer.parseInt(value.substring(1, 3));
            }

        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Seconds are three digits: "12345678" gives 678 and "1234567" gives 567. Strings shorter than
     * six characters return -1.
     */
    public static int getSecond(String angle) {
        try {
            if (angle.length() == 8) {
                return Integer.parseInt(angle.substring(5, 8));
            } else if (angle.length() == 7) {
                return Integer.parseInt(angle.substring(4, 7));
            } else {
                return Integer.parseInt(angle.substring(3, 6));
            }

        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSecond(int angle) {
        try {
            // Same slicing on the padded form, so 1234567 ("01234567") gives 567.
            String value = String.format("%08d", angle);
            if (value.length() == 8) {
                return Integer.parseInt(value.substring(5, 8));
            } else if (value.length() == 7) {
                return Integer.parseInt(value.substring(4, 7));
            } else {
                return Integer.parseInt(value.substring(3, 6));
            }

        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSecondSokkia(int angle) {
        try {
            // Seconds are the last two digits: 1234567, 234567 and 34567 all give 67. Fewer than
            // five digits return -1.
            String value = String.valueOf(angle);
            if (value.length() == 7) {
                return Integer.parseInt(value.substring(5, 7));
            } else if (value.length() == 6) {
                return Integer.parseInt(value.substring(4, 6));
            } else {
                return Integer.parseInt(value.substring(3, 5));
            }

        } catch (Exception e) {
            return -1;
        }
    }

}
