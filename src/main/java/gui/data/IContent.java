/*
 * Declares a fetch step that reports success and an accessor for tabular results.
 */
package gui.data;

public interface IContent {
	
	public boolean getData() throws Exception;
	public String[][] getContent();

}
