package valbeVan.debug;

/**
*
* <b>Description:</b><br>
* Implementors of this interface should be
* registered with the DebugServer which will
* notify them when certain debug events (such as
* column changed) occur.
* <p>
*/
public interface IASDebugEvntListener {

	/**
	 * Called on a debug server connection thread, not the UI thread, once for each "colChanged"
	 * line.
	 */
	public void colChanged(ColInfo colInfo) ;
	
}
