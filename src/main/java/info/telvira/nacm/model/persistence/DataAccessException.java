package info.telvira.nacm.model.persistence;

/** 
 * Checked exception thrown when we have a problem storing a persistent object.
 * This wrapper may or may not have a cause, depending on the nature of the error.
 *
 */
public class DataAccessException extends Exception {
	/**
	 * Fixed so serialized forms stay compatible across rebuilds of this class.
	 */
	static final long serialVersionUID = 1L;
	public DataAccessException(String message) {
		super(message);
	}
	public DataAccessException(Throwable cause){
		super(cause);
	}
	public DataAccessException(String message, Throwable cause){
		super(message, cause);
	}
}
