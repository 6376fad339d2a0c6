/*
 * Checks HighScoreTable on its own: rows stay in ascending score order and an insert drops the
 * lowest row. Names are cut or space-padded to the name width. Each insert writes the whole table
 * to record 1 of its store, and a table opened on the same store name reads it back.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The high score table's order and its record in the store. */
public class HighScoreTableTest extends Phone {
	/**
	 * Row i is compared with the four name characters at 4*i and with scores[i], so names must
	 * hold four padded characters per row.
	 */
	static void assertRows(HighScoreTable table, String names, int... scores) {
		for (int i = 0; i < scores.length; i++) {
			assertEquals(names.substring(i * 4, i * 4 + 4), table.getName(i));
			assertEquals(scores[i], table.getScore(i));
		}
	}

	@Test
	public void keepsAscendingOrderDropsTheLowestAndATieDoesNotDisplace() {
		HighScoreTable table = new HighScoreTable("Order", 3, 4);
		table.insert("Al", 5);
		table.insert("Bertrand", 9);
		table.insert("Cy", 7);
		assertRows(table, "Al  Cy  Bert", 5, 7, 9);
		// A tie with the lowest score leaves the table as it is, while 8 beats 5 and pushes Al
		// out.
		table.insert("Tie", 5);
		assertRows(table, "Al  Cy  Bert", 5, 7, 9);
		table.insert("Di", 8);
		assertRows(table, "Cy  Di  Bert", 7, 8, 9);
	}

	@Test
	public void savesLittleEndianScoresInRecordOneAndANewTableReadsThem() throws Exception {
		HighScoreTable table = new HighScoreTable("Saved", 2, 4);
		table.insert("Eve", 300);
		byte[] record = RecordStore.openRecordStore("Saved", false).getRecord(1);
		// Each row is four name bytes, then the score with its low byte first: 300 is 44 + 1*256.
		// An empty row holds spaces and -1.
		assertArrayEquals(new byte[] {' ', ' ', ' ', ' ', -1, -1, -1, -1, 'E', 'v', 'e', ' ', 44, 1, 0, 0}, record);
		assertRows(new HighScoreTable("Saved", 2, 4), "    Eve ", -1, 300);
	}
}
