package solleNor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SolleNorTest {

	@Test
	public void dmsToDegree() {
		SolleNor gl = new SolleNor();
		// 37 + 30/60 + 36/3600 = 37 + 0.5 + 0.01
		assertEquals(37.51, gl.DMSToDegree(37, 30, 36), 1e-12);
		// The sign of the degrees applies to the whole angle: -(37 + 0.5 + 0.01)
		assertEquals(-37.51, gl.DMSToDegree(-37, 30, 36), 1e-12);
	}

	// GRS80 central belt (origin 38N 127E, false N 600000, false E 200000, scale 1), set on a new
	// instance: 37.5N 127.5E is N 544621.564, E 244212.869 (Krueger series), and back again.
	@Test
	public void setCoordinateProjectsAndUnprojects() {
		SolleNor gl = new SolleNor();
		gl.SetCoordinate(SolleNor.CoordSystem.COORDSYSTEM_GRS80, SolleNor.Location.LOCATION_MID,
				SolleNor.CoordSystemCoefficient.NORTH_60);
		OutDouble n = new OutDouble(0), e = new OutDouble(0), h = new OutDouble(0);
		gl.WGS84LLHToTM(37.5, 127.5, 10, n, e, h);
		assertEquals(544621.564, n.getValue(), 0.01);
		assertEquals(244212.869, e.getValue(), 0.01);

		OutDouble b = new OutDouble(0), l = new OutDouble(0);
		gl.TMToWGS84LLH(n.getValue(), e.getValue(), h.getValue(), b, l, h);
		assertEquals(37.5, b.getValue(), 1e-8);
		assertEquals(127.5, l.getValue(), 1e-8);

		// TWD97 TM2 zone 121 (209) unprojects with the projection it projects with
		gl.SetCoordNumbers(SolleNor.CRSNUM_TWD97_TM2ZONE121);
		gl.WGS84LLHToTM(23.5, 121.3, 0, n, e, h);
		gl.TMToWGS84LLH(n.getValue(), e.getValue(), 0, b, l, h);
		assertEquals(23.5, b.getValue(), 1e-8);
		assertEquals(121.3, l.getValue(), 1e-8);
	}
}
