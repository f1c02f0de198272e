/*
 * Keeps user notes as plain files in a personal_notes folder under the app's files directory, one
 * file per note. Each file is named by the title, the separator and the millisecond timestamp.
 * getAllPersonalNotes rebuilds notes by parsing these file names and reading the contents, while
 * saveNote and deleteNote recompute the same name from the current title and timestamp. Because
 * the name depends on both fields, setTitle deletes the old file and saves under a new name.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.A2zApplication;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonalNote {

    private String mTitle;
    private String mContents;
    private long mTimeStamp;

    /**
     * Splits a file name into title and timestamp; the parser uses its last occurrence, so titles
     * may contain it themselves.
     */
    public static final String PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR = "____";
    public static final String PERSONAL_NOTE_DIRECTORY = "personal_notes";
    private static final String LOG_TAG = "PersonalNote";

    /**
     * Only sets fields and ensures the folder exists; nothing is written until saveNote is called.
     */
    public PersonalNote(String title, String contents, long timeStamp) {
        mTitle = title;
        mContents = contents;
        mTimeStamp = timeStamp;

        //Check if directory exists
        File directory = new File(A2zApplication.getApp().getFilesDir(), PERSONAL_NOTE_DIRECTORY);
        boolean directoryExists = directory.exists();
        if (!directoryExists)
            directory.mkdirs();
    }

    public static List<PersonalNote> getAllPersonalNotes() {
        List<PersonalNote> personalNoteList = new ArrayList<>();

        //Get file directory for app
        File fileDir = A2zApplication.getApp().getFilesDir();

        //Check if directory exists
        File directory = new File(fileDir, PERSONAL_NOTE_DIRECTORY);
        boolean directoryExists = directory.exists();
        if (!directoryExists)
            directory.mkdir();

        String[] fileList = directory.list();
        if (fileList != null && fileList.length > 0) {
            //Take Files and parse Title / Timestamp information from it
            for (String fileName : fileList) {
                File personalNoteFile = new File(fileDir, PERSONAL_NOTE_DIRECTORY + "/" + fileName);
                String title = null, timeStampString = null;
                long timeStamp = 0;
                int index = fileName.lastIndexOf(PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR);
                if (index != -1) {
                    title = fileName.substring(0, index);
                    timeStampString = fileName.substring(index + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR.length(), fileName.length());

                    //Parse timestamp
                    if (timeStampString != null) {
                        timeStamp = Long.valueOf(timeStampString);
                    }

                    //Now read file
                    StringBuilder text = new StringBuilder();
                    boolean readSuccess = false;
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(personalNoteFile));
                        String line;

                        // readLine strips line endings, so each line is re-appended with '\n', and
                        // the contents therefore end with a newline even if the file did not.
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                            text.append('\n');
                        }
                        br.close();
                        readSuccess = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // A note is listed only when its file was fully read and its timestamp is
                    // positive, matching the timestamp rule that saveNote and deleteNote enforce.
                    if (readSuccess && title != null && text != null && timeStamp > 0)
                        personalNoteList.add(new PersonalNote(title, text.toString(), timeStamp));
                }
            }
            return personalNoteList;
        } else {
            return personalNoteList;
        }
    }

    public void deleteNote() {

        // Requires the same non-empty title and timestamp of at least 1 that saveNote needs, so it
        // targets exactly the file saveNote would write; a missing file is silently ignored.
        if (mTitle != null && !mTitle.isEmpty() && mTimeStamp >= 1) {
            Log.e(LOG_TAG, "Deleting Personal Note: " + mTitle);

            File fileDir = A2zApplication.getApp().getFilesDir();
            File file = new File(fileDir, PERSONAL_NOTE_DIRECTORY + "/" + mTitle + "" + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR + "" + mTimeStamp);

            if (file.exists()) {
                boolean deleteSuccessful = file.delete();
                Log.e(LOG_TAG, "Personal Note deletion completed successfully: " + String.valueOf(deleteSuccessful));
            }
        } else {
            Log.e(LOG_TAG, "Problem deleting personal note!");
        }
    }

    public String getContents() {
        return mContents;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns true only when the contents were written and the writer closed without error. It
     * returns false for an empty title, a timestamp below 1, an unwritable files directory or an
     * I/O failure.
     */
    public boolean saveNote() {

        if (mTitle != null && !mTitle.isEmpty() && mTimeStamp >= 1) {
            File fileDir = A2zApplication.getApp().getFilesDir();
            File file = new File(fileDir, PERSONAL_NOTE_DIRECTORY + "/" + mTitle + "" + PERSONAL_NOTE_TITLE_TIMESTAMP_SEPARATOR + "" + mTimeStamp);

            //Create file if it doesn't exist
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            BufferedWriter bufferedWriter = null;
            boolean saved = false;
            try {
                //Only write if the files directory is writable
                if (fileDir.canWrite()) {
                    // FileWriter without append mode replaces any previous contents of the file.
                    FileWriter fileWriter = new FileWriter(file);
                    bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(mContents);
                    saved = true;
                }
            } catch (IOException e) {
                Log.e("TAG", "Could not write file " + e.getMessage());
            } finally {
                if (bufferedWriter != null)
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        saved = false;
                        Log.e("TAG", "Could not write file " + e.getMessage());
                        e.printStackTrace();
                    }
            }
            return saved;
        } else {
            Log.e(LOG_TAG, "Problem saving personal note!");
        }
        return false;
    }

    /**
     * This setter and setTimeStamp change only memory. After setTimeStamp, saveNote writes a new
     * file under the new name and leaves the old one in place.
     */
    public void setContents(String contents) {
        mContents = contents;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * A null or empty title is ignored. Renaming also stamps the note with the current time, so
     * both parts of the file name change.
     */
    public void setTitle(String title) {

        if (title != null && !title.isEmpty()) {
            String oldTitle = mTitle;
            long oldTimeStamp = mTimeStamp;
            deleteNote();
            mTitle = title;
            mTimeStamp = System.currentTimeMillis();
            // when the new name cannot be written, keep the note under its old one
            if (!saveNote() && oldTitle != null && !oldTitle.isEmpty()) {
                mTitle = oldTitle;
                mTimeStamp = oldTimeStamp;
                saveNote();
            }
        }
    }
}
