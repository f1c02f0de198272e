/*
 * Runs two local sync steps off the UI thread with the context given at construction: the expo
 * plan first, then the itinerary.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.Context;
import android.os.AsyncTask;

public class SyncLocalDataTask extends AsyncTask<String, Void, String>  {
	
	private Context _context;
	
	public SyncLocalDataTask(Context myContext) {
		_context = myContext;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
    	Exhibitor.syncExpoPlan(_context);
    	Session.syncItinerary(_context);
    	
    	// The fixed result is not read, because onPostExecute is empty.
    	return("complete");
    }


    @Override
    protected void onProgressUpdate(Void... values) {

        super.onProgressUpdate(values);
    }
    
    @Override
    protected void onPostExecute(String result) {
    };
}
