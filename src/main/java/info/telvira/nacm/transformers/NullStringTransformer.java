package info.telvira.nacm.transformers;

/**
 * Leaves the string as it is. As it changes nothing, it vouches fully for its output.
 */
public class NullStringTransformer extends StringTransformer {
	/**
	 * A percentage, like the strategies' inherent confidence.
	 */
	static final int FULL_CONFIDENCE = 100;

	@Override
	public String transform(String original) {
		// The same reference is returned, so a null input comes back as null.
		return original;
	}

	@Override
	public int getConfidenceFactor() {
		return FULL_CONFIDENCE;
	}
}
