/*
 * Static helpers for the app: converting between dp, sp and pixels from the display metrics,
 * mapping a number to a timeout tier, and formatting durations and byte counts as text. It also
 * copies one database file to external storage and counts the directories reachable from a list of
 * paths. The methods keep no shared state apart from the HEX_DIGITS table, and each reads only its
 * arguments or the given context's resources.
 */
package com.quarovex.app;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

public class AppUtils {
    /**
     * Upper-case hex digits in order, so index n holds the digit for value n, from 0 to 15.
     */
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static float dpToPx(float dp, Context ctx)
	{
		// densityDpi over 160 gives the scale factor, so at 480 dpi 10 dp becomes 10 * 3 = 30 px.
		float px = dp * (ctx.getResources().getDisplayMetrics().densityDpi / 160f);
		return px;
	}
	
	public static float pxToDp(float px, Context ctx)
	{
		// Inverse of dpToPx with the same 160-dpi baseline: 30 px at 480 dpi gives 10 dp.
		float dp = px / (ctx.getResources().getDisplayMetrics().densityDpi / 160f);
		return dp;
	}
	
	public static float spToPx(float sp, Context ctx)
	{
		// Unlike the dp helpers, this uses the platform conversion for sp, which also applies the
		// user's font scale.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
		return px;
	}
	
	public static int getTimeoutMillis(int time){
		// Upper bounds are inclusive: up to 20 gives 2500, 21 to 40 gives 5000, 41 to 60 gives
		// 15000 and anything above 60 gives 30000. Zero and negative values fall through to 2500.
		if(time > 20 && time <= 40){
			return 5000;
		} else if(time > 40 && time <= 60){
			return 15000;
		} else if(time > 60){
			return 30000;
		} else {
			return 2500;
		}
	}
	
	public static int getMenuWidth(Activity context){
		int sWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		int rWidth = ActivityMain.rightPanel.getWidth();
		// Returns the menu_width dimension resource converted to pixels and truncated to int.
		return (int) context.getResources().getDimension(ResHelper.getDimenId("menu_width"));
	}
	
	public static String formatDuration(long milliseconds) {
		// Gives H:MM:SS and drops the hour part when it is zero, so 3,725,000 ms becomes 1:02:05.
		return formatDurationWithSeparators(milliseconds, ":", ":", "");
	}

	public static String formatDurationWithSeparators(long milliseconds, String h, String chm, String csm) {
		// Hours are not wrapped at 24. Minutes and seconds are the remainders within the hour and
		// within the minute.
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		// h follows the hour count, chm sits between minutes and seconds, and csm is appended
		// last. Minutes and seconds are padded to two digits, so 65,000 ms gives 01:05 with the
		// default separators.
		String hoursString = (hours > 0) ? hours + h : "";
		String minutesString = (minutes < 10) ? "0" + minutes : "" + minutes;
		String secondsString = (seconds < 10) ? "0" + seconds : "" + seconds;

		return hoursString + minutesString + chm + secondsString + csm;
	}
	
	public static String formatMegabytes(long p_bytes) {
		// Divides by 1024 twice, so 1,572,864 bytes gives 1.5. The pattern groups thousands, keeps
		// at most two decimals and drops trailing zeros.
		double megabytes = (double) p_bytes / 1024 / 1024;
		DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
		return decimalFormat.format(megabytes);
	}
	
	public static void copyMediaDatabase() {        
        try {
            // Copies a fixed app-private database path byte for byte to test.db at the external
            // storage root. Nothing is copied when the source is absent.
            File f1 = new File("/data/data/com.as.quarovex/databases/media_db");
            if (f1.exists()) {
            	String SDPathText = Environment.getExternalStorageDirectory() + "";
                
            	File outFile = new File(Environment.getExternalStorageDirectory() + "/test.db");
            	
            	// createNewFile leaves an existing file in place, and the FileOutputStream below
            	// truncates it, so an earlier copy is overwritten.
            	outFile.createNewFile();

                InputStream in = new FileInputStream(f1);
                OutputStream out = new FileOutputStream(outFile);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0){
                    out.write(buf, 0, len);
                }

                in.close();
                out.close();
            }
        } catch (FileNotFoundException ex) {
            // A missing file ends the whole process through System.exit, while other I/O errors
            // are only printed.
            System.out.println(ex.getMessage() + " in the specified directory.");
            System.exit(0);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

	/**
	 * Counts every directory reachable from the given paths, the starting ones included, using a
	 * breadth-first queue. Null or empty input gives 0. A path listed twice, or one nested under
	 * another listed path, is counted once for each route that reaches it.
	 */
	public static int countDirectories(List<String> pathlst) {
		if (pathlst == null || pathlst.size() == 0)
			return 0;
		ArrayDeque<File> dirs = new ArrayDeque<File>();
		int counter = 0;
		for (String s : pathlst) {
			final File path = new File(s);
			// Missing paths and plain files are dropped here, so a list that holds only files
			// gives 0.
			if (path.exists() && path.isDirectory())
				dirs.add(path);
		}
		while (!dirs.isEmpty()) {
			final File path = dirs.poll();
			// Checked again because the queued children include plain files, which are skipped
			// without being counted.
			if (path.exists() && path.isDirectory()) {
				counter++;
				// listFiles() returns null for directories that cannot be read
				File[] children = path.listFiles();
				if (children != null)
					dirs.addAll(Arrays.asList(children));
			}
		}
		return counter;
	}
}
