package kr.co.belteza.blocksync.TotalStation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Replies the parser must refuse: it answers -1 (numbers) or "" (the tilt flag) instead of a value. */
public class TotalStationParserTest {

    @Test
    public void garbledOrMissingFieldsAreRefused() {
        // An angle is 8 digits DDDMMSSt after a sign; a letter among them is no angle.
        String msr = "\001TR\002SD:+00050000 HA:+1234X678 VA:+0900000\003!\004";
        assertEquals(50000, TotalStationParser.ParseReceiveData(msr, TotalStationParser.SD_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData(msr, TotalStationParser.HA_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData("\001TR\002VA:+09Z\003!\004", TotalStationParser.VA_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData("\001TR\002TMP:+2 PRS:10a3\003!\004", TotalStationParser.TMP_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData("\001TR\002TMP:+2 PRS:10a3\003!\004", TotalStationParser.PRS_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData("\001TR\002\003!\004", TotalStationParser.LPT_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveData("\001TR\002\003!\004", TotalStationParser.HD_PARSE)); // empty reply to ?HDS
        assertEquals("", TotalStationParser.ParseReceiveStringData("\001TR\002\003!\004", TotalStationParser.TILT_PARSE));
        assertEquals(-1, TotalStationParser.ParseReceiveDataPentax("E35", TotalStationParser.SD_PARSE)); // a Pentax error reply
        assertEquals(-1, TotalStationParser.ParseReceiveDataPentax("E35", TotalStationParser.HA_PARSE));
    }
}
