package info.telvira.nacm.transformers;

/**
 * Normalizes a name for comparison with names in other records: lower case, punctuation and
 * special characters turned into blanks, runs of blanks collapsed, surrounding blanks dropped, and
 * only the first comma (between surname and forenames) kept.
 * @see info.telvira.nacm.transformers.test.StringNormalizationTest
 */
public class StringNormalization extends StringTransformer {

	@Override
	public String transform(String original) {
		// Letters outside a to z, accented ones included, end up as blanks. A null input throws
		// NullPointerException.
		String normalized = original.toLowerCase();
		normalized = normalized.replaceAll("[^a-z0-9,$\\s]", " ");
		normalized = normalized.replaceAll("\\s+", " ").trim();
		// A dollar sign and every comma after the first become blanks after the collapse, so
		// each leaves a blank of its own.
		normalized = normalized.replace('$', ' ');
		int firstComma = normalized.indexOf(',');
		if (firstComma != -1) {
			// For example, "Sullivan, Arthur, Sir" becomes "sullivan, arthur  sir", with two
			// blanks where the second comma was.
			normalized = normalized.substring(0, firstComma + 1)
				+ normalized.substring(firstComma + 1).replace(',', ' ');
		}
		return normalized;
	}
}
