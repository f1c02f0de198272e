/*
 * Checks for a database update on a background thread through CFunctions.CheckForDatabaseUpdate.
 * The answer comes back as the only element of a boolean array. onPostExecute does nothing with
 * it.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.Context;
import android.os.AsyncTask;

public class UpdateChecker extends AsyncTask<Void, Void, boolean[]>   {
	
	private Context _context;
	private boolean[] updateFlags;
	
	public UpdateChecker(Context context) {
		_context = context;
		// Slot 0 receives the check result, and the same array object is returned from
		// doInBackground.
		updateFlags = new boolean[1];	
		}
	
	

	@Override
    protected boolean[] doInBackground(Void... params) {
		boolean anyUpdates = CFunctions.CheckForDatabaseUpdate(this._context);
	    
		updateFlags[0] = anyUpdates;
		
		
        return updateFlags;
		}

@Override
protected void onPostExecute(boolean[] result) {
	
};


	
}
