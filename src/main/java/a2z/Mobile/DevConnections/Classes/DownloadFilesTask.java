/*
 * Downloads one file off the UI thread through CFunctions.downloadFileFromURL, using only the
 * values given to the constructor. It then tries to open the result with an external viewer on the
 * UI thread. doInBackground returns "complete" on success or null on an IOException. onPostExecute
 * shows a toast for null; otherwise it opens the named file from the public Downloads directory
 * with a MIME type taken from its extension. Any arguments passed to execute are ignored.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DownloadFilesTask extends AsyncTask<String, Void, String>
{

	private Context	_context;
	private String	_fileName;
	private String	_URL;
	private String	_targetFileName;
	private boolean	_overwriteFile;

	public DownloadFilesTask(Context context, String fileName, String URL, String targetFileName, boolean overwriteFile)
	{
		this._context = context;
		this._fileName = fileName;
		this._URL = URL;
		this._targetFileName = targetFileName;
		this._overwriteFile = overwriteFile;
	}

	@Override
	protected String doInBackground(String... aurl)
	{
		try
		{
			CFunctions.downloadFileFromURL(_context, _fileName, _URL, _targetFileName, _overwriteFile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return "complete";
	}

	@SuppressWarnings("unused")
	@Override
	protected void onPostExecute(String result)
	{
		if (result == null)
		{
			// The background step returned null, meaning the download threw an IOException.
			Toast.makeText(_context, "Unable to download the file.", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		String clsFile = "";
		File extFile;
		File intFile;

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		// Example: state MEDIA_MOUNTED_READ_ONLY leaves writeable false, so clsFile gets the data
		// directory path instead of Downloads.
		if (mExternalStorageAvailable && mExternalStorageWriteable)
		{
			extFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), _fileName);
			clsFile = extFile.getPath();
		}
		else
		{
			intFile = new File(Environment.getDataDirectory(), _fileName);
			clsFile = intFile.getPath();
		}

		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), _fileName);
			// For "report.pdf" this yields "pdf" and the MIME type "application/pdf"; an unknown
			// extension gives a null type.
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			intent.setDataAndType(Uri.fromFile(file), mimetype);
			// NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			_context.startActivity(intent);
		}
		catch (Exception e)
		{
			// Any launch failure lands here, such as no installed app handling the type.
			Toast.makeText(_context, "Unable to open the file.", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... unused)
	{
		// No progress is ever published, since the progress type is Void.
		super.onProgressUpdate(unused);
	}
}
