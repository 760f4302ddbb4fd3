/*
 * Static helpers for the tour screens. They format durations and distances into Russian display
 * strings and map a type code to a Russian label. They also build the relative paths under the
 * external files folder where TourDownLoader saves chapter audio and images, and where other code
 * later looks for those files. Path building and lookup have to stay in step with TourDownLoader,
 * because files are found only by recomputing the same provider/uid/hash path.
 */
package com.samsung.livepagesapp.ui.tours;

import android.content.Context;

import java.io.File;

public class TourHelper {

    /**
     * Formats seconds as hours followed by two-digit minutes; the seconds part does not appear in
     * the returned text. Example: 3725 gives hours 1, remainder 125 and minutes 2, so "1:02"; 45
     * gives "0:00".
     */
    public static String getStringDuration(int secs) {
        String res_secs = "";
        String res_mins = "";
        String res_hours = "";

        int hours = (int) secs / 3600;
        int remainder = (int) secs - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        if (mins == 0)
            res_mins = "00";
        else if (mins >= 10)
            res_mins = "" + mins;
        else
            res_mins = "0" + mins;

        if (remainder == 0)
            res_secs = "";
        else {
            if (remainder > 10)
                res_secs = "" + remainder;
            else
                res_secs = "0" + remainder;
        }
        res_hours = (hours == 0) ? "0" : hours + "";

        return String.format("%s:%s", res_hours, res_mins);
    }

    /**
     * Converts metres to text: whole kilometres followed by a comma and the remaining hundreds as
     * one digit, or plain metres below 1000. Example: 2350 gives up 2, down 350 and 350/100 = 3,
     * so "2,3км"; 500 gives "500м"; 0 gives an empty string.
     */
    public static String getStringDistance(int dist) {
        String res = "";
        int up = dist / 1000;
        if (up > 0) {
            res += up + ",";
        }

        int down = dist % 1000;
        if (down > 0) {
            if (up > 0) {
                int s = Math.round(down / 100);
                res += s + "км";
            } else {
                res += down + "м";
            }
        }
        return res;
    }

    /**
     * Truncates the float to whole metres first. It then shows whole kilometres followed by a
     * space, or plain metres below 1000: 2500.0 gives "2 км", 750.9 gives "750м", and values under
     * 1 give "".
     */
    public static String getRoundStringDistance(float dist) {
        String res = "";
        int up = (int) dist / 1000;
        if (up > 0) {
            res += up + " км";
        } else {
            int down = (int) dist % 1000;
            if (down > 0) {
                res += down + "м";
            }
        }
        return res;
    }

    /**
     * Unknown codes give an empty string; a null type throws NullPointerException from equals.
     */
    public static String getNameType(String type) {
        if (type.equals("museum"))
            return "Музей";
        else if (type.equals("exhibit"))
            return "Экспонат";
        else if (type.equals("tour"))
            return "Пеший тур";
        else if (type.equals("country"))
            return "Страна";
        else if (type.equals("city"))
            return "Город";
        else if (type.equals("collection"))
            return "Коллекция";
        else if (type.equals("tourist_attraction"))
            return "Туристическая достопримечательность";
        else return "";
    }

    /**
     * Image and audio folders use the same "/provider/uid/" string. The leading slash lets it be
     * appended directly to the external files directory path.
     */
    public static String getImageFilePath(String provided_uid, String uid){
        return "/" + provided_uid + "/" + uid + "/";
    }

    public static String getImageFileFullPath(String provided_uid, String uid, String hash){
        return getImageFilePath(provided_uid, uid) + hash + ".jpg";
    }

	public static String getAudioFilePath(String provided_uid, String uid){
		return "/" + provided_uid + "/" + uid + "/";
	}

    public static String getAudioFileFullPath(String provided_uid, String uid, String hash){
        return getAudioFilePath(provided_uid, uid) + hash + ".m4a";
    }

    /**
     * True only when external storage is available and the chapter's audio file exists at its
     * download path; the image file is not checked.
     */
    public static boolean isChapterDownload(Context context, String provided_uid, String uid, String hash){
        File file_path = context.getExternalFilesDir(null);
        File file = null;
        if(file_path != null) {
            file = new File(file_path, getAudioFileFullPath(provided_uid, uid, hash));
            return file.exists();
        }
        return false;
    }

	/**
	 * Returns the image file only if it already exists on disk, otherwise null, so callers can
	 * fall back to the remote URL.
	 */
	public static File getAbsoluteImageFilePath(Context context, String provided_uid, String uid, String hash) {
		File file_path = context.getExternalFilesDir(null);
		if(file_path != null) {
			File file = new File(file_path, getImageFileFullPath(provided_uid, uid, hash));
			if(file.exists()){
				return file;
			}
		}
		return null;
	}
	
	/**
	 * Unlike the image lookup, this returns the expected audio path even when the file is not
	 * there yet, so callers can record it before the download finishes. It returns null only when
	 * external storage is unavailable.
	 */
	public static File getAbsoluteFilePath(Context context, String provided_uid, String uid, String hash) {
		File file_path = context.getExternalFilesDir(null);
		if(file_path != null) {
			return new File(file_path, getAudioFileFullPath(provided_uid, uid, hash));
		}
		return null;
	}
}
