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
}
