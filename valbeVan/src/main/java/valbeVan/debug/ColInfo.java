package valbeVan.debug;

/**
 * The position a debugged parser reports: "colChanged <line> <column>", the line 1-based like
 * breakpoint lines, the column 0-based in that line.
 */
public final class ColInfo {

	private final int line;

	private final int column;

	private ColInfo(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public static ColInfo extractColInfo(String message) {
		String[] parts = message.trim().split("\\s+"); //$NON-NLS-1$
		return new ColInfo(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
