/*
 * A Robolectric MediaPlayer shadow that logs each started clip into the static list avviate, by
 * resource entry name for raw resources or by file name for path sources, and keeps the last
 * started player in ultimo so its state can be checked.
 */
package com.zalvaren;

import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's media player, which notes each clip started: a raw clip by its name, a file by its
 * file name; ultimo is the last player started.
 */
@Implements(MediaPlayer.class)
public class OmbraLettore extends ShadowMediaPlayer {

	static final List<String> avviate = new ArrayList<String>();
	static OmbraLettore ultimo;
	private String percorso;

	@Implementation
	protected void setDataSource(String path) throws IOException {
		// Kept because start needs the file name when the source has no resource id.
		percorso = path;
		super.setDataSource(path);
	}

	@Implementation
	protected void start() {
		avviate.add(getSourceResId() != 0
				? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(getSourceResId())
				: new File(percorso).getName());
		ultimo = this;
		super.start();
	}
}
