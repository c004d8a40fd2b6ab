/*
 * Returns one level's description as a line of the bundled levels.txt asset, where level n is the
 * nth line counting from 1. The file is opened and scanned from its start on every call and closed
 * on every exit path.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LevelManager {
	private Context context;
	
	public LevelManager(Context context) {
		this.context = context;
	}
	
	public String loadData(int level) {
		InputStream is = null;
		try {
			is = context.getAssets().open("levels.txt");
			DataInputStream dataInput = new DataInputStream(is);
			String line = "";
			int cnt = 0;

			while ((line = dataInput.readLine()) != null) {
				++cnt;
				
				if (cnt == level)
					return line;
			}
		} catch (IOException e) {
			Log.w("tag", "Open levels.txt error");
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		
		// Reached for level 0 or below, a number past the last line, or a read error.
		return null;
	}
}
