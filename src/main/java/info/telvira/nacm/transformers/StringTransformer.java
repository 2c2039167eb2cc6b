package info.telvira.nacm.transformers;

/**
 * Provides an abstraction for string-to-string transformations to normalize and
 * clean up data before analysis.
 */
public abstract class StringTransformer {
	/**
	 * Indicates no confidence in the transformer's reliability.
	 */
	static final int NO_CONFIDENCE = 0;
		
	public abstract String transform(String original);

	/**
	 * Subclasses that can vouch for their output override this; otherwise they report zero.
	 */
	public int getConfidenceFactor () {
		return NO_CONFIDENCE;
	}
}
