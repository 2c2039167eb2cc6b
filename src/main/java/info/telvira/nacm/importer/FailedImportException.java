/*
 * Checked exception reporting a failed record import, carrying a message, an underlying cause, or
 * both.
 */
package info.telvira.nacm.importer;

public class FailedImportException extends Exception
{

	private static final long serialVersionUID = 4517470970669459659L;

	public FailedImportException(String message){

		super(message);
	}
	public FailedImportException(Throwable cause){
		super(cause);
	}
	/**
	 * Pairs a readable reason with the underlying parse or read error that caused it.
	 */
	public FailedImportException(String message, Throwable cause){
		super(message,cause);
	}
}
